/*
 * Focus listener on each value row's EditText. It tracks which row index is being edited in
 * WaveServer.editingValueIndex, which gates ValueTextWatcher, and which row last had focus in
 * WaveServer.lastFocusIndex. The index comes from the ElementState that ValueLineAdapter stores as
 * the view's tag.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.EditText;

class ValueFocusListener implements View.OnFocusChangeListener {
    final ValueLineAdapter holder;

    // Constructor
    ValueFocusListener(ValueLineAdapter arg) {
        holder = arg;
    }

    // onFocusChange callback
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        try {
            // A view without an ElementState tag leaves element null, so reading level throws; the
            // exception is only logged.
            ElementState element = (ElementState) ((EditText) v).getTag();
            // Losing focus ends editing and remembers which row had focus.
            if (!hasFocus) {
                WaveServer.editingValueIndex = -1;
                WaveServer.lastFocusIndex = element.level;
            } else {
                // Either way the focused row becomes the edit target. Refocusing the same row also
                // clears lastFocusIndex.
                if (WaveServer.lastFocusIndex == element.level) {
                    WaveServer.lastFocusIndex = -1;
                    WaveServer.editingValueIndex = element.level;
                } else {
                    WaveServer.editingValueIndex = element.level;
                    WaveServer.lastFocusIndex = element.level;
                }
            }
        }
        catch (Exception err) {
            DebugLog.logException(err);
        }
    }


}
