/*
 * Sets the shared settingsChanged flag whenever the spinner reports a selection, whatever item or
 * position it is. When the selection is cleared, nothing changes.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class SettingSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;
    SettingSpinnerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        WaveServer.settingsChanged = true;
    }
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
