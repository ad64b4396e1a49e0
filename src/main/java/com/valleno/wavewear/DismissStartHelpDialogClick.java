/*
 * Button handler that closes the shared start help dialog through WaveServer.startHelpDialog, but
 * only when that field is set.
 */
package com.valleno.wavewear;

import android.view.View;

final class DismissStartHelpDialogClick
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // The field may already be null once its dismiss listener has cleared it.
        if (WaveServer.startHelpDialog != null) {
            WaveServer.startHelpDialog.dismiss();
        }
    }
}
