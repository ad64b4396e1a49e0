/*
 * Handles the OK button of the empty-tag-text notice by doing nothing beyond the dialog closing
 * itself.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class NoTagTextOkListener implements DialogInterface.OnClickListener {

	final TagAddClickListener tacl;
	
	NoTagTextOkListener(TagAddClickListener tacl0)
	{
		tacl = tacl0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// nothing
		
	}

}
