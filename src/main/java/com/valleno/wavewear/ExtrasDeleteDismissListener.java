/*
 * Dismiss hook of the extras delete confirmation, tied to the DeleteExtrasClickListener that built
 * it. It resets the shared WaveServer.confirmDialog reference.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ExtrasDeleteDismissListener implements DialogInterface.OnDismissListener
{
    final DeleteExtrasClickListener parent;

    ExtrasDeleteDismissListener(DeleteExtrasClickListener parent) { this.parent = parent; }

    /**
     * Runs however the dialog closes, dropping the stored reference.
     */
    public void onDismiss(DialogInterface dialogInterface) { WaveServer.confirmDialog = null; }
}
