package com.valleno.wavewear;

import java.util.ArrayList;

// Reloads the rules with a filter query and restores the old command list if nothing matched
public class ListFilterThread extends Thread {
    public String                       query = "";

    public ListFilterThread(String query) {
        this.query = query;
    }

    @Override
    public void run() {
        // This keeps the reference, not a copy. Restoring it works only while loadRules assigns a
        // new list rather than clearing the old one.
        ArrayList oldPairs = WaveServer.commandList;

        // Remember the commands as they are now so we can put them back if nothing matched
        CommandDatabase.loadRules(WaveServer.instance, false, false, this.query);
        // An empty result means the query matched nothing, and the commands are not resaved or
        // sent.
        if (WaveServer.commandList.size() > 0)
        {
            // Save and reload the filtered command list, then send it
            CommandDatabase.resaveCommands(System.currentTimeMillis(), WaveServer.instance);
            CommandDatabase.loadCommands();
            CommandRecordSender commandSender = new CommandRecordSender();
            commandSender.start();
        }
        else
        {
            // If there aren't any pairs then the query didn't return any,
            // so put the old list back
            WaveServer.commandList = oldPairs;
        }
    }
}
