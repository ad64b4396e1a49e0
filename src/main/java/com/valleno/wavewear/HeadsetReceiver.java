/*
 * Each HEADSET_PLUG broadcast overwrites the shared flag. An intent lacking the "state" extra
 * reads as 0, so it counts as unplugged.
 */
package com.valleno.wavewear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives HEADSET_PLUG and records in WaveServer.audioRouted whether a wired headset is plugged in
 * (extra "state" 1).
 */
public class HeadsetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        WaveServer.audioRouted = intent.getIntExtra("state", 0) == 1;
    }
}
