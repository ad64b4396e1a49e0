/*
 * Feeds synthetic accelerometer samples through WatchApp and checks how the flick detector files
 * each movement into a result row of WaveServer.gestureSources, and what the linked command then
 * does. Every helper sends its samples first and then runs the main looper, so the results posted
 * from the sensor path reach the rows before the assertions read them. The helpers read static
 * WaveServer views, so PhoneApp.start must run before them. The comparator test sorts one mixed
 * array with each of the thirteen comparators and expects the same order from all of them.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** P8: accelerometer events, as the phone's sensor delivers them at 100 Hz, classified into flicks. */
@RunWith(RobolectricTestRunner.class)
public class HandFlickTest {

    @Test
    public void aRollXOpensThePageARollYWhoseXNeverPausesSpeaksATooQuickFlickIsTooFastAndAnXTiltIsAnXFlick() throws Exception {
        // The sensor is added before the app starts, so it exists when the service begins
        // listening, as the sensorListening assertion confirms.
        WatchApp.addAccelerometer(39.2f);
        MainActivity activity = PhoneApp.start();
        PhoneApp.settle();
        assertTrue(WaveServer.sensorListening);

        // Y swings 30 and Z 20 over 700 ms while X stays still: a roll X, shown on row 0, whose
        // command starts the page.
        flick(700, 0, 30, 20);
        assertTrue(row(0), row(0).startsWith(activity.getString(R.string.result_ok)));
        assertEquals("http://localhost/", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());

        // Here X swings while Y stays still: a roll Y, on row 1, whose command speaks.
        flick(700, 30, 0, 20);
        assertTrue(row(1), row(1).startsWith(activity.getString(R.string.result_ok)));
        assertEquals("Hello", shadowOf(WaveServer.textToSpeech).getLastSpokenText());

        // The same movement as the first flick, squeezed into 100 ms, is rejected; the
        // started-activity queue was emptied at the first check, so null means no new page opened.
        flick(100, 0, 30, 20);
        assertTrue(row(0), row(0).startsWith(activity.getString(R.string.result_toofast)));
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());

        // X tilted and held while Z swings once: X alone turns once, so it is an X flick (too weak), not X with Z
        tilt(400, 38, 15);
        // The tilt's result lands on row 3, and row 1 reads empty after it.
        assertTrue(row(3), row(3).startsWith(activity.getString(R.string.result_tooweak)));
        assertEquals("", row(1));
    }

    /** Held still, then in ms X moves to x and stays there while Z swings once (peak z, there and back); then held 3 s. */
    static void tilt(int ms, float x, float z) {
        // At the 100 Hz rate, 150 samples are 1.5 s held still before the movement.
        for (int i = 0; i < 150; i++)
            WatchApp.event(0, 0, 0);
        // One sample every 10 ms, so a 400 ms tilt sends 40 samples.
        for (int t = 0; t < ms; t += 10) {
            // s traces a triangle over ms: with ms = 400 it gives 0 at t = 0, 1 at t = 100, 0 at t
            // = 200, -1 at t = 300 and -0.1 at t = 390.
            float s = t < ms / 4 ? 4f * t / ms : t < 3 * ms / 4 ? 2 - 4f * t / ms : 4f * t / ms - 4;
            // X ramps linearly and reaches x halfway through: with ms = 400, t = 100 gives x/2 and
            // t = 200 onward gives x.
            WatchApp.event(x * Math.min(1f, 2f * t / ms), 0, z * s);
        }
        for (int i = 0; i < 300; i++)
            WatchApp.event(x, 0, 0);
        // Runs the main looper so the result the detector posted reaches its row.
        PhoneApp.idle();
    }

    /** The thirteen comparators both detectors sort turning points with: by falling magnitude, nulls first, ties kept in order. */
    @Test
    public void theMagnitudeComparatorsKeepTiesInTheirOrder() {
        for (Comparator sort : new Comparator[]{new AbsValueComparatorFirst(), new AbsValueComparatorSecond(),
                new AbsValueComparatorThird(), new AbsValueComparatorFourth(), new AbsValueComparatorFifth(),
                new AbsValueComparatorSixth(), new AbsValueComparatorSeventh(), new AbsValueComparatorEighth(),
                new AbsValueComparatorNinth(), new AbsValueComparatorTenth(), new AbsValueComparatorEleventh(),
                new AbsValueComparatorTwelfth(), new AbsValueComparatorThirteenth()}) {
            // Arrays.sort on objects is stable, so 2 stays ahead of -2 only if the comparator
            // returns 0 for equal magnitudes whatever their sign.
            Float[] values = {2f, null, -3f, -2f, null};
            Arrays.sort(values, sort);
            // The comparator's class name is the failure message, so a failure names the
            // comparator that broke.
            assertArrayEquals(sort.getClass().getSimpleName(), new Float[]{null, null, -3f, 2f, -2f}, values);
        }
    }

    /** The text of a gesture's result row. */
    static String row(int slot) {
        // The current text of the static row view, which is empty until a result is shown there.
        return WaveServer.gestureSources[slot].getText().toString();
    }

    /** A flick on the phone's accelerometer (WatchApp.flick), each axis moving at every sample, and its result shown. */
    static void flick(int ms, float x, float y, float z) {
        WatchApp.flick(ms, x, y, z);
        PhoneApp.idle();
    }
}
