/*
 * Overwrite button of the alert raised when saving an existing command. It saves the edited
 * command to CommandDatabase under a fresh timestamp and replaces the old entry in its tag group
 * of commandList. It then gives every command in that group the tag's enabled state, reloads the
 * list and closes the edit dialog. It relies on tagFound, matchedRow and tagEnabled as set by
 * ConfirmSaveClickListener.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;
import android.util.Pair;

/**
 * Implements OnClickListener to overwrite the stored command with the edited
 * one.
 */
class OverwriteClickListener implements DialogInterface.OnClickListener {

    final ConfirmSaveClickListener owner;

    OverwriteClickListener(ConfirmSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long t_stamp = System.currentTimeMillis();
        // Read before saveCommand assigns a new row id, because it is needed to find the old entry
        // in the group.
        long oldStamp2 = WaveServer.originalCommand.rowId;
        WaveServer.editedCommand.rowId = CommandDatabase.saveCommand(false, t_stamp, WaveServer.editedCommand);

        if (WaveServer.tagFound) {
            int l = WaveServer.matchedRow.startIndex;
            for (int a = 0; a < WaveServer.matchedRow.count; a++) {
                Pair<Boolean, FlickCommand> sr = WaveServer.commandList.get(l);
                FlickCommand rq = sr.second;
                if (rq.rowId == oldStamp2) {
                    rq = WaveServer.editedCommand;
                }
                rq.active = WaveServer.editedCommand.active;
                rq.changed = true;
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
        CommandDatabase.reloadCommandList();
        WaveServer.editDialog.dismiss();
    }
}
