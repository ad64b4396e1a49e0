/*
 * Exports the presets to a file, then dismisses the shared export dialog.
 */
package com.valleno.wavewear;

import android.view.View;

final class ExportAndDismissClick
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        MainActivity.exportPresetsToFile();
        WaveServer.exportDialog.dismiss();
    }
}
