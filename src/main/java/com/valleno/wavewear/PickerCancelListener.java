/*
 * Cancel button of the app picker dialog; it does nothing itself, and the picker's dismiss
 * listener does the cleanup afterwards.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class PickerCancelListener implements DialogInterface.OnClickListener
{
    final TouchPickerListener parent;

    PickerCancelListener(TouchPickerListener parent)
    {
        this.parent = parent;
    }

    public void onClick(DialogInterface dialog, int whichButton) { }
}
