/*
 * Timer task run after speech ends. If recognition became ready less than 1500 ms ago and fewer
 * than two retries were made, it cancels the recognizer, counts a retry and restarts recognition
 * on the UI thread. Otherwise, unless a result has arrived, it starts raw audio recording.
 */
package com.valleno.wavewear;

import java.util.TimerTask;

class RestartListeningTask extends TimerTask {
    final SpeechRecognitionListener owner;
    RestartListeningTask(SpeechRecognitionListener speechRecognitionListener) {
        super();
        this.owner = speechRecognitionListener;
    }
    @Override
    public void run() {
        if (WaveServer.speechRetryCount < 2 && System.currentTimeMillis() - WaveServer.speechReadyTime < 1500) {
            WaveServer.speechRecognizer.cancel();
            WaveServer.speechRetryCount++;
            WaveServer.mainActivity.runOnUiThread(new SpeechStarter());
        } else if (!WaveServer.speechResultReceived) {
            new AudioRecordThread().start();
        }
    }
}
