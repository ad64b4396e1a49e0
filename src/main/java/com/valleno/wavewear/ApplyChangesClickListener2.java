package com.valleno.wavewear;

import android.view.View;

/**
 * Commits the edited items into the current element and closes the item dialog.
 */
final class ApplyChangesClickListener2 implements View.OnClickListener {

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
				ParamItem pi;
				int j;
				for (j = 0; j < WaveServer.editItems.size(); ++j)
				{
					pi = (ParamItem) WaveServer.editItems.get(j);
					// Every pendingValue becomes the value, even an empty one, unlike
					// ItemSelectListener.
					pi.value = pi.pendingValue;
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
					pi = (ParamItem) WaveServer.currentElement.items.get(0);
					WaveServer.currentElement.value = pi.pendingValue;
				}
				
				WaveServer.currentElement.changed = true;
				WaveServer.elementList.add(WaveServer.currentElement.index, WaveServer.currentElement);
				WaveServer.elementList.remove(WaveServer.currentElement.index + 1);
				WaveServer.elementsChanged = true;
				WaveServer.itemDialog.dismiss();
				
				SecondAdapterRefreshRunnable sarr = new SecondAdapterRefreshRunnable();
				WaveServer.mainActivity.runOnUiThread(sarr);
			}
			
		} catch (Exception e) {DebugLog.logException(e);}
		
	}

}
