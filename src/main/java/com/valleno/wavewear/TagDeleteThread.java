/*
 * Background thread that flags commands as deleted by tag. For each checked WaveServer.tagList row
 * it scans WaveServer.commandList for commands with the same tag, sets deleted and rewrites the
 * entry, then calls CommandDatabase.reloadCommandList. A progress dialog opens first when
 * WaveServer.showProgress is set and none is showing; DialogDismissTask closes it on the UI thread
 * at the end. An exception in the scan or reload is logged, and the dialog is still closed.
 */
package com.valleno.wavewear;

import android.util.Pair;

import java.util.Objects;

/**
 * Marks vibrate on every command whose keyword equals the name of a selected tag, then reloads the
 * command list.
 */
public class TagDeleteThread extends Thread
{
    public void run()
    {
        boolean showdlg = false;
        try
        {
            // Create progress dialog
            if (WaveServer.mainActivity != null && WaveServer.showProgress && WaveServer.progressTask == null)
            {
                // Show progress dialog
                WaveServer.progressTask = new ProgressDialogTask(Objects.requireNonNull(WaveServer.instance));
                // The dialog is shown on the UI thread. showdlg records that this thread opened
                // it, so only this thread closes it.
                WaveServer.mainActivity.runOnUiThread(WaveServer.progressTask);
                showdlg = true;
            }

            // Mark the commands whose keyword matches a selected tag
            for (int i = 0; i < WaveServer.tagList.size(); i++)
            {
                CommandRow cr = WaveServer.tagList.get(i);
                if (cr.checked)
                {
                    for (int j = 0; j < WaveServer.commandList.size(); j++)
                    {
                        Pair<Boolean, FlickCommand> pair = WaveServer.commandList.get(j);
                        FlickCommand fc = pair.second;
                        // compareTo is an exact, case-sensitive match. A null tag on either side
                        // throws, which ends the whole scan through the catch.
                        if (fc.tag.compareTo(cr.tag) == 0)
                        {
                            // Pair is immutable, so the entry is replaced at the same index. The
                            // new pair's first value comes from fc.hidden.
                            WaveServer.commandList.remove(j);
                            fc.deleted = true;
                            // The pair's first value is fc.active, so the rewritten entry keeps
                            // the command's active state while deleted becomes true.
                            pair = new Pair<>(fc.active, fc);
                            WaveServer.commandList.add(j, pair);
                        }
                    }
                }
            }

            // Reload the command list
            CommandDatabase.reloadCommandList();
        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }

        // Close the progress dialog message
        if (WaveServer.progressTask != null && showdlg)
        {
            // Only dismiss a dialog this thread opened.
            DialogDismissTask ddt = new DialogDismissTask(Objects.requireNonNull(WaveServer.instance));
            WaveServer.mainActivity.runOnUiThread(ddt);
        }
    }
}
