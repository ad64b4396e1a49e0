/*
 * Dialog button handler with an empty body, so a press leaves only the dialog's default dismissal.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class ExtraClickListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;

    ExtraClickListener(MainActivity activity) { this.activity = activity; }

    public void onClick(DialogInterface dialog, int whichButton) { }
}
