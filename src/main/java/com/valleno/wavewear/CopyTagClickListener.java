/*
 * Handles the copy button: countSelectedTags gets the message shown when no tag is checked, and
 * the copy dialog opens only when at least one tag is selected.
 */
package com.valleno.wavewear;

import android.view.View;

class CopyTagClickListener implements View.OnClickListener
{
    final CurrentTagsFragment fragment;

    CopyTagClickListener(CurrentTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        int selectedCount = MainActivity.countSelectedTags(WaveServer.mainActivity.getString(R.string.selected_none_mess_tag_copy));
        if (selectedCount > 0)
        {
            MainActivity.showCopyTagDialog();
        }
    }
}
