/*
 * Confirms the extras dialog. It sets commandChanged and rebuilds the list pairs through
 * MainActivity only when WaveServer.extrasChanged is set.
 */
package com.valleno.wavewear;

import android.view.View;

final class ApplyExtrasClickListener
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        try {
            // Unchanged edits just close the dialog. Changes mark the command changed and rebuild
            // the pairs before closing.
            if (!WaveServer.extrasChanged) {
                WaveServer.settingsDialog.dismiss();
                return;
            }
            WaveServer.commandChanged = true;
            // The rebuild runs before dismiss, so if it throws, the exception is logged and the
            // dialog stays open.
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
