/*
 * Copies each edit item's text into its tag, then attaches the list to the current element and,
 * for single selection, sets the element's value from the first item. It marks the element and the
 * extras changed, writes the element back into extraGroups at selectedIndex, closes the dialog and
 * posts an extra-list refresh to the UI thread.
 */
package com.valleno.wavewear;

import android.view.View;

/**
 * Commits the edited items into the current element and closes the item dialog.
 */
final class ApplyValuesClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
		try {
			
			// With no changes, the dialog only closes.
			if (WaveServer.itemsChanged == false)
			{
				// nothing changed, just close
				WaveServer.itemDialog.dismiss();
				
			} else {
			
				// commit the pending values
				ElementState pi;
				int j;
				for (j = 0; j < WaveServer.editItems.size(); ++j)
				{
					pi = (ElementState) WaveServer.editItems.get(j);
					// Every pendingValue becomes the value, even an empty one, unlike
					// ValueTypeSelectListener.
					pi.tag = pi.text;
					// Inserting at j and removing j + 1 replaces the entry with itself, so the
					// list's size and order stay as they were.
					WaveServer.editItems.add(j, pi);
					WaveServer.editItems.remove(j + 1);
				}
					
				// From here the element shares the editItems list object.
				WaveServer.currentElement.items = WaveServer.editItems;
				
				// single selection takes the first item's value
				if (WaveServer.currentElement.multiSelect == false)
				{
					// After the loop, pendingValue equals value. An empty list makes get(0) throw;
					// the exception is logged and the dialog stays open.
					pi = (ElementState) WaveServer.currentElement.items.get(0);
					WaveServer.currentElement.value = pi.text;
				}
				
				WaveServer.currentElement.changed = true;
				// The same insert-then-remove swap; selectedIndex must already hold the element in
				// extraGroups.
				WaveServer.extraGroups.add(WaveServer.currentElement.selectedIndex, WaveServer.currentElement);
				WaveServer.extraGroups.remove(WaveServer.currentElement.selectedIndex + 1);
				WaveServer.extrasChanged = true;
				WaveServer.itemDialog.dismiss();
				
				ExtraListRefreshRunnable sarr = new ExtraListRefreshRunnable();
				WaveServer.mainActivity.runOnUiThread(sarr);
			}
			
		} catch (Exception e) {DebugLog.logException(e);}
		
	}

}
