package com.valleno.wavewear;

import android.content.DialogInterface;

class ClearDialogAOnDismiss implements DialogInterface.OnDismissListener {
    final MainActivity activity;
    ClearDialogAOnDismiss(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dropped on dismiss so the shared field never points at a closed dialog.
        WaveServer.activeDialog = null;
    }
}
