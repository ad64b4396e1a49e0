/*
 * Negative button of the unsaved-changes alert. It does nothing, so only the alert closes and the
 * edit dialog stays open with its edits intact.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnClickListener to keep the edit dialog open.
 */
class CancelChangeClickListener implements DialogInterface.OnClickListener {

    final ApplyChangesClickListener owner;

    CancelChangeClickListener(ApplyChangesClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
