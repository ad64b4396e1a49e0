/*
 * Does nothing when WaveServer.speechRecognizer is already null; otherwise it leaves the field
 * null.
 */
package com.valleno.wavewear;

/**
 * Cancels and releases the speech recognizer when speech control stops. SpeechRecognizer calls
 * belong on the UI thread, so this is posted there.
 */
class RecognizerReleaseRunnable implements Runnable {
    @Override
    public void run() {
        if (WaveServer.speechRecognizer != null) {
            try {
                WaveServer.speechRecognizer.cancel();
                WaveServer.speechRecognizer.destroy();
            } catch (Exception e) {
                DebugLog.logException(e);
            }
            // Cleared even when cancel or destroy throws, so the failed recognizer is not used
            // again.
            WaveServer.speechRecognizer = null;
        }
    }
}
