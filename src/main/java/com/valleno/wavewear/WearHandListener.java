/*
 * Saves the wear hand checkbox state into WaveServer.wearHand and the "WearHand" preference;
 * commit writes it synchronously before an OptionsSyncThread is started.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class WearHandListener implements CompoundButton.OnCheckedChangeListener
{
    final WearableAppsFragment owner;

    WearHandListener(WearableAppsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        WaveServer.wearHand = isChecked;
        WaveServer.prefsEditor.putBoolean("WearHand", WaveServer.wearHand);
        WaveServer.prefsEditor.commit();
        OptionsSyncThread optionsSyncThread = new OptionsSyncThread();
        optionsSyncThread.start();
    }

}
