/*
 * Timer task run two seconds after an audio focus loss; it re-allows playback and sets
 * resumeRequested.
 */
package com.valleno.wavewear;

import java.util.TimerTask;

class FocusRestoreTask extends TimerTask {
    final AudioFocusListener listener;

    FocusRestoreTask(AudioFocusListener l) {
        super();
        listener = l;
    }

    @Override
    public void run() {
        WaveServer.playbackAllowed = true;
        WaveServer.resumeRequested = true;
    }
}
