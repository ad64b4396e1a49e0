/*
 * Restarts speech recognition. Any existing WaveServer.speechRecognizer is cancelled and
 * destroyed, and a new one is created on mainActivity with MainActivity.speechListener. Listening
 * starts with a free-form language-model intent kept in WaveServer.recognitionIntent. All
 * exceptions are swallowed, so a failed start leaves no trace.
 */
package com.valleno.wavewear;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

public class SpeechStarter implements Runnable {
	@Override
	public void run() {
		try {
			if (WaveServer.speechRecognizer != null) {
				try {
					WaveServer.speechRecognizer.cancel();
					WaveServer.speechRecognizer.destroy();
				} catch (Exception e) {
				}
			}
			WaveServer.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(WaveServer.mainActivity);
			WaveServer.speechRecognizer.setRecognitionListener(MainActivity.speechListener);
			WaveServer.recognitionIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			WaveServer.recognitionIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			WaveServer.speechRecognizer.startListening(WaveServer.recognitionIntent);
		} catch (Exception e) {
		}
	}
}
