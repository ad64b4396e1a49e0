/*
 * Runs repeated speech recognition using state shared through WaveServer. Ready time, retry count
 * and a single replaceable timer decide, after speech ends or fails, whether to restart
 * recognition quickly or fall back to raw audio recording. A delivered result stops the pending
 * timer and goes to a matching thread.
 */
package com.valleno.wavewear;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Timer;

final class SpeechRecognitionListener
implements RecognitionListener {
    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
        // The flag is cleared so the task firing 1700 ms later can tell whether onResults arrived
        // in between.
        WaveServer.speechResultReceived = false;
        try {
            // Any exception from cancelling the previous timer is ignored, since it is replaced
            // right after.
            WaveServer.speechTimer.cancel();
        }
        catch (Exception exception) {
        }
        WaveServer.speechTimer = new Timer();
        WaveServer.speechTimer.schedule(new RestartListeningTask(this), 1700);
    }

    @SuppressLint(value={"NewApi"})
    @Override
    public void onError(int error) {
        try {
            WaveServer.speechTimer.cancel();
        }
        catch (Exception exception) {
        }
        // retry quickly a limited number of times when recognition failed right after it became ready
        if (WaveServer.speechRetryCount >= 2 || System.currentTimeMillis() - WaveServer.speechReadyTime >= 1500) {
            WaveServer.speechTimer = new Timer();
            // For example, ready at t and error at t+2000 gives 2000 >= 1500, so only the 1900 ms
            // fallback to raw recording remains.
            WaveServer.speechTimer.schedule(new SpeechTimeoutTask(this), 1900);
            return;
        }
        // The recognizer is cancelled before restarting, and the restart runs on the UI thread.
        // The retry count caps this at two quick retries.
        WaveServer.speechRecognizer.cancel();
        ++WaveServer.speechRetryCount;
        WaveServer.mainActivity.runOnUiThread(new SpeechStarter());
    }

    @Override
    public void onEvent(int eventType, Bundle bundle) {
    }

    @Override
    public void onPartialResults(Bundle bundle) {
    }

    @Override
    public void onReadyForSpeech(Bundle bundle) {
        // This is the reference time that both the error path and the restart task measure
        // against.
        WaveServer.speechReadyTime = System.currentTimeMillis();
    }

    @SuppressLint(value={"NewApi"})
    @Override
    public void onResults(Bundle bundle) {
        try {
            // The flag is set first, so a timer task that is already running skips its
            // raw-recording fallback.
            WaveServer.speechResultReceived = true;
            WaveServer.speechTimer.cancel();
        }
        catch (Exception exception) {
        }
        ArrayList<String> results = bundle.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        float[] confidenceScores;
        try {
            // If the scores can't be read (reading throws, or the recognizer gave none), raw
            // recording runs instead of matching.
            confidenceScores = bundle.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
            if (confidenceScores == null)
                throw new IllegalStateException("no confidence scores");
        }
        catch (Exception exception) {
            new AudioRecordThread().start();
            return;
        }
        // The candidate phrases and their scores are matched on a separate thread, off the
        // recognizer callback.
        new VoiceMatchThread(results, confidenceScores).start();
    }

    @Override
    public void onRmsChanged(float f) {
    }
}
