/*
 * Runs when the command editor dialog closes and asks MainActivity to resync the tag dialog only
 * if both conditions hold.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * The command editor closed: when the command list was rebuilt while a tag dialog is open under
 * it (regroupNeeded), the tag dialog's rows follow the rebuilt list.
 */
class EditorDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Without an open tag dialog there are no rows to sync.
        if (WaveServer.regroupNeeded && WaveServer.tagDialog != null) {
            MainActivity.syncTagDialogRows();
        }
    }
}
