/*
 * Restores the edit items from the saved set and clears the changed flag; afterwards both fields
 * refer to the same object.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class RevertListClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {

		WaveServer.editItems = WaveServer.savedItems;
		WaveServer.itemsChanged = false;
		
	}

}
