/*
 * Forces the soft keyboard open for the clicked key-name field through the shared
 * WaveServer.inputMethodManager, using SHOW_FORCED so it stays up until closed explicitly.
 */
package com.valleno.wavewear;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeySoftInputClickListener implements View.OnClickListener {
    final KeyLineAdapter holder;

    // Constructor
    KeySoftInputClickListener(KeyLineAdapter arg) {
        holder = arg;
    }

    // onClick callback
    @Override
    public void onClick(View v) {
        InputMethodManager im = WaveServer.inputMethodManager;
        im.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }
}
