package com.valleno.wavewear;

import android.content.DialogInterface;

class DeleteDismissListener implements DialogInterface.OnDismissListener
{
    final DeleteExtrasClickListener parent;

    DeleteDismissListener(DeleteExtrasClickListener parent) { this.parent = parent; }

    /**
     * Runs however the dialog closes, dropping the stored reference.
     */
    public void onDismiss(DialogInterface dialogInterface) { WaveServer.confirmDialog = null; }
}
