/*
 * Stores the speech threshold from the options seek bar and saves it as a preference.
 * AudioRecordThread compares sample magnitudes against this threshold.
 */
package com.valleno.wavewear;

import android.widget.SeekBar;

class BarrierSeekListener implements SeekBar.OnSeekBarChangeListener {
    final OptionsFragment fragment;
    BarrierSeekListener( OptionsFragment fragment ) {
        this.fragment = fragment;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
        boolean fromUser) {
        // Clamps to 2000 through 32000: progress 500 stores 2000, progress 38000 stores 32000.
        WaveServer.speechBarrier = ( progress >= 2000 ) ? progress : 2000;
        WaveServer.speechBarrier = ( WaveServer.speechBarrier <= 32000 ) ? WaveServer.speechBarrier : 32000;
        WaveServer.prefsEditor.putInt( "SpeechBarrier", WaveServer.speechBarrier);
        // commit writes the preference at once on every progress change, including while the user
        // drags.
        WaveServer.prefsEditor.commit();
    }
}
