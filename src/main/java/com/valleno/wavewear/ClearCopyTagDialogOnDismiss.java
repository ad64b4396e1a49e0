/*
 * Clears the shared WaveServer.activeDialog reference whenever the dialog this listener is
 * attached to is dismissed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class ClearCopyTagDialogOnDismiss
implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Dropped on dismiss so the shared field never points at a closed dialog.
        WaveServer.activeDialog = null;
    }
}
