/*
 * Marks WaveServer.settingsDirty on every checked-state change, ignoring the new value itself.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

final class DirtyFlagCheckListenerAlt implements CompoundButton.OnCheckedChangeListener {
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WaveServer.settingsDirty = true;
    }
}
