/*
 * Keeps WearServer.screenOn in step with each screen broadcast and is the only code shown that
 * creates and clears WearServer.screenLock. A lock is made and acquired on screen off, and
 * released and set back to null on screen on.
 */
package com.valleno.wavewear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * Registered once by WearServer.initialize for SCREEN_ON and SCREEN_OFF when the accelerometer is
 * not a wake-up sensor, which stops delivering while the CPU sleeps: while the screen is off
 * (screenOn false, which startSensor also reads) a partial wake lock (WearServer.screenLock)
 * keeps the sensor running; when the screen comes on the lock goes.
 */
public class WatchScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Any action other than SCREEN_ON sets screenOn to false, so SCREEN_OFF and any other
        // action are handled alike.
        WearServer.screenOn = Intent.ACTION_SCREEN_ON.equals(intent.getAction());
        if (!WearServer.screenOn) {
            // A lock is made only while the sensor runs and a power manager exists. The null check
            // stops a second SCREEN_OFF from making a second lock and losing the reference to the
            // first.
            if (WearServer.sensorActive && WearServer.screenLock == null && WearServer.powerManager != null) {
                WearServer.screenLock = WearServer.powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "com.valleno.wavewear.intent.screen");
                WearServer.screenLock.acquire();
            }
        } else if (WearServer.screenLock != null) {
            // The isHeld check keeps release from running on a lock that is not held. The field is
            // cleared either way, so the next screen off builds a fresh lock.
            if (WearServer.screenLock.isHeld()) {
                WearServer.screenLock.release();
            }
            WearServer.screenLock = null;
        }
    }
}
