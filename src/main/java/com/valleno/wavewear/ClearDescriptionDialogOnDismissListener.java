/*
 * Clears WaveServer.noticeDialog when the duplicate description notice closes. This notice is held
 * in noticeDialog, apart from the alertDialog field that the other alerts use.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnDismissListener to clear duplicate description alert dialog.
 */
class ClearDescriptionDialogOnDismissListener implements DialogInterface.OnDismissListener {

    final DuplicateDescriptionClickListener owner;

    ClearDescriptionDialogOnDismissListener(DuplicateDescriptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        WaveServer.noticeDialog = null;

    }
}
