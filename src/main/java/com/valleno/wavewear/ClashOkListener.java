/*
 * Serves as the clash dialog's negative button; the dialog closes itself and ClashDismissListener
 * does the cleanup.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ClashOkListener implements DialogInterface.OnClickListener
{
    final TagApplyThread owner;

    ClashOkListener(TagApplyThread owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int id)
    {
        // Do nothing
    }
}
