/*
 * Runs the import off the calling thread. loadRules replaces WaveServer.commandList with the
 * file's commands, and the result decides between saving, reloading and sending the list or
 * restoring the previous one.
 */
package com.valleno.wavewear;

import java.util.ArrayList;

// Loads the rules of one rule file and restores the old command list if it held no new command
public class RuleFileImportThread extends Thread {
    /**
     * Rule file name passed unchanged to CommandDatabase.loadRules.
     */
    public String                       fileName = "";

    public RuleFileImportThread(String fileName) {
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // This keeps the reference, not a copy. Restoring it works only while loadRules assigns a
        // new list rather than clearing the old one.
        ArrayList oldPairs = WaveServer.commandList;

        // Remember the commands as they are now so we can put them back if nothing matched
        CommandDatabase.loadRules(WaveServer.instance, false, false, this.fileName);
        // An empty result means the file held no new command, and the commands are not resaved or
        // sent.
        if (WaveServer.commandList.size() > 0)
        {
            // Save and reload the imported command list, then send it
            CommandDatabase.resaveCommands(System.currentTimeMillis(), WaveServer.instance);
            CommandDatabase.loadCommands();
            // The sender runs on its own thread, so this thread ends without waiting for the send.
            CommandRecordSender commandSender = new CommandRecordSender();
            commandSender.start();
        }
        else
        {
            // If there aren't any pairs then the file didn't give any,
            // so put the old list back
            WaveServer.commandList = oldPairs;
        }
    }
}
