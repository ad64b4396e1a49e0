package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnDismissListener to clear the dialog reference on dismiss.
 */
class ClearMainDialogOnDismissListener implements DialogInterface.OnDismissListener {

    ClearMainDialogOnDismissListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the reference however the dialog closes.
        WaveServer.alertDialog = null;
    }
}
