/*
 * Serves as the no-commands dialog's button; the dialog closes itself and NoTagDismissListener
 * does the cleanup.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class NoTagOkListener implements DialogInterface.OnClickListener
{
    final TagApplyThread owner;

    NoTagOkListener(TagApplyThread owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int id)
    {
        // Do nothing
    }
}
