/*
 * Reads the tag text. When it is empty, a notice with one button is shown, and its dismiss
 * listener clears WaveServer.alertDialog. Otherwise MainActivity shows the command dialog for that
 * text, with null as the second argument.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

class TagAddClickListener implements View.OnClickListener {
	
	final MainActivity ma;
	
	TagAddClickListener(MainActivity ma0)
	{
		ma = ma0;
	}
	
	@Override
	public void onClick(View v) {
		
		String t = WaveServer.tagInput.getText().toString();
		// Only the length is checked, so text made only of spaces passes.
		if (t.length() == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
			
			builder.setTitle(WaveServer.mainActivity.getString(R.string.no_tag_text_title));
			builder.setMessage(WaveServer.mainActivity.getString(R.string.no_tag_text_mess));
			builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.no_tag_text_ok), new NoTagTextOkListener(this));

			builder.setOnDismissListener(new NoTagTextDismissListener(this));
			// create dialog
			WaveServer.alertDialog = builder.create();	
			WaveServer.alertDialog.show();
			
		} else {
			
			// The tag dialog's rows follow the rebuilt list before the command dialog opens.
			if (WaveServer.regroupNeeded)
			{
				MainActivity.syncTagDialogRows();
			}
			
			ma.showCommandDialog(t, null);
			
		}
		
	}

}
