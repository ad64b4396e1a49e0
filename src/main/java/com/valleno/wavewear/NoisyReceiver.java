/*
 * Reacts to the broadcast by releasing CommandRunner's players and stopping any speech in
 * progress. It keeps no state between calls.
 */
package com.valleno.wavewear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives AUDIO_BECOMING_NOISY (for example headphones unplugged) and stops the sounds and the
 * speech output, so they do not go on through the loudspeaker.
 */
public class NoisyReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Exceptions are logged here so that none propagates out of onReceive.
        try {
            CommandRunner.releasePlayers();
            // Text-to-speech may not have been created yet, so the stop is skipped when it is
            // null.
            if (WaveServer.textToSpeech != null) {
                WaveServer.textToSpeech.stop();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
