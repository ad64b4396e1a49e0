/*
 * Runs on the Timer's own thread, not the UI thread, and only calls ShowPhotoActivity's static
 * releaseWakeLock.
 */
package com.valleno.wavewear;

import java.util.TimerTask;

/**
 * Scheduled by ShowPhotoActivity.restartTimer: when the user has not touched the photo pager for
 * WearServer.screenTimeoutMs, the photo screen's wake lock goes, so the screen may turn off.
 */
public class PhotoTimeoutTask extends TimerTask {
    @Override
    public void run() {
        ShowPhotoActivity.releaseWakeLock();
    }
}
