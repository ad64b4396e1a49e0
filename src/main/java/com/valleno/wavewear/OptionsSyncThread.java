/*
 * Sends the user's settings to the watch as one "/phone-update-options" JSON message on
 * "/phone-json". It tries up to three times, one second apart, and sends on the first attempt that
 * finds the client connected. If the client never connects, nothing is sent and the thread ends
 * quietly. A successful send bumps phoneTid before the message is built.
 */
package com.valleno.wavewear;

import org.json.JSONObject;

public class OptionsSyncThread extends Thread
{
    public void run()
    {
        try
        {
            // Worst case is about 3 s: checks at 0, 1 and 2 s, with a sleep after each failed
            // check including the third.
            for (int i = 0; i < 3; i++)
            {
                if (WaveServer.googleApiClient != null && WaveServer.googleApiClient.isConnected())
                {
                    JSONObject json = new JSONObject();
                    json.put("path", "/phone-update-options");
                    json.put("/wear-tid", WaveServer.wearTid);
                    WaveServer.phoneTid += 1;
                    json.put("/phone-tid", WaveServer.phoneTid);

                    // Fill out raw data
                    json.put("sensor_active", WaveServer.wantWearSensor);
                    json.put("time", System.currentTimeMillis());

                    // Add user settings variables
                    json.put("speedmult", WaveServer.speedMult);
                    json.put("stregthmult", WaveServer.strengthMult);
                    // sensor_active was already put above with the same value; JSONObject.put
                    // replaces the entry, so the message holds the key once.
                    json.put("sensor_active", WaveServer.wantWearSensor);
                    json.put("wearhand", WaveServer.wearHand);
                    json.put("weartop", WaveServer.wearTop);
                    json.put("donepu", WaveServer.purchased);
                    // fullpu is true whenever a purchase object is held, independent of the
                    // purchased flag sent as donepu.
                    json.put("fullpu", WaveServer.purchase != null);
                    json.put("exp", WaveServer.trialExpired);
                    json.put("first", WaveServer.firstStart);
                    // True when shakeDiagnostic is 0, false for any other value.
                    json.put("shake-diagnostic-val", (WaveServer.shakeDiagnostic == 0));

                    // Request the activity summary only while either transaction id is below 2
                    if ((WaveServer.phoneTid < 2) || (WaveServer.wearTid < 2))
                    {
                        // For example, if phoneTid was just bumped from 0 to 1, this is true
                        // whatever wearTid holds.
                        json.put("/key-request-actsum", true);
                    }
                    else
                    {
                        json.put("/key-request-actsum", false);
                    }

                    // The break limits each thread to one message.
                    WaveServer.sendMessage("/phone-json", json.toString());
                    break;
                }

                sleep(1000);
            }

        }
        catch (Exception e)
        {
            // Any exception, including InterruptedException from sleep, ends the retries and is
            // only logged.
            DebugLog.logException(e);
        }
    }
}
