/*
 * Checkbox callback that toggles WaveServer.currentElement.multiSelect, marks the element and item
 * lists changed and rewrites the element in WaveServer.extraGroups. When multiple selection is
 * turned off, it trims WaveServer.editItems to its first entry. It sets every item's enabled flag
 * to the new state and posts both list refreshes to the UI thread.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

/**
 * Switches the current element between single and multiple selection and copies the flag to its
 * items.
 */
final class ValueListCheckListener implements CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		try {
			
			// A state equal to the stored flag does nothing.
			if (isChecked != WaveServer.currentElement.multiSelect) {
				
				WaveServer.itemsChanged = true;
				WaveServer.elementsChanged = true;
				WaveServer.currentElement.multiSelect = isChecked;
				WaveServer.currentElement.changed = true;
				// Inserting at selectedIndex and then removing selectedIndex + 1 swaps in the same
				// object without changing the size; at index 2, for example, the old entry shifts
				// to 3 and is removed.
				WaveServer.extraGroups.add(WaveServer.currentElement.selectedIndex, WaveServer.currentElement);
				WaveServer.extraGroups.remove(WaveServer.currentElement.selectedIndex + 1);
				
				// single selection keeps only the first item
				if ( (isChecked == false) && (WaveServer.editItems.size() > 1) )
				{
					ElementState pi0 = (ElementState) WaveServer.editItems.get(0);
					WaveServer.editItems.clear();
					WaveServer.editItems.add(pi0);
				}
				
				int j;
				for (j = 0; j < WaveServer.editItems.size(); ++j)
				{
					ElementState pi = (ElementState) WaveServer.editItems.get(j);
					pi.enabled = isChecked;
					pi.changed = true;
					// Same swap as on the element list: the item stays at j and the size does not
					// change.
					WaveServer.editItems.add(j, pi);
					WaveServer.editItems.remove(j + 1);
				}
				
			
				ExtraListRefreshRunnable sarr = new ExtraListRefreshRunnable();
				WaveServer.mainActivity.runOnUiThread(sarr);
				ValueListRefreshRunnable tarr = new ValueListRefreshRunnable();
				WaveServer.mainActivity.runOnUiThread(tarr);
			}
			
		} catch (Exception e) {DebugLog.logException(e);}
		
	}
	
}
