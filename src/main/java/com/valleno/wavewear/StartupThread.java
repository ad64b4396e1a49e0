package com.valleno.wavewear;

/**
 * Only sets startupComplete, which becomes true as soon as the thread runs.
 */
class StartupThread extends Thread {
    @Override
    public void run() {
        WaveServer.startupComplete = true;
    }
}
