/*
 * Builds each row of the gesture command list: a gesture label, a description and an enabled
 * checkbox. getView sets the object from FlickCommand.copy as the tag of all three widgets. The
 * click, long-click and check listeners read it back from there. The label text depends on
 * sensorSource and, for source 1, on the WaveServer.wearHand and wearTop settings.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

// For handling UI for list of gesture commands
public class CommandListAdapter extends ArrayAdapter {

    final MainActivity activity;
    int layoutResId;
    Context context;
    List items;

    // Command handler adapter for command list
    public CommandListAdapter(MainActivity a, Context context, int layoutResourceId, List data) {
        super(context, layoutResourceId, data);
        this.activity = a;
        layoutResId = layoutResourceId;
        this.context = context;
        items = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        FlickCommand cmd = null;
        try {

            // Returns null for the row when the copy or the inflation throws; later binding errors
            // are only logged, and the view is returned as far as it got bound.
            cmd = FlickCommand.copy((FlickCommand) getItem(position));
            if (view == null) {
                LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                view = inflater.inflate(layoutResId, parent, false);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
            return null;
        }
        try {
            final FlickCommand command = cmd;
            final TextView flickType = view.findViewById(R.id.cmd_line_flick_type);
            flickType.setTag(command);
            int kind = command.sensorSource;
            // For sensorSource 2 or 3 the label is the showDeviceTypes entry at that same index,
            // and flickType is not used.
            if (kind == 2 || command.sensorSource == 3) {
                flickType.setText(WaveServer.showDeviceTypes[command.sensorSource]);
            }
            else {
                if (command.sensorSource == 1) {
                    // For source 1 the two flags pick one of four name tables, each indexed by
                    // flickType: both set gives gesturesBothOptions, only wearHand gives
                    // gesturesFirstOption, only wearTop gives gesturesSecondOption, neither gives
                    // gesturesNoOption.
                    if (WaveServer.wearHand) {
                        if (WaveServer.wearTop)
                            flickType.setText(WaveServer.gesturesBothOptions[command.flickType]);
                        else
                            flickType.setText(WaveServer.gesturesFirstOption[command.flickType]);
                    } else {
                        if (WaveServer.wearTop)
                            flickType.setText(WaveServer.gesturesSecondOption[command.flickType]);
                        else
                            flickType.setText(WaveServer.gesturesNoOption[command.flickType]);
                    }

                }
                else {
                    // Any other source value, including 0, takes its name from baseGestures
                    // indexed by flickType.
                    flickType.setText(WaveServer.baseGestures[command.flickType]);
                }
            }
            // New listeners are attached on each call because recycled views keep the listeners of
            // their previous row.
            flickType.setOnClickListener(new CommandClickListener(this));
            flickType.setOnLongClickListener(new CommandLongClickListener(this));

            final TextView flickDesc = view.findViewById(R.id.cmd_line_desc);
            flickDesc.setTag(command);
            flickDesc.setText(command.description);
            flickDesc.setOnClickListener(new DescriptionClickListener(this));
            flickDesc.setOnLongClickListener(new DescriptionLongClickListener(this));

            CheckBox cmdCheck = view.findViewById(R.id.line_check);
            cmdCheck.setTag(command);
            cmdCheck.setOnCheckedChangeListener(new CommandCheckListener(this));
            if (command.enabled) {
                cmdCheck.setChecked(true);
            } else {
                cmdCheck.setChecked(false);
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }

        return view;
    }
}
