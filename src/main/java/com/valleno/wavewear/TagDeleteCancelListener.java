/*
 * Button handler for the delete-tag dialog that performs no work. The dialog closes through the
 * default dialog button handling, and no tag or command is changed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

/**
 * Cancel does nothing itself; TagDeleteDismissListener still clears currentDialog.
 */
class TagDeleteCancelListener implements DialogInterface.OnClickListener
{
    final DeleteTagClickListener owner;

    TagDeleteCancelListener(DeleteTagClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int id)
    {
        // Do nothing
    }
}
