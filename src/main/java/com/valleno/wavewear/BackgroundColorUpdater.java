package com.valleno.wavewear;

/**
 * Green shows that keepAwake (primary view) or secondaryActive (secondary view) is set, red that
 * it is not. Null views are skipped. This must run on the UI thread.
 */
public class BackgroundColorUpdater implements Runnable {
    @Override
    public void run() {
        //Update the color of the main view based on the awake state of the system
        if (WaveServer.primaryView != null) {
            if (WaveServer.keepAwake) {
                WaveServer.primaryView.setBackgroundColor(Constants.colorGreen);
            } else {
                WaveServer.primaryView.setBackgroundColor(Constants.colorRed);
            }
        }
        if (WaveServer.secondaryView != null) {
            if (WaveServer.secondaryActive) {
                WaveServer.secondaryView.setBackgroundColor(Constants.colorGreen);
            } else {
                WaveServer.secondaryView.setBackgroundColor(Constants.colorRed);
            }
        }
    }
}
