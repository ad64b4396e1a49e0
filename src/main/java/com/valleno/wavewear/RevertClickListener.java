/*
 * Closes the item dialog, first asking for confirmation when WaveServer.itemsChanged is true. The
 * warning's confirm listener dismisses the item dialog, cancel leaves it open, and the dismiss
 * listener clears WaveServer.alertDialog.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

final class RevertClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
		if (WaveServer.itemsChanged == true) {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
			
			builder.setTitle(WaveServer.mainActivity.getString(R.string.change_extra_element_title));
			builder.setMessage(WaveServer.mainActivity.getString(R.string.change_extra_element_mess));
			builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.change_extra_element_ok), new RevertConfirmListener(this));
			builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.change_extra_element_cancel), new RevertCancelListener(this));
		
			builder.setOnDismissListener(new RevertDismissListener(this));
			// create dialog
			WaveServer.alertDialog = builder.create();	
			WaveServer.alertDialog.show();
			
		} else {
			// With no changes, the item dialog is dismissed directly; WaveServer.itemDialog must
			// be set at this point.
			WaveServer.itemDialog.dismiss();
		}
		
	}

}
