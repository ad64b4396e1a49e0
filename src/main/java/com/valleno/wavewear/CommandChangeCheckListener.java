/*
 * Check-change listener that raises the shared WaveServer.commandChanged flag on any toggle; the
 * activity it stores is not read by the handler.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class CommandChangeCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final MainActivity activity;

    CommandChangeCheckListener(MainActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Any toggle, on or off, only marks the command changed.
     */
    public void onCheckedChanged(CompoundButton cb, boolean checked)
    {
        WaveServer.commandChanged = true;
    }
}
