package com.valleno.wavewear;

import android.view.View;

final class DismissDialogMClick
implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // Closes the export dialog without exporting anything.
        WaveServer.exportDialog.dismiss();
    }
}
