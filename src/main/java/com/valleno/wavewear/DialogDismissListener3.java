/*
 * Clears WaveServer.activeDialog when the dialog is dismissed, whatever caused the dismissal.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class DialogDismissListener3 implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        WaveServer.activeDialog = null;
    }
}
