/*
 * Registers itself in WaveServer.chartActivity when created and fills its window with a
 * WaveChartView. On destroy it clears that field only if it still points at this instance, so a
 * newer chart activity is not unregistered.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows the chart a chart command (kind 20) computed, as a WaveChartView. CommandRunner closes
 * the open one (WaveServer.chartActivity) before it starts a new one.
 */
public class CalcAChartActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WaveServer.chartActivity = this;
        setContentView(new WaveChartView(this));
    }

    @Override
    protected void onDestroy() {
        if (WaveServer.chartActivity == this)
            WaveServer.chartActivity = null;
        super.onDestroy();
    }
}
