/*
 * Installs a new command list, but only once a command list adapter already exists. It renumbers
 * each FlickCommand's state to its index, stores the list as WaveServer.commands and binds a new
 * CommandListAdapter over it.
 */
package com.valleno.wavewear;

import java.util.ArrayList;
import java.util.Objects;

public class CommandListAdapterRunnable implements Runnable
{
    ArrayList items = null;

    public CommandListAdapterRunnable(ArrayList tmp)
    {
        items = tmp;
    }

    public void run()
    {
        if (WaveServer.commandListAdapter != null)
        {
            for (int i = 0; i < items.size(); i++)
            {
                FlickCommand command = (FlickCommand) items.get(i);
                // Only commands whose state differs from their index are changed, and each is
                // re-added at the same place, so states 0, 5, 2 become 0, 1, 2 with the order
                // kept.
                if (command.state != i)
                {
                    command.state = i;
                    items.remove(i);
                    items.add(i, command);
                }
            }

            WaveServer.commands = items;
            WaveServer.commandListAdapter = new CommandListAdapter(Objects.requireNonNull(WaveServer.mainActivity), WaveServer.mainActivity, R.layout.cmd_list_line, WaveServer.commands);
            WaveServer.commandListView.setAdapter(WaveServer.commandListAdapter);
        }
    }
}
