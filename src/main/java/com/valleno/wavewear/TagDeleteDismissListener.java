/*
 * Dismiss handler for the delete-tag dialog that resets the shared WaveServer.currentDialog to
 * null. It shares its DeleteTagClickListener owner with the cancel and confirm listeners.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class TagDeleteDismissListener implements DialogInterface.OnDismissListener
{
    final DeleteTagClickListener owner;

    TagDeleteDismissListener(DeleteTagClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Runs however the dialog closes, whether by OK, cancel or back, so currentDialog never
        // outlives it.
        WaveServer.currentDialog = null;
    }
}
