package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnClickListener to handle the acknowledge key of the duplicate
 * description alert dialog.
 */
class AcknowledgeClickListener implements DialogInterface.OnClickListener {

    final DuplicateDescriptionClickListener owner;

    AcknowledgeClickListener(DuplicateDescriptionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
