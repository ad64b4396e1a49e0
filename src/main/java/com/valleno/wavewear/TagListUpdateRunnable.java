/*
 * Replaces the tag list with a non-empty new list. It detaches any existing adapter, stores the
 * list in WaveServer.tagList, builds a TagListAdapter over it and attaches it. An empty list or a
 * missing view leaves the current tags in place. In every case it then refreshes both app list
 * adapters when they exist.
 */
package com.valleno.wavewear;

import java.util.ArrayList;
import java.util.Objects;

public class TagListUpdateRunnable implements Runnable
{
    ArrayList tags = null;

    public TagListUpdateRunnable(ArrayList tmp)
    {
        tags = tmp;
    }

    public void run()
    {
        // A null tags argument throws NullPointerException here, but only when the view exists.
        if (WaveServer.tagListView != null && tags.size() > 0)
        {
            if (WaveServer.tagListAdapter != null)
            {
                WaveServer.tagListView.setAdapter(null);
            }

            WaveServer.tagList = tags;
            WaveServer.tagListAdapter = new TagListAdapter(Objects.requireNonNull(WaveServer.mainActivity), WaveServer.mainActivity, R.layout.tag_list_line, WaveServer.tagList);
            WaveServer.tagListView.setAdapter(WaveServer.tagListAdapter);
            WaveServer.tagListView.setFooterDividersEnabled(false);

        }

        // Refresh the app list adapters
        if (WaveServer.appListAdapter != null)
        {
            WaveServer.appListAdapter.notifyDataSetChanged();
        }

        if (WaveServer.remoteAppListAdapter != null)
        {
            WaveServer.remoteAppListAdapter.notifyDataSetChanged();
        }
    }
}
