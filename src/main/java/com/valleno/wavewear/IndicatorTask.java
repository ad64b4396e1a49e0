/*
 * Does nothing while WaveServer.statusView is null, so it can be posted before the view exists.
 * GONE also frees the view's space in the layout, unlike INVISIBLE.
 */
package com.valleno.wavewear;

import android.view.View;

/**
 * Shows or hides the status indicator as WaveServer.indicatorVisible says. It touches a view, so it
 * must run on the UI thread.
 */
public class IndicatorTask implements Runnable {
    @Override
    public void run() {
        if (WaveServer.statusView != null) {
            WaveServer.statusView.setVisibility(WaveServer.indicatorVisible ? View.VISIBLE : View.GONE);
        }
    }
}
