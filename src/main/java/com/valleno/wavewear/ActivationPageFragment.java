/*
 * Builds each grid page as a plain centred TextView. Its text, background and tap handler are
 * chosen from row and column against WearServer.activationList and commandEntries.
 */
package com.valleno.wavewear;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the activation grid (ActivationPagerAdapter). Column 0 of an activation's row shows
 * its tag on the active or inactive background, and a tap on it switches the activation on or off
 * (ActivationTapListener); column n shows the activation's n-th command: its description, its
 * flick type (named for the hand and side the phone's options give) and the device it runs on.
 * Any other page is empty.
 */
public class ActivationPageFragment extends Fragment {

    /**
     * The position travels in the fragment's arguments Bundle, so onCreateView can read it back
     * even when the system recreates the fragment.
     */
    public static ActivationPageFragment create(int row, int column) {
        ActivationPageFragment page = new ActivationPageFragment();
        Bundle args = new Bundle();
        args.putInt("row", row);
        args.putInt("column", column);
        page.setArguments(args);
        return page;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int row = getArguments().getInt("row");
        int column = getArguments().getInt("column");
        TextView page = new TextView(getActivity());
        page.setGravity(Gravity.CENTER);
        page.setTextColor(Color.WHITE);
        page.setTextSize(18);
        // Starts as the empty background, so rows past the list and columns past count fall
        // through to an empty page.
        Drawable background = WearServer.emptyBackground;
        if (row < WearServer.activationList.size()) {
            CommandRow activation = WearServer.activationList.get(row);
            if (column == 0) {
                background = activation.active ? WearServer.activeBackgroundAlt : WearServer.inactiveBackground;
                page.setText(activation.tag);
                page.setOnClickListener(new ActivationTapListener(row));
            } else if (column <= activation.count) {
                // An activation's command entries sit one after another from startIndex, so column
                // n maps to startIndex + n - 1.
                FlickCommand command = WearServer.commandEntries.get(activation.startIndex + column - 1).second;
                background = WearServer.commandBackground;
                page.setText(command.description + "\n" + flickTypeName(command.flickType) + "\n"
                        + WearServer.targetNames[command.targetDevice == 0 ? 0 : 1]);
            }
        }
        // the backgrounds are loaded by WearServer.initialize, which may not have run yet
        if (background != null) {
            // A new drawable is made from the shared constant state, so the shared background
            // object is not itself attached to this view.
            page.setBackground(background.getConstantState().newDrawable());
        }
        return page;
    }

    /** The flick type's name for the hand (wearhand) and side (weartop) the phone's options give. */
    public static String flickTypeName(int flickType) {
        String[] names;
        if (WearServer.wearHand) {
            names = WearServer.wearTop ? WearServer.leftTopFlickTypes : WearServer.leftBottomFlickTypes;
        } else {
            names = WearServer.wearTop ? WearServer.rightTopFlickTypes : WearServer.rightBottomFlickTypes;
        }
        // A name table not yet loaded, or an out-of-range type, gives an empty string instead of
        // throwing.
        return names != null && flickType >= 0 && flickType < names.length ? names[flickType] : "";
    }
}
