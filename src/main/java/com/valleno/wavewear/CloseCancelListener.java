/*
 * Negative button of the unsaved-changes prompt; it does nothing itself, so the edit dialog stays
 * open.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CloseCancelListener implements DialogInterface.OnClickListener
{
    final CloseClickListener parent;

    CloseCancelListener(CloseClickListener parent) { this.parent = parent; }

    public void onClick(DialogInterface dialog, int whichButton) { }
}
