/*
 * Selection listener for the editor's gesture spinner, whose items are WaveServer.gestureChoices.
 * The chosen position is stored directly as editedCommand.flickType. Choosing position 3 again
 * when flickType is already 3 changes nothing.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class GestureSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    GestureSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Spinner position is stored as flickType; only a different value marks the command changed.
        if(pos != WaveServer.editedCommand.flickType)
        {
            WaveServer.commandChanged = true;
            WaveServer.editedCommand.flickType = pos;
        }
    }

    public void onNothingSelected(AdapterView<?> parent) { }
}
