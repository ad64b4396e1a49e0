/*
 * Runs when the user chooses to make a new command instead of overwriting. It looks up the edited
 * command's tag in tagList, ignoring case, and scans that tag's group in commandList for a
 * matching description. A match shows a notice in noticeDialog and closes the save alert, leaving
 * the edit dialog open. Otherwise the command is appended as new, taking the tag's enabled state
 * if the tag exists, and the list is reloaded.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Pair;

/**
 * Implements OnClickListener to save the edited command as a new one, unless
 * its tag already holds a command with the same description.
 */
class DuplicateDescriptionClickListener implements DialogInterface.OnClickListener {

    final ConfirmSaveClickListener owner;

    DuplicateDescriptionClickListener(ConfirmSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CommandRow tmp = null;
        WaveServer.tagFound = false;
        for (int a = 0; a < WaveServer.tagList.size(); a++) {
            tmp = WaveServer.tagList.get(a);
            if (tmp.tag.compareToIgnoreCase(WaveServer.editedCommand.tag) == 0) {
                WaveServer.matchedRow = tmp;
                WaveServer.tagFound = true;
                WaveServer.tagEnabled = tmp.active;
                break;
            }
        }
        if (WaveServer.tagFound) {
            // tmp still holds the matched row, because the loop broke on it.
            int l = tmp.startIndex;
            for (int a = 0; a < tmp.count; a++) {
                Pair<Boolean, FlickCommand> sr2 = WaveServer.commandList.get(l);
                FlickCommand rq = sr2.second;
                // Descriptions are compared without regard to case, so "Lights on" clashes with
                // "LIGHTS ON" in the same tag.
                if (rq.description.compareToIgnoreCase(WaveServer.editedCommand.description) == 0) {
                    AlertDialog.Builder db = new AlertDialog.Builder(WaveServer.mainActivity);
                    db.setTitle(WaveServer.mainActivity.getString(R.string.dupdesc_cmd_title));
                    db.setMessage(WaveServer.mainActivity.getString(R.string.dupdesc_cmd_mess));
                    db.setPositiveButton(WaveServer.mainActivity.getString(R.string.result_ok), new AcknowledgeClickListener(this));
                    db.setOnDismissListener(new ClearDescriptionDialogOnDismissListener(this));
                    WaveServer.noticeDialog = db.create();
                    WaveServer.noticeDialog.show();
                    // The save alert is dismissed and cleared here, while the notice stays up
                    // until it is acknowledged.
                    WaveServer.alertDialog.dismiss();
                    WaveServer.alertDialog = null;
                    return;
                }
                l++;
            }
        }
        // Setting index and rowId to -1 means the added entry does not carry the row id of the
        // command being edited.
        WaveServer.editedCommand.index = -1;
        WaveServer.editedCommand.rowId = -1;
        if (WaveServer.tagFound) {
            WaveServer.editedCommand.active = WaveServer.tagEnabled;
            WaveServer.commandList.add(new Pair<>(WaveServer.editedCommand.active, WaveServer.editedCommand));
        } else {
            WaveServer.commandList.add(new Pair<>(WaveServer.editedCommand.active, WaveServer.editedCommand));
        }
        CommandDatabase.reloadCommandList();
        WaveServer.editDialog.dismiss();
    }
}
