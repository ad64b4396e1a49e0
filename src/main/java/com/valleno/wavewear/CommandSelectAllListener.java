/*
 * Sets every command's enabled flag to the clicked checkbox's state and collects the commands, in
 * order, into a new list. That list is posted to the UI thread through CommandListAdapterRunnable,
 * and any exception is logged.
 */
package com.valleno.wavewear;

import android.view.View;
import android.widget.CheckBox;

import java.util.ArrayList;

class CommandSelectAllListener implements View.OnClickListener {
	
	final MainActivity m;
	
	CommandSelectAllListener(MainActivity m0) {
		
		m = m0;
	}

	@Override
	public void onClick(View v) {
		
		try {
		
			CheckBox cb = (CheckBox) v;
		
			ArrayList<FlickCommand> newlist = new ArrayList<FlickCommand>();
			int nfc = WaveServer.commands.size();
			FlickCommand fc;
			int i;
			for (i = 0; i < nfc; ++i)
			{
				fc = (FlickCommand) WaveServer.commands.get(i);
				fc.enabled = cb.isChecked();
				// Adding at index i to a list that already holds i entries appends, so the order
				// matches WaveServer.commands.
				newlist.add(i, fc);
			}
		
			CommandListAdapterRunnable cla = new CommandListAdapterRunnable(newlist);
			WaveServer.mainActivity.runOnUiThread(cla);
		
		} catch (Exception e) {DebugLog.logException(e);}
		
	}

}
