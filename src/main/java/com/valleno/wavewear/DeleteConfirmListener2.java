package com.valleno.wavewear;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener
{
    final DeleteTagClickListener owner;

    DeleteConfirmListener2(DeleteTagClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int id)
    {
        // Confirming only starts a RefreshSelectionThread, so the work runs off the UI thread.
        RefreshSelectionThread thread = new RefreshSelectionThread();
        thread.start();
    }
}
