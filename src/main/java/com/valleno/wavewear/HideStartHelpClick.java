/*
 * Turns off the start help both in memory and in the saved preferences, committing at once, then
 * closes the help dialog if it exists.
 */
package com.valleno.wavewear;

import android.view.View;

final class HideStartHelpClick
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        WaveServer.showStartHelp = false;
        WaveServer.prefsEditor.putBoolean("ShowStartHelp", false);
        WaveServer.prefsEditor.commit();
        if (WaveServer.startHelpDialog != null) {
            WaveServer.startHelpDialog.dismiss();
        }
    }
}
