package com.valleno.wavewear;

import android.view.View;

class ActiveTagClickListener implements View.OnClickListener
{
    final CurrentTagsFragment fragment;

    ActiveTagClickListener(CurrentTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The string is the message for when nothing is checked; toggleSelectedTags runs only for a
        // count above zero.
        int selectedCount = MainActivity.countSelectedTags(WaveServer.mainActivity.getString(R.string.selected_none_mess_tag_active));
        if (selectedCount > 0)
        {
            MainActivity.toggleSelectedTags();
        }
    }
}
