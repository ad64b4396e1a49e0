/*
 * Click handler, built with a ValueLineAdapter, that forces the soft keyboard open for the clicked
 * view through WaveServer.inputMethodManager with SHOW_FORCED.
 */
package com.valleno.wavewear;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SoftInputClickListener implements View.OnClickListener {
    final ValueLineAdapter holder;

    // Constructor
    SoftInputClickListener(ValueLineAdapter arg) {
        holder = arg;
    }

    // onClick callback
    @Override
    public void onClick(View v) {
        InputMethodManager im = WaveServer.inputMethodManager;
        im.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    }


}
