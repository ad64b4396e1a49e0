/*
 * Click handler for adding a value entry. Depending on WaveServer.rayCheckBox it either shows the
 * extra_noray toast or calls MainActivity.addValueEntry.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.Toast;

/**
 * Implements OnClickListener to add a value when the list box is checked,
 * else show a hint.
 */
final class ValueAddClickListener implements View.OnClickListener {

    ValueAddClickListener() {
    }

    @Override
    public void onClick(View arg0) {
        // The box state is read after the click has toggled it; an unchecked box only shows a hint
        // and adds nothing.
        if (!WaveServer.rayCheckBox.isChecked()) {
            // The toast is shown through the application context, but the message comes from
            // WaveServer.mainActivity, which must therefore be set.
            Toast.makeText(WaveServer.appContext, WaveServer.mainActivity.getString(R.string.extra_noray), Toast.LENGTH_LONG).show();
        } else {
            MainActivity.addValueEntry();
        }
    }
}
