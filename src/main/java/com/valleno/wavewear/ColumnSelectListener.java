package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class ColumnSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    ColumnSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Spinner position is stored as speed; only a different value marks the command changed.
        if(pos != WaveServer.editedCommand.speed)
        {
            WaveServer.commandChanged = true;
            WaveServer.editedCommand.speed = pos;
        }
    }

    public void onNothingSelected(AdapterView<?> parent) { }
}
