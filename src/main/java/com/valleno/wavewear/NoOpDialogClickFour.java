/*
 * Dialog click listener with an empty handler. It keeps the MainActivity passed in, but the click
 * itself reads nothing.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class NoOpDialogClickFour implements DialogInterface.OnClickListener {
    final MainActivity activity;

    NoOpDialogClickFour(MainActivity mainActivity) {
        this.activity=mainActivity ;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
