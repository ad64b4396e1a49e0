/*
 * The broadcast handler only calls ShutdownHookThread.markPowerDown, so the file and database work
 * runs on the main thread, where onReceive runs.
 */
package com.valleno.wavewear;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives ACTION_SHUTDOWN and marks the power-down the same way as ShutdownHookThread.
 */
public class ShutdownReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ShutdownHookThread.markPowerDown();
    }
}
