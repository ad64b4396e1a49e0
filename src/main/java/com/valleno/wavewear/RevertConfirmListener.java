/*
 * Handles the confirm button of the unsaved-item warning by dismissing WaveServer.itemDialog,
 * which must be non-null here.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class RevertConfirmListener implements DialogInterface.OnClickListener {

	final RevertClickListener rcl;
	
	RevertConfirmListener(RevertClickListener rcl0)
	{
		rcl = rcl0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		WaveServer.itemDialog.dismiss();
		
	}

}
