/*
 * Background task that clears WaveServer.recordSynced and then starts a new CommandRecordSender
 * thread; doInBackground returns an empty string at once, without waiting for the sender.
 */
package com.valleno.wavewear;

import android.os.AsyncTask;

public class CommandTask extends AsyncTask <RowIdChange, Integer, String> {  //RowIdChange=doInBackground parameters. Integer=progress status. String=result
    protected String doInBackground(RowIdChange... data) {
        WaveServer.recordSynced = false;
        CommandRecordSender t = new CommandRecordSender();
        t.start();
        return "";
    }

    protected void onPostExecute(String result) {
        // GUI task
    }
}
