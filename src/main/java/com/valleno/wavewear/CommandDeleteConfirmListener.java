package com.valleno.wavewear;

import android.content.DialogInterface;

class CommandDeleteConfirmListener implements DialogInterface.OnClickListener {
	
	final CommandDeleteClickListener cdcl;
	
	CommandDeleteConfirmListener(CommandDeleteClickListener cdcl0)
	{
		cdcl = cdcl0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// The tag dialog's rows are synced before TagSyncThread starts, so the thread sees them.
		if (WaveServer.regroupNeeded)
		{
			MainActivity.syncTagDialogRows();
		}
		
		// The work runs on a new thread, not in the dialog callback.
		Thread t = new TagSyncThread();
		t.start();
		
	}

}
