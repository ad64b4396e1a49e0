/*
 * Adds the text typed into the shared category input as a new category at the end of
 * WaveServer.categoryList. Empty or already-present names are rejected with a toast. On success it
 * sets WaveServer.categoriesChanged and asks the UI thread to refresh the command adapter.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.Toast;

final class CategoryAddClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
		try {
			
			String catname = "";
			Category cat;
			int i;
			
			catname = WaveServer.categoryInput.getText().toString();
			// The input box is cleared before validation, so it is emptied even when the name is
			// rejected.
			WaveServer.categoryInput.setText("");
			if (catname.length() == 0) {
				
				Toast.makeText(WaveServer.appContext, WaveServer.mainActivity.getString(R.string.cat_add_empty), Toast.LENGTH_LONG).show();
				
			} else {
				
				for (i = 0; i < WaveServer.categoryList.size(); ++i)
				{
					cat = (Category)WaveServer.categoryList.get(i);
					// Names are compared exactly and case-sensitively, so "Work" and "work" can
					// both be added.
					if (cat.name.compareTo(catname) == 0) 
					{
						Toast.makeText(WaveServer.appContext, WaveServer.mainActivity.getString(R.string.cat_add_dup), Toast.LENGTH_LONG).show();
						return;
					}
				}
				
				cat = new Category();
				// The index equals the old list size; with entries 0, 1 and 2 the new one gets 3,
				// matching its place at the end.
				cat.index = WaveServer.categoryList.size();
				cat.name = catname;
				WaveServer.categoryList.add(cat);
				
				WaveServer.categoriesChanged = true;
				CommandAdapterRefreshRunnable carr = new CommandAdapterRefreshRunnable();
				WaveServer.mainActivity.runOnUiThread(carr);
			}
			
		} catch (Exception e) {DebugLog.logException(e);}
		
	}

}
