/*
 * Paints each sensor button green when its sensor flag is on and red when it is off, and skips a
 * button that is still null. It changes views, so Android requires it to run on the UI thread.
 */
package com.valleno.wavewear;

public class BackgroundColorUpdater implements Runnable {
    @Override
    public void run() {
        //Update the color of the main view based on the awake state of the system
        if (WaveServer.sensorHandheldButton != null) {
            if (WaveServer.handSensorOn) {
                WaveServer.sensorHandheldButton.setBackgroundColor(Constants.colorGreen);
            } else {
                WaveServer.sensorHandheldButton.setBackgroundColor(Constants.colorRed);
            }
        }
        if (WaveServer.sensorWearableButton != null) {
            if (WaveServer.wearSensorOn) {
                WaveServer.sensorWearableButton.setBackgroundColor(Constants.colorGreen);
            } else {
                WaveServer.sensorWearableButton.setBackgroundColor(Constants.colorRed);
            }
        }
    }
}
