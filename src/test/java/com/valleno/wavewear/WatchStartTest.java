/*
 * Starts the phone and gives it one watch command, then starts the watch service. Checks that the
 * service is in the foreground and connected, with the expected first node. Relaunches the watch
 * so its screen shows the command, and writes that screen to target/watch-start.png.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStartTest {

    @Test
    public void startRunsTheServiceInTheForegroundAndLinksToThePhone() throws Exception {
        WatchApp.startPhone();
        // the shipped rule files have no watch command, so the phone is given one first
        WatchApp.watchCommand("Walk", "Open the alarms", 1);
        ActivityController<MainWearActivity> watch = WatchApp.startWatch();

        // A last foreground notification on the service's shadow shows that the service was put in
        // the foreground.
        assertNotNull(shadowOf(WearServer.instance).getLastForegroundNotification());
        assertTrue(WearServer.apiClient.isConnected());
        // The first connected node's id must equal this fixed name.
        assertEquals("com.valleno.wavewear.WearMessageServer", WearServer.connectedNodes.getNodes().get(0).getId());

        watch = WatchApp.relaunch(watch);
        PhoneStartTest.writeScreen(watch.get().getWindow().getDecorView(), "target/watch-start.png", 320, 320);
    }
}
