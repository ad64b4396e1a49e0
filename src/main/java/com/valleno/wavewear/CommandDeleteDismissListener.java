/*
 * Clears WaveServer.alertDialog when the command-delete confirmation closes, whichever way it was
 * closed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CommandDeleteDismissListener implements DialogInterface.OnDismissListener {
	
	final CommandDeleteClickListener cdcl;
	
	CommandDeleteDismissListener(CommandDeleteClickListener cdcl0)
	{
		cdcl = cdcl0;
	}

    @Override
    public void onDismiss(DialogInterface arg0) {

    	WaveServer.alertDialog = null;
    	
    }
}
