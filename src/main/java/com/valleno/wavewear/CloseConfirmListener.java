/*
 * Confirm button of the unsaved-changes prompt: closes the command edit dialog even though edits
 * are still flagged as pending.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CloseConfirmListener implements DialogInterface.OnClickListener
{
    final CloseClickListener parent;

    CloseConfirmListener(CloseClickListener parent) { this.parent = parent; }

    public void onClick(DialogInterface dialog, int whichButton) { WaveServer.editDialog.dismiss(); }
}
