/*
 * Clears WaveServer.notifAccessDialog whenever the notification access dialog is dismissed. This
 * lets NotifAccessDialogRunnable build and show the dialog again on its next run.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class NotifAccessDismissListener implements DialogInterface.OnDismissListener
{
    final NotifAccessDialogRunnable owner;

    NotifAccessDismissListener(NotifAccessDialogRunnable parent)
    {
        owner = parent;
    }

    public void onDismiss(DialogInterface diah)
    {
        WaveServer.notifAccessDialog = null;
    }
}
