package com.valleno.wavewear;

public class ScanTaskRunnable implements Runnable
{
    public long limit = 0;
    public long offset = 0;
    boolean silent = false;
    long rowId = 0;

    public ScanTaskRunnable(long rowid, long l, long o, boolean anon)
    {
        limit = l;
        offset = o;
        silent = anon;
        rowId = rowid;
    }

    public void run()
    {
        try
        {
            // RowIdChange takes row id, offset, limit, silent in that order. This constructor
            // takes limit before offset.
            RowIdChange sample = new RowIdChange(rowId, offset, limit, silent);
            new SendCommandJsonTask().execute(sample);
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }
}
