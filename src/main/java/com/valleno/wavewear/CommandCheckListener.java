/*
 * Keeps one command's enabled flag and the master "all" checkbox in step when a row's checkbox
 * changes. The FlickCommand tagged on the view is stored back into WaveServer.commands, then every
 * entry is counted to set MainActivity.commandAllCheck. Any failure, such as a view without a
 * FlickCommand tag, is only logged.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class CommandCheckListener implements CompoundButton.OnCheckedChangeListener {
    final CommandListAdapter holder;

    // Constructor
    CommandCheckListener(CommandListAdapter arg) {
        holder = arg;
    }

    // onCheckedChanged callback
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        try {
            FlickCommand command = (FlickCommand)v.getTag();
            // WaveServer.commands is indexed by each command's state. Removing and re-adding at
            // that index replaces the entry with the updated object and keeps list order.
            WaveServer.commands.remove(command.state);
            command.enabled = isChecked;
            WaveServer.commands.add(command.state, command);
            // For example, with 4 commands of which 3 are enabled, k ends at 3, so commandAllCheck
            // is cleared.
            int n = WaveServer.commands.size();
            int k = 0;
            for (int i=0; i<n; i++) {
                command = (FlickCommand) WaveServer.commands.get(i);
                if (command.enabled) {
                    k++;
                }
            }
            // commandAllCheck is checked only when every command is enabled, which includes an
            // empty list (0 == 0).
            if (k == n) {
                MainActivity.commandAllCheck.setChecked(true);
            } else {
                MainActivity.commandAllCheck.setChecked(false);
            }
        }
        catch (Exception err) {
            DebugLog.logException(err);
        }
    }


}
