/*
 * Clears WaveServer.alertDialog when the unsaved-tag-change warning closes, so the shared field
 * does not keep pointing at it.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ChangeTagDismissListener implements DialogInterface.OnDismissListener {

	final ChangeTagClickListener ctcl;
	
	ChangeTagDismissListener(ChangeTagClickListener ctcl0)
	{
		ctcl = ctcl0;
	}
	
    @Override
    public void onDismiss(DialogInterface arg0) {

    	WaveServer.alertDialog = null;
    	
    }
}
