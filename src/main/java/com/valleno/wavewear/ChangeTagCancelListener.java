/*
 * Handles the cancel button of the unsaved-tag-change warning by doing nothing, so the tag dialog
 * is not dismissed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ChangeTagCancelListener implements DialogInterface.OnClickListener {
	
	final ChangeTagClickListener ctcl;
	
	ChangeTagCancelListener(ChangeTagClickListener ctcl0)
	{
		ctcl = ctcl0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// do nothing

	}

}
