/*
 * Sends a JSON request with path /phone-request-actsum to the paired watch on a background thread,
 * using the WaveServer client and transaction counters, then passes the result to an empty hook on
 * the UI thread.
 */
package com.valleno.wavewear;

import android.os.AsyncTask;

import org.json.JSONObject;

public class ActivitySummaryTask extends AsyncTask<RowIdChange, Void, String> {
    protected String sendActivitySummary( RowIdChange... ts ) {
        try {
            if( WaveServer.googleApiClient != null && WaveServer.googleApiClient.isConnected() ) {
                JSONObject obj = new JSONObject();
                obj.put( "path", "/phone-request-actsum");

                obj.put("/wear-tid", WaveServer.wearTid);
                // The counter goes up before it is written, so each send carries a new value; a
                // phoneTid of 4 sends 5.
                WaveServer.phoneTid++;
                obj.put("/phone-tid", WaveServer.phoneTid);

                // sensor_active carries the flag that WearSensorClickListener toggles.
                obj.put("sensor_active", WaveServer.wantWearSensor);
                obj.put("time", System.currentTimeMillis());

                WaveServer.sendMessage("/phone-json", obj.toString() );
            }
        }
        catch( Exception e ) {
            DebugLog.logException(e);
        }
        // Returns an empty string on every path, including when not connected or when sending
        // throws.
        return "";
    }

    protected void onSummaryResult( String res ) {

    }

    @Override
    protected String doInBackground( RowIdChange... ts ) {
        return sendActivitySummary( ts );
    }

    @Override
    protected void onPostExecute ( String res ) {
        onSummaryResult( res );
    }
}
