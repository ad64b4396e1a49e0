/*
 * Clears WaveServer.alertDialog when the delete confirmation alert closes, whichever button closed
 * it, so the shared field does not keep pointing at a closed dialog.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnDismissListener to clear delete plan extra elements dialog.
 */
class ClearDeleteDialogOnDismissListener implements DialogInterface.OnDismissListener {

    final DeleteExtraElementsClickListener owner;

    ClearDeleteDialogOnDismissListener(DeleteExtraElementsClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        WaveServer.alertDialog = null;

    }
}
