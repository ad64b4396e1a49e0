package com.valleno.wavewear;

/**
 * Sets the status view green when connected is true and red otherwise. Does nothing while
 * statusView is null.
 */
public class BackgroundColorRunnable implements Runnable
{
    public boolean connected = false;

    public BackgroundColorRunnable(boolean connected)
    {
        this.connected = connected;
    }

    public void run()
    {
        if (WaveServer.statusView != null)
        {
            if (connected)
            {
                WaveServer.statusView.setBackgroundColor(Constants.colorGreen);
            }
            else
            {
                WaveServer.statusView.setBackgroundColor(Constants.colorRed);
            }
        }
    }
}
