/*
 * Runs off the UI thread and does anything only while an activity is shown and set. It takes the
 * screen wake lock first, then restarts the timer, then posts ActivationPagerRefresh to the UI
 * thread, the one place views may be touched.
 */
package com.valleno.wavewear;

/**
 * Started when the phone changed the activation on the page in view: the screen is woken for the
 * timeout's time and the page is shown again. Taking the wake lock may wait, hence the thread.
 */
public class VisiblePageUpdateThread extends Thread {
    @Override
    public void run() {
        if (WearServer.hasActivity && WearServer.mainActivity != null) {
            MainWearActivity.acquireWakeLock();
            MainWearActivity.restartTimer();
            WearServer.mainActivity.runOnUiThread(new ActivationPagerRefresh());
        }
    }
}
