/*
 * On dismissal, resets the shared progress state the same way a cancel does, so the next
 * ProgressDialogTask run finds progressShowing false and builds a new dialog.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ProgressDismissListener implements DialogInterface.OnDismissListener {
    final ProgressDialogTask task;
    ProgressDismissListener(ProgressDialogTask t) {
        task=t;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        WaveServer.progressShowing=false;
        WaveServer.progressTask=null;
        task.dialog=null;
    }
}
