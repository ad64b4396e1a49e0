/*
 * Toggles handheld speech recognition from the options button and saves the WantHandSSpeech
 * preference.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.Button;

class SpeechButtonListener implements View.OnClickListener {
    final OptionsFragment fragment;
    SpeechButtonListener( OptionsFragment fragment ) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Button butt = (Button)v;
        // The current speechActive decides whether to stop or start.
        if (WaveServer.speechActive)
            MainActivity .stopSpeechRecognition();
        else
            MainActivity .startSpeechRecognition();
        // Saves speechActive as read after the start or stop call returns.
        WaveServer.prefsEditor.putBoolean("WantHandSSpeech", WaveServer.speechActive);
        WaveServer.prefsEditor.commit();
    }
}
