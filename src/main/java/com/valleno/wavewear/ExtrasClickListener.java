/*
 * Wired by showCommandDialog to the command editor's extras button. The dialog it opens edits the
 * extras of WaveServer.editedCommand.
 */
package com.valleno.wavewear;

import android.view.View;

class ExtrasClickListener implements View.OnClickListener
{
    final MainActivity activity;

    ExtrasClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // A click opens the extra dialog through MainActivity.
        MainActivity.showExtraDialog();
    }
}
