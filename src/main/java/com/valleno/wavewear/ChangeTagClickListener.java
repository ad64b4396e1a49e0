/*
 * Closes the tag dialog, first asking for confirmation when WaveServer.tagChanged is set. The
 * warning's confirm listener dismisses the tag dialog, cancel leaves it open, and the dismiss
 * listener clears WaveServer.alertDialog.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

class ChangeTagClickListener implements View.OnClickListener {

	final MainActivity ma;
	
	ChangeTagClickListener(MainActivity ma0)
	{
		ma = ma0;
	}
	
	@Override
	public void onClick(View v) {
		
		if (WaveServer.tagChanged)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
			
			builder.setTitle(WaveServer.mainActivity.getString(R.string.change_tag_title));
			builder.setMessage(WaveServer.mainActivity.getString(R.string.change_tag_mess));
			builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.change_tag_ok), new ChangeTagConfirmListener(this));
			builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.change_tag_cancel), new ChangeTagCancelListener(this));
		
			builder.setOnDismissListener(new ChangeTagDismissListener(this));
			// create dialog
			WaveServer.alertDialog = builder.create();	
			WaveServer.alertDialog.show();

		} else {
			// With no pending change, the tag dialog is dismissed directly; WaveServer.tagDialog
			// must be set at this point.
			WaveServer.tagDialog.dismiss();
		}
		
	}

}
