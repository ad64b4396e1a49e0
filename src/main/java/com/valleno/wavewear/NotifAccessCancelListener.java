/*
 * Handles the negative button of the notification access dialog and takes no action. The dialog
 * closes on the button press, and its dismiss listener then clears the stored reference.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class NotifAccessCancelListener implements DialogInterface.OnClickListener
{
    final NotifAccessDialogRunnable owner;

    NotifAccessCancelListener(NotifAccessDialogRunnable parent)
    {
        owner = parent;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        // Do nothing
    }
}
