/*
 * Sets every category's selection to match the clicked checkbox and renumbers the categories
 * through MainActivity.reindexCategories. It then schedules a command adapter refresh on the UI
 * thread and logs any exception.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.CheckBox;

final class CategorySelectAllListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
		try {
			
			CheckBox cb = (CheckBox) v;
			Category tag;
			
			int j;
			for (j = 0; j < WaveServer.categoryList.size(); ++j)
			{
				tag = (Category) WaveServer.categoryList.get(j);
				tag.selected = cb.isChecked();
				// Removing and re-inserting at j leaves the list order unchanged.
				WaveServer.categoryList.remove(j);
				WaveServer.categoryList.add(j, tag);
			}
			
			MainActivity.reindexCategories();
			CommandAdapterRefreshRunnable carr = new CommandAdapterRefreshRunnable();
			WaveServer.mainActivity.runOnUiThread(carr);
			
		} catch (Exception e) {DebugLog.logException(e);}
		
	}

}
