/*
 * Text watcher on a row's inline value field that stores a changed value in the first ElementState
 * of the group being edited, marks the group active, writes it back into WaveServer.extraGroups,
 * and sets extrasChanged and valuesChanged.
 */
package com.valleno.wavewear;

import android.text.Editable;
import android.text.TextWatcher;

    class KeyValueTextWatcher implements TextWatcher {
        final KeyLineAdapter holder;

        // Constructor
        KeyValueTextWatcher(KeyLineAdapter arg) {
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
            try {
                String temp = s.toString();
                // Ignore the "extra array" button (no change)
                if (temp.compareTo(WaveServer.mainActivity.getString(R.string.extra_array)) == 0) {
                    return;
                }
                ParamGroup element;
                ElementState te;
                // editingKeyIndex is -1 during row binding and after the field loses focus with no
                // input connection, so text set by the adapter is not taken as an edit.
                if (WaveServer.editingKeyIndex >= 0) {
                    element = (ParamGroup) WaveServer.extraGroups.get(WaveServer.editingKeyIndex);
                    te = (ElementState) element.items.get(0);
                    if (temp.compareTo(te.text) != 0) {
                        WaveServer.extrasChanged = true;
                        WaveServer.valuesChanged = true;
                        te.text = temp;
                        // tag keeps the raw typed text; KeyLineAdapter later renders it with
                        // formatValue, using the item's visibility.
                        te.tag = temp;
                        MainActivity.parseValue(te.visibility, temp);
                        // Adding at 0 and then removing 1 keeps the same item at index 0.
                        element.items.add(0, te);   // Replace the first element
                        element.items.remove(1);
                        element.active = true;
                        WaveServer.extraGroups.add(element.selectedIndex, element);   // Put the new value back in
                        WaveServer.extraGroups.remove(element.selectedIndex + 1);
                    }
                }
            } catch (Exception err) {
                DebugLog.logException(err);
            }
        }


    }
