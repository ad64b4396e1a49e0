/*
 * Builds a new command list in which each enabled command is followed by its copy. The copy has a
 * prefixed description and reset identifiers. The list is handed to the UI thread, and the tag is
 * marked as changed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

import java.util.ArrayList;

class CommandCopyConfirmListener implements DialogInterface.OnClickListener {
	
	final CommandCopyClickListener ccl;
	
	CommandCopyConfirmListener(CommandCopyClickListener ccl0)
	{
		ccl = ccl0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {

		try {	
		
			// The tag dialog's rows follow the rebuilt list before the copies are made.
			if (WaveServer.regroupNeeded)
			{
				MainActivity.syncTagDialogRows();
			}
		
			// duplicate every selected command under a prefixed name
			String prefix = WaveServer.mainActivity.getString(R.string.copy_cmd_prefix);
			// The size is read once; n commands with k selected give n + k entries, so 4 commands
			// with 2 selected give 6.
			int nfc = WaveServer.commands.size();
			FlickCommand newfc;
			FlickCommand fc;
			int i;
		
			ArrayList<FlickCommand> newlist = new ArrayList<FlickCommand>();
		
			for (i = 0; i < nfc; ++i)
			{
				fc = WaveServer.commands.get(i);
				if (fc.enabled == true)
				{
					// The original is deselected before it is copied, and only the copy is added
					// to WaveServer.selectedCommands.
					fc.enabled = false;
					newlist.add(fc);
					
					newfc = FlickCommand.copy(fc);
					
					// the copy gets fresh identifiers
					newfc.ruleFileName = "";
					// The copy is stamped with the current time in milliseconds.
					newfc.lastChanged = System.currentTimeMillis();
					newfc.rowId = -1;
					// With prefix P, a description "Call" becomes "P Call".
					newfc.description = prefix + " " + fc.description;
					newfc.index = -1;
					newfc.resultType = -1;
					
					newlist.add(newfc);
					WaveServer.selectedCommands.add(newfc);
				} else {
					newlist.add(fc);
				}
			}
			
			// The new list goes to the UI thread through CommandListAdapterRunnable rather than
			// being written to WaveServer.commands here.
			CommandListAdapterRunnable cla = new CommandListAdapterRunnable(newlist);
			WaveServer.mainActivity.runOnUiThread(cla);
		
			WaveServer.tagChanged = true;
		
			
		} catch (Exception e) {DebugLog.logException(e);}
		
	}

}
