/*
 * Toggles the handheld hand sensor from its options button. It flips handSensorOn, recolours the
 * button, starts or stops the sensor, and saves wantHandSensor.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.Button;

class HandSensorClickListener implements View.OnClickListener {
    final OptionsFragment fragment;
    HandSensorClickListener( OptionsFragment fragment ) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        Button butt = (Button)v;
        // handSensorOn decides the direction. OptionsFragment colours the button from
        // wantHandSensor, so both flags are set together here.
        if (WaveServer.handSensorOn) {
            WaveServer.handSensorOn = false;
            butt.setBackgroundColor(Constants.colorRed);
            WaveServer.stopHandSensor();
            WaveServer.wantHandSensor = false;
        } else {
            WaveServer.handSensorOn = true;
            butt.setBackgroundColor(Constants.colorGreen);
            WaveServer.startHandSensor();
            WaveServer.wantHandSensor = true;
        }
        // The saved value is the new state, green meaning on and red meaning off.
        WaveServer.prefsEditor.putBoolean("WantHandSensor", WaveServer.wantHandSensor);
        WaveServer.prefsEditor.commit();
    }
}
