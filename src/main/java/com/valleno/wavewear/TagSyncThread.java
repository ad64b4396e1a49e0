/*
 * Runs as a background thread over WaveServer.commands. Each enabled command is marked disabled
 * and deleted and replaces the first selected command whose description matches ignoring case.
 * Every command that was not enabled is collected and passed to CommandListAdapterRunnable on the
 * UI thread.
 */
package com.valleno.wavewear;

import java.util.ArrayList;

// Moves each enabled command into the selected list in place of the entry with the same description
public class TagSyncThread extends Thread{

    public TagSyncThread() { }

    @Override
    public void run() {
        try
        {
            ArrayList<FlickCommand> disabledList = new ArrayList<>();
            for (FlickCommand listCommand : (ArrayList<FlickCommand>) WaveServer.commands)
            {
                if (listCommand.enabled) {
                    for (int i = 0; i < WaveServer.selectedCommands.size(); i++) {
                        FlickCommand userCommand = (FlickCommand) WaveServer.selectedCommands.get(i);
                        if (listCommand.description.toLowerCase().compareTo(userCommand.description.toLowerCase()) == 0) {
                            // Removing and then inserting at i keeps the replacement in the same
                            // slot, and the break stops at the first match.
                            WaveServer.selectedCommands.remove(i);
                            listCommand.enabled = false;
                            listCommand.deleted = true;
                            WaveServer.selectedCommands.add(i, listCommand);
                            WaveServer.listChanged = true;
                            break;
                        }
                    }
                    // Set for every enabled command, whether or not a match was found.
                    WaveServer.listChanged = true;
                }
                else
                    disabledList.add(listCommand);
            }

            // Pass the commands that were not enabled to the UI
            CommandListAdapterRunnable updateTask = new CommandListAdapterRunnable(disabledList);
            WaveServer.mainActivity.runOnUiThread(updateTask);
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }
}
