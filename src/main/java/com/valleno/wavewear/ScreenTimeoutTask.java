/*
 * Runs on the Timer's thread and only calls MainWearActivity's static releaseWakeLock; the caller
 * sets the timing.
 */
package com.valleno.wavewear;

import java.util.TimerTask;

/**
 * Scheduled by MainWearActivity.restartTimer: when the user has not touched the activation grid for
 * WearServer.screenTimeoutMs, the screen wake lock goes, so the screen may turn off.
 */
public class ScreenTimeoutTask extends TimerTask {
    @Override
    public void run() {
        MainWearActivity.releaseWakeLock();
    }
}
