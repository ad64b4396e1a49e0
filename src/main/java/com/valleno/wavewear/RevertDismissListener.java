/*
 * Clears WaveServer.alertDialog when the unsaved-item warning closes, whichever way it was closed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class RevertDismissListener implements DialogInterface.OnDismissListener {
	
	final RevertClickListener rcl;
	
	RevertDismissListener(RevertClickListener rcl0)
	{
		rcl = rcl0;
	}

    @Override
    public void onDismiss(DialogInterface arg0) {

    	WaveServer.alertDialog = null;
    	
    }
}
