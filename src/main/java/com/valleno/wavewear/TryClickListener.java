/*
 * Click handler that test-runs the edited command. It copies WaveServer.editedCommand, fills the
 * copy from the on-screen views, translates it with the clamped language index and hands it to
 * WaveServer.commandRunner.executeCommand.
 */
package com.valleno.wavewear;

import android.view.View;

class TryClickListener implements View.OnClickListener
{
    final MainActivity activity;

    TryClickListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        int t = WaveServer.languageIndex;
        // Any translationIndex of 1 or more falls back to 0, so 3 becomes 0 while 0 stays.
        if(t >= 1) t = 0;

        // The translation is applied to the result of FlickCommand.copy, not to editCommand,
        // before launching.
        FlickCommand fCommandCopy = FlickCommand.copy(WaveServer.editedCommand);
        MainActivity.readCommandViews(fCommandCopy);
        // Translation runs twice on the copy, first with the last argument true and then false,
        // both with the same index t.
        MainActivity.applyTranslation(fCommandCopy, null, t, true);
        MainActivity.applyTranslation(fCommandCopy, null, t, false);

        WaveServer.commandRunner.executeCommand(WaveServer.appContext.getString(R.string.app_name), WaveServer.mainActivity, WaveServer.serviceEnabled, fCommandCopy, 0, WaveServer.googleApiClient, null);
    }
}
