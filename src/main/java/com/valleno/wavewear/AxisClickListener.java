/*
 * Stores the row and source it was built with and passes both to MainActivity.openRowDialog on
 * each click. Any exception is logged, so a failed open does not escape the click.
 */
package com.valleno.wavewear;

import android.view.View;

/**
 * A tap on any view of a gesture row of the options page opens that row's dialog, which then
 * follows the row's results from the given source (0 the phone, 1 the watch).
 */
class AxisClickListener implements View.OnClickListener {
    final int row;
    final int source;

    AxisClickListener(int row, int source) {
        this.row = row;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        try {
            MainActivity.openRowDialog(row, source);
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
