/*
 * Dialog click listener whose handler is empty. It stores the MainActivity given to its
 * constructor, but onClick does not read it.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class NoOpDialogClickOne implements DialogInterface.OnClickListener {
    final MainActivity activity;
    NoOpDialogClickOne(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
