/*
 * On dismissal, only resets the shared dialog-showing flag and keeps the picker reference as it
 * is.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class PickerFlagDismissListener implements DialogInterface.OnDismissListener
{
    final MainActivity activity;

    PickerFlagDismissListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) { WaveServer.dialogShowing = false; }
}
