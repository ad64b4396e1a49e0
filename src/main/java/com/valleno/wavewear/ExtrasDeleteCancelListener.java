/*
 * Negative button of the extras delete confirmation, built with its DeleteExtrasClickListener.
 * Choosing it leaves WaveServer.extraGroups and the checked marks as they are.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ExtrasDeleteCancelListener implements DialogInterface.OnClickListener
{
    final DeleteExtrasClickListener parent;

    ExtrasDeleteCancelListener(DeleteExtrasClickListener parent) { this.parent = parent; }

    /**
     * No action; the dismiss listener still clears confirmDialog.
     */
    public void onClick(DialogInterface dialog, int whichButton) { }
}
