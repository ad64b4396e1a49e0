/*
 * Collects the names of all selected categories and, if there is at least one, shows a
 * confirmation dialog listing them. The dialog is wired to confirm, cancel and dismiss listeners,
 * and it is kept in WaveServer.alertDialog until the dismiss listener clears it.
 */
package com.valleno.wavewear;

import android.app.AlertDialog;
import android.view.View;

final class CategoryDeleteClickListener implements View.OnClickListener {

	@Override
	public void onClick(View v) {
		
		String str = "";
		Category cat;
		int i;
		
		int cnt = 0;
		
		for (i = 0; i < WaveServer.categoryList.size(); ++i)
		{
			cat = (Category) WaveServer.categoryList.get(i);
			if (cat.selected == true) 
			{
				// Each name gets a CRLF in front of it, so picks "A" and "B" give "\r\nA\r\nB",
				// shown below the message text.
				str = str + "\r\n" + cat.name;
				cnt = cnt + 1;
			}	
		}
		
		// With nothing selected, no dialog appears.
		if (cnt == 0) return;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(WaveServer.mainActivity);
		
		builder.setTitle(WaveServer.mainActivity.getString(R.string.check_cat_del_title));
		str = WaveServer.mainActivity.getString(R.string.check_cat_del_mess) + str;
		builder.setMessage(str);
		builder.setPositiveButton(WaveServer.mainActivity.getString(R.string.check_cat_del_ok), new CategoryDeleteConfirmListener(this));
		builder.setNegativeButton(WaveServer.mainActivity.getString(R.string.check_tag_del_cancel), new CategoryDeleteCancelListener(this));

		builder.setOnDismissListener(new CategoryDeleteDismissListener(this));
		// create dialog
		WaveServer.alertDialog = builder.create();	
		WaveServer.alertDialog.show();
	}

}
