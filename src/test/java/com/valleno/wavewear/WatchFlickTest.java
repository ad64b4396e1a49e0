/*
 * Checks a wrist flick from end to end. The test adds an accelerometer, saves two watch commands
 * bound to flick type 8 and starts both apps. It stops the phone's own hand detector and feeds
 * accelerometer samples. Which commands ran is read from the activities Robolectric was asked to
 * start, collected into the shared ran set by ran(). The test then checks a phone-initiated run, a
 * speed change and a too-slow flick. Last, it calls classifyGesture directly on peak tables built
 * by hand.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** W3: a wrist flick on the watch runs the commands bound to it, on the watch or on the phone. */
@RunWith(RobolectricTestRunner.class)
public class WatchFlickTest {
    /**
     * Filled by ran() and kept across calls, so it is cleared before each new check of what ran.
     */
    final Set<String> ran = new HashSet<>();

    @Test
    public void aFlickRunsItsWatchCommandOnTheWatchAndItsPhoneCommandOnThePhoneAndThePhoneRunsAWatchCommand() throws Exception {
        // The sensor is added before either app starts, so the watch's start can find it and
        // sensorActive becomes true.
        WatchApp.addAccelerometer();
        MainActivity phone = WatchApp.startPhone();
        // both bound to the watch's tap on X (flick type 8); the second runs on the phone (target device 0)
        WatchApp.watchCommand("Walk", "Open the alarms", 1, "content://watch/alarms", 8);
        WatchApp.watchCommand("Walk", "Ring the phone", 0, "content://phone/ring", 8);
        WatchApp.relaunch(WatchApp.startWatch());
        assertTrue(WearServer.sensorActive);
        // the phone's own hand detector listens to the same accelerometer here
        WaveServer.stopHandSensor();

        // X alone moves, so the stillness before the flick must not run on through it
        WatchApp.flick(500, 15, 0, 0);
        WatchApp.await("the flick's two commands did not run", () -> ran().size() == 2);
        // A set is used, so a command started twice would still count once; both data strings must
        // be present.
        assertEquals(new HashSet<>(Arrays.asList("content://watch/alarms", "content://phone/ring")), ran);
        // the phone asked for gesture reports (its default), so its Options tab shows the watch's flick
        WatchApp.await("the phone did not show the watch's flick",
                () -> WaveServer.gestureSources[8].getText().toString().startsWith(phone.getString(R.string.result_ok)));

        // the phone runs the watch command: /phone-dointent, run on the watch after waking it
        ran.clear();
        // Only the watch command Open the alarms is named, so exactly one started activity is
        // awaited.
        WaveServer.commandRunner.executeCommand(phone.getString(R.string.app_name), phone, false,
                PhoneApp.command("Walk", "Open the alarms"), 0, WaveServer.googleApiClient, null);
        WatchApp.await("the watch did not run the phone's request", () -> ran().size() == 1);
        assertEquals(new HashSet<>(Arrays.asList("content://watch/alarms")), ran);
        // The wake lock taken to run the phone's request is still held when the command has run.
        assertTrue(WearServer.commandWakeLock.isHeld());

        // at a higher speed on the phone (a shorter window), a smaller flick the other way, the
        // watch not quite still after it, ends past its window: too slow, on its own row (7), not on
        // the row of the flick before it
        ((SeekBar) phone.findViewById(R.id.flickspeed)).setProgress(16);
        // The phone's speed progress reaches the watch unchanged, as pitchSetting 16.
        WatchApp.await("the watch did not get the speed", () -> WearServer.pitchSetting == 16);
        // About 150 still samples come first, so the watch is settled before the swing.
        for (int i = 0; i < 150; i++)
            WatchApp.event(0, 0, 0);
        WatchApp.swing(500, -13, 0, 0);
        // Y alternates 0, 0.8, 0, 0.8, a small jitter that keeps the watch from reading as quite
        // still.
        for (int i = 0; i < 150; i++)
            WatchApp.event(0, i % 2 * 0.8f, 0);
        // Row 7 is the too-slow row; the flick must not be shown on row 8 as before.
        WatchApp.await("the phone did not show the slow flick on its row", () -> WaveServer.gestureSources[7].getText()
                .toString().startsWith(phone.getString(R.string.result_tooslow)));

        // a swing on X with Y at 60% of it and Z still: two X peaks of one sign (8, 7 and -6) and two
        // on Y (5, 4 and -4.5) make a swipe (2, the axis not involved); then a single X peak makes a
        // tap on X (3), whatever the swing before it counted
        WearServer.dominantAxisIndex = 0;
        // The watch's axis state is set directly, so classifyGesture runs on these values and not
        // on sensor input.
        WearServer.axisRangeValue = new float[] {20, 12, 1};
        WearServer.axisOrigin = new float[3];
        float[][] peaks = {{8, -6, 7}, {5, -4.5f, 4}};
        for (int axis = 0; axis < 2; axis++) {
            for (int i = 0; i < 3; i++) {
                // X's peaks use sample rows 0 to 2 and Y's rows 10 to 12, so the two axes never
                // overwrite each other's samples.
                WearServer.peakIndices[axis][i] = 10 * axis + i;
                WearServer.samples[10 * axis + i][axis] = peaks[axis][i];
            }
            // Three peak slots are filled per axis, but the count given is 2.
            WearServer.peakCounts[axis] = 2;
        }
        assertEquals(2, WearServer.classifyGesture(0));
        // Only X's count is cleared; Y keeps its two peaks, and the result changes from 2 to 3.
        WearServer.peakCounts[0] = 0;
        assertEquals(3, WearServer.classifyGesture(0));
    }

    /** The data of the commands started so far (the watch's own relaunches left aside). */
    Set<String> ran() {
        // Drains Robolectric's queue of start requests until it returns null, so each request is
        // counted once across calls.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Only com.example.clock starts are kept, which leaves out the app's own activity
            // starts.
            if ("com.example.clock".equals(started.getComponent().getPackageName()))
                ran.add(started.getDataString());
        }
        return ran;
    }
}
