/*
 * Clears WaveServer.alertDialog when the copy-commands confirmation closes, whichever way it was
 * closed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CommandCopyDismissListener implements DialogInterface.OnDismissListener {
	
	final CommandCopyClickListener ccl;
	
	CommandCopyDismissListener(CommandCopyClickListener ccl0)
	{
		ccl = ccl0;
	}

    @Override
    public void onDismiss(DialogInterface arg0) {

    	WaveServer.alertDialog = null;
    	
    }
}
