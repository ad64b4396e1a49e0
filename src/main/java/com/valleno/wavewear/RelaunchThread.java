/*
 * Polls every 50 ms on its own thread, so the caller never blocks; the wait has no time limit.
 */
package com.valleno.wavewear;

/**
 * Started by WearServer.launchMainActivity after it finished the activation screen to show a new
 * list: waits until the old activity is gone (WearServer.hasActivity, cleared in its onDestroy),
 * then starts MainWearActivity again.
 */
public class RelaunchThread extends Thread {
    @Override
    public void run() {
        try {
            while (WearServer.hasActivity) {
                sleep(50);
            }
            WearServer.launchMainActivity();
        } catch (InterruptedException e) {
            MainWearActivity.logException(e);
        }
    }
}
