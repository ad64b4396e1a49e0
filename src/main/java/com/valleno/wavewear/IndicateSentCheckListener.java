/*
 * Change listener on the editor's SMS sent-report box. readCommandViews later copies the box into
 * smsIndicateSent, so this listener only raises the changed flag.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class IndicateSentCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    IndicateSentCheckListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton cb, boolean checked)
    {
        // Any toggle, on or off, only marks the command changed.
        WaveServer.commandChanged = true;
    }
}
