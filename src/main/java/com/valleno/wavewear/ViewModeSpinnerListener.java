package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class ViewModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;
    ViewModeSpinnerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        WaveServer.settingsChanged = true;
        // Position 2 shows the custom start and end fields and hides the preset picker. Every
        // other position does the reverse.
        if(position == 2) {
            // 0 is View.VISIBLE and 8 is View.GONE.
            WaveServer.customStartView.setVisibility(0);
            WaveServer.customEndView.setVisibility(0);
            WaveServer.presetLabelView.setVisibility(8);
            WaveServer.presetSpinnerView.setVisibility(8);
        } else {
            WaveServer.customStartView.setVisibility(8);
            WaveServer.customEndView.setVisibility(8);
            WaveServer.presetLabelView.setVisibility(0);
            WaveServer.presetSpinnerView.setVisibility(0);
        }
    }
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
