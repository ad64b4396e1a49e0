/*
 * Any toggle of the compound button, on or off, sets the shared settingsChanged flag. The new
 * checked state itself is not recorded.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class SettingChangedListenerC implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;
    SettingChangedListenerC(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        WaveServer.settingsChanged = true;
    }
}
