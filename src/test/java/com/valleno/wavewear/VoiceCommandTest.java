/*
 * Drives voice commands through Robolectric's SpeechRecognizer shadow. PhoneApp.voice reports
 * speech on every fourth read, and the app then starts a recognizer. hear waits for that new
 * recognizer and gives it one phrase, with or without confidence scores. Replies are read from the
 * text-to-speech shadow or from the latest toast, always through PhoneApp.await, because results
 * are handled away from the test's own steps. Order matters: each call to hear takes the next
 * recognizer the app starts.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** P11: the microphone hears speech, the recognizer's phrases are matched to speech commands, and the reply is spoken. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandTest {
    /**
     * This is the last recognizer given results, so hear can wait for a different one.
     */
    SpeechRecognizer recognizer;

    @Test
    public void aPhraseRunsItsCommandAndTheReplyIsSpokenAnUnknownOneShowsNoMatchAResultWithoutScoresKeepsListeningAPhraseOfTwoCommandsRunsOneAndPastTheTrialTheWarningIsSpoken() throws Exception {
        AtomicInteger reads = new AtomicInteger();
        // reads counts 1, 2, 3, 4 and so on, so only the 4th, 8th and later reads report speech.
        PhoneApp.voice = () -> reads.incrementAndGet() % 4 == 0;
        MainActivity activity = PhoneApp.start();
        // The %word% slot takes what follows "say" in the phrase, so "say hello" gives "You said
        // hello".
        PhoneApp.saveSayCommand("Say it", "You said %word%");

        hear("say hello", new float[] {0.9f});
        assertTrue(PhoneApp.await(() -> "You said hello".equals(shadowOf(WaveServer.textToSpeech).getLastSpokenText())));

        hear("open the door", new float[] {0.9f});
        String noMatch = "open the door. " + activity.getString(R.string.sp_err_nomatch);
        assertTrue(PhoneApp.await(() -> noMatch.equals(ShadowToast.getTextOfLatestToast())));

        // Results with no scores run nothing, and the app keeps listening, so the next hear still
        // finds a new recognizer.
        hear("say hello", null);
        hear("say again", new float[] {0.9f});
        assertTrue(PhoneApp.await(() -> "You said again".equals(shadowOf(WaveServer.textToSpeech).getLastSpokenText())));

        // a phrase that two commands match runs one of them, once
        PhoneApp.saveSayCommand("Say twice", "Twice %word%");
        hear("say more", new float[] {0.9f});
        List<String> replies = Arrays.asList("You said more", "Twice more");
        assertTrue(PhoneApp.await(() -> shadowOf(WaveServer.textToSpeech).getSpokenTextList().stream().anyMatch(replies::contains)));
        PhoneApp.settle();
        // Settling first gives a second reply time to arrive before exactly one matching reply is
        // counted.
        assertEquals(1, shadowOf(WaveServer.textToSpeech).getSpokenTextList().stream().filter(replies::contains).count());

        // past the trial, unpaid: the matched phrase says the licence warning and its command does not run
        TrialGateTest.installedDaysAgo(18);
        hear("say late", new float[] {0.9f});
        String warning = activity.getString(R.string.about_lic_speech_expired);
        // The matched phrase speaks the licence warning instead of running the command.
        assertTrue(PhoneApp.await(() -> warning.equals(shadowOf(WaveServer.textToSpeech).getLastSpokenText())));
    }

    /** Waits for the next recognizer that the app starts when it hears speech, and gives its results. */
    void hear(String phrase, float[] scores) throws Exception {
        SpeechRecognizer previous = recognizer;
        // The check compares identity with the recognizer used last, so the same recognizer is
        // never given results twice.
        assertTrue(PhoneApp.await(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != previous));
        recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(phrase)));
        if (scores != null)
            results.putFloatArray(SpeechRecognizer.CONFIDENCE_SCORES, scores);
        shadowOf(recognizer).triggerOnResults(results);
    }
}
