/*
 * Forgets the shared picker dialog reference on dismissal, so a later touch can open a new picker.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class PickerDismissClearListener implements DialogInterface.OnDismissListener
{
    public void onDismiss(DialogInterface dialog)
    {
        WaveServer.pickerDialog = null;
    }
}
