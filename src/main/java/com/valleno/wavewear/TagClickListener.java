/*
 * When charting is enabled, opens the data chart for the view's Integer tag over the shared chart
 * start and end.
 */
package com.valleno.wavewear;

import android.view.View;

final class TagClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if(WaveServer.chartEnabled) {
            MainActivity.openDataChart(((Integer)view.getTag()).intValue(), WaveServer.chartStart, WaveServer.chartEnd);
        }
    }
}
