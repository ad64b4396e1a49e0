package com.valleno.wavewear;

import android.view.View;

/**
 * Implements OnClickListener to handle the export button and export a
 * translated copy of the edited command.
 */
class ExportClickListener implements View.OnClickListener {

    final MainActivity activity;

    ExportClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        // A language index of 1 or more is translated as 0; only values below 1 pass through unchanged.
        int rot = WaveServer.languageIndex;
        if (rot >= 1) {
            rot = 0;
        }
        FlickCommand forTran = FlickCommand.copy(WaveServer.editedCommand);
        // Translation runs twice on the copy, first with true and then with false; the export gets
        // the result of both passes.
        MainActivity.applyTranslation(forTran, null, rot, true);
        MainActivity.applyTranslation(forTran, null, rot, false);
        WaveServer.commandRunner.executeCommand(WaveServer.appContext.getString(R.string.app_name),
                WaveServer.mainActivity, WaveServer.serviceEnabled, forTran, 0,
                WaveServer.googleApiClient, null);
    }
}
