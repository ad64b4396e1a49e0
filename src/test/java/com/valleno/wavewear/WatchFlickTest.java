package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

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
    final Set<String> ran = new HashSet<>();

    @Test
    public void aFlickRunsItsWatchCommandOnTheWatchAndItsPhoneCommandOnThePhoneAndThePhoneRunsAWatchCommand() throws Exception {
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
        assertEquals(new HashSet<>(Arrays.asList("content://watch/alarms", "content://phone/ring")), ran);
        // the phone asked for gesture reports (its default), so its Options tab shows the watch's flick
        WatchApp.await("the phone did not show the watch's flick",
                () -> WaveServer.gestureSources[8].getText().toString().startsWith(phone.getString(R.string.result_ok)));

        // the phone runs the watch command: /phone-dointent, run on the watch after waking it
        ran.clear();
        WaveServer.drawableConverter.executeCommand(phone.getString(R.string.app_name), phone, false,
                PhoneApp.command("Walk", "Open the alarms"), 0, WaveServer.googleApiClient, null);
        WatchApp.await("the watch did not run the phone's request", () -> ran().size() == 1);
        assertEquals(new HashSet<>(Arrays.asList("content://watch/alarms")), ran);
        assertTrue(WearServer.cpuWakeLock.isHeld());
    }

    /** The data of the commands started so far (the watch's own relaunches left aside). */
    Set<String> ran() {
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if ("com.example.clock".equals(started.getComponent().getPackageName()))
                ran.add(started.getDataString());
        }
        return ran;
    }
}
