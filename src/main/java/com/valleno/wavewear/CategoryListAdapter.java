/*
 * Binds each category row to a checkbox and an editable name field. getView takes the object
 * returned by Category.copy for the position and reuses or inflates the row view. It tags both
 * widgets with that same object and attaches new CategoryCheckListener and CategoryFocusListener
 * instances. Those listeners later write that object back into WaveServer.categoryList.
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

// Category management adapter (selectable and editable categories)
public class CategoryListAdapter extends ArrayAdapter {

    final MainActivity activity;
    int layoutResId;
    Context context;
    List items;

    public CategoryListAdapter(MainActivity a, Context context, int layoutResourceId, List data) {
        super(context, layoutResourceId, data);
        activity = a;
        layoutResId = layoutResourceId;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Category category = null;
        try {
            // If the copy or the inflation throws, the row gets null; a failure while binding the
            // widgets is only logged, and the partly bound view is still returned.
            category = Category.copy((Category) getItem(position));
            if (view == null) {
                LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                view = inflater.inflate(layoutResId, parent, false);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
        try {

            CheckBox categorySelected = view.findViewById(R.id.line_check);
            categorySelected.setTag(category);
            // Tags and listeners are set on every call because a recycled convertView still
            // carries those of the row it showed before.
            categorySelected.setOnCheckedChangeListener(new CategoryCheckListener(this));
            if (category.selected) {
                categorySelected.setChecked(true);
            }
            else {
                categorySelected.setChecked(false);
            }

            EditText categoryName = view.findViewById(R.id.line_cat);
            categoryName.setTag(category);
            categoryName.setText(category.name);
            categoryName.setFocusable(true);
            categoryName.setOnFocusChangeListener(new CategoryFocusListener(this));
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return view;
    }
}
