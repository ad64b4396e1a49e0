/*
 * Button handler for the delete-tag dialog whose single action is starting a fresh
 * TagDeleteThread. That thread reads the checked rows of WaveServer.tagList.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class TagDeleteConfirmListener implements DialogInterface.OnClickListener
{
    final DeleteTagClickListener owner;

    TagDeleteConfirmListener(DeleteTagClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog,int id)
    {
        // Confirming only starts a TagDeleteThread, so the work runs off the UI thread.
        TagDeleteThread thread = new TagDeleteThread();
        thread.start();
    }
}
