/*
 * Clears WaveServer.alertDialog when the duplicate tag alert, raised on saving a new command,
 * closes by either button or by being cancelled.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnDismissListener to clear duplicate text tag alert dialog.
 */
class ClearDuplicateDialogOnDismissListener implements DialogInterface.OnDismissListener {

    final ConfirmSaveClickListener owner;

    ClearDuplicateDialogOnDismissListener(ConfirmSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        WaveServer.alertDialog = null;
    }
}
