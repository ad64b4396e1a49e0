package com.valleno.wavewear;

import android.widget.CompoundButton;

class ReverseCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    ReverseCheckListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton cb, boolean checked)
    {
        // Any toggle, on or off, only marks the command changed.
        WaveServer.commandChanged = true;
    }
}
