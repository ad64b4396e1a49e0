/*
 * Stores the spinner's selected position directly as the edited command's whiteBalance. It sets
 * WaveServer.commandChanged only when the position differs from the stored value, so selecting the
 * same item again does not mark the command as changed.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class WhiteBalanceSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    WhiteBalanceSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Spinner position is stored as whiteBalance; only a different value marks the command
        // changed.
        if(pos != WaveServer.editedCommand.whiteBalance)
        {
            WaveServer.commandChanged = true;
            WaveServer.editedCommand.whiteBalance = pos;
        }
    }

    /**
     * Clearing the selection leaves both whiteBalance and commandChanged as they were.
     */
    public void onNothingSelected(AdapterView<?> parent) { }
}
