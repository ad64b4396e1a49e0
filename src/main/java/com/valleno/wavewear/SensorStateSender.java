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
		JSONObject json;

		try
		{
			// Send sensor state record
			json = new JSONObject ();
			json.put ("path", "/phone-sensor-state");
			json.put ("/wear-tid", WaveServer.wearTid);
			// phoneTid is incremented before use, so this message gets a new id.
			WaveServer.phoneTid++;
			json.put ("/phone-tid", WaveServer.phoneTid);
			json.put ("sensor_active", sensorActive);
			json.put ("time", System.currentTimeMillis ());

			WaveServer.sendMessage ("/phone-json", json.toString ());
		} catch (Exception e)
		{
			DebugLog.logException (e);
		}
	}
}
