/*
 * Runs on any dismissal, whether by button, back key or outside touch, so WaveServer.itemDialog
 * never points at a closed dialog.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Clears WaveServer.itemDialog once the item dialog has closed.
 */
final class ValueDialogDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public void onDismiss(DialogInterface arg0) {
    
    	WaveServer.itemDialog = null;
    }
}
