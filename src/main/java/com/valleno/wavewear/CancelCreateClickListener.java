/*
 * Swaps FileDialog's create layout for its select layout, hides the soft keyboard and disables the
 * select button.
 */
package com.valleno.wavewear;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Cancel on FileDialog's create panel: back to the select panel, with nothing selected.
 */
class CancelCreateClickListener implements View.OnClickListener {
    final FileDialog dialog;

    CancelCreateClickListener(FileDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.findViewById(R.id.fdLinearLayoutCreate).setVisibility(View.GONE);
        dialog.findViewById(R.id.fdLinearLayoutSelect).setVisibility(View.VISIBLE);
        ((InputMethodManager) dialog.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
        dialog.findViewById(R.id.fdButtonSelect).setEnabled(false);
    }
}
