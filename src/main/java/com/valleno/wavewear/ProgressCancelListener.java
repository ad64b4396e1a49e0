/*
 * When the progress dialog is cancelled, clears progressShowing and the shared task, and drops the
 * task's dialog so that a later run can show a new one.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ProgressDialogTask task;
    ProgressCancelListener (ProgressDialogTask t) {
        task=t;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        WaveServer.progressShowing=false;
        WaveServer.progressTask=null;
        task.dialog=null;
    }
}
