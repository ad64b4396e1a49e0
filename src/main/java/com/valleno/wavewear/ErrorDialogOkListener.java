/*
 * Button handler for a FileDialog alert. Its onClick runs no code of its own, so pressing the
 * button leaves closing to the dialog.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * OK on FileDialog's "can't read folder" alert: only closes it.
 */
class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    final FileDialog dialog;

    ErrorDialogOkListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
    }
}
