/*
 * Switches a selection of command rows on or off in the background. For each row it clears the
 * check mark, sets the row's active flag and walks the row's run of commands in
 * WaveServer.commandList, saving each changed command through CommandDatabase and replacing its
 * pair. WaveServer's shared fields carry the work: selectionRunning is true for the whole run,
 * progressTask gates the progress dialog, and mainActivity receives the UI-thread updates. Only
 * the first SelectionState passed in is read. Afterwards multi-tap mode is recomputed and, if
 * asked, the command records are sent.
 */
package com.valleno.wavewear;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.KeyEvent;

import java.util.Objects;

/**
 * A raw AsyncTask, so doInBackground gets Object[]. The caller must pass a SelectionState as the
 * first argument, or the cast there fails before any work starts.
 */
public class ActivateSelectionTask extends AsyncTask {
    /**
     * Background work on states[0] only. The progress dialog is started only when none is showing,
     * and only the run that started it dismisses it.
     */
    protected String updateSelection(SelectionState... states) { // run in background
        WaveServer.selectionRunning = true;
        boolean progressDialogStarted = false;
        // start progress dialog here
        if (WaveServer.mainActivity != null && WaveServer.showProgress && WaveServer.progressTask == null) {
             WaveServer.progressTask = new ProgressDialogTask(Objects.requireNonNull(WaveServer.instance));
             WaveServer.mainActivity.runOnUiThread(WaveServer.progressTask);
             progressDialogStarted = true;
        }

        // Set once the notification-access explanation has been queued, so later commands in the
        // same run never queue it again.
        boolean suppress = false;
        // Index into WaveServer.commandList. It is reset from each row's startIndex, not carried
        // over between rows.
        int position = 0;
        try {
            for (int i = 0; i < states[0].rows.size(); i++) {
                // get row details
                CommandRow commandRow = (CommandRow) states[0].rows.get(i);
                commandRow.checked = false;
                commandRow.active = states[0].active;
                // Each row gets a clock-based id, which is passed to every command save for that
                // row.
                commandRow.time = System.currentTimeMillis();
                // remove row from list and put it back updated
                states[0].rows.remove(i);
                states[0].rows.add(i, commandRow);
                // count is the number of consecutive commands to update, starting at the row's
                // position.
                int commandsToMove = commandRow.count;
                position = commandRow.startIndex;
                // Example: startIndex 4 and count 3 walk commandList indexes 4, 5 and 6, stopping
                // early at the first command already in the target state.
                for (int j = 0; j < commandsToMove; j++) {
                    FlickCommand command = WaveServer.commandList.get(position).second;
                    if (command.active != states[0].active) {
                        if (!suppress) {
                            // The explanation check only runs when switching on; turning commands
                            // off never shows it.
                            if (states[0].active) {
                                // check if need to show notification access explanation
                                if (command.startType == 8 &&
                                        (command.key == KeyEvent.KEYCODE_HEADSETHOOK || command.key == 999)) {
                                    if (!WaveServer.notifAccessShown) {
                                        suppress = true;
                                        // show explanation about notification access
                                        NotifAccessDialogRunnable notifyDialog = new NotifAccessDialogRunnable();
                                        WaveServer.mainActivity.runOnUiThread(notifyDialog);
                                    }
                                }
                            }
                        }
                        command.active = states[0].active;
                        // The pair's key mirrors active, so the pair is rebuilt after the change.
                        WaveServer.commandList.remove(position);
                        long rowId = CommandDatabase.saveCommand(true, commandRow.time, command);
                        // The saved id becomes rowId. The app list matches this value against
                        // AppEntry.rowId.
                        command.rowId = rowId;
                        // Re-inserting at the same index keeps the list order, so the row's next
                        // command is still at position + 1.
                        WaveServer.commandList.add(position, new Pair<>(command.active, command));
                    } else {
                        // already matches current enabled state, so stop processing
                        break;
                    }
                    position++;
                }
            }
            // update category checkboxes in UI thread
            TagCheckboxUpdateRunnable tagCheckboxUpdateRunnable =
                    new TagCheckboxUpdateRunnable(states[0].rows);
            // The watch's request may come while no screen of the phone app is open.
            if (WaveServer.mainActivity != null)
                WaveServer.mainActivity.runOnUiThread(tagCheckboxUpdateRunnable);
            // Called once per run, after every row's commands are saved.
            MainActivity.updateMultiTapMode();
            // Sending only happens when requested, and the busy flag is cleared first.
            if (states[0].sendRecords) {
                WaveServer.sendingCommands = false;
                // send this info out
                new CommandRecordSender().start();
            }
        } catch (Exception e) {
            // A failure ends the row loop early. Rows and commands already saved keep their
            // changes.
            DebugLog.logException(e);
        }

        // Outside the try, so the dialog is dismissed and the flag cleared even after an
        // exception.
        if (WaveServer.progressTask != null && progressDialogStarted) {
            // stop progress dialog here
            DialogDismissTask dismissTask = new DialogDismissTask(Objects.requireNonNull(WaveServer.instance));
            WaveServer.mainActivity.runOnUiThread(dismissTask);
        }
        // Cleared on every path, because the catch above swallows exceptions.
        WaveServer.selectionRunning = false;
        // The empty result only feeds showResult.
        return "";
    }

    // on getting result done in the background
    protected void showResult(String result) { // run in UI

    }

    /**
     * Only objects[0] is passed on, as a one-element varargs array. A non-SelectionState argument
     * throws before updateSelection runs.
     */
    @Override
    protected Object doInBackground(Object[] objects) {
        return updateSelection((SelectionState) objects[0]);
    }

    /**
     * Runs on the UI thread with updateSelection's return value.
     */
    @Override
    protected void onPostExecute(Object object) {
        showResult((String) object);
    }
}
