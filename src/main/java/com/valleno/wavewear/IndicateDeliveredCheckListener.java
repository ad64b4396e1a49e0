/*
 * Change listener on the editor's SMS delivered-report box. readCommandViews later copies the box
 * into smsIndicateDelivered, so this listener only raises the changed flag.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class IndicateDeliveredCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    IndicateDeliveredCheckListener(MainActivity activity)
    { this.activity = activity; }

    /**
     * Any toggle, on or off, only marks the command changed.
     */
    public void onCheckedChanged(CompoundButton cb, boolean checked)
    {
        WaveServer.commandChanged = true;
    }
}
