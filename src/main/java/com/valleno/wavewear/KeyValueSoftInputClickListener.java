/*
 * Forces the soft keyboard open for the clicked inline value field through
 * WaveServer.inputMethodManager with SHOW_FORCED, the same way as for key-name fields.
 */
package com.valleno.wavewear;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class KeyValueSoftInputClickListener implements View.OnClickListener {
    final KeyLineAdapter holder;

    // Constructor
    KeyValueSoftInputClickListener(KeyLineAdapter arg) {
        holder = arg;
    }

    // onClick callback
    @Override
    public void onClick(View v) {
        InputMethodManager im = WaveServer.inputMethodManager;
        im.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }


}
