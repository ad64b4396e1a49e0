/*
 * Applies a row checkbox toggle to the ParamGroup at the same position in WaveServer.extraGroups,
 * then recounts the checked groups to set MainActivity.extraAllCheck; failures are logged, not
 * thrown.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class KeyCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final KeyLineAdapter holder;

    // Constructor
    KeyCheckChangeListener(KeyLineAdapter arg) {
        holder = arg;
    }

    // onCheckedChanged callback
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        try {
            ParamGroup element = (ParamGroup) v.getTag();
            // The live list entry replaces the tag object when the index is in range; out of
            // range, the remove below throws and the exception is logged.
            if (element.selectedIndex < WaveServer.extraGroups.size()) {
                element = (ParamGroup) WaveServer.extraGroups.get(element.selectedIndex);
            }
            WaveServer.extraGroups.remove(element.selectedIndex);
            element.checked = isChecked;
            WaveServer.extraGroups.add(element.selectedIndex, element);
            int n = WaveServer.extraGroups.size();
            int k = 0;
            // Example: three groups with two checked gives k = 2 and n = 3, so the all-check box
            // is cleared.
            for (int i=0; i<n; i++) {
                element = (ParamGroup) WaveServer.extraGroups.get(i);
                if (element.checked) {
                    k++;
                }
            }
            // extraAllCheck is checked only when every group is checked, which includes an empty
            // list.
            if (k == n) {
                MainActivity.extraAllCheck.setChecked(true);
            } else {
                MainActivity.extraAllCheck.setChecked(false);
            }
        }
        catch (Exception err) {
            DebugLog.logException(err);
        }
    }


}
