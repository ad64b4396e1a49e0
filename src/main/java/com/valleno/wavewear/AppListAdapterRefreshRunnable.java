/*
 * Binds the shared remote app list view to WaveServer.appList. The first run with the view present
 * builds an ItemListAdapter over that list and attaches it, and later runs only notify the adapter
 * of changes. Nothing happens while the view is null.
 */
package com.valleno.wavewear;

import java.util.Objects;

public class AppListAdapterRefreshRunnable implements Runnable
{
    public void run()
    {
        // Reload adapter
        if (WaveServer.remoteAppListView != null)
        {
            if (WaveServer.remoteAppListAdapter == null)
            {
                // requireNonNull throws NullPointerException on the running thread if mainActivity
                // is null.
                WaveServer.remoteAppListAdapter = new ItemListAdapter(Objects.requireNonNull(WaveServer.mainActivity), WaveServer.mainActivity, R.layout.app_list_line, WaveServer.appList);
                WaveServer.remoteAppListView.setAdapter(WaveServer.remoteAppListAdapter);
            }
            else
            {
                WaveServer.remoteAppListAdapter.notifyDataSetChanged();
            }
        }
    }
}
