/*
 * Focus handler for a row's inline value field: gaining focus sets WaveServer.editingKeyIndex to
 * the row's selectedIndex so KeyValueTextWatcher applies edits; losing focus resets it to -1 only
 * when the input method manager is not accepting text, so the index survives while a keyboard is
 * still attached.
 */
package com.valleno.wavewear;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

    class KeyValueFocusListener implements View.OnFocusChangeListener {
        final KeyLineAdapter holder;

        // Constructor
        KeyValueFocusListener(KeyLineAdapter arg) {
            holder = arg;
        }

        // onFocusChange callback
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = (EditText) v;
            ParamGroup element = (ParamGroup) et.getTag();
            if (hasFocus) {
                String s = et.getText().toString();
                if (s.compareTo(WaveServer.mainActivity.getString(R.string.extra_array)) == 0) {
                }
                WaveServer.editingKeyIndex = element.selectedIndex;
            } else {
                InputMethodManager imm = WaveServer.inputMethodManager;
                if (!imm.isAcceptingText()) {
                    WaveServer.editingKeyIndex = -1;
                }
            }
        }


    }
