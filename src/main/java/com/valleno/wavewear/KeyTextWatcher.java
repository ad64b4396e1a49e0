/*
 * Text watcher on a row's key-name field that renames the group being edited: the new text becomes
 * the ParamGroup title and the label of each of its ElementState items, the group is written back
 * into WaveServer.extraGroups, and extrasChanged is set.
 */
package com.valleno.wavewear;

import android.text.Editable;
import android.text.TextWatcher;

    class KeyTextWatcher implements TextWatcher {
        final KeyLineAdapter holder;

        // Constructor
        KeyTextWatcher(KeyLineAdapter arg) {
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
                ParamGroup element;
                // Changes apply only to non-empty text while editingKeyIndex holds a row, which
                // KeyFocusListener sets on focus; KeyLineAdapter resets it to -1 before setText,
                // so binding a row renames nothing.
                if (temp.length() > 0 && WaveServer.editingKeyIndex >= 0) {
                    element = (ParamGroup) WaveServer.extraGroups.get(WaveServer.editingKeyIndex);
                    // Equal text means no rename and no extrasChanged flag.
                    if (temp.compareTo(element.title) != 0) {
                        element.title = temp;
                        // The key is a special case - we have to propagate it to the items too ...
                        ElementState te;
                        int n = element.items.size();
                        for (int i = 0; i < n; i++) {
                            te = (ElementState) element.items.get(i);
                            te.label = temp;
                            // Adding at i and then removing i + 1 puts the same item back at i, so
                            // the size and order stay the same.
                            element.items.add(i, te);
                            element.items.remove(i + 1);
                        }
                        WaveServer.extraGroups.add(element.selectedIndex, element);   // Put the new key name back in
                        WaveServer.extraGroups.remove(element.selectedIndex + 1);
                        WaveServer.extrasChanged = true;
                    }
                }
            } catch (Exception err) {
                DebugLog.logException(err);
            }
        }


    }
