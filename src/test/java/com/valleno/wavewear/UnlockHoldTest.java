/*
 * Checks that a command flagged doUnlockScreen and run while the screen is off is held.
 * UnlockActivity is started in its place. The held command's browser intent goes out on the next
 * screen-on broadcast, which also finishes UnlockActivity. A second screen-on starts nothing, so a
 * hold runs its command once. An accelerometer is added before the app starts.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

/** P12: a command flagged DoUnlockScreen, run while the screen is off, waits for the screen to come on. */
@RunWith(RobolectricTestRunner.class)
public class UnlockHoldTest {

    @Test
    public void aFlaggedCommandWithTheScreenOffStartsUnlockActivityAndRunsOnceOnScreenOn() throws Exception {
        SensorManager manager = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        MainActivity activity = PhoneApp.start();
        FlickCommand browser = PhoneApp.command("Browser", "Open web page");
        browser.doUnlockScreen = true;
        // The flag is saved, so the run reads the command with doUnlockScreen set.
        PhoneApp.save(browser);

        screen(Intent.ACTION_SCREEN_OFF);
        PhoneApp.runCmd("Browser", "Open web page", null);
        Intent unlock = shadowOf(activity).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        UnlockActivity unlockActivity = Robolectric.buildActivity(UnlockActivity.class, unlock).setup().get();
        // Nothing else was started while the screen was off, so the command itself is still
        // waiting.
        assertNull(shadowOf(activity).getNextStartedActivity());

        screen(Intent.ACTION_SCREEN_ON);
        assertEquals("http://localhost/", shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(unlockActivity.isFinishing());
        screen(Intent.ACTION_SCREEN_ON);
        // The hold was used up by the first screen-on.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    static void screen(String action) {
        // Screen changes go as plain broadcasts to the application's receivers, and idle lets them
        // run.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        PhoneApp.idle();
    }
}
