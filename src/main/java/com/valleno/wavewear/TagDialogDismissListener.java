/*
 * Clears WaveServer.tagDialog when the tag dialog closes; ChangeTagConfirmListener checks that
 * field for null before dismissing.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class TagDialogDismissListener implements DialogInterface.OnDismissListener {

	final MainActivity ma;
	
	TagDialogDismissListener(MainActivity ma0)
	{
		ma = ma0;
	}
	
    @Override
    public void onDismiss(DialogInterface arg0) {

    	WaveServer.tagDialog = null;
    	
    }
}
