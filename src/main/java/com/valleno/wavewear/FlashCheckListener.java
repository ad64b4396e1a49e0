/*
 * Change listener on the command editor's flash box. readCommandViews later copies the box into
 * allowFlash, so this listener only raises the changed flag.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class FlashCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    FlashCheckListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onCheckedChanged(CompoundButton cb, boolean checked)
    {
        // Any toggle, on or off, only marks the command changed.
        WaveServer.commandChanged = true;
    }
}
