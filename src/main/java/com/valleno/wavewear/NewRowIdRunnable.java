/*
 * Holds one row id change (old id, new id, save time and active flag). When run, it packs them
 * into a RowIdChange and hands that to SendCommandJsonTask.
 */
package com.valleno.wavewear;

public class NewRowIdRunnable implements Runnable
{
    public long oldRowId = 0;
    public long newRowId = 0;
    boolean active = false;
    long time = 0;

    public NewRowIdRunnable(long saveTime, long oldId, long newId, boolean isActive)
    {
        oldRowId = oldId;
        newRowId = newId;
        active = isActive;
        time = saveTime;
    }

    public void run()
    {
        // Any exception from building or starting the send is logged and dropped, so run does not
        // throw to whoever posted it.
        try
        {
            // RowIdChange takes the new row id before the old one. This constructor takes the old
            // one first.
            RowIdChange sample = new RowIdChange(time, newRowId, oldRowId, active);
            new SendCommandJsonTask().execute(sample);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }
}
