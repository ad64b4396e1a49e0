/*
 * Pager page that inflates the handheld app list and publishes its ListView and root view through
 * WaveServer, so other code can reach them without this fragment. Each time its view is created,
 * one of two things happens. With no app list yet, it starts an AppListLoaderThread and returns
 * the view without an adapter. With an existing list, it binds a new ItemListAdapter over
 * WaveServer.handheldApps.
 */
package com.valleno.wavewear;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.Objects;

/**
 * Every instance shows the handheld app list, whatever its section number.
 */
public class HandheldAppsFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * Set again on each onCreateView from the fragment arguments, or left at 1 when there are
     * none.
     */
    public int sectionNumber;
    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static HandheldAppsFragment newInstance(int sectionNumber) {
        HandheldAppsFragment fragment = new HandheldAppsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Section 1 is the default when no arguments were set.
        int sn = 1;
        sectionNumber = 1;
        // Arguments set by newInstance are always present. A fragment built another way keeps the
        // default section.
        if (getArguments() != null) {
            sn = getArguments().getInt(ARG_SECTION_NUMBER);
            sectionNumber = sn;
        }

        try {
            // Load HANDHELD dialog layout
            rootView = inflater.inflate(R.layout.fragment_handheld, container, false);

            // Stored in WaveServer so the list can be filled or rebound later without a reference
            // to this fragment.
            WaveServer.appListView = (ListView) rootView.findViewById(R.id.list_handheld_apps);
            // The view is stored as page 2 whatever the section number.
            WaveServer.rootViews[2] = rootView;

            // A background load starts only when there is no list, or the list is empty and has
            // never been loaded (appsLoadedAt 0). An empty list loaded earlier is shown as it is.
            if (WaveServer.handheldApps == null || (WaveServer.handheldApps.size() == 0 && WaveServer.appsLoadedAt == 0)) {
                // Without mainActivity no load is started.
                if (WaveServer.mainActivity != null) {
                    // The loader runs off the UI thread, so this method returns at once with the
                    // list still empty and no adapter attached.
                    AppListLoaderThread ff = new AppListLoaderThread();
                    ff.start();
                }
            } else {
                // This check is always true here, because the branch above handles a null list.
                if (WaveServer.handheldApps != null) {
                    // Detach the previous adapter first
                    if (WaveServer.appListAdapter != null) {
                        // Setting null unbinds the previous adapter from the view before the
                        // replacement is attached.
                        WaveServer.appListView.setAdapter(null);
                    }
                    // Adapter for handheld apps
                    WaveServer.appListAdapter = new ItemListAdapter(Objects.requireNonNull(WaveServer.mainActivity), WaveServer.mainActivity, R.layout.app_list_line, WaveServer.handheldApps);
                    WaveServer.appListView.setAdapter(WaveServer.appListAdapter);
                }
            }

        }
        catch (Exception err) {
            DebugLog.logException(err);
        }

        // rootView is null if inflation failed.
        return rootView;
    }

}
