/*
 * Clears WaveServer.alertDialog when the overwrite-or-make-new alert, raised on saving an existing
 * command, closes, whichever way it closes.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnDismissListener to clear the overwrite dialog.
 */
class ClearSaveDialogOnDismissListener implements DialogInterface.OnDismissListener {

    final ConfirmSaveClickListener owner;

    ClearSaveDialogOnDismissListener(ConfirmSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        WaveServer.alertDialog = null;

    }
}
