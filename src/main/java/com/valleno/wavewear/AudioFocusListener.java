/*
 * Tracks audio focus changes through WaveServer's shared flags. Any loss blocks playback unless
 * focus was gained earlier, then starts a new two-second timer whose FocusRestoreTask re-allows
 * playback and asks for a resume. Any gain re-allows playback at once and resets focusLostAt to 0.
 */
package com.valleno.wavewear;

import android.media.AudioManager;

import java.util.Timer;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    final WaveServer owner;
    AudioFocusListener (WaveServer server) {
        owner=server;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                //Focus lost
                if (!WaveServer.focusGained) {
                    WaveServer.playbackAllowed = false;
                }
                //Re-enable playback after a delay
                //counted from the latest loss: an earlier timer is cancelled
                if (WaveServer.focusTimer != null)
                    WaveServer.focusTimer.cancel();
                // A new Timer is made each time because a cancelled java.util.Timer refuses
                // further tasks.
                WaveServer.focusTimer = new Timer();
                WaveServer.focusTimer.schedule(new FocusRestoreTask(this), 2000);
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE:
                //We have regained focus. Re-enable sound
                WaveServer.playbackAllowed = true;
                // No branch here sets focusGained back to false, so after the first gain a later
                // loss no longer clears playbackAllowed.
                WaveServer.focusGained = true;
                WaveServer.focusLostAt = 0;
                break;
            default:
                break;
        }
    }
}
