/*
 * Sets the shared changed flag on every key event in its view and returns false, so the keystroke
 * still reaches the view.
 */
package com.valleno.wavewear;

import android.view.KeyEvent;
import android.view.View;

class NameKeyListener implements View.OnKeyListener
{
    final MainActivity activity;

    NameKeyListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        WaveServer.commandChanged = true;
        return false;
    }
}
