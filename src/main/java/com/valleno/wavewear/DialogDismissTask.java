/*
 * Dismisses the dialog held by the current WaveServer progress task, and logs any exception,
 * including one thrown when no task is set.
 */
package com.valleno.wavewear;

import android.content.Context;

public class DialogDismissTask implements Runnable {
    final Context owner;

    public DialogDismissTask(Context server) {
        owner=server;
    }

    @Override
    public void run() {
        try {
            if (WaveServer.progressTask.dialog!=null) {
                WaveServer.progressTask.dialog.dismiss();
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }
}
