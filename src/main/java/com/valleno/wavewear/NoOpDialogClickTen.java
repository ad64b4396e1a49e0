/*
 * Dialog click listener whose handler does nothing, whichever button was pressed.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class NoOpDialogClickTen
implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
