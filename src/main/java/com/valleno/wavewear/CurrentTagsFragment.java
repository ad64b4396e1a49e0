/*
 * Builds the tag list page: inflates its layout, stores the list view in WaveServer.tagListView,
 * hooks each action button to its listener, and adds a header row with a select-all checkbox plus
 * a dummy footer. When tags are already loaded, a TagListUpdateRunnable is posted to the UI thread
 * to fill the new list.
 */
package com.valleno.wavewear;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

// Displays the tag list with buttons to add, copy, export, activate and delete tags
public class CurrentTagsFragment extends Fragment
{
    private final String sectionArgKey = "section_number";
    public int sectionNumber;

    public CurrentTagsFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The section number defaults to 1 when the fragment was created without an arguments
        // bundle.
        this.sectionNumber = getArguments() != null ? getArguments().getInt(sectionArgKey) : 1;
        View view = null;
        try {
            view = inflater.inflate(R.layout.fragment_current, container, false);
            // On a recreated view, the old list view is first unhooked from its adapter and the
            // shared adapter reference is cleared, before the new list view replaces it.
            if (WaveServer.tagListView != null) {
                WaveServer.tagListView.setAdapter(null);
                WaveServer.tagListAdapter = null;
            }
            WaveServer.tagListView = view.findViewById(R.id.list_tags);

            // Inflated with no parent so it can be added as a list header further down.
            View headerRow = inflater.inflate(R.layout.tag_list_header, null);

            // Button events
            Button addButt = view.findViewById(R.id.butt_add);
            addButt.setOnClickListener(new AddTagClickListener(this));

            Button copyButt = view.findViewById(R.id.butt_copy);
            copyButt.setOnClickListener(new CopyTagClickListener(this));

            Button exportButt = view.findViewById(R.id.butt_export);
            exportButt.setOnClickListener(new ExportTagClickListener(this));

            Button importButt = view.findViewById(R.id.butt_import);
            importButt.setOnClickListener(new FileDialogClickListener());

            Button allButt = view.findViewById(R.id.butt_active);
            allButt.setOnClickListener(new ActiveTagClickListener(this));

            Button deleteButt = view.findViewById(R.id.butt_delete);
            deleteButt.setOnClickListener(new DeleteTagClickListener(this));

            // The header checkbox is published through MainActivity.tagAllCheck so other code can
            // reach it.
            MainActivity.tagAllCheck = headerRow.findViewById(R.id.header_check);
            MainActivity.tagAllCheck.setOnClickListener(new HeaderCheckListener(this));

            View dummyFooter = inflater.inflate(R.layout.dummy_footer, null);
            WaveServer.tagListView.addFooterView(dummyFooter);

            WaveServer.tagListView.addHeaderView(headerRow);

            // Slot 1 of the shared rootViews array holds this page's root view;
            // WearableAppsFragment uses slot 3.
            WaveServer.rootViews[1] = view;

            // With a null or empty tag list no update is posted.
            if (WaveServer.tagList != null && WaveServer.tagList.size() > 0)
            {
                TagListUpdateRunnable updateTask = new TagListUpdateRunnable(WaveServer.tagList);
                WaveServer.mainActivity.runOnUiThread(updateTask);
            }
        } catch (Exception ex) {
            // Failures are logged, and the returned view is null if inflating the layout itself
            // failed.
            DebugLog.logException(ex);
        }
        return view;
    }
}
