/*
 * Dialog button handler whose press performs no extra action.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener
{
    public void onClick(DialogInterface dialog, int which) { }
}
