/*
 * Runnable that recolours WaveServer.speechHandheldButton from WaveServer.speechActive; it touches
 * a view, so it must run on the UI thread.
 */
package com.valleno.wavewear;

/** Colours the options page's speech button green while speech control is on, red when off. */
public class SpeechColorRunnable implements Runnable {
    public SpeechColorRunnable() { }

    @Override
    public void run() {
        // Nothing is drawn until the button has been assigned.
        if (WaveServer.speechHandheldButton != null)
            WaveServer.speechHandheldButton.setBackgroundColor(WaveServer.speechActive ? Constants.colorGreen : Constants.colorRed);
    }
}
