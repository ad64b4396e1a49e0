/*
 * When the app picker closes, clears the showing flag and the picker reference, then refreshes the
 * command fields on the UI thread.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

import java.util.Objects;

class PickerDismissListener implements DialogInterface.OnDismissListener
{
    final TouchPickerListener parent;

    PickerDismissListener(TouchPickerListener parent) { this.parent = parent; }

    public void onDismiss(DialogInterface dialog)
    {
        WaveServer.dialogShowing = false;
        WaveServer.pickerDialog = null;

        // Fails at once if the activity reference is null, rather than inside the posted runnable.
        CommandFieldsUpdateRunnable r = new CommandFieldsUpdateRunnable(Objects.requireNonNull(WaveServer.mainActivity));
        WaveServer.mainActivity.runOnUiThread(r);
    }
}
