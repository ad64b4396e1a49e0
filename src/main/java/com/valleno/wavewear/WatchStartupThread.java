/*
 * The await blocks until the node list arrives, and it is stored before the request goes out, so
 * sendToPhone already sees the new nodes. With no apiClient the thread does nothing. Any failure,
 * in the API call or in building the JSON, is only logged; if the fetch itself throws,
 * connectedNodes keeps its earlier value and nothing is sent.
 */
package com.valleno.wavewear;

import com.google.android.gms.wearable.Wearable;

import org.json.JSONObject;

/**
 * Started when the watch's link connects (MessageServer.onConnected): fetches the connected nodes
 * into WearServer.connectedNodes, which every message the watch sends goes to, and asks the phone
 * for its options and command list (/wear-req-cmdlist, which the phone answers as a new start of
 * the watch). The waits block, hence the thread. The flag the caller passes is read by nothing.
 */
public class WatchStartupThread extends Thread {
    public WatchStartupThread(boolean unused) {
    }

    @Override
    public void run() {
        try {
            if (WearServer.apiClient != null) {
                WearServer.connectedNodes = Wearable.NodeApi.getConnectedNodes(WearServer.apiClient).await();
                JSONObject objectJSON = new JSONObject();
                // The payload carries only the send time in milliseconds; the path alone says what
                // is asked for.
                objectJSON.put("time", System.currentTimeMillis());
                WearServer.sendToPhone("/wear-req-cmdlist", objectJSON);
            }
        } catch (Exception e) {
            MainWearActivity.logException(e);
        }
    }
}
