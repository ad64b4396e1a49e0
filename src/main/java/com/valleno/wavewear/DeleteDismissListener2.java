package com.valleno.wavewear;

import android.content.DialogInterface;

class DeleteDismissListener2 implements DialogInterface.OnDismissListener
{
    final DeleteTagClickListener owner;

    DeleteDismissListener2(DeleteTagClickListener owner) {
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
