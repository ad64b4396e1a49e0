/*
 * Posted to the UI thread after WaveServer.editItems changes so the third adapter redraws its
 * rows.
 */
package com.valleno.wavewear;

public class ValueListRefreshRunnable implements Runnable
{
    public void run()
    {
        // Does nothing until the adapter exists.
        if (WaveServer.thirdAdapter != null)
        {
            WaveServer.thirdAdapter.notifyDataSetChanged();
        }
    }
}
