/*
 * Runnable that tells the shared WaveServer app list adapter its data changed, and does nothing
 * while no adapter is set.
 */
package com.valleno.wavewear;

import android.content.Context;

public class AdapterRefresher implements Runnable {
    final Context owner;

    public AdapterRefresher (Context server) {
        owner = server;
    }

    @Override
    public void run() {
        if (WaveServer.remoteAppListAdapter != null) {
            WaveServer.remoteAppListAdapter.notifyDataSetChanged();
        }
    }
}
