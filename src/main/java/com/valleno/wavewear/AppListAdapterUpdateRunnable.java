/*
 * Installs a loaded app list on the handheld app list view. When a new list is given and an
 * adapter already exists, it detaches and drops that adapter, stores the list in
 * WaveServer.handheldApps and builds a new ItemListAdapter over it. With a null list it only
 * refreshes, or creates, the adapter over the current handheldApps.
 */
package com.valleno.wavewear;

import java.util.ArrayList;
import java.util.Objects;

public class AppListAdapterUpdateRunnable implements Runnable
{
    ArrayList apps = null;

    public AppListAdapterUpdateRunnable(ArrayList tmp)
    {
        apps = tmp;
    }

    public void run()
    {
        // Detach the list view's adapter before reloading
        if (apps != null && WaveServer.appListView != null && WaveServer.appListAdapter != null)
        {
            // Clearing the adapter sends the branch below into building a new adapter over the new
            // list, instead of notifying the old adapter that was built over the previous list.
            WaveServer.appListView.setAdapter(null);
            WaveServer.appListAdapter = null;
        }

        if (apps != null)
        {
            WaveServer.handheldApps = apps;
        }

        if (WaveServer.appListView != null)
        {
            if (WaveServer.appListAdapter == null)
            {
                WaveServer.appListAdapter = new ItemListAdapter(Objects.requireNonNull(WaveServer.mainActivity), WaveServer.mainActivity, R.layout.app_list_line, WaveServer.handheldApps);
                WaveServer.appListView.setAdapter(WaveServer.appListAdapter);
            }
            else
            {
                // Otherwise refresh the existing adapter
                WaveServer.appListAdapter.notifyDataSetChanged();
            }
        }
    }
}
