/*
 * Toggles the watch sensor from its options button. It recolours the button, sets wantWearSensor,
 * and sends the new state on a SensorStateSender thread. It then refreshes the foreground state
 * and saves the preference.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.Button;

class WearSensorClickListener implements View.OnClickListener {
    final OptionsFragment fragment;
    WearSensorClickListener( OptionsFragment fragment ) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Button butt = (Button)v;
        // wearSensorOn decides the direction. wantWearSensor follows it and is also sent as
        // sensor_active by ActivitySummaryTask.
        if (WaveServer.wearSensorOn) {
            WaveServer.wearSensorOn = false;
            butt.setBackgroundColor(Constants.colorRed);
            WaveServer.wantWearSensor = false;
            // The state is sent on its own thread with the new value, false here and true below.
            new SensorStateSender(false).start();
        } else {
            WaveServer.wearSensorOn = true;
            butt.setBackgroundColor(Constants.colorGreen);
            WaveServer.wantWearSensor = true;
            new SensorStateSender(true).start();
        }
        // The foreground state is refreshed only after wantWearSensor has changed.
        WaveServer.refreshForegroundState();
        WaveServer.prefsEditor.putBoolean("WantWearSensor", WaveServer.wantWearSensor);
        WaveServer.prefsEditor.commit();
    }
}
