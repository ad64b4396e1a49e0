/*
 * Spinner adapter whose closed and drop-down views are both built by getSpinnerView, which
 * inflates a fresh spinner_line row and fills it from WaveServer.spinnerLabels by position rather
 * than from the array passed to the constructor.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SpinnerAdapter extends ArrayAdapter {
    final MainActivity activity;

    public SpinnerAdapter(MainActivity act, Context context, int resource, String[] objects) {
        super(context, resource, objects);
        activity = act;
    }

    public View getSpinnerView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so every call inflates a new row.
        View view = activity.getLayoutInflater().inflate(R.layout.spinner_line, parent, false);
        TextView tv = (TextView) view.findViewById(R.id.drop_text);
        // Lets labels wrap over up to four lines, with 1-pixel side padding and 4-pixel vertical
        // padding.
        tv.setMaxLines(4);
        tv.setPadding(1,4,1,4);
        tv.setSingleLine(false);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv.setText(WaveServer.spinnerLabels[position]);
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getSpinnerView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSpinnerView(position, convertView, parent);
    }


}
