/*
 * Flags settings as changed on every selection and swaps the visible inputs. Item 2 shows the
 * custom start and end views and hides the preset label and spinner. Every other item does the
 * reverse.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.AdapterView;

class ViewModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final MainActivity activity;
    ViewModeSpinnerListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }
    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        WaveServer.settingsChanged = true;
        // Positions are zero-based, so this is the third spinner item. GONE, unlike INVISIBLE,
        // also frees the hidden views' layout space.
        if(position == 2) {
            WaveServer.customStartView.setVisibility(View.VISIBLE);
            WaveServer.customEndView.setVisibility(View.VISIBLE);
            WaveServer.presetLabelView.setVisibility(View.GONE);
            WaveServer.presetSpinnerView.setVisibility(View.GONE);
        } else {
            WaveServer.customStartView.setVisibility(View.GONE);
            WaveServer.customEndView.setVisibility(View.GONE);
            WaveServer.presetLabelView.setVisibility(View.VISIBLE);
            WaveServer.presetSpinnerView.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
