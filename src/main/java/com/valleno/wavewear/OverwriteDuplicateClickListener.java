/*
 * Positive button of the duplicate tag alert for a new command. Every command in the matched tag
 * group gets the edited command's enabled state and is marked changed; then the edited command is
 * appended and the list is reloaded. It reads matchedRow as set by ConfirmSaveClickListener.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;
import android.util.Pair;

/**
 * Implements OnClickListener to apply the edited command's enabled state to
 * all commands with the duplicate tag and add the edited command.
 */
class OverwriteDuplicateClickListener implements DialogInterface.OnClickListener {

    final ConfirmSaveClickListener owner;

    OverwriteDuplicateClickListener(ConfirmSaveClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int l = WaveServer.matchedRow.startIndex;
        for (int a = 0; a < WaveServer.matchedRow.count; a++) {
            Pair<Boolean, FlickCommand> sr = WaveServer.commandList.get(l);
            FlickCommand rq = sr.second;
            rq.active = WaveServer.editedCommand.active;
            rq.changed = true;
            // Removing and then adding at l replaces the Pair in place, so its first value matches
            // the new active flag.
            WaveServer.commandList.remove(l);
            WaveServer.commandList.add(l, new Pair<>(rq.active, rq));
            l++;
        }
        WaveServer.commandList.add(new Pair<>(WaveServer.editedCommand.active, WaveServer.editedCommand));
        CommandDatabase.reloadCommandList();
        WaveServer.editDialog.dismiss();
    }
}
