package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class WatchMessageTest {

    @Test
    public void aCommandTheWatchHandsToThePhoneArrivesWithItsKeysAndRuns() throws Exception {
        ActivityController<MainWearActivity> watch = WatchApp.start();
        // target device 0: a flick on the watch runs it on the phone
        WatchApp.watchCommand("Walk", "Open the alarms", 0);
        WatchApp.relaunch(watch);
        FlickCommand received = WearServer.pairEntries.get(0).second;

        // as WearServer.replayActivations hands a phone command over: /wear-dointent
        DrawableConverter.sendToWear(received.rowId, received.targetDevice, WearServer.apiClient, WearServer.wearableClient);
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("the phone ran nothing", started);
        assertEquals(new ComponentName("com.example.clock", "com.example.clock.Alarms"), started.getComponent());
        assertEquals(WearServer.wearTransactionId, WaveServer.wearTid);
    }
}
