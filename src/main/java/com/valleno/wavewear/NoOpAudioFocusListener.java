/*
 * An audio focus listener whose callback ignores every change, so the listener itself never pauses
 * or stops playback.
 */
package com.valleno.wavewear;

import android.media.AudioManager;

/**
 * FileDialog's audio focus listener for its short sound previews, which go on whatever the focus.
 */
class NoOpAudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
