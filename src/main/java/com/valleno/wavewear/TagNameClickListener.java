/*
 * Tap handler for tag list rows that passes the matching CommandRow to the adapter's activity.
 */
package com.valleno.wavewear;

import android.view.View;

/**
 * Opens the detail view for the tapped tag, found by the position kept in the view tag.
 */
class TagNameClickListener implements View.OnClickListener
{
    final TagListAdapter adapter;

    TagNameClickListener(TagListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Unboxing assumes the adapter stored an Integer position; a missing tag throws
        // NullPointerException.
        int position = (Integer) v.getTag();

        CommandRow entry = WaveServer.tagList.get(position);
        this.adapter.activity.showTagDetail(entry);
    }
}
