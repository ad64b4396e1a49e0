/*
 * Checkbox callback whose only effect is the shared static WaveServer.tagChanged flag; neither
 * buttonView nor isChecked is read.
 */
package com.valleno.wavewear;

import android.widget.CompoundButton;

/**
 * Marks the tag as changed on any toggle, even a toggle back; the checked state is not stored.
 */
class TagActiveCheckListener implements CompoundButton.OnCheckedChangeListener {

	final MainActivity ma;
	
	TagActiveCheckListener(MainActivity ma0)
	{
		ma = ma0;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		try {
			
			WaveServer.tagChanged = true;
			
		} catch (Exception e) {DebugLog.logException(e);}

	}

}
