/*
 * Holds a builder handed in from another thread and, when run, creates and shows the dialog,
 * storing it in WaveServer.currentDialog. A failure to create or show it is logged, not thrown.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;

/**
 * Creates and shows an alert built on a worker thread (TagApplyThread) on the UI thread, where a
 * dialog can be made; the dialog is kept in currentDialog until its dismiss listener clears it.
 */
public class AlertShowRunnable implements Runnable
{
    final AlertDialog.Builder builder;

    AlertShowRunnable(AlertDialog.Builder builder0)
    {
        builder = builder0;
    }

    public void run()
    {
        try
        {
            WaveServer.currentDialog = builder.create();
            WaveServer.currentDialog.show();
        }
        catch (Exception e2)
        {
            DebugLog.logException(e2);
        }
    }
}
