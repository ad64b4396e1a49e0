package com.valleno.wavewear;

import android.view.View;

final class ConfirmDismissClickListener
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        try {
            // Unchanged edits just close the dialog. Changes mark the settings dirty and rebuild
            // the pairs before closing.
            if (!WaveServer.extrasChanged) {
                WaveServer.settingsDialog.dismiss();
                return;
            }
            WaveServer.settingsChanged = true;
            MainActivity.rebuildListPairs();
            WaveServer.settingsDialog.dismiss();
            return;
        }
        catch (Exception exception) {
            DebugLog.logException(exception);
            return;
        }
    }
}
