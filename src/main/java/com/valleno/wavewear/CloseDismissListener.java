/*
 * Clears the shared confirmation-dialog reference once the unsaved-changes prompt is dismissed,
 * whether by a button or by cancelling.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CloseDismissListener implements DialogInterface.OnDismissListener
{
    final CloseClickListener parent;

    CloseDismissListener(CloseClickListener parent) { this.parent = parent; }

    public void onDismiss(DialogInterface dialogInterface) { WaveServer.confirmDialog = null; }
}
