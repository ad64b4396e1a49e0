/*
 * Works the Options tab as a user would, with an accelerometer added and the microphone scripted
 * through PhoneApp.voice, and checks the effects on static WaveServer state, on the "FlickStart"
 * shared preferences and on flick results. It is one long test whose steps depend on their order:
 * the sensitivity, strength and speed bars are moved and set back, so later steps run under known
 * settings. Flicks and rows come from HandFlickTest, and result, bar and color read views through
 * the activity field set at start.
 */
package com.valleno.wavewear;

import static com.valleno.wavewear.HandFlickTest.flick;
import static com.valleno.wavewear.HandFlickTest.row;
import static com.valleno.wavewear.PhoneApp.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

/** P2: the Options tab's switches and bars as a user works them, and a gesture row's dialog. */
@RunWith(RobolectricTestRunner.class)
public class OptionsTabTest {
    /**
     * Set once the app has started, and used by result and bar.
     */
    MainActivity activity;

    @Test
    public void switchesAndBarsReachTheSensorTheMicrophoneTheDetectorAndThePreferencesAndARowOpensItsDialog() throws Exception {
        WatchApp.addAccelerometer(39.2f);
        // reads counts the microphone reads; the supplier returns true on every read, so the
        // microphone stays loud while it counts.
        AtomicInteger reads = new AtomicInteger();
        PhoneApp.voice = () -> reads.incrementAndGet() > 0;
        activity = PhoneApp.start();
        PhoneApp.settle();
        // The file where the tab keeps its settings; mode 0 is private.
        SharedPreferences saved = activity.getSharedPreferences("FlickStart", 0);

        // the hand sensor switch stops and starts the accelerometer listener, and is kept
        View hand = activity.findViewById(R.id.butt_sensor_handheld);
        click(hand);
        // Each click toggles the switch, so the first click stops the listener and the second
        // starts it again.
        assertFalse(shadowOf(WatchApp.sensors).hasListener(WaveServer.instance));
        assertFalse(saved.getBoolean("WantHandSensor", true));
        assertEquals(Constants.colorRed, color(hand));
        click(hand);
        assertTrue(shadowOf(WatchApp.sensors).hasListener(WaveServer.instance));
        assertTrue(saved.getBoolean("WantHandSensor", false));
        assertEquals(Constants.colorGreen, color(hand));

        // speech sensitivity at its least: the loud microphone is not heard; speech off stops
        // listening, speech on listens again; at its most the microphone is heard, and speech off
        // releases the recognizer
        bar(R.id.speech_barrier).setProgress(38000);
        // The bar's 38000 is stored as 32000.
        assertEquals(32000, saved.getInt("SpeechBarrier", 0));
        int heard = reads.get() + 100;  // a second of loud microphone reads at the new sensitivity
        assertTrue(PhoneApp.await(() -> reads.get() > heard));
        // Even a loud microphone brings up no recognizer at this setting.
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        View speech = activity.findViewById(R.id.butt_speech_handheld);
        click(speech);
        // The record thread ends on its own, so the test polls until the service clears it.
        assertTrue(PhoneApp.await(() -> WaveServer.recordThread == null));
        assertFalse(saved.getBoolean("WantHandSSpeech", true));
        assertEquals(Constants.colorRed, color(speech));
        // The microphone is quiet before speech goes back on.
        PhoneApp.voice = () -> false;
        click(speech);
        assertTrue(WaveServer.recordThread != null);
        assertTrue(saved.getBoolean("WantHandSSpeech", false));
        assertEquals(Constants.colorGreen, color(speech));
        bar(R.id.speech_barrier).setProgress(500);
        // The bar's 500 is stored as 2000.
        assertEquals(2000, saved.getInt("SpeechBarrier", 0));
        // The test waits under the quiet microphone until awaitingSilence is false, and only then
        // makes the microphone loud, which at this setting brings up a recognizer.
        assertTrue(PhoneApp.await(() -> !WaveServer.awaitingSilence));
        PhoneApp.voice = () -> true;
        assertTrue(PhoneApp.await(() -> WaveServer.speechRecognizer != null));
        // Kept so its state can still be checked after the service lets go of it.
        SpeechRecognizer recognizer = WaveServer.speechRecognizer;
        PhoneApp.voice = () -> false;
        click(speech);
        assertTrue(shadowOf(recognizer).isDestroyed());
        assertEquals(Constants.colorRed, color(speech));

        // strength: a flick strong enough at 10 is too weak at 20
        assertTrue(result(700, 32, R.string.result_ok));
        bar(R.id.flickstrength).setProgress(20);
        assertEquals(20, saved.getInt("StrengthMult", 0));
        assertTrue(result(700, 32, R.string.result_tooweak));
        // Strength goes back to 10 so the speed checks below use the strength that passed.
        bar(R.id.flickstrength).setProgress(10);
        // speed: a flick too slow at 10 is in time at the slowest setting (the bar's 0 keeps 2);
        // too slow, its turning points are dropped, so it counts by its widest axis alone (Y, row 7)
        WaveServer.gestureSources[7].setText("");
        flick(2000, 0, 30, 20);
        assertTrue(row(7), row(7).startsWith(activity.getString(R.string.result_tooslow)));
        bar(R.id.flickspeed).setProgress(0);
        assertEquals(2, saved.getInt("SpeedMult", 0));
        assertTrue(result(2000, 30, R.string.result_ok));

        // a tap on the row opens its dialog, which follows the row's next result
        click(WaveServer.gestureSources[0]);
        // The dialog opened by the tap is the latest one shown.
        ShadowAlertDialog dialog = shadowOf(PhoneApp.alert());
        // The dialog's title is the same text as the row's label view.
        assertEquals(((TextView) activity.findViewById(R.id.roll_x_anti_head)).getText(), dialog.getTitle());
        assertTrue(dialog.getMessage().toString().startsWith(activity.getString(R.string.result_ok)));
        assertTrue(result(100, 30, R.string.result_toofast));
        // The open dialog's message changes to the later too-fast result.
        assertTrue(dialog.getMessage().toString().startsWith(activity.getString(R.string.result_toofast)));
    }

    /** Whether a roll x flick of ms and this strength on Y (with 20 on Z) shows the result on its row. */
    boolean result(int ms, float y, int result) {
        // Cleared so a result left from an earlier flick cannot match.
        WaveServer.gestureSources[0].setText("");
        flick(ms, 0, y, 20);
        return row(0).startsWith(activity.getString(result));
    }

    SeekBar bar(int id) {
        // The id must name a SeekBar, or the cast throws.
        return (SeekBar) activity.findViewById(id);
    }

    static int color(View button) {
        // The button's background must be a ColorDrawable, or the cast throws.
        return ((ColorDrawable) button.getBackground()).getColor();
    }
}
