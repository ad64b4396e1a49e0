/*
 * Saves the edit dialog into WaveServer.editedCommand when the save button is pressed and merges
 * it into WaveServer.commandList. An unchanged command just closes the dialog, and an empty tag
 * shows a toast and keeps the dialog open. Otherwise tagList is searched for the tag without
 * regard to case, which sets tagFound, matchedRow and tagEnabled for the follow-up listeners to
 * read. A new command whose tag already exists raises a duplicate tag alert. An existing command
 * raises an overwrite-or-make-new alert when offerOverwrite is set; otherwise it is saved to
 * CommandDatabase directly and the list is reloaded.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

/**
 * Implements OnClickListener to save the edit dialog values for the command,
 * asking first about duplicate tags or overwriting the stored command.
 */
class ConfirmSaveClickListener implements View.OnClickListener {

    final MainActivity activity;

    ConfirmSaveClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (!WaveServer.commandChanged) {
                WaveServer.editDialog.dismiss();
            } else {
                // One timestamp is used for lastChanged, for the matched tag row's time and for
                // the database save, so all three agree.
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
                // An empty tag is refused: the toast is shown and the edit dialog is left open so
                // the user can enter a tag.
                if (WaveServer.editedCommand.tag.length() == 0) {
                    Toast.makeText(WaveServer.appContext, WaveServer.mainActivity.getString(R.string.cmd_notag), Toast.LENGTH_LONG).show();
                } else {

                    // The flag is reset before the search so a result from an earlier save cannot
                    // carry into this one. The search stops at the first match, ignoring case, so
                    // "Home" matches a row tagged "home".
                    WaveServer.tagFound = false;
                    for (int l = 0; l < WaveServer.tagList.size(); l++) {
                        CommandRow z1 = WaveServer.tagList.get(l);
                        if (z1.tag.compareToIgnoreCase(WaveServer.editedCommand.tag) == 0) {
                            z1.time = t_stamp;
                            WaveServer.matchedRow = z1;
                            WaveServer.tagFound = true;
                            WaveServer.tagEnabled = z1.active;
                            break;
                        }
                    }
                    // isNewCommand separates adding a new command from editing one that is already
                    // stored.
                    if (WaveServer.isNewCommand) {

                        if (WaveServer.tagFound) {
                            AlertDialog.Builder db = new AlertDialog.Builder(WaveServer.mainActivity);
                            db.setTitle(WaveServer.mainActivity.getString(R.string.dup_tag_text_title));
                            db.setMessage(WaveServer.mainActivity.getString(R.string.dup_tag_text_mess));
                            db.setNegativeButton(WaveServer.mainActivity.getString(R.string.dup_tag_text_cancel), new CancelDuplicateClickListener(this));
                            db.setPositiveButton(WaveServer.mainActivity.getString(R.string.dup_tag_text_ok), new OverwriteDuplicateClickListener(this));
                            db.setOnDismissListener(new ClearDuplicateDialogOnDismissListener(this));
                            WaveServer.alertDialog = db.create();
                            WaveServer.alertDialog.show();
                            // Returns without dismissing the edit dialog, so the alert's buttons
                            // decide what happens next.
                            return;
                        } else {

                            if (WaveServer.tagFound) {
                                WaveServer.editedCommand.active = WaveServer.tagEnabled;
                                WaveServer.commandList.add(new Pair<>(WaveServer.editedCommand.active, WaveServer.editedCommand));
                            } else {
                                WaveServer.commandList.add(new Pair<>(WaveServer.editedCommand.active, WaveServer.editedCommand));
                            }
                            CommandDatabase.reloadCommandList();
                        }
                    } else {

                        // offerOverwrite makes the user choose between replacing the stored
                        // command (negative button) and saving the edit as a new command (positive
                        // button).
                        if (WaveServer.offerOverwrite) {
                            AlertDialog.Builder db = new AlertDialog.Builder(WaveServer.mainActivity);
                            db.setTitle(WaveServer.mainActivity.getString(R.string.overwrite_cmd_title));
                            db.setMessage(WaveServer.mainActivity.getString(R.string.overwrite_cmd_mess));
                            db.setNegativeButton(WaveServer.mainActivity.getString(R.string.overwrite_cmd_overwrite), new OverwriteClickListener(this));
                            db.setPositiveButton(WaveServer.mainActivity.getString(R.string.overwrite_cmd_makenew), new DuplicateDescriptionClickListener(this));
                            db.setOnDismissListener(new ClearSaveDialogOnDismissListener(this));
                            WaveServer.alertDialog = db.create();
                            WaveServer.alertDialog.show();
                            return;
                        } else {
                            // The old row id is read before saveCommand returns the new one,
                            // because it is needed to find the entries that still carry the old
                            // id.
                            long oldStamp = WaveServer.originalCommand.rowId;
                            WaveServer.editedCommand.rowId = CommandDatabase.saveCommand(false, t_stamp, WaveServer.editedCommand);

                            if (WaveServer.tagFound) {
                                // matchedRow describes the tag's group as a run of count entries
                                // starting at startIndex in commandList. For example, startIndex 4
                                // and count 3 covers entries 4, 5 and 6.
                                int l = WaveServer.matchedRow.startIndex;
                                for (int a = 0; a < WaveServer.matchedRow.count; a++) {
                                    Pair<Boolean, FlickCommand> sr = WaveServer.commandList.get(l);
                                    FlickCommand rq = sr.second;
                                    // The entry that still holds the old row id is replaced by the
                                    // edited command.
                                    if (rq.rowId == oldStamp) {
                                        rq = WaveServer.editedCommand;
                                    }
                                    rq.active = WaveServer.editedCommand.active;
                                    rq.changed = true;
                                    // Removing and re-inserting at l keeps the entry's position,
                                    // with a new Pair carrying the updated active flag. Every
                                    // command in the group ends up with active set to the tag's
                                    // enabled state.
                                    WaveServer.commandList.remove(l);
                                    if (WaveServer.tagFound) {
                                        rq.active = WaveServer.tagEnabled;
                                        WaveServer.commandList.add(l, new Pair<>(rq.active, rq));
                                    } else {
                                        WaveServer.commandList.add(l, new Pair<>(rq.active, rq));
                                    }
                                    l++;
                                }
                            }
                            // A command moved to another tag is still listed under the old id
                            // outside the matched group: that entry is replaced wherever it is.
                            for (int i = 0; i < WaveServer.commandList.size(); i++) {
                                // set keeps the index, so the entries after it do not shift.
                                if (WaveServer.commandList.get(i).second.rowId == oldStamp) {
                                    WaveServer.commandList.set(i, new Pair<>(WaveServer.editedCommand.active, WaveServer.editedCommand));
                                }
                            }
                            CommandDatabase.reloadCommandList();
                        }
                    }
                    // This is reached only after a direct save, because the paths that open an
                    // alert have already returned.
                    WaveServer.editDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            // Any exception is logged and not rethrown. If it happens before dismiss, the edit
            // dialog stays open.
            DebugLog.logException(ex);
        }
    }
}
