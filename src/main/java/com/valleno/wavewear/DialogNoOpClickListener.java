/*
 * Ignores the click; nothing runs beyond the dialog's own default behaviour.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class DialogNoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
