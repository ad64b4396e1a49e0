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
		
		// Group ids are reassigned before TagApplyThread starts, so the thread sees them.
		if (WaveServer.regroupNeeded)
		{
			MainActivity.reassignGroupIds();
		}
		
		Thread t = new TagApplyThread();
		t.start();
		
	}

}
