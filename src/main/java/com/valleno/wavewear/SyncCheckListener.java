package com.valleno.wavewear;

import android.widget.CompoundButton;

class SyncCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    SyncCheckListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton cb, boolean checked)
    {
        // Any toggle, on or off, only marks the command changed.
        WaveServer.commandChanged = true;
    }
}
