/*
 * ListView adapter that binds ElementState values to rows holding a checkbox and an EditText. Each
 * bind works on a copy of the list item and puts that copy in both views' tags. It attaches fresh
 * ValueRowCheckChangeListener, SoftInputClickListener and ValueFocusListener instances, while a
 * ValueTextWatcher is added once per inflated row. These listeners write edits back to
 * WaveServer.editItems by the copy's level, and WaveServer.editingValueIndex decides when the
 * watcher may write.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;

public class ValueLineAdapter extends ArrayAdapter {
    List items;
    Context context;
    /**
     * Row layout id; it is passed to super as the resource and also inflated directly in getView.
     */
    int layoutResource;
    final MainActivity activity;


    // Constructor
    public ValueLineAdapter(MainActivity act, Context context, int tvResId, List objects) {
        super(context, tvResId, objects);
        activity = act;
        layoutResource = tvResId;
        this.context = context;
        items = objects;
    }

    // Get record view for a ListView
    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        View row = null;
        try {
            // The row binds the object from ElementState.copyOf, not the list item. Listeners
            // write back to WaveServer.editItems using element.level as the index.
            ElementState element = (ElementState) getItem(position);
            element = ElementState.copyOf(element);

            if(rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Passing parent with attachToRoot false gives the row the parent's layout params
                // without adding it, which ListView requires of getView.
                row = inflater.inflate(layoutResource, parent, false);
            } else {
                row = rowView;
            }

            CheckBox checkBox = row.findViewById(R.id.line_check);
            checkBox.setTag(element);
            // The listener is set before setChecked, so restoring the state on a recycled row also
            // runs ValueRowCheckChangeListener, which rewrites editItems and valueAllCheck.
            checkBox.setOnCheckedChangeListener(new ValueRowCheckChangeListener(this));
            if (element.selected) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // A recycled row still has the watcher of its first bind. With the index at -1, it
            // ignores the setText below.
            WaveServer.editingValueIndex = -1;
            EditText value = (EditText) row.findViewById(R.id.line_val);
            String temp = "";
            if (element.tag != null) {
                // formatValue receives the element's visibility and tag; a null tag leaves the
                // field empty instead of being formatted.
                temp = MainActivity.formatValue(element.visibility, element.tag);
            }
            value.setText(temp);
            // Records the shown text so the watcher only reacts to real edits.
            element.text = temp;
            value.setTag(element);

            value.setFocusable(true);

            // Click and focus listeners are replaced on every bind, so a recycled row never keeps
            // instances from its previous position; only the text watcher carries over.
            value.setOnClickListener(new SoftInputClickListener(this));

            // One watcher a field: it is added when the row is made, not on each bind.
            if (rowView == null)
                value.addTextChangedListener(new ValueTextWatcher(this));

            value.setOnFocusChangeListener(new ValueFocusListener(this));

        }
        catch (Exception err) {
            DebugLog.logException(err);
        }
        // On an error the row may be null or only partly bound; the exception is only logged.
        return row;
    }

}
