/*
 * Records the tag chosen in the tag spinner into editedCommand.tagChoice and flags the command as
 * changed when the choice differs.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

/**
 * Implements OnItemSelectedListener to store a change of tag in the tag spinner.
 */
class TagSpinnerListener implements AdapterView.OnItemSelectedListener {

    final MainActivity activity;

    TagSpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView,
            View selectedItemView, int position, long id) {

        String tt = (String) WaveServer.tagSpinner.getSelectedItem();
        // Position 0 stands for no choice and is stored as an empty string. For example, a stored
        // empty tagChoice and position 0 compare equal, so nothing is flagged.
        if (WaveServer.editedCommand.tagChoice.compareTo(position == 0 ? "" : tt) != 0) {
            WaveServer.commandChanged = true;
            if (position == 0) {
                WaveServer.editedCommand.tagChoice = "";
            } else {
                WaveServer.editedCommand.tagChoice = tt;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
