/*
 * A dismiss listener that empties the shared WaveServer.activeDialog field, whatever dialog the
 * field holds at that moment.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ClearActiveDialogOnDismiss implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    ClearActiveDialogOnDismiss(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dropped on dismiss so the shared field never points at a closed dialog.
        WaveServer.activeDialog = null;
    }
}
