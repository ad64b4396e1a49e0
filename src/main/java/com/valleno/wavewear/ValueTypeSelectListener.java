/*
 * Spinner callback that stores the chosen position as WaveServer.currentElement.selection, flags
 * element and item changes and rewrites the element in WaveServer.extraGroups. It sets every
 * WaveServer.editItems entry's visibility to that position, then posts both list refreshes.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

/**
 * Pushes a spinner choice into the current element and into every edited item, then refreshes the
 * second and third adapters.
 */
final class ValueTypeSelectListener implements AdapterView.OnItemSelectedListener {

	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
		try {
			
			// Picking the position already stored does nothing: no flags are set and no refresh
			// runs.
			if (arg2 != WaveServer.currentElement.selection) {
			
				WaveServer.itemsChanged = true;
				WaveServer.elementsChanged = true;
				WaveServer.currentElement.selection = arg2;
				WaveServer.currentElement.changed = true;
				// Inserting at index and then removing index + 1 keeps the list size and leaves
				// this object at its index.
				WaveServer.extraGroups.add(WaveServer.currentElement.selectedIndex, WaveServer.currentElement);
				WaveServer.extraGroups.remove(WaveServer.currentElement.selectedIndex + 1);
				
				// apply the new selection to every item
				int j;
				for (j = 0; j < WaveServer.editItems.size(); ++j)
				{
					ElementState pi = (ElementState) WaveServer.editItems.get(j);
					pi.visibility = arg2;
					// An empty pendingValue leaves the item's value as it was.
					if (pi.text.length() > 0) pi.tag = pi.text;
					pi.changed = true;
					// Same add-then-remove swap as on extraGroups, keeping the entry at j and the
					// size fixed.
					WaveServer.editItems.add(j, pi);
					WaveServer.editItems.remove(j + 1);
				}
								
				// Both refreshes go through runOnUiThread, so WaveServer.mainActivity must be set
				// when this handler runs.
				ExtraListRefreshRunnable sarr = new ExtraListRefreshRunnable();
				WaveServer.mainActivity.runOnUiThread(sarr);
				ValueListRefreshRunnable tarr = new ValueListRefreshRunnable();
				WaveServer.mainActivity.runOnUiThread(tarr);
			}
			
		} catch (Exception e) {DebugLog.logException(e);}

	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
		// Do nothing
	}
	
}
