/*
 * Listener holding the FileDialog it acts on; a click with no file selected does nothing.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.view.View;

/**
 * FileDialog's Select button: returns the selected file's path as RESULT_PATH and closes.
 */
class SelectFileClickListener implements View.OnClickListener {
    final FileDialog dialog;

    SelectFileClickListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.selectedFile != null) {
            // Playback stops before the dialog finishes, and the path goes into the dialog's own
            // launching intent, which is returned as the result.
            dialog.stopPlayback();
            dialog.getIntent().putExtra(FileDialog.RESULT_PATH, dialog.selectedFile.getPath());
            dialog.setResult(Activity.RESULT_OK, dialog.getIntent());
            dialog.finish();
        }
    }
}
