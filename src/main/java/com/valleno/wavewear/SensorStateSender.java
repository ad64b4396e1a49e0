package com.valleno.wavewear;

import org.json.JSONObject;

// Sends the current sensor state as a JSON message
public class SensorStateSender  extends Thread
{
	public boolean sensorActive = false;

	boolean ready = true;

	/**
	 * The state passed in is sent, not WaveServer.wantWearSensor, so the message reflects the value
	 * at creation time.
	 */
	public SensorStateSender (boolean state)
	{
		sensorActive = state;
	}

	public void run ()
	{
		JSONObject jsonobj1;

		try
		{
			// Send sensor state record
			jsonobj1 = new JSONObject ();
			jsonobj1.put ("path", "/phone-sensor-state");
			jsonobj1.put ("/wear-tid", WaveServer.wearTid);
			// phoneTid is incremented before use, so this message gets a new id.
			WaveServer.phoneTid++;
			jsonobj1.put ("/phone-tid", WaveServer.phoneTid);
			jsonobj1.put ("sensor_active", sensorActive);
			jsonobj1.put ("time", System.currentTimeMillis ());

			WaveServer.sendMessage ("/phone-json", jsonobj1.toString ());
		} catch (Exception e)
		{
			DebugLog.logException (e);
		}
	}
}
