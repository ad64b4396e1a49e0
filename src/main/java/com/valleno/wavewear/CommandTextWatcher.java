/*
 * Sets the shared WaveServer.commandChanged flag each time an edit field's text has changed; the
 * two earlier callbacks do nothing.
 */
package com.valleno.wavewear;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A field of the command editor: any change of its text marks the command changed, as
 * NameKeyListener does for keys, also text that comes without key events (an on-screen keyboard,
 * setText). populateCommandViews filling the fields is not counted: showCommandDialog clears
 * commandChanged after it.
 */
class CommandTextWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        // The flag is only set here and never cleared, so any change counts as an edit, even one
        // that restores the old text.
        WaveServer.commandChanged = true;
    }
}
