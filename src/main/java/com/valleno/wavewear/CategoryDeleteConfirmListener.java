/*
 * Runs when deletion is confirmed. It removes every selected category and renumbers the rest so
 * each index matches its position. It then rebuilds WaveServer.categoryNames from them, gives the
 * edited command those names, and schedules a UI refresh.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.Iterator;

class CategoryDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final CategoryDeleteClickListener cdcl;
	
	CategoryDeleteConfirmListener(CategoryDeleteClickListener cdcl0)
	{
		cdcl = cdcl0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// remove from list
		Category cat;
		// Removing through the Iterator lets entries drop out during the walk without skipping any
		// and without a ConcurrentModificationException.
		Iterator<Category> itr = WaveServer.categoryList.iterator();
		while (itr.hasNext())
		{
			cat = itr.next();
			if (cat.selected == true) itr.remove();
		}
		
		// re-index categories
		int i;
		int n = WaveServer.categoryList.size();

		for (i = 0; i < n; ++i)
		{
			cat = WaveServer.categoryList.get(i);
			// Removing and re-inserting at the same position keeps the order, so survivors that
			// had indices 0, 2 and 3 become 0, 1 and 2.
			WaveServer.categoryList.remove(i);
			cat.index = i;
			WaveServer.categoryList.add(i, cat);
		}
		
		WaveServer.categoryNames.clear();
		ArrayList<String> catlist = new ArrayList<String>();
		
		if (WaveServer.categoryList.size() > 0) 
		{
			for (i = 0; i < WaveServer.categoryList.size(); ++i)
			{
				cat = WaveServer.categoryList.get(i);
				WaveServer.categoryNames.add(cat.name);
				catlist.add(cat.name);
			}
		}
		
		// The edited command's categories are replaced with all remaining names, not only the ones
		// it held before.
		WaveServer.editedCommand.categories = catlist;
		
		WaveServer.categoriesChanged = true;
		CommandAdapterRefreshRunnable carr = new CommandAdapterRefreshRunnable();
		WaveServer.mainActivity.runOnUiThread(carr);
		
	}
}
