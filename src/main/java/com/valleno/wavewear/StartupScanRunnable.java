/*
 * Starts the activity summary task only once. The first run sets activitySummaryStarted and
 * executes an ActivitySummaryTask with a RowIdChange built from zeros and the force flag. Later
 * runs do nothing while the flag stays set, and failures are logged.
 */
package com.valleno.wavewear;

public class StartupScanRunnable implements Runnable
{
    public boolean force = false;

    public StartupScanRunnable(boolean force)
    {
        this.force = force;
    }

    public void run()
    {
        try
        {
            if (!WaveServer.activitySummaryStarted)
            {
                WaveServer.activitySummaryStarted = true;

                RowIdChange sample = new RowIdChange(0, 0, 0, force);
                new ActivitySummaryTask().execute(sample);
            }
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }
}
