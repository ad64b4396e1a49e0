/*
 * Starts copying commands. MainActivity.countSelected returns how many commands are selected and
 * is given the message for the case where none are. A confirmation dialog then lists the
 * description of every enabled command and hands off to the copy confirm, cancel and dismiss
 * listeners.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

class CommandCopyClickListener implements View.OnClickListener {
    
	final MainActivity ma;
    
    CommandCopyClickListener(MainActivity ma0)
    {
    	ma = ma0;
    }

	@Override
	public void onClick(View v) {
		
		int n = MainActivity.countSelected(WaveServer.mainActivity.getString(R.string.selected_none_mess_cmd_copy));
		// A count of zero or less ends the click without a dialog.
		if (n <= 0) return;
		
		int i;
				
		String str = "";
		FlickCommand fc;

		for (i = 0; i < WaveServer.commands.size(); ++i)
		{
			fc = (FlickCommand) WaveServer.commands.get(i);
			// Selection is read from each FlickCommand's enabled flag, and each selected
			// description adds one CRLF-prefixed line.
			if (fc.enabled == true) 
				str = str + "\r\n" + fc.description;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
		
		builder.setTitle(WaveServer.mainActivity.getString(R.string.copy_cmd_title));
		str = WaveServer.mainActivity.getString(R.string.copy_cmd_mess) + str;
		// A blank line separates the description list from the second message string.
		str = str + "\r\n\r\n" + WaveServer.mainActivity.getString(R.string.copy_cmd_mess2);
		builder.setMessage(str);
		builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.copy_cmd_ok), new CommandCopyConfirmListener(this));
		builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.copy_cmd_cancel), new CommandCopyCancelListener(this));

		builder.setOnDismissListener(new CommandCopyDismissListener(this));		
		WaveServer.alertDialog = builder.create();	
		WaveServer.alertDialog.show();
	}
}
