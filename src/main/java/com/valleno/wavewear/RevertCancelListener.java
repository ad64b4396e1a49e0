/*
 * Handles the cancel button of the unsaved-item warning by doing nothing, so the item dialog stays
 * open.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class RevertCancelListener implements DialogInterface.OnClickListener {

	final RevertClickListener rcl;
	
	RevertCancelListener(RevertClickListener rcl0)
	{
		rcl = rcl0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		// nothing

	}

}
