/*
 * Keeps a reference to the ApplyChangesClickListener given to it and, on any dismissal, empties
 * WaveServer.alertDialog, whatever dialog that field holds at the time.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnDismissListener to clear dialog.
 */
class ClearChangeDialogOnDismissListener implements DialogInterface.OnDismissListener {

    final ApplyChangesClickListener owner;

    ClearChangeDialogOnDismissListener(ApplyChangesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops the stored reference however the confirmation closes, so no closed dialog is kept.
        WaveServer.alertDialog = null;
    }
}
