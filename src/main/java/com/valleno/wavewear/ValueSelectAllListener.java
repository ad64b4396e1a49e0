/*
 * Click handler for a select-all checkbox. It copies the box's checked state into every
 * WaveServer.editItems entry, has MainActivity.reindexValues renumber the entries and posts a
 * refresh of the third adapter.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.CheckBox;

/**
 * Sets every edited item's selection to the checkbox state, then reindexes and refreshes the third
 * adapter.
 */
final class ValueSelectAllListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
		try {
			
			// v must be a CheckBox; any other view makes the cast throw, and the exception is only
			// logged.
			CheckBox cb = (CheckBox) v;
			
			int j;
			for (j = 0; j < WaveServer.editItems.size(); ++j)
			{
				ElementState pi = (ElementState) WaveServer.editItems.get(j);
				pi.selected = cb.isChecked();
				// Removing and re-adding at j puts the same object back at j, so the size and the
				// loop bound never change.
				WaveServer.editItems.remove(j);
				WaveServer.editItems.add(j, pi);
			}
			
			MainActivity.reindexValues();
			ValueListRefreshRunnable tarr = new ValueListRefreshRunnable();
			WaveServer.mainActivity.runOnUiThread(tarr);
			
		} catch (Exception e) {DebugLog.logException(e);}
		
	}

}
