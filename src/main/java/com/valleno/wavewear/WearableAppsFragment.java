/*
 * Builds the wearable page: inflates its layout and publishes the app list view and root view in
 * WaveServer. It shows the stored wear hand and wear top options, with listeners that save any
 * change. If no app list is loaded, it starts an AppListRequestThread; otherwise it binds the
 * loaded list through a new ItemListAdapter.
 */
package com.valleno.wavewear;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

// Displays the wearable app list and the wear options
public class WearableAppsFragment extends Fragment {

    public int sectionNumber;

    /**
     * The section number travels in the fragment arguments, which survive fragment recreation;
     * onCreateView reads it back, with 1 as the default.
     */
    public static WearableAppsFragment newInstance(int sectionNumber) {
        WearableAppsFragment fragment = new WearableAppsFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.sectionNumber = getArguments() != null ? getArguments().getInt("section_number") : 1;
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_wearable, container, false);
            WaveServer.remoteAppListView = view.findViewById(R.id.list_wear_apps);
            WaveServer.rootViews[3] = view;
            // Show the current wear options
            WaveServer.wearHandCheck = view.findViewById(R.id.check_wear_hand);
            // The stored state is set before the listener is attached, so showing it does not save
            // it again or start a sync.
            WaveServer.wearHandCheck.setChecked(WaveServer.wearHand);
            WaveServer.wearHandCheck.setOnCheckedChangeListener(new WearHandListener(this));
            WaveServer.wearTopCheck = view.findViewById(R.id.check_wear_top);
            WaveServer.wearTopCheck.setChecked(WaveServer.wearTop);
            WaveServer.wearTopCheck.setOnCheckedChangeListener(new WearTopListener(this));
            // A null or empty app list triggers a background request, and no adapter is set on the
            // list view here.
            if (WaveServer.appList == null || WaveServer.appList.size() == 0) {
                AppListRequestThread appListRequester = new AppListRequestThread();
                appListRequester.start();
            } else {
                if (WaveServer.appList != null) {
                    WaveServer.remoteAppListAdapter = new ItemListAdapter(Objects.requireNonNull(WaveServer.mainActivity), WaveServer.mainActivity, R.layout.app_list_line, WaveServer.appList);
                    WaveServer.remoteAppListView.setAdapter(WaveServer.remoteAppListAdapter);
                }
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        return view;
    }
}
