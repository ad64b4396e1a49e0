/*
 * A long press on a tag name runs that tag through MainActivity.runTag, using the position stored
 * in the view's tag, and returns true to consume the event.
 */
package com.valleno.wavewear;

import android.view.View;

class TagLongClickListener implements View.OnLongClickListener
{
    final TagListAdapter adapter;

    TagLongClickListener(TagListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        int position = (Integer) v.getTag();

        CommandRow entry = WaveServer.tagList.get(position);
        MainActivity.runTag(entry);
        return(true);
    }
}
