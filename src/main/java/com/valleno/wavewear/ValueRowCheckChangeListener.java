/*
 * Row checkbox listener that stores the new selected state on the row's ElementState copy and puts
 * that copy into WaveServer.editItems at its level. It then recounts the selected entries to keep
 * MainActivity.valueAllCheck in step.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

class ValueRowCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final ValueLineAdapter holder;

    // Constructor
    ValueRowCheckChangeListener(ValueLineAdapter arg) {
        holder = arg;
    }

    // onCheckedChanged callback
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        try {
            ElementState element = (ElementState)v.getTag();
            // editItems is indexed by element.level. Removing and re-adding at that index
            // replaces the entry and keeps order.
            WaveServer.editItems.remove(element.level);
            element.selected = isChecked;
            WaveServer.editItems.add(element.level, element);
            int n = WaveServer.editItems.size();
            int k = 0;
            for (int i=0; i<n; i++) {
                element = (ElementState)WaveServer.editItems.get(i);
                if (element.selected) {
                    k++;
                }
            }
            // valueAllCheck is checked only when every element is selected, which includes an empty
            // list.
            if (k == n) {
                MainActivity.valueAllCheck.setChecked(true);
            } else {
                MainActivity.valueAllCheck.setChecked(false);
            }
        }
        catch (Exception err) {
            DebugLog.logException(err);
        }
    }


}
