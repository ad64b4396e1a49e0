/*
 * Shows at most one spinner dialog with the updating message, guarded by
 * WaveServer.progressShowing; the dismiss and cancel listeners reset that flag and
 * WaveServer.progressTask. On any exception it logs it, resets the same shared state and dismisses
 * any dialog that was built.
 */
package com.valleno.wavewear;

import android.content.Context;

import android.app.ProgressDialog;

public class ProgressDialogTask implements Runnable {
    final Context owner;
    ProgressDialog dialog;

    public ProgressDialogTask(Context server) {
        owner = server;
        dialog = null;
    }

    @Override
    public void run() {
        try {
            if (!WaveServer.progressShowing) {
                WaveServer.progressShowing = true;
                // The dialog is stored through WaveServer.progressTask but set up through this
                // task's own field below, so run expects progressTask to be this task.
                WaveServer.progressTask.dialog = new ProgressDialog(WaveServer.mainActivity);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.setMessage(WaveServer.mainActivity.getString(R.string.mess_updating));
                dialog.setOnDismissListener(new ProgressDismissListener(this));
                dialog.setOnCancelListener(new ProgressCancelListener(this));
                dialog.show();
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
            WaveServer.progressShowing = false;
            WaveServer.progressTask = null;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }
}
