/*
 * Adapts the tag rows for the list: for each position it reuses or inflates a row view, shows the
 * tag name with a translucent green background when the tag is active, and ties the name and
 * checkbox to listeners that find their row through the position stored as each view's tag.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

public class TagListAdapter extends ArrayAdapter
{
    final MainActivity activity;
    Context context;
    int layoutResource;
    List        tags;

    public TagListAdapter(final MainActivity mainActivity, Context context, int layoutResource, List objects) {
        super(context, layoutResource, objects);
        this.activity = mainActivity;

        this.layoutResource = layoutResource;
        this.context = context;
        this.tags = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        try {
            CommandRow tag = CommandRow.copy((CommandRow) getItem(position));
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResource, parent, false);
            } else {
                row = convertView;
            }
            TextView nameView = row.findViewById(R.id.line_tag);
            // The click listeners read this position back to find the row, so it must be reset on
            // every recycled view.
            nameView.setTag(position);
            nameView.setText(tag.tag);
            if (tag.active) {
                nameView.setBackgroundColor(Constants.translucentGreen);
            } else {
                // A fully transparent color is set explicitly so that a recycled row which was
                // active loses its green.
                nameView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
            nameView.setOnClickListener(new TagNameClickListener(this));
            nameView.setOnLongClickListener(new TagLongClickListener(this));

            CheckBox checkBox = row.findViewById(R.id.line_check);
            checkBox.setTag(position);
            // The listener is attached before setChecked, so setting the state below reaches
            // TagCheckListener, which ignores unchanged states.
            checkBox.setOnCheckedChangeListener(new TagCheckListener(this));
            if (tag.checked) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        } catch (Exception ex) {
            DebugLog.logException(ex);
        }
        // Returns null if the failure came before a row view was obtained.
        return(row);
    }
}
