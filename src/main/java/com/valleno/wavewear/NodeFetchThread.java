/*
 * Runs one blocking node query off the calling thread and stores the result in a shared static
 * field. Failures are only logged.
 */
package com.valleno.wavewear;

import com.google.android.gms.wearable.Wearable;

/**
 * Started when the wear link connects: fetches the connected nodes into WaveServer.connectedNodes,
 * where WaveServer.sendMessage finds them. The wait is blocking, hence the thread.
 */
public class NodeFetchThread extends Thread {
    @Override
    public void run() {
        try {
            // With no client there is nothing to query, and connectedNodes keeps whatever value it
            // had before.
            if (WaveServer.googleApiClient != null) {
                WaveServer.connectedNodes = Wearable.NodeApi.getConnectedNodes(WaveServer.googleApiClient).await();
            }
        } catch (Exception e) {
            DebugLog.logException(e);
        }
    }
}
