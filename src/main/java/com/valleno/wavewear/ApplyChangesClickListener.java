/*
 * Handles the close button of the command edit dialog. When WaveServer.commandChanged is false,
 * the edit dialog is dismissed at once. Otherwise a confirmation alert opens: its positive button
 * dismisses the edit dialog, its negative button leaves it open, and its dismiss listener clears
 * WaveServer.alertDialog. Any exception is logged through DebugLog rather than thrown out of the
 * click handler.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

/**
 * Implements OnClickListener to ask for confirmation before closing the edit
 * dialog when the command has changed.
 */
class ApplyChangesClickListener implements View.OnClickListener {

    final MainActivity activity;

    ApplyChangesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (WaveServer.commandChanged) {
                AlertDialog.Builder ad = new AlertDialog.Builder(WaveServer.mainActivity);
                ad.setTitle(WaveServer.mainActivity.getString(R.string.change_cmd_title));
                ad.setMessage(WaveServer.mainActivity.getString(R.string.change_cmd_mess));
                ad.setPositiveButton(WaveServer.mainActivity.getString(R.string.change_cmd_ok), new DismissDialogClickListener(this));
                ad.setNegativeButton(WaveServer.mainActivity.getString(R.string.change_cmd_cancel), new CancelChangeClickListener(this));
                ad.setOnDismissListener(new ClearChangeDialogOnDismissListener(this));
                // The alert is kept in the shared field so that its dismiss listener can set the
                // field back to null once the alert closes.
                WaveServer.alertDialog = ad.create();
                WaveServer.alertDialog.show();
            } else {
                WaveServer.editDialog.dismiss();
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }
}
