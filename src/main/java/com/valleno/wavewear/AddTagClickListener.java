/*
 * Opens the tag detail view from the add button, passing null as the tag to show.
 */
package com.valleno.wavewear;

import android.view.View;

class AddTagClickListener implements View.OnClickListener
{
    final CurrentTagsFragment fragment;

    AddTagClickListener(CurrentTagsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        WaveServer.mainActivity.showTagDetail(null);
    }
}
