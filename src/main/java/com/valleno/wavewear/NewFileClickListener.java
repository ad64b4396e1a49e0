/*
 * Handles FileDialog's New button by hiding the select panel and showing the create panel, with
 * the name field emptied and focused.
 */
package com.valleno.wavewear;

import android.view.View;

/**
 * FileDialog's New button: swaps the select panel for the panel that creates a file by name.
 */
class NewFileClickListener implements View.OnClickListener {
    final FileDialog dialog;

    NewFileClickListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.findViewById(R.id.fdLinearLayoutSelect).setVisibility(View.GONE);
        dialog.findViewById(R.id.fdLinearLayoutCreate).setVisibility(View.VISIBLE);
        // The field is cleared so that a name typed during an earlier create does not carry over.
        dialog.fileNameEdit.setText("");
        dialog.fileNameEdit.requestFocus();
    }
}
