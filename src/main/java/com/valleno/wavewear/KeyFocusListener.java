/*
 * Focus handler for a row's key-name field that records which row is being edited: gaining focus
 * sets both WaveServer.lastFocusIndex and editingKeyIndex to the row's selectedIndex; losing focus
 * keeps lastFocusIndex but resets editingKeyIndex to -1.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.EditText;

    class KeyFocusListener implements View.OnFocusChangeListener {
        final KeyLineAdapter holder;

        // Constructor
        KeyFocusListener(KeyLineAdapter arg) {
            holder = arg;
        }

        // onFocusChange callback
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                EditText et = (EditText) v;
                ParamGroup element = (ParamGroup) et.getTag();
                if (!hasFocus) {
                    // With editingKeyIndex at -1, KeyTextWatcher ignores text changes, such as
                    // those made when a row is rebound.
                    WaveServer.editingKeyIndex = -1;
                    WaveServer.lastFocusIndex = element.selectedIndex;
                } else {
                        WaveServer.lastFocusIndex = element.selectedIndex;
                        WaveServer.editingKeyIndex = element.selectedIndex;
                }
            } catch (Exception err) {
                DebugLog.logException(err);
            }
        }


    }
