/*
 * Handles a tap on an app row's icon. While a dialog is showing, it sends the entry's label and
 * package name to the UI thread and closes pickerDialog when present. Otherwise it opens the app
 * command, passing 0 if visible, else 1.
 */
package com.valleno.wavewear;

import android.view.View;

class ItemIconClickListener implements View.OnClickListener {
    final ItemListAdapter itemListAdapter;

    ItemIconClickListener(ItemListAdapter ila) {
        this.itemListAdapter = ila;
    }

    @Override
    public void onClick(View view) {
        final AppEntry appEntry = (AppEntry) view.getTag();
        if (WaveServer.dialogShowing) {
            AppNameFieldsRunnable appIconNameFields =
                    new AppNameFieldsRunnable(appEntry.label, appEntry.packageName);
            WaveServer.mainActivity.runOnUiThread(appIconNameFields);
            // close dialog
            if (WaveServer.pickerDialog != null) {
                WaveServer.pickerDialog.dismiss();
            }
        }
        else {
            itemListAdapter.activity.openAppCommand(appEntry.visible ? 0 : 1, appEntry);
        }
    }
}
