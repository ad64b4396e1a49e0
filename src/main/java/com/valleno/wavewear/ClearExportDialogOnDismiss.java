/*
 * Clears the shared WaveServer.exportDialog reference whenever the dialog this listener is
 * attached to is dismissed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class ClearExportDialogOnDismiss
implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dropped on dismiss so the field never refers to a closed dialog.
        WaveServer.exportDialog = null;
    }
}
