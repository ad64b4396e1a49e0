package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnDismissListener to reset the dialog flag when the dialog is
 * dismissed.
 */
class FlagResetOnDismissListener implements DialogInterface.OnDismissListener {

    final MainActivity activity;

    FlagResetOnDismissListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every kind of dismissal, so the flag is reset however the dialog closes.
        WaveServer.dialogShowing = false;
    }
}
