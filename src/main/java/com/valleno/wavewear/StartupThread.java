package com.valleno.wavewear;

/**
 * Starts the hand sensor when the settings want it, then sets startupComplete.
 */
class StartupThread extends Thread {
    @Override
    public void run() {
        if (WaveServer.wantHandSensor) {
            WaveServer.startHandSensor();
        }
        WaveServer.startupComplete = true;
    }
}
