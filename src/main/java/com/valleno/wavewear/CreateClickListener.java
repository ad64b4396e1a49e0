/*
 * Click handler that gives the typed file name, joined to FileDialog's current folder, back to the
 * caller.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.view.View;

/**
 * Create on FileDialog's create panel: returns the typed name in the current folder as
 * RESULT_PATH and closes; an empty name does nothing.
 */
class CreateClickListener implements View.OnClickListener {
    final FileDialog dialog;

    CreateClickListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String name = dialog.fileNameEdit.getText().toString();
        if (name.length() > 0) {
            // Adds the separator only when it is missing, so "/sdcard" and "/sdcard/" with name
            // "notes" both give "/sdcard/notes".
            String dir = dialog.currentDir.endsWith("/") ? dialog.currentDir : dialog.currentDir + "/";
            dialog.getIntent().putExtra(FileDialog.RESULT_PATH, dir + name);
            // The result reuses the dialog's own launch intent, with the path added to it.
            dialog.setResult(Activity.RESULT_OK, dialog.getIntent());
            dialog.finish();
        }
    }
}
