/*
 * Stores the edit dialog values in WaveServer.editedCommand and appends it to commandList. If
 * nothing changed, the dialog just closes; an empty tag shows a toast and keeps the dialog open.
 * Otherwise tagList is searched for the tag, ignoring case, recording tagFound, matchedRow and
 * tagEnabled, and a found tag's enabled state overrides the checkbox. Unlike
 * ConfirmSaveClickListener, it never asks about duplicates or calls saveCommand, and on this path
 * it always appends a new entry.
 */
package com.valleno.wavewear;

import android.util.Pair;
import android.view.View;
import android.widget.Toast;

/**
 * Implements OnClickListener to store the edit dialog values in the command
 * and add it to the command list.
 */
class SaveCommandClickListener implements View.OnClickListener {

    final MainActivity activity;

    SaveCommandClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (!WaveServer.commandChanged) {
                WaveServer.editDialog.dismiss();
            } else {
                // One timestamp serves both lastChanged and the matched tag row's time.
                long t_stamp = System.currentTimeMillis();
                WaveServer.editedCommand.sensorSource = WaveServer.modeSpinner.getSelectedItemPosition();
                WaveServer.editedCommand.startType = WaveServer.targetSpinner.getSelectedItemPosition();
                WaveServer.editedCommand.flickType = WaveServer.gestureSpinner.getSelectedItemPosition();
                WaveServer.editedCommand.description = WaveServer.descriptionField.getText().toString();
                WaveServer.editedCommand.tag = WaveServer.tagField.getText().toString();
                WaveServer.editedCommand.active = WaveServer.enabledCheckBox.isChecked();
                MainActivity.readCommandViews(WaveServer.editedCommand);
                WaveServer.editedCommand.lastChanged = t_stamp;
                WaveServer.editedCommand.changed = true;
                if (WaveServer.editedCommand.tag.length() == 0) {
                    Toast.makeText(WaveServer.appContext, WaveServer.mainActivity.getString(R.string.cmd_notag), Toast.LENGTH_LONG).show();
                } else {
                    WaveServer.tagFound = false;
                    for (int l = 0; l < WaveServer.tagList.size(); l++) {
                        CommandRow z1 = WaveServer.tagList.get(l);
                        // "Work" and "work" count as the same tag, and the first match wins.
                        if (z1.tag.compareToIgnoreCase(WaveServer.editedCommand.tag) == 0) {
                            z1.time = t_stamp;
                            WaveServer.matchedRow = z1;
                            WaveServer.tagFound = true;
                            WaveServer.tagEnabled = z1.active;
                            break;
                        }
                    }
                    if (WaveServer.tagFound) {
                        // A command joining an existing tag follows the tag's enabled state, so a
                        // disabled tag adds the command disabled even when the checkbox was
                        // ticked.
                        WaveServer.editedCommand.active = WaveServer.tagEnabled;
                        WaveServer.commandList.add(new Pair<>(WaveServer.editedCommand.active, WaveServer.editedCommand));
                    } else {
                        WaveServer.commandList.add(new Pair<>(WaveServer.editedCommand.active, WaveServer.editedCommand));
                    }
                    CommandDatabase.reloadCommandList();
                    WaveServer.editDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            // Exceptions are logged and not rethrown. One thrown before dismiss leaves the dialog
            // open.
            DebugLog.logException(ex);
        }
    }
}
