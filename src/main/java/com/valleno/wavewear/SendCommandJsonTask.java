/*
 * Sends a row-id change to the connected wearable as a JSON message on path /phone-json through
 * WaveServer.sendMessage, but only when googleApiClient exists and is connected; otherwise nothing
 * is sent. Errors are logged, and the result is always empty.
 */
package com.valleno.wavewear;

import android.os.AsyncTask;

import org.json.JSONObject;

public class SendCommandJsonTask extends AsyncTask <RowIdChange, Integer, String> {  //RowIdChange=doInBackground parameters. Integer=progress status. String=result
    protected String doInBackground(RowIdChange... data) {
        try {
            if (WaveServer.googleApiClient != null && WaveServer.googleApiClient.isConnected()) {
                JSONObject jo = new JSONObject();
                jo.put("path","/phone-newrowid");
                jo.put("/wear-tid", WaveServer.wearTid);
                // The pre-increment gives each message a new id: a phoneTid of 4 sends 5 and
                // leaves 5 stored.
                jo.put("/phone-tid", ++WaveServer.phoneTid);
                jo.put("sensor_active", WaveServer.wantWearSensor);
                jo.put("time", System.currentTimeMillis());
                // Only data[0] is read; calling with no arguments throws, and the exception is
                // logged.
                jo.put("cmd-oldrowid", data[0].oldRowId);
                jo.put("cmd-newrowid", data[0].newRowId);
                jo.put("cmd-active", data[0].active);
                WaveServer.sendMessage("/phone-json", jo.toString());
            }
        }
        catch (Exception err) {
            DebugLog.logException(err);
        }
        return "";
    }

    protected void onPostExecute(String result) {
    }
}
