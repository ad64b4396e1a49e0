package com.valleno.wavewear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by WearServer.initialize for SCREEN_ON and SCREEN_OFF when the accelerometer is not a
 * wake-up sensor; following the screen state is written with the wrist-flick work (W3).
 */
public class WatchScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
