package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnClickListener to handle cancel key from delete plan extra
 * elements alert dialog.
 */
class CancelDeleteClickListener implements DialogInterface.OnClickListener {

    final DeleteExtraElementsClickListener owner;

    CancelDeleteClickListener(DeleteExtraElementsClickListener owner) {
        this.owner = owner;
    }

    /**
     * Marks stay set, so the same elements are listed again on the next delete.
     */
    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        // if canceled, do nothing
    }

}
