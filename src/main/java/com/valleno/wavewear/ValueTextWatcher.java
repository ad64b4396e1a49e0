/*
 * Text watcher added once per value row. It writes typed text into the WaveServer.editItems entry
 * chosen by WaveServer.editingValueIndex, not by the row it is attached to, so it edits whichever
 * row the focus listener marked.
 */
package com.valleno.wavewear;

import android.text.Editable;
import android.text.TextWatcher;

class ValueTextWatcher implements TextWatcher {
    final ValueLineAdapter holder;

    // Constructor
    ValueTextWatcher(ValueLineAdapter arg) {
        holder = arg;
    }

    // Unused callbacks
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    // Text changed:
    @Override
    public void afterTextChanged(Editable s) {
        ElementState element;
        String temp = s.toString();
        // -1 means no field is being edited, e.g. while rows are bound, so the text is ignored.
        if (WaveServer.editingValueIndex >= 0) {
            element = (ElementState) WaveServer.editItems.get(WaveServer.editingValueIndex);
            // Comparing with element.text, the last text shown or typed, skips callbacks that
            // repeat the current value; rebinding "5" over "5", for example, stores nothing.
            if (temp.compareTo(element.text) != 0) {
                element.text = temp;
                element.tag = temp;
                // Adding at level and then removing level+1 replaces the entry in place, provided
                // level equals its index.
                WaveServer.editItems.add(element.level, element);
                WaveServer.editItems.remove(element.level+1);
                WaveServer.itemsChanged = true;
            }
        }
    }


}
