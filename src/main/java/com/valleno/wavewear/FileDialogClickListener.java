/*
 * Opens the FileDialog activity at WaveServer.startDir with directory selection turned off. It
 * sets fileDialogPending before starting and uses request code 444 for the result.
 */
package com.valleno.wavewear;

import android.content.Intent;
import android.view.View;

final class FileDialogClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(WaveServer.mainActivity.getBaseContext(), FileDialog.class);
        intent.putExtra("START_PATH", WaveServer.startDir.getAbsolutePath());
        intent.putExtra("CAN_SELECT_DIR", false);
        WaveServer.fileDialogPending = true;
        WaveServer.mainActivity.startActivityForResult(intent, 444);
    }
}
