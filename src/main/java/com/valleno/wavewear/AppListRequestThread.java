/*
 * Asks the watch for its app list when the client is connected and suppressAppListUpdate is off.
 * It replaces WaveServer.appList with an empty list, bumps phoneTid and sends a
 * "/phone-update-applist" JSON message on "/phone-json". The message carries both transaction ids,
 * the sensor wish and the current time.
 */
package com.valleno.wavewear;

import java.util.ArrayList;

import org.json.JSONObject;

public class AppListRequestThread extends Thread
{
    public void run()
    {
        if (!WaveServer.suppressAppListUpdate)
        {
            try
            {
                if (WaveServer.googleApiClient != null && WaveServer.googleApiClient.isConnected())
                {
                    // appList is replaced rather than cleared in place, so an adapter already
                    // built over the old list object still holds that list.
                    WaveServer.appList = new ArrayList<AppEntry>();

                    JSONObject jso = new JSONObject();
                    jso.put("path", "/phone-update-applist");
                    jso.put("/wear-tid", WaveServer.wearTid);
                    WaveServer.phoneTid += 1;
                    jso.put("/phone-tid", WaveServer.phoneTid);
                    jso.put("sensor_active", WaveServer.wantWearSensor);
                    jso.put("time", System.currentTimeMillis());

                    WaveServer.sendMessage("/phone-json", jso.toString());
                }
            }
            catch (Exception e)
            {
                DebugLog.logException(e);
            }
        }
    }
}
