/*
 * Clears the shared WaveServer.currentDialog reference when the tag-name clash dialog built by
 * TagApplyThread is dismissed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ClashDismissListener implements DialogInterface.OnDismissListener
{
    final TagApplyThread owner;

    ClashDismissListener(TagApplyThread owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        WaveServer.currentDialog = null;
    }
}
