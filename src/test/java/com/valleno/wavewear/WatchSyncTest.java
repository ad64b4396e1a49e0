/*
 * Runs one long scenario on the watch's outgoing id counter, wearTransactionId, and the phone's
 * record of the latest ids, wearTid and phoneTid. Adding one to the watch's counter by hand skips
 * an id, which looks to the phone like a lost message. The test covers the screen-off wake lock,
 * the sensor switched off and on from the phone, and a resend after a gap. It also covers records
 * lost while the watch's message listener is destroyed, option changes, the hand setting, and the
 * phone working with no screen open. Each step waits on a counter or flag.
 */
package com.valleno.wavewear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** W4: the watch's sensor and options kept in step with the phone, and a lost message made good. */
@RunWith(RobolectricTestRunner.class)
public class WatchSyncTest {

    @Test
    public void thePhoneTurnsTheWatchSensorOffAndOnAndSetsItsOptionsAndSkippedIdsLeadToTheResend() throws Exception {
        WatchApp.addAccelerometer();
        MainActivity phone = WatchApp.startPhone();
        WatchApp.watchCommand("Walk", "Open the alarms", 1);
        WatchApp.relaunch(WatchApp.startWatch());
        WaveServer.stopHandSensor();
        // WearServer itself is registered as the accelerometer listener.
        assertTrue(shadowOf(WatchApp.sensors).hasListener(WearServer.instance));

        // with the screen off a partial wake lock keeps the (not wake-up) sensor running; the
        // receiver is registered once, though WearServer's start runs initialize twice
        Application app = RuntimeEnvironment.getApplication();
        // Exactly one WatchScreenReceiver registration must exist, even though the start runs
        // initialize twice.
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver() instanceof WatchScreenReceiver).count());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        PhoneApp.idle();
        assertTrue(WearServer.screenLock.isHeld());
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        PhoneApp.idle();
        // At screen on the lock field is cleared to null, not only released.
        assertNull(WearServer.screenLock);

        // off from the phone's Options tab: the watch stops its sensor at its next event and answers
        long sent = WearServer.wearTransactionId;
        WaveServer.sensorWearableButton.performClick();
        // The request only sets a pending flag; the sensor stops when the next sample comes, so
        // one event is fed next.
        WatchApp.await("the watch got no request", () -> WearServer.stopSensorPending);
        WatchApp.event(0, 0, 0);
        // The watch's answer carries the next id after the one read before the click.
        WatchApp.await("the watch did not answer", () -> WaveServer.wearTid == sent + 1);
        assertFalse(shadowOf(WatchApp.sensors).hasListener(WearServer.instance));
        assertFalse(WaveServer.wearSensorOn);
        // The default of true means a false result proves false was stored.
        assertFalse(WaveServer.preferences.getBoolean("WantWearSensor", true));
        assertEquals(Constants.colorRed, ((ColorDrawable) WaveServer.sensorWearableButton.getBackground()).getColor());

        // a watch message lost on the way (its id skipped): the watch's answer to "on" shows the gap,
        // the phone asks for the watch's activations and the watch sends them (/wear-current-active)
        long lost = ++WearServer.wearTransactionId;
        WaveServer.sensorWearableButton.performClick();
        // Traced: if the answer was 6, the counter is bumped to 7 and 7 is never sent; the answer
        // to "on" is 8 and the resent activations are 9, which is lost + 2.
        WatchApp.await("the watch did not resend its activations", () -> WaveServer.wearTid == lost + 2);
        assertTrue(WaveServer.activitySummaryStarted);
        assertTrue(shadowOf(WatchApp.sensors).hasListener(WearServer.instance));
        assertTrue(WaveServer.wearSensorOn);
        // The default here is false, so true proves it was stored.
        assertTrue(WaveServer.preferences.getBoolean("WantWearSensor", false));
        assertEquals(Constants.colorGreen, ((ColorDrawable) WaveServer.sensorWearableButton.getBackground()).getColor());

        // the watch's listener goes, and the phone's records of a new watch command are lost; the
        // phone's next message (its options) comes with the skipped ids, so the watch sends its
        // activations, and the phone, not finding the new one there, sends its records again
        WatchApp.messageServer.destroy();
        long before = WaveServer.phoneTid;
        WatchApp.watchCommand("Run", "Start the timer", 1);
        // Waits until the phone has used four more ids for the new command's messages.
        WatchApp.await("the phone sent no records", () -> WaveServer.phoneTid == before + 4);
        PhoneApp.settle();
        // A new MessageServer is created, so the watch receives messages again.
        Robolectric.buildService(MessageServer.class).create();
        // 24.5 is the span before the strength changes; 38.2 after the change is asserted below.
        assertEquals(24.5f, WearServer.windowSpan, 0.01f);
        ((SeekBar) phone.findViewById(R.id.flickstrength)).setProgress(20);
        WatchApp.await("the watch did not get the options", () -> WearServer.rollSetting == 20);
        // strength 20 doubles the spans a flick must reach (capped just under twice the range)
        assertEquals(38.2f, WearServer.windowSpan, 0.01f);
        // The peak delta is also recomputed from strength 20.
        assertEquals(10.78f, WearServer.peakDelta, 0.01f);
        // The lost command Run must arrive and stand first, ahead of Walk.
        WatchApp.await("the watch did not get the lost command",
                () -> WearServer.activationList.size() == 2 && WearServer.activationList.get(0).tag.equals("Run"));

        // the watch on the right hand (Wearable apps tab) flips the watch's tap directions
        ActionBar bar = phone.getActionBar();
        // The fourth tab holds the hand check.
        bar.selectTab(bar.getTabAt(3));
        PhoneApp.settle();
        WaveServer.wearHandCheck.performClick();
        // The click turns wearHand off on the watch.
        WatchApp.await("the watch did not get the hand", () -> !WearServer.wearHand);

        // the phone app runs from its services alone (no screen of it open): after a lost watch
        // message the phone still takes the watch's next ones, and a new start of the watch (its app
        // list sent with wear-start) still gets the phone's options and command records again
        WaveServer.mainActivity = null;
        // The list is emptied, so a size of 2 can only come back through the phone's resend.
        WearServer.activationList.clear();
        // This id is skipped, so the next watch message arrives after a gap.
        long skipped = ++WearServer.wearTransactionId;
        // The app list is sent as at a new watch start.
        new AppListSendThread(true).start();
        // Any id past the skipped one shows the phone still took the watch's messages after the
        // gap.
        WatchApp.await("the phone dropped the watch's messages", () -> WaveServer.wearTid > skipped);
        WatchApp.await("the watch did not get the records again", () -> WearServer.activationList.size() == 2);
    }
}
