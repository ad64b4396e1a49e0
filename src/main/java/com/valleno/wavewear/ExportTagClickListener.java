/*
 * Handles the export button: countSelectedTags gets the message shown when no tag is checked, and
 * the export dialog opens only when at least one tag is selected.
 */
package com.valleno.wavewear;

import android.view.View;

class ExportTagClickListener implements View.OnClickListener
{
    final CurrentTagsFragment fragment;

    ExportTagClickListener(CurrentTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int selectedCount = MainActivity.countSelectedTags(WaveServer.mainActivity.getString(R.string.selected_none_mess_tag_export));
        if (selectedCount > 0)
        {
            MainActivity.showExportTagDialog();
        }
    }
}
