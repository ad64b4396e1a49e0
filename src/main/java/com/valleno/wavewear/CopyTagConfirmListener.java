/*
 * Copies every checked tag group: each command in the group is duplicated into
 * WaveServer.commandList under the name prefix, space, tag. If some row already carries that name,
 * a toast is shown and the row stays checked. A copied row is unchecked, and
 * CommandDatabase.reloadCommandList runs once after the loop, only if at least one group was
 * copied.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;
import android.util.Pair;
import android.widget.Toast;

final class CopyTagConfirmListener
implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        try {
            int copiedCount = 0;
            for (int rowIndex = 0; rowIndex < WaveServer.tagList.size(); ++rowIndex) {
                CommandRow commandRow = (CommandRow)WaveServer.tagList.get(rowIndex);
                if (!commandRow.checked) continue;
                String prefix = WaveServer.mainActivity.getString(R.string.copy_tag_prefix);
                // look for an existing row that already carries the copy's name
                int otherIndex = 0;
                boolean exists;
                while (true) {
                    if (otherIndex >= WaveServer.tagList.size()) {
                        exists = false;
                        break;
                    }
                    CommandRow commandRow2 = (CommandRow)WaveServer.tagList.get(otherIndex);
                    // This is an exact, case-sensitive match. With prefix P and tag Home the copy
                    // is named "P Home", so an earlier copy blocks a second one.
                    if (commandRow2.tag.compareTo(prefix + " " + commandRow.tag) == 0) {
                        exists = true;
                        break;
                    }
                    ++otherIndex;
                }
                if (exists) {
                    Toast.makeText(WaveServer.appContext, WaveServer.mainActivity.getString(R.string.copy_tag_exists), Toast.LENGTH_LONG).show();
                    continue;
                }
                ++copiedCount;
                commandRow.checked = false;
                // The row is removed and re-inserted at rowIndex, now with its checked flag
                // cleared.
                WaveServer.tagList.remove(commandRow.rowIndex);
                WaveServer.tagList.add(commandRow.rowIndex, commandRow);
                // A group's commands are count consecutive entries of commandList, starting at
                // startIndex.
                int position = commandRow.startIndex;
                for (int copyIndex = 0; copyIndex < commandRow.count; ++copyIndex) {
                    FlickCommand flickCommand = FlickCommand.copy((FlickCommand)((Pair)WaveServer.commandList.get(position)).second);
                    flickCommand.tag = prefix + " " + commandRow.tag;
                    // Each copy starts with no rule file, needs confirmation, counts as never used (-1) and
                    // is stamped with the current time.
                    flickCommand.ruleFileName = "";
                    flickCommand.changed = true;
                    flickCommand.rowId = -1L;
                    flickCommand.lastChanged = System.currentTimeMillis();
                    // Copies are appended to the end of commandList, so the source range read
                    // through position does not shift during the loop. The Pair's first value
                    // holds the active flag.
                    WaveServer.commandList.add(new Pair<Boolean, FlickCommand>(flickCommand.active, FlickCommand.copy(flickCommand)));
                    ++position;
                }
            }
            if (copiedCount > 0) {
                CommandDatabase.reloadCommandList();
            }
        }
        catch (Exception exception) {
            // Any exception is logged and ends the loop. Copies already appended remain, and the
            // reload is skipped.
            DebugLog.logException(exception);
        }
    }
}
