/*
 * Thread that sends a single /phone-dointent JSON message with the command row id, only when the
 * supplied client is connected. It increments phoneTid before building the message, and any
 * exception is only logged.
 */
package com.valleno.wavewear;

import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONObject;

public class DoIntentThread extends Thread
{
	long cmdRowId = 0;
	GoogleApiClient client;

	public DoIntentThread (long ri, GoogleApiClient c)
	{
		cmdRowId = ri;
		client = c;
	}

	public void run ()
	{
		JSONObject jsonobj1;

		try
		{
			// Ask the phone to run the intent for this command row id
			if (client != null && client.isConnected ())
			{
				jsonobj1 = new JSONObject ();
				jsonobj1.put ("path", "/phone-dointent");
				jsonobj1.put ("/wear-tid", WaveServer.wearTid);
				WaveServer.phoneTid++;
				jsonobj1.put ("/phone-tid", WaveServer.phoneTid);
				jsonobj1.put ("sensor_active", WaveServer.wantWearSensor);
				jsonobj1.put ("time", System.currentTimeMillis ());
				jsonobj1.put ("cmd-rowid", cmdRowId);
				WaveServer.sendMessage ("/phone-json", jsonobj1.toString ());
			}
		} catch (Exception e)
		{
			DebugLog.logException (e);
		}
	}
}
