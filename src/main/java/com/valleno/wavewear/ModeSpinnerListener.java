/*
 * Reacts to a choice in the mode spinner of the edit dialog. Positions 2 and 3 show the two
 * special-mode views and hide the standard ones; every other position does the reverse. When the
 * chosen position differs from the command's sensorSource, the command is marked changed and
 * gestureChoices, the list behind the gesture spinner's adapter, is refilled. Position 0 uses
 * baseGestures; other positions pick one of four arrays based on the wearHand and wearTop flags.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

/**
 * Implements OnItemSelectedListener to show the views belonging to the
 * selected mode and refill the list of gestures when the mode changes.
 */
class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {

    final MainActivity activity;

    ModeSpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parentView,
            View selectedItemView, int position, long id) {

        // Visibility is updated before the change check, so it is applied even when the position
        // equals the stored sensorSource.
        if (position == 2 || position == 3) {
            WaveServer.specialModeView1.setVisibility(View.VISIBLE);
            WaveServer.specialModeView2.setVisibility(View.VISIBLE);
            WaveServer.standardModeView1.setVisibility(View.GONE);
            WaveServer.standardModeView2.setVisibility(View.GONE);
        } else {
            WaveServer.specialModeView1.setVisibility(View.GONE);
            WaveServer.specialModeView2.setVisibility(View.GONE);
            WaveServer.standardModeView1.setVisibility(View.VISIBLE);
            WaveServer.standardModeView2.setVisibility(View.VISIBLE);
        }

        // Re-selecting the stored mode leaves commandChanged and the gesture list untouched.
        if (position != WaveServer.editedCommand.sensorSource) {
            WaveServer.commandChanged = true;
            WaveServer.editedCommand.sensorSource = position;
            // The gesture index is kept so the same slot is selected again after the list is
            // rebuilt. For example, index 2 stays index 2 in the new array.
            int savePos = WaveServer.gestureSpinner.getSelectedItemPosition();
            WaveServer.gestureChoices.clear();
            if (position == 0) {
                for (int p1 = 0; p1 < WaveServer.baseGestures.length; p1++) {
                    WaveServer.gestureChoices.add(WaveServer.baseGestures[p1]);
                }
            } else {
                // wearHand and wearTop both true use gesturesBothOptions; only wearHand uses
                // gesturesFirstOption; only wearTop uses gesturesSecondOption; neither uses
                // gesturesNoOption.
                if (WaveServer.wearHand) {
                    if (WaveServer.wearTop) {
                        for (int p1 = 0; p1 < WaveServer.gesturesBothOptions.length; p1++) {
                            WaveServer.gestureChoices.add(WaveServer.gesturesBothOptions[p1]);
                        }
                    } else {
                        for (int p1 = 0; p1 < WaveServer.gesturesFirstOption.length; p1++) {
                            WaveServer.gestureChoices.add(WaveServer.gesturesFirstOption[p1]);
                        }
                    }
                } else {
                    if (WaveServer.wearTop) {
                        for (int p1 = 0; p1 < WaveServer.gesturesSecondOption.length; p1++) {
                            WaveServer.gestureChoices.add(WaveServer.gesturesSecondOption[p1]);
                        }
                    } else {
                        for (int p1 = 0; p1 < WaveServer.gesturesNoOption.length; p1++) {
                            WaveServer.gestureChoices.add(WaveServer.gesturesNoOption[p1]);
                        }
                    }
                }
            }
            ((ArrayAdapter) WaveServer.gestureSpinner.getAdapter()).notifyDataSetChanged();
            WaveServer.gestureSpinner.setSelection(savePos);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
