/*
 * Button handler that closes WaveServer.exportDialog, which must be set because it is not
 * null-checked.
 */
package com.valleno.wavewear;

import android.view.View;

final class DismissExportDialogClick
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Closes the export dialog without exporting anything.
        WaveServer.exportDialog.dismiss();
    }
}
