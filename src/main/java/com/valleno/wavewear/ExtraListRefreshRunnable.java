/*
 * Redraws the extras list by notifying WaveServer.secondAdapter. Code that changes
 * WaveServer.extraGroups posts it to the UI thread.
 */
package com.valleno.wavewear;

public class ExtraListRefreshRunnable implements Runnable
{
    public void run()
    {
        // Does nothing until the adapter exists.
        if (WaveServer.secondAdapter != null)
        {
            WaveServer.secondAdapter.notifyDataSetChanged();
        }
    }
}
