/*
 * Handles the cancel button of the copy-commands confirmation by doing nothing, leaving the
 * selections and the command list unchanged.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CommandCopyCancelListener implements DialogInterface.OnClickListener {

	final CommandCopyClickListener ccl;
	
	CommandCopyCancelListener(CommandCopyClickListener ccl0)
	{
		ccl = ccl0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// nothing

	}

}
