/*
 * Keeps the edited command's camera in step with a spinner selection. Selecting the stored
 * position again changes nothing, and clearing the selection leaves the command as it is.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class CameraSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    CameraSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Spinner position is stored as camera; only a different value marks the command changed.
        if(pos != WaveServer.editedCommand.camera)
        {
            WaveServer.commandChanged = true;
            WaveServer.editedCommand.camera = pos;
        }
    }

    public void onNothingSelected(AdapterView<?> parent) { }
}
