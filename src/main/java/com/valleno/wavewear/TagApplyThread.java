/*
 * Runs as a background thread to save a tag edit. When any change flag is set, it stops with a
 * dialog if no commands are selected or the new name matches another tag ignoring case. Otherwise
 * it writes the tag and active state from pendingEdit onto each selected command, inserts or
 * replaces them in WaveServer.commandList, and reloads the command list. Dialogs and the loading
 * window go through runOnUiThread, and the tag dialog is dismissed on every path, including after
 * a caught exception.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.util.Pair;

import java.util.Objects;

// Applies the edited tag to the selected commands
public class TagApplyThread extends Thread{

    public TagApplyThread() { }

    @Override
    public void run() {
        // Records whether this run opened the loading window, so only that run hides it again.
        boolean showingLoading = false;
        try
        {
            // Nothing to do unless the tag (name, active box) or its commands changed
            if (WaveServer.listChanged || WaveServer.tagsChanged || WaveServer.tagChanged)
            {
                // No commands to tag
                if (WaveServer.selectedCommands.size() == 0)
                {
                    // The dialog is built here but shown on the UI thread through
                    // AlertShowRunnable; the return skips the end of the method, so the tag dialog
                    // is dismissed before leaving.
                    AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
                    builder.setTitle(WaveServer.mainActivity.getString(R.string.no_tag_cmd_title));
                    builder.setMessage(WaveServer.mainActivity.getString(R.string.no_tag_cmd_mess));
                    builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.no_tag_cmd_ok), new NoTagOkListener(this));
                    builder.setOnDismissListener(new NoTagDismissListener(this));

                    WaveServer.mainActivity.runOnUiThread(new AlertShowRunnable(builder));
                    WaveServer.tagDialog.dismiss();
                    return;
                }

                // Show a loading window
                if (WaveServer.mainActivity != null && WaveServer.showProgress && WaveServer.progressTask == null) {
                    WaveServer.progressTask = new ProgressDialogTask(Objects.requireNonNull(WaveServer.instance));
                    WaveServer.mainActivity.runOnUiThread(WaveServer.progressTask);
                    showingLoading = true;
                }

                if (WaveServer.tagsChanged)
                {
                    for (int i = 0; i < WaveServer.tagList.size(); i++)
                    {
                        // A clash is a tag whose name differs from sourceTagName but equals
                        // targetTagName, both ignoring case: renaming "Home" to "home" passes
                        // because the only match is the source itself, while renaming it to "Work"
                        // when "work" exists stops here.
                        CommandRow test = WaveServer.tagList.get(i);

                        // Clashing tag name?
                        if (test.tag.toLowerCase().compareTo(WaveServer.sourceTagName.toLowerCase()) != 0 &&
                                test.tag.toLowerCase().compareTo(WaveServer.targetTagName.toLowerCase()) == 0)
                        {
                            // The loading window is hidden before the clash dialog appears,
                            // because the return below skips the hide at the end of the method.
                            if (WaveServer.progressTask != null && showingLoading) {
                                // Remove the loading window while showing the dialog
                                DialogDismissTask hideTask = new DialogDismissTask(Objects.requireNonNull(WaveServer.instance));
                                WaveServer.mainActivity.runOnUiThread(hideTask);
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
                            builder.setTitle(WaveServer.mainActivity.getString(R.string.clash_tag_title));
                            builder.setMessage(WaveServer.mainActivity.getString(R.string.clash_tag_mess));
                            builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.clash_tag_ok), new ClashOkListener(this));
                            builder.setOnDismissListener(new ClashDismissListener(this));

                            WaveServer.mainActivity.runOnUiThread(new AlertShowRunnable(builder));
                            WaveServer.tagDialog.dismiss();

                            return;
                        }
                    }
                }

                // Apply the tag to all the selected commands
                if (WaveServer.tagsChanged)
                    WaveServer.pendingEdit.tag = WaveServer.targetTagName;
                // The name was replaced above only for a rename, while the active state is always
                // read from applyCheck.
                WaveServer.pendingEdit.active = WaveServer.applyCheck.isChecked();

                // Add/update all the listed commands
                for (int i = 0; i < WaveServer.selectedCommands.size(); i++) {
                    // Each command gets the pending tag and active state and is marked changed and
                    // disabled before being placed in commandList.
                    FlickCommand command = (FlickCommand) WaveServer.selectedCommands.get(i);
                    command.active = WaveServer.pendingEdit.active;
                    command.tag = WaveServer.pendingEdit.tag;
                    command.changed = true;
                    command.enabled = false;

                    // A command with an index replaces the entry with the same rowId, inserted at
                    // that index after the removal; for index 2 and a match at position 5, entry 5
                    // is removed and the new pair goes in at position 2. If no rowId matches, the
                    // command is not added.
                    if (command.index != -1) {
                        for (int j = 0; j < WaveServer.commandList.size(); j++) {
                            FlickCommand oldCommand = WaveServer.commandList.get(j).second;
                            if (command.rowId == oldCommand.rowId) {
                                WaveServer.commandList.remove(j);
                                // Each commandList pair holds the active flag first and the
                                // command second.
                                WaveServer.commandList.add(command.index, new Pair(command.active, command));
                                break;
                            }
                        }
                    } else {
                        WaveServer.commandList.add(new Pair(command.active, command));
                    }
                }
                // Runs once, after all selected commands have been placed.
                CommandDatabase.reloadCommandList();
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }

        // Only the run that opened the loading window hides it, including after a caught
        // exception.
        if (WaveServer.progressTask != null && showingLoading) {
            DialogDismissTask hideTask = new DialogDismissTask(Objects.requireNonNull(WaveServer.instance));
            WaveServer.mainActivity.runOnUiThread(hideTask);
        }
        // Reached on the normal path and after any caught exception; the early returns dismiss the
        // tag dialog themselves.
        WaveServer.tagDialog.dismiss();
    }
}
