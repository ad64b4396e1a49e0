/*
 * Clears the shared WaveServer.alertDialog reference when the category-delete dialog closes,
 * whichever way it was closed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CategoryDeleteDismissListener implements DialogInterface.OnDismissListener {
	
	final CategoryDeleteClickListener cdcl;
	
	CategoryDeleteDismissListener(CategoryDeleteClickListener cdcl0)
	{
		cdcl = cdcl0;
	}

    @Override
    public void onDismiss(DialogInterface arg0) {

    	WaveServer.alertDialog = null;
    	
    }
}
