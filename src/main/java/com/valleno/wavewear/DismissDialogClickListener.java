/*
 * Positive button of the unsaved-changes alert. It dismisses the edit dialog, closing it without
 * saving the edits into the command list.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnClickListener to dismiss the edit dialog.
 */
class DismissDialogClickListener implements DialogInterface.OnClickListener {

    final ApplyChangesClickListener owner;

    DismissDialogClickListener(ApplyChangesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WaveServer.editDialog.dismiss();
    }
}
