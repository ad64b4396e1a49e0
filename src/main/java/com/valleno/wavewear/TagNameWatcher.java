/*
 * Text watcher that records every edit of the name in WaveServer.targetTagName and compares it
 * with WaveServer.sourceTagName.
 */
package com.valleno.wavewear;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The tag dialog's name field. The typed name is the one TagApplyThread gives the commands, and
 * a name other than the tag's own marks the tag as renamed (tagsChanged) and changed.
 */
class TagNameWatcher implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }

    @Override
    public void afterTextChanged(Editable s) {
        WaveServer.targetTagName = s.toString();
        // tagsChanged is recomputed on each edit, so typing the original name back clears it,
        // while tagChanged stays true once set.
        WaveServer.tagsChanged = WaveServer.targetTagName.compareTo(WaveServer.sourceTagName) != 0;
        if (WaveServer.tagsChanged) {
            WaveServer.tagChanged = true;
        }
    }
}
