/*
 * Stores the gesture strength multiplier from its seek bar and saves it. It then applies the
 * multipliers and starts an OptionsSyncThread.
 */
package com.valleno.wavewear;

import android.widget.SeekBar;

class StrengthSeekListener implements SeekBar.OnSeekBarChangeListener {
    final OptionsFragment fragment;
    StrengthSeekListener( OptionsFragment fragment ) {
        this.fragment = fragment;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
        // Raises values below 2 to 2, so the 0 to 20 bar yields 2 to 20.
        WaveServer.strengthMult = ( progress >= 2 ) ? progress : 2;
        WaveServer.prefsEditor.putInt("StrengthMult", WaveServer.strengthMult);
        WaveServer.prefsEditor.commit();
        // The sync thread starts on every progress change, so dragging starts one thread per step.
        WaveServer.applyMultipliers();
        new OptionsSyncThread().start();
        WaveServer.applyMultipliers();
    }
}
