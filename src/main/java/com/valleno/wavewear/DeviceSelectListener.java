/*
 * Copies the device spinner's selected position into the command being edited,
 * WaveServer.editedCommand.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class DeviceSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    DeviceSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Spinner position is stored as targetDevice; only a different value marks the command changed.
        if(pos != WaveServer.editedCommand.targetDevice)
        {
            // A spinner also reports its first selection once it is filled; the comparison above
            // keeps that report from counting as an edit.
            WaveServer.editedCommand.targetDevice = pos;
            WaveServer.commandChanged = true;
        }
    }

    /**
     * Clearing the selection leaves targetDevice as it was.
     */
    public void onNothingSelected(AdapterView<?> parent) { }
}
