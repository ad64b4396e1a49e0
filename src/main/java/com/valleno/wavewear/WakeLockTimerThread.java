package com.valleno.wavewear;

/**
 * Started by WearServer.acquireWakeLock each time it takes the wake lock for a command run on the
 * watch; releasing that lock after a while is written with the wrist-flick work (W3).
 */
public class WakeLockTimerThread extends Thread {
    @Override
    public void run() {
    }
}
