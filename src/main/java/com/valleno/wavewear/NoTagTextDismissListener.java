/*
 * Clears WaveServer.alertDialog when the empty-tag-text notice closes, whichever way it was
 * closed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class NoTagTextDismissListener implements DialogInterface.OnDismissListener {
	
	final TagAddClickListener tacl;
	
	NoTagTextDismissListener(TagAddClickListener tacl0)
	{
		tacl = tacl0;
	}

    @Override
    public void onDismiss(DialogInterface arg0) {
    	
    	WaveServer.alertDialog = null;
    	
    }
}
