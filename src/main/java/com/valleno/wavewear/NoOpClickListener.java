/*
 * A dialog button listener that does nothing beyond the dialog's own closing.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// nothing
		
	}

}
