package com.valleno.wavewear;

/**
 * Must run on the UI thread; does nothing while listAdapter is null.
 */
public class AdapterRefresher implements Runnable {
    final WaveServer owner;

    public AdapterRefresher (WaveServer server) {
        owner = server;
    }

    @Override
    public void run() {
        if (WaveServer.remoteAppListAdapter != null) {
            WaveServer.remoteAppListAdapter.notifyDataSetChanged();
        }
    }
}
