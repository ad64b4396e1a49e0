/*
 * Handles the cancel button of the category-delete confirmation by doing nothing, so the selected
 * categories stay in the list.
 */
package com.valleno.wavewear;

import android.content.DialogInterface;

class CategoryDeleteCancelListener implements DialogInterface.OnClickListener {
	
	final CategoryDeleteClickListener cdcl;
	
	CategoryDeleteCancelListener(CategoryDeleteClickListener cdcl0)
	{
		cdcl = cdcl0;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		// nothing

	}
}
