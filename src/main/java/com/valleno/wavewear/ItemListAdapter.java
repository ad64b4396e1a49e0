/*
 * Shows each AppEntry as a name and an icon, both tagged with the entry for their click listeners.
 * The name's background reflects the FlickCommand in WaveServer.commandList whose rowId matches
 * the entry. It is translucent green when that command is active, translucent red when it is
 * inactive, and transparent when no command matches.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.graphics.Color;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

// Adapter class for handling display of application list with hidden status and icons
public class ItemListAdapter extends ArrayAdapter {

    int layoutResId;
    final MainActivity activity;
    Context context;
    List items;

    // Custom constructor
    public ItemListAdapter(MainActivity a, Context context, int layoutResourceId, List data) {
        super(context, layoutResourceId, data);
        activity = a;
        layoutResId = layoutResourceId;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        AppEntry appEntry;
        FlickCommand command = null;
        try {
            try {
                // If the copy throws, a new empty AppEntry is shown instead, so one bad item does
                // not cost the row.
                appEntry = AppEntry.copy((AppEntry) getItem(position));
            } catch (Exception e) {
                appEntry = new AppEntry();
            }
            // Check if there is a flick entry for this match - colour by its hidden state if found
            if (appEntry.rowId != -1L) {
                // Linear scan over the pairs: command is set back to null after each miss, so
                // after the loop it is non-null only when a match caused the break. Example: an
                // entry with rowId 7 against commands with rowIds 3 and 7 stops at index 1 with
                // the second command.
                for (int i = 0; i < WaveServer.commandList.size(); i++) {
                    command = (FlickCommand) ((Pair) WaveServer.commandList.get(i)).second;
                    if (command.rowId == appEntry.rowId)
                        break;
                    command = null;
                }
            }

            if (view == null) {
                LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                view = inflater.inflate(layoutResId, parent, false);
            }
        } catch (Exception e) {
            // A failure before binding returns null for the whole row.
            DebugLog.logException(e);
            return null;
        }

        try {
            TextView appName = view.findViewById(R.id.line_appname);
            appName.setTag(appEntry);
            appName.setText(appEntry.label);

            if (command != null) {
                if (command.active) {
                    appName.setBackgroundColor(Constants.translucentGreen);
                }
                else {
                    appName.setBackgroundColor(Constants.translucentRed);
                }
            }
            else {
                appName.setBackgroundColor(Color.TRANSPARENT);
            }
            appName.setOnClickListener(new ItemClickListener(this));

            final ImageView appIcon = view.findViewById(R.id.line_image);
            appIcon.setTag(appEntry);
            appIcon.setImageBitmap(appEntry.icon);
            appIcon.setOnClickListener(new ItemIconClickListener(this));
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return view;
    }
}
