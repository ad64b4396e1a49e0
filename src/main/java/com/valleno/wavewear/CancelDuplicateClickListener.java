package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnClickListener to handle the cancel key of the duplicate tag
 * alert dialog.
 */
class CancelDuplicateClickListener implements DialogInterface.OnClickListener {

    final ConfirmSaveClickListener owner;

    CancelDuplicateClickListener(ConfirmSaveClickListener owner) {
        this.owner = owner;
    }

    /**
     * Does nothing; the duplicate alert closes and the edit dialog stays open so editing can go
     * on.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
    }
}
