/*
 * Selection listener for the editor's frame-size spinner. It writes the chosen position straight
 * into WaveServer.editedCommand.frameSize. Because it compares first, choosing position 2 when
 * frameSize is already 2 leaves commandChanged untouched.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class FrameSizeSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    FrameSizeSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Spinner position is stored as frameSize; only a different value marks the command
        // changed.
        if(pos != WaveServer.editedCommand.frameSize)
        {
            WaveServer.commandChanged = true;
            WaveServer.editedCommand.frameSize = pos;
        }
    }

    public void onNothingSelected(AdapterView<?> parent) { }
}
