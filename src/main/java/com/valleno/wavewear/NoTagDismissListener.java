/*
 * Clears WaveServer.currentDialog when the no-commands dialog built by TagApplyThread is
 * dismissed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class NoTagDismissListener implements DialogInterface.OnDismissListener
{
    final TagApplyThread owner;

    NoTagDismissListener(TagApplyThread owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        WaveServer.currentDialog = null;
    }
}
