package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Cancel does nothing itself; DeleteDismissListener2 still clears currentDialog.
 */
class DeleteCancelListener2 implements DialogInterface.OnClickListener
{
    final DeleteTagClickListener owner;

    DeleteCancelListener2(DeleteTagClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int id)
    {
        // Do nothing
    }
}
