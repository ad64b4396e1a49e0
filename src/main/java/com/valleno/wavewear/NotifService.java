/*
 * A notification listener that only tracks whether the system has it bound, mirroring that in
 * WaveServer.notificationListenerBound; posted and removed notifications are ignored.
 */
package com.valleno.wavewear;

import android.content.Intent;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

public class NotifService extends NotificationListenerService {
	
	@Override
	public IBinder onBind(Intent intent) {		
		IBinder result = super.onBind(intent);
		try
		{
			WaveServer.notificationListenerBound = true;
		}
		catch( Exception ex )
		{
			DebugLog.logException( ex );		
		}
		return result;
	}

	@Override
	public void onRebind(Intent intent) {
		try
		{
			super.onRebind(intent);		

			WaveServer.notificationListenerBound = true;
		}
		catch( Exception ex )
		{
			DebugLog.logException( ex );		
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		try
		{		
			super.onUnbind(intent);

			WaveServer.notificationListenerBound = false;
		}
		catch( Exception ex )
		{
			DebugLog.logException( ex );		
		}

		// Returning true asks the system to call onRebind on later binds, which sets the flag back
		// to true.
		return true;
	}
	
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
	}
	
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
	}

}
