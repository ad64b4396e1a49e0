/*
 * Handles the confirm button of the unsaved-tag-change warning by dismissing the tag dialog, if
 * one is still open, despite the pending change.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ChangeTagConfirmListener implements DialogInterface.OnClickListener {

	final ChangeTagClickListener ctcl;
	
	ChangeTagConfirmListener(ChangeTagClickListener ctcl0)
	{
		ctcl = ctcl0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		if (WaveServer.tagDialog != null) WaveServer.tagDialog.dismiss();
		
	}

}
