/*
 * Records the wanted shake diagnostic state in WaveServer and notifies the watch with a
 * "/wear-want-shake-diagnostic" JSON message. It retries up to three times, one second apart,
 * while the client is disconnected.
 */
package com.valleno.wavewear;

import org.json.JSONObject;

public class ShakeDiagnosticThread extends Thread
{
    boolean enabled = false;

    public ShakeDiagnosticThread(boolean shakeon)
    {
        enabled = shakeon;
    }

    public void run()
    {
        try
        {
            // The flag is stored before any connection check, so it persists even when no message
            // is sent.
            WaveServer.shakeDiagnosticWanted = enabled;

            for (int i = 0; i < 3; i++)
            {
                if (WaveServer.googleApiClient != null && WaveServer.googleApiClient.isConnected())
                {
                    JSONObject jso = new JSONObject();
                    jso.put("path", "/wear-want-shake-diagnostic");
                    jso.put("/wear-tid", WaveServer.wearTid);
                    WaveServer.phoneTid += 1;
                    jso.put("/phone-tid", WaveServer.phoneTid);
                    jso.put("sensor_active", WaveServer.wantWearSensor);
                    jso.put("time", System.currentTimeMillis());
                    // The value sent comes from shakeDiagnostic (true when it is 0), not from the
                    // enabled argument.
                    jso.put("shake-diagnostic-val", (WaveServer.shakeDiagnostic == 0));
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
