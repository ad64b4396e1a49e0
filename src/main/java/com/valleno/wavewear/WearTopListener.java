/*
 * Saves the wear top checkbox state into WaveServer.wearTop and the "WearTop" preference; commit
 * writes it synchronously before an OptionsSyncThread is started.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class WearTopListener implements CompoundButton.OnCheckedChangeListener
{
    final WearableAppsFragment owner;

    WearTopListener(WearableAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WaveServer.wearTop = isChecked;
        WaveServer.prefsEditor.putBoolean("WearTop", WaveServer.wearTop);
        WaveServer.prefsEditor.commit();
        OptionsSyncThread optionsSyncThread = new OptionsSyncThread();
        optionsSyncThread.start();
    }
}
