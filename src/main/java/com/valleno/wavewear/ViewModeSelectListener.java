/*
 * Reacts to a spinner choice by switching which label and input pair is visible, and stores the
 * chosen position as the edited command's sensor source.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class ViewModeSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    ViewModeSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Positions 2 and 3 show the special pair and hide the normal one; any other position does
        // the reverse.
        if((pos == 2) || (pos == 3))
        {
            WaveServer.specialLabel.setVisibility(View.VISIBLE);
            WaveServer.specialInput.setVisibility(View.VISIBLE);
            WaveServer.normalLabel.setVisibility(View.GONE);
            WaveServer.normalInput.setVisibility(View.GONE);
        }
        else
        {
            WaveServer.specialLabel.setVisibility(View.GONE);
            WaveServer.specialInput.setVisibility(View.GONE);
            WaveServer.normalLabel.setVisibility(View.VISIBLE);
            WaveServer.normalInput.setVisibility(View.VISIBLE);
        }
        // Only a real change sets the flag, so reselecting the current source, such as the
        // spinner's initial selection callback, leaves the command unchanged.
        if(pos != WaveServer.editedCommand.sensorSource)
        {
            WaveServer.commandChanged = true;
            WaveServer.editedCommand.sensorSource = pos;
        }
    }

    public void onNothingSelected(AdapterView<?> parent) { }
}
