/*
 * Click handler that first syncs the tag dialog rows when WaveServer.regroupNeeded is set. It then
 * starts a new TagApplyThread on each click, so the apply work runs off the UI thread.
 */
package com.valleno.wavewear;

import android.view.View;

// start apply thread
class TagApplyClickListener implements View.OnClickListener {

	final MainActivity ma;
	
	TagApplyClickListener(MainActivity ma0)
	{
		ma = ma0;
	}
	
	@Override
	public void onClick(View v) {
		
		// The tag dialog's rows are synced before TagApplyThread starts, so the thread sees them.
		if (WaveServer.regroupNeeded)
		{
			MainActivity.syncTagDialogRows();
		}
		
		Thread t = new TagApplyThread();
		t.start();
		
	}

}
