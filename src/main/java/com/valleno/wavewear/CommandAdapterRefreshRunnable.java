/*
 * Tells the shared command adapter its data changed, and does nothing until that adapter exists.
 */
package com.valleno.wavewear;

public class CommandAdapterRefreshRunnable implements Runnable
{
    public void run()
    {
        if (WaveServer.commandAdapter != null)
        {
            WaveServer.commandAdapter.notifyDataSetChanged();
        }
    }
}
