package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Implements OnClickListener for a dialog button that does nothing.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Nothing to do here; an AlertDialog button closes the dialog on its own after the click.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
