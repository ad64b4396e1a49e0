package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnDismissListener to clear dialog.
 */
class ClearDialogOnDismissListener2 implements DialogInterface.OnDismissListener {

    final ApplyChangesClickListener owner;

    ClearDialogOnDismissListener2(ApplyChangesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Drops the stored reference however the confirmation closes, so no closed dialog is kept.
        WaveServer.alertDialog = null;
    }
}
