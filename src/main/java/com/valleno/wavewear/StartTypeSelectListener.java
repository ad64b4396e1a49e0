/*
 * Spinner listener for the edited command's start type. On a new position it copies the views into
 * WaveServer.editedCommand, stores the position, sets commandChanged and refills
 * WaveServer.commandView.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class StartTypeSelectListener implements AdapterView.OnItemSelectedListener
{
    final MainActivity activity;

    StartTypeSelectListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        // Choosing the stored position changes nothing, including the call Android makes when the
        // spinner is first laid out.
        if(pos != WaveServer.editedCommand.startType)
        {
            // What was typed so far is kept in editCommand before the views are refilled.
            MainActivity.readCommandViews(WaveServer.editedCommand);
            WaveServer.editedCommand.startType = pos;
            WaveServer.commandChanged = true;

            // Unlike the other spinners, a new count also repopulates every command view from
            // editCommand.
            MainActivity.populateCommandViews(WaveServer.editedCommand, WaveServer.commandView);
        }
    }

    public void onNothingSelected(AdapterView<?> parent) { }
}
