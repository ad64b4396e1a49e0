/*
 * Stores the gesture speed multiplier from its seek bar and saves it. It then applies the
 * multipliers and starts an OptionsSyncThread.
 */
package com.valleno.wavewear;

import android.widget.SeekBar;

class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {
    final OptionsFragment fragment;
    SpeedSeekListener( OptionsFragment fragment ) {
        this.fragment = fragment;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
      boolean fromUser) {
        // Raises values below 2 to 2: progress 0 or 1 stores 2, and 15 stores 15.
        WaveServer.speedMult = (progress >= 2) ? progress : 2;
        WaveServer.prefsEditor.putInt("SpeedMult", WaveServer.speedMult);
        WaveServer.prefsEditor.commit();
        // applyMultipliers runs both before and after the sync thread is started.
        WaveServer.applyMultipliers();
        new OptionsSyncThread().start();
        WaveServer.applyMultipliers();
    }
}
