/*
 * Handles the cancel button of the command-delete confirmation by doing nothing, so no command is
 * removed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CommandDeleteCancelListener implements DialogInterface.OnClickListener {

	final CommandDeleteClickListener cdcl;
	
	CommandDeleteCancelListener(CommandDeleteClickListener cdcl0)
	{
		cdcl = cdcl0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// nothing

	}

}
