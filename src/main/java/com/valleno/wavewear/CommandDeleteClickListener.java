/*
 * Starts deleting commands. MainActivity.countSelected returns how many commands are selected and
 * is given the message for the case where none are. A confirmation dialog then lists the
 * description of each enabled command and wires the delete confirm, cancel and dismiss listeners.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

class CommandDeleteClickListener implements View.OnClickListener {
	
	final MainActivity ma;
	
	CommandDeleteClickListener(MainActivity ma0)
	{
		ma = ma0;
	}

	@Override
	public void onClick(View v) {
		
		int n = MainActivity.countSelected(WaveServer.mainActivity.getString(R.string.selected_none_mess_cmd_delete));
		// A count of zero or less ends the click without a dialog.
		if (n <= 0) return;
		
		int i;
				
		String str = "";
		FlickCommand fc;

		for (i = 0; i < WaveServer.commands.size(); ++i)
		{
			fc = (FlickCommand) WaveServer.commands.get(i);
			// Selected commands are those whose enabled flag is set, and each one adds a
			// CRLF-prefixed line to the message.
			if (fc.enabled == true) 
				str = str + "\r\n" + fc.description;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
		
		builder.setTitle(WaveServer.mainActivity.getString(R.string.check_cmd_del_title));
		str = WaveServer.mainActivity.getString(R.string.check_cmd_del_mess) + str;
		builder.setMessage(str);

		builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.check_cmd_del_ok), new CommandDeleteConfirmListener(this));
		// The cancel button label reuses the string from the tag-delete dialog.
		builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.check_tag_del_cancel), new CommandDeleteCancelListener(this));
		
		builder.setOnDismissListener(new CommandDeleteDismissListener(this));
		// create dialog
		WaveServer.alertDialog = builder.create();	
		WaveServer.alertDialog.show();
	}

}
