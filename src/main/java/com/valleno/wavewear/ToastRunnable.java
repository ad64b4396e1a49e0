/*
 * Shows the stored message as a long toast in the application context, and does nothing while that
 * context is null.
 */
package com.valleno.wavewear;

import android.widget.Toast;

public class ToastRunnable implements Runnable {
    String message;

    public ToastRunnable(String s) {
        message = s;
    }

    @Override
    public void run() {
        if (WaveServer.appContext != null) {
            Toast.makeText(WaveServer.appContext, message, Toast.LENGTH_LONG).show();
        }
    }
}
