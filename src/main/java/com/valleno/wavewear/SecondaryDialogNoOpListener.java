/*
 * A dialog button listener that does nothing; it holds a MainActivity reference it does not use.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class SecondaryDialogNoOpListener implements DialogInterface.OnClickListener {

	final MainActivity ma;
	
	SecondaryDialogNoOpListener(MainActivity ma0)
	{
		ma = ma0;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		// do nothing
		
	}

}
