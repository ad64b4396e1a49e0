/*
 * Handles the select-all checkbox in the tag list header: it builds a new list of CommandRow.copy
 * results for every tag row, with checked set to the header's state, and hands it to
 * TagCheckboxUpdateRunnable on the UI thread.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

class HeaderCheckListener implements View.OnClickListener
{
    final CurrentTagsFragment fragment;

    HeaderCheckListener(CurrentTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            CheckBox headerCheck = (CheckBox) v;
            ArrayList<CommandRow> newList = new ArrayList(WaveServer.tagList.size());

            // Just copy the list and check/uncheck all the entries then change the adapter content
            boolean checked = headerCheck.isChecked();
            // An empty tag list yields an empty new list, which is still posted.
            for (int i = 0; i < WaveServer.tagList.size(); i++) {
                CommandRow entry = CommandRow.copy(WaveServer.tagList.get(i));
                entry.checked = checked;
                newList.add(entry);
            }

            TagCheckboxUpdateRunnable updateTask = new TagCheckboxUpdateRunnable(newList);
            WaveServer.mainActivity.runOnUiThread(updateTask);
        } catch (Exception ex) {
            // Exceptions, such as from a null tag list, are logged and the click is dropped.
            DebugLog.logException(ex);
        }
    }
}
