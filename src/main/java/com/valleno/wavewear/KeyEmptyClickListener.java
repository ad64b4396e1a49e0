/*
 * Click handler for a value field shown as the popup button: it looks up the row's group in
 * WaveServer.extraGroups by the tag's selectedIndex, then opens MainActivity's extra-element
 * dialog, or shows a long toast when that group's title is empty.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.Toast;

class KeyEmptyClickListener implements View.OnClickListener {
    final KeyLineAdapter holder;

    // Constructor
    KeyEmptyClickListener(KeyLineAdapter arg) {
        holder = arg;
    }

    // onClick callback
    @Override
    public void onClick(View v) {
        ParamGroup element = (ParamGroup) v.getTag();
        element = (ParamGroup) WaveServer.extraGroups.get(element.selectedIndex);
        WaveServer.keyEdit.getText().toString();
        if (element.title.length() == 0) {
            Toast.makeText(WaveServer.appContext, WaveServer.mainActivity.getString(R.string.extra_nokey), Toast.LENGTH_LONG).show();
        } else {
            MainActivity.showExtraElementDialog(element);
        }
    }


}
