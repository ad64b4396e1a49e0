/*
 * On a touch, opens a picker dialog listing handheld or wearable apps, chosen by the edited
 * command's target device, while the app name is empty. Once a name is set, it brings up the soft
 * keyboard instead. The open picker is kept in shared state, which blocks a second picker and lets
 * the dismiss listener clear it and refresh the fields.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import java.util.Objects;

class TouchPickerListener implements View.OnTouchListener
{
    final MainActivity activity;

    TouchPickerListener(MainActivity activity)
    {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event)
    {
        boolean result = false;
        try
        {
            // A picker is already open, so the touch is consumed instead of opening a second one.
            if(WaveServer.pickerDialog != null) result = true;
            else
            {
                // With an empty app name the picker is shown; with any name the view is edited
                // through the keyboard instead.
                if(WaveServer.editedCommand.appName.length() == 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
                    LayoutInflater inflater = WaveServer.mainActivity.getLayoutInflater();
                    WaveServer.dialogShowing = true;
                    String title;
                    View dialogView;
                    // Target device 0 selects the handheld list; any other value selects the
                    // wearable list, and both use the same layout.
                    if(WaveServer.editedCommand.targetDevice == 0)
                    {
                        // If no list is loaded yet, the touch is consumed and no dialog opens.
                        if(WaveServer.handheldApps == null) return true;
                        title = WaveServer.mainActivity.getString(R.string.cmd_handheld_title);
                        dialogView = inflater.inflate(R.layout.fragment_handheld, null);
                        // The list being shown is published in shared state along with its list
                        // view and adapter.
                        WaveServer.shownHandheldApps = WaveServer.handheldApps;
                        WaveServer.handheldListView = (ListView) dialogView.findViewById(R.id.list_handheld_apps);
                        WaveServer.handheldAdapter = new ItemListAdapter(Objects.requireNonNull(WaveServer.mainActivity), WaveServer.mainActivity, R.layout.app_list_line, WaveServer.handheldApps);
                        WaveServer.handheldListView.setAdapter(WaveServer.handheldAdapter);
                    }
                    else
                    {
                        if(WaveServer.appList == null) return true;
                        title = WaveServer.mainActivity.getString(R.string.cmd_wearable_title);
                        dialogView = inflater.inflate(R.layout.fragment_handheld, null);
                        WaveServer.shownWearableApps = WaveServer.appList;
                        WaveServer.wearableListView = (ListView) dialogView.findViewById(R.id.list_handheld_apps);
                        WaveServer.wearableAdapter = new ItemListAdapter(Objects.requireNonNull(WaveServer.mainActivity), WaveServer.mainActivity, R.layout.app_list_line, WaveServer.appList);
                        WaveServer.wearableListView.setAdapter(WaveServer.wearableAdapter);
                    }
                    // Hides any open soft keyboard before the picker dialog appears.
                    WaveServer.inputMethodManager.hideSoftInputFromWindow(WaveServer.appField.getApplicationWindowToken(), 0);
                    builder.setView(dialogView);
                    builder.setTitle(title);
                    builder.setOnDismissListener(new PickerDismissListener(this));
                    builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.cancel), new PickerCancelListener(this));
                    WaveServer.dialogShowing = true;
                    // Storing the dialog makes later touches take the early return until a dismiss
                    // listener clears it.
                    WaveServer.pickerDialog = builder.create();
                    WaveServer.pickerDialog.show();
                    result = true;
                }
                else
                {
                    // Consuming the touch stops the default handling, so the keyboard is requested
                    // explicitly.
                    WaveServer.inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
                    result = true;
                }
            }
        }
        catch(Exception ex)
        {
            // The exception is logged, and the touch counts as handled only if result was already
            // set.
            DebugLog.logException(ex);
        }
        return result;
    }
}
