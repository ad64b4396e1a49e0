/*
 * Collects the labels of the selected items in WaveServer.editItems. When at least one is
 * selected, it asks for confirmation in an alert that lists them. The positive button hands the
 * removal to RemoveFlaggedClickListener, and the dismiss listener clears WaveServer.alertDialog.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

/**
 * Implements OnClickListener to list the marked extra elements and ask before
 * deleting them.
 */
final class DeleteExtraElementsClickListener implements View.OnClickListener {

    DeleteExtraElementsClickListener() {
    }

    @Override
    public void onClick(View arg) {
        String eskList = "";
        int ni = 0;
        for (int a = 0; a < WaveServer.editItems.size(); a++) {
            ElementState vs = (ElementState) WaveServer.editItems.get(a);
            if (vs.selected) {
                // Each label is put on its own line. For example, selecting A and B appends a line
                // break, A, a line break and B to the message.
                eskList += ("\r\n" + vs.label);
                ni++;
            }
        }
        // With nothing selected, no dialog is shown and the click has no effect.
        if (ni != 0) {
            AlertDialog.Builder ad = new AlertDialog.Builder(WaveServer.mainActivity);
            ad.setTitle(WaveServer.mainActivity.getString(R.string.check_extra_element_del_title));
            ad.setMessage(WaveServer.mainActivity.getString(R.string.check_extra_element_del_mess) + eskList);
            ad.setPositiveButton(WaveServer.mainActivity.getString(R.string.check_extra_element_del_ok), new RemoveFlaggedClickListener(this));
            ad.setNegativeButton(WaveServer.mainActivity.getString(R.string.check_extra_element_del_cancel), new CancelDeleteClickListener(this));
            ad.setOnDismissListener(new ClearDeleteDialogOnDismissListener(this));
            WaveServer.alertDialog = ad.create();
            WaveServer.alertDialog.show();
        }
    }
}
