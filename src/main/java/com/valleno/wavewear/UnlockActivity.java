/*
 * An activity that shows over the lock screen, dismisses the keyguard and turns the screen on,
 * then records itself in WaveServer as pendingActivity with pendingLaunch set.
 */
package com.valleno.wavewear;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

public class UnlockActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView( R.layout.unlock );

		try {
			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
									| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
									| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
									| WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);					
		}
		catch( Exception ex )
		{
			DebugLog.logException( ex );		
		}
		
		// Set even if adding the window flags failed.
		WaveServer.pendingActivity = this;
		WaveServer.pendingLaunch = true;
	}

	@Override
	public void onPause() {
	    super.onPause();
	}
	
	
	@Override
	public void onResume() {
	    super.onResume();
	}
}
