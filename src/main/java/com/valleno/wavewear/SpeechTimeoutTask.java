/*
 * Timer task that starts raw audio recording once its delay runs out, unless a speech result
 * arrived first.
 */
package com.valleno.wavewear;

import java.util.TimerTask;

class SpeechTimeoutTask extends TimerTask {
    final SpeechRecognitionListener owner;
    SpeechTimeoutTask(SpeechRecognitionListener speechRecognitionListener) {
        super();
        this.owner = speechRecognitionListener;
    }
    @Override
    public void run() {
        if (!WaveServer.speechResultReceived) {
            new AudioRecordThread().start();
        }
    }
}
