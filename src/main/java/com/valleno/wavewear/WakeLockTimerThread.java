/*
 * Sleeps first and only afterwards takes wakeLockMutex, so WearServer code that locks the same
 * mutex is not held up for the whole timeout. Under the mutex the lock is released only if it
 * still exists and is held, so a lock already let go or set to null is left alone. An interrupted
 * sleep ends the thread without releasing anything.
 */
package com.valleno.wavewear;

/**
 * Started by WearServer.acquireWakeLock each time it takes the wake lock that turns the screen on
 * for a command run on the watch: after the watch's screen timeout (WearServer.screenTimeoutMs) it
 * releases that lock, under wakeLockMutex, so the screen may turn off again.
 */
public class WakeLockTimerThread extends Thread {
    @Override
    public void run() {
        try {
            sleep(WearServer.screenTimeoutMs);
            WearServer.wakeLockMutex.lock();
            try {
                if (WearServer.commandWakeLock != null && WearServer.commandWakeLock.isHeld()) {
                    WearServer.commandWakeLock.release();
                }
            } finally {
                // The unlock sits in finally, so an exception thrown by release still frees the
                // mutex for the next acquire.
                WearServer.wakeLockMutex.unlock();
            }
        } catch (InterruptedException e) {
            // Reached only from the sleep, before the mutex is taken, so the wake lock stays held
            // until something else releases it.
            MainWearActivity.logException(e);
        }
    }
}
