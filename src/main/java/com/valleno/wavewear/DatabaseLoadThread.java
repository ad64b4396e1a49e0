/*
 * Polls every 100 ms until startup has finished or the activity is finishing, then loads the
 * database only in the first case.
 */
package com.valleno.wavewear;

/**
 * Loads the command database for MainActivity once WaveServer has set up its storage, which it
 * tells by startupComplete (set by its StartupThread).
 */
class DatabaseLoadThread extends Thread {
    final MainActivity activity;

    DatabaseLoadThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            while (!WaveServer.startupComplete && !activity.isFinishing()) {
                sleep(100);
            }
            // This is checked again because the loop also ends when the activity finishes, and in
            // that case nothing is loaded.
            if (WaveServer.startupComplete) {
                CommandDatabase.loadDatabase(activity.getApplicationContext());
            }
        } catch (InterruptedException e) {
            // An interruption ends the wait without loading.
            DebugLog.logException(e);
        }
    }
}
