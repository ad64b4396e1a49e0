/*
 * Handles the extras dialog's select-all box. It copies the box's checked state onto every
 * ParamGroup in WaveServer.extraGroups, renumbers the groups through MainActivity.reindexExtras,
 * and posts an ExtraListRefreshRunnable so the list redraws on the UI thread.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.CheckBox;

final class ExtraSelectAllListener implements View.OnClickListener
{
    public void onClick(View v)
    {
        try
        {
            // The clicked view must be a CheckBox; any other view throws ClassCastException, which
            // is logged below.
            CheckBox c = (CheckBox) v;
            for (int i=0; i<WaveServer.extraGroups.size(); i++)
            {
                ParamGroup p = WaveServer.extraGroups.get(i);
                // Every extra takes the box's state, so checking selects all and unchecking clears
                // all.
                p.checked = c.isChecked();
                // Removing and re-inserting at index i keeps the list's size and order the same,
                // so the loop index and size check stay valid.
                WaveServer.extraGroups.remove(i);
                WaveServer.extraGroups.add(i, p);
            }
            MainActivity.reindexExtras();
            ExtraListRefreshRunnable r = new ExtraListRefreshRunnable();
            WaveServer.mainActivity.runOnUiThread(r);
        }
        catch(Exception ex)
        {
            DebugLog.logException(ex);
        }
    }
}
