package com.valleno.wavewear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

public class KeyLineAdapter extends ArrayAdapter {
    List items;
    Context context;
    int layoutResource;
    final MainActivity activity;


    // Constructor
    public KeyLineAdapter(MainActivity act, Context context, int tvResId, List objects) {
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
            ParamGroup element = (ParamGroup) getItem(position);

            if(rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResource, parent, false);
            } else {
                row = rowView;
            }

            CheckBox checkBox = row.findViewById(R.id.line_check);
            checkBox.setTag(element);
            // The listener is set before setChecked, so rebinding a recycled row also runs
            // KeyCheckChangeListener, which rewrites extraGroups and extraAllCheck.
            checkBox.setOnCheckedChangeListener(new KeyCheckChangeListener(this));
            if (element.checked) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            // First line is key name (label)
            WaveServer.editingKeyIndex = -1;
            // keyEdit and valueEdit are static, so they refer to the last row bound, not
            // necessarily the row being edited.
            WaveServer.keyEdit = row.findViewById(R.id.line_key);
            // The listeners use the tagged group's selectedIndex to find the current entry in
            // extraGroups.
            WaveServer.keyEdit.setTag(ParamGroup.copyOf(element));
            // Set the text from the data
            WaveServer.keyEdit.setText(element.title);
            WaveServer.keyEdit.setFocusable(true);
            WaveServer.keyEdit.setOnClickListener(new KeySoftInputClickListener(this));
            // One watcher a field: it is added when the row is made, not on each bind.
            if (rowView == null)
                WaveServer.keyEdit.addTextChangedListener(new KeyTextWatcher(this));
            WaveServer.keyEdit.setOnFocusChangeListener(new KeyFocusListener(this));

            // Second line is key value: an EditText for a single plain value,
            // otherwise a button which launches the popup
            WaveServer.valueEdit = row.findViewById(R.id.line_val);
            String temp = "";
            // If there are NO parameters, then create one
            if (element.items.size() == 0) {
                ElementState t = new ElementState();
                t.label = element.title;
                element.items.add(t);   // Add 1 empty parameter
                // Replaces the group at selectedIndex in extraGroups, provided selectedIndex is
                // its position.
                WaveServer.extraGroups.add(element.selectedIndex, element);
                WaveServer.extraGroups.remove(element.selectedIndex + 1);
            }
            ElementState score = (ElementState) element.items.get(0);
            // An enabled or empty first item shows the popup button. Only a non-empty item that
            // isn't enabled is edited inline.
            if (score.enabled || score.text.length() == 0) {
                // Button which launches the popup
                WaveServer.valueEdit.setText(WaveServer.mainActivity.getString(R.string.extra_array));
                WaveServer.valueEdit.setFocusable(false);
                WaveServer.valueEdit.setClickable(true);
                WaveServer.valueEdit.setTag(element);
                WaveServer.valueEdit.setOnClickListener(new KeyEmptyClickListener(this));
            } else {
                // Editable single value
                WaveServer.valueEdit.setFocusable(true);
                WaveServer.valueEdit.setClickable(false);
                if (score.tag != null) {
                    temp = MainActivity.formatValue(score.visibility, score.tag);
                }
                WaveServer.valueEdit.setText(temp);
                // Records the shown text so KeyValueTextWatcher only reacts to real edits.
                score.text = temp;
                // Adding at 0 and then removing 1 replaces the first item and keeps the item
                // count.
                element.items.add(0, score);   // Replace the first element
                element.items.remove(1);
                WaveServer.valueEdit.setTag(ParamGroup.copyOf(element));
                WaveServer.valueEdit.setFocusable(true);
                // KeyValueTextWatcher ignores text while editingKeyIndex is -1 and also ignores
                // the popup button's label.
                // A row first bound as the popup button gets its watcher at its first inline bind.
                if (WaveServer.valueEdit.getTag(R.id.line_val) == null)
                    WaveServer.valueEdit.addTextChangedListener(new KeyValueTextWatcher(this));
                WaveServer.valueEdit.setTag(R.id.line_val, Boolean.TRUE);
                WaveServer.valueEdit.setOnClickListener(new KeyValueSoftInputClickListener(this));
                WaveServer.valueEdit.setOnFocusChangeListener(new KeyValueFocusListener(this));
            }


        }
        catch (Exception err) {
            DebugLog.logException(err);
        }
        return row;
    }

}
