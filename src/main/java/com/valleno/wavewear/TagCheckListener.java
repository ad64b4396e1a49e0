/*
 * Reacts to a row checkbox in the tag list: the row position comes from the checkbox tag set by
 * TagListAdapter. When the new state differs from the stored row, a one-row list holding a copy
 * with the new state goes to TagCheckboxUpdateRunnable on the UI thread.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

import java.util.ArrayList;

class TagCheckListener implements CompoundButton.OnCheckedChangeListener {

    final TagListAdapter adapter;

    TagCheckListener(TagListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        try {
            int position = (Integer) buttonView.getTag();

            // See if the check state has changed - spurious callbacks may be generated
            CommandRow entry = WaveServer.tagList.get(position);
            // getView attaches this listener before calling setChecked, so binding a row fires
            // this callback; the comparison drops calls whose state already matches the row.
            if (isChecked != entry.checked)
            {
                CommandRow newTag = CommandRow.copy(entry);
                newTag.checked = isChecked;

                ArrayList<CommandRow> newList = new ArrayList<>(1);
                newList.add(newTag);

                TagCheckboxUpdateRunnable updateTask = new TagCheckboxUpdateRunnable(newList);
                WaveServer.mainActivity.runOnUiThread(updateTask);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
    }
}
