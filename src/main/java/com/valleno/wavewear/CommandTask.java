package com.valleno.wavewear;

import android.os.AsyncTask;

public class CommandTask extends AsyncTask <TimingSample, Integer, String> {  //TimingSample=doInBackground parameters. Integer=progress status. String=result
    /**
     * Marks the record as unsynced, then hands sending to a separate thread. The task returns
     * without waiting for it.
     */
    protected String doInBackground(TimingSample... data) {
        WaveServer.recordSynced = false;
        CommandRecordSender t = new CommandRecordSender();
        t.start();
        return "";
    }

    protected void onPostExecute(String result) {
        // GUI task
    }
}
