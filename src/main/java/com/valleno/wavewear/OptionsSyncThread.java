package com.valleno.wavewear;

import org.json.JSONObject;

/**
 * Sends the current settings to the phone. Connection is checked up to 3 times, one second apart.
 * If it never connects, nothing is sent and no error is raised.
 */
public class OptionsSyncThread extends Thread
{
    public void run()
    {
        try
        {
            for (int i = 0; i < 3; i++)
            {
                if (WaveServer.googleApiClient != null && WaveServer.googleApiClient.isConnected())
                {
                    JSONObject jso = new JSONObject();
                    jso.put("path", "/phone-update-options");
                    jso.put("/wear-tid", WaveServer.wearTid);
                    WaveServer.phoneTid += 1;
                    jso.put("/phone-tid", WaveServer.phoneTid);

                    // Fill out raw data
                    jso.put("sensor_active", WaveServer.wantWearSensor);
                    jso.put("time", System.currentTimeMillis());

                    // Add user settings variables
                    jso.put("speedmult", WaveServer.speedMult);
                    jso.put("stregthmult", WaveServer.strengthMult);
                    jso.put("sensor_active", WaveServer.wantWearSensor);
                    jso.put("wearhand", WaveServer.wearHand);
                    jso.put("weartop", WaveServer.wearTop);
                    jso.put("donepu", WaveServer.purchased);
                    // Only whether fullPu is set is sent, not its value.
                    jso.put("fullpu", WaveServer.purchase != null);
                    jso.put("exp", WaveServer.trialExpired);
                    jso.put("first", WaveServer.firstStart);
                    // True when shakeDiagnostic is 0.
                    jso.put("shake-diagnostic-val", (WaveServer.shakeDiagnostic == 0));

                    // Request the activity summary only while either transaction id is below 2
                    if ((WaveServer.phoneTid < 2) || (WaveServer.wearTid < 2))
                    {
                        jso.put("/key-request-actsum", true);
                    }
                    else
                    {
                        jso.put("/key-request-actsum", false);
                    }

                    // Sends once, then stops retrying.
                    WaveServer.sendMessage("/phone-json", jso.toString());
                    break;
                }

                sleep(1000);
            }

        }
        catch (Exception e)
        {
            DebugLog.logException(e);
        }
    }
}
