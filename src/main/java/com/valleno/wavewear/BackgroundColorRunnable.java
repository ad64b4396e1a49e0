package com.valleno.wavewear;

/**
 * Sets the status view green when highlight is true and red otherwise. Does nothing while
 * statusView is null.
 */
public class BackgroundColorRunnable implements Runnable
{
    public boolean highlight = false;

    public BackgroundColorRunnable(boolean on)
    {
        highlight = on;
    }

    public void run()
    {
        if (WaveServer.statusView != null)
        {
            if (highlight)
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
