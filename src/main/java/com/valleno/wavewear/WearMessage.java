/*
 * Holds one message's data in public fields, set once by the constructor and read later by the
 * sender. Nothing here checks for null, so null nodes or a null client are carried as given. The
 * nodes are taken when the message is made, so the message goes to the nodes known at that moment,
 * not to a list fetched later.
 */
package com.valleno.wavewear;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.NodeApi;

import org.json.JSONObject;

/**
 * A message waiting in CommandRunner.pendingRequests for MessageSendThread: the path, the
 * JSON payload, and the client and nodes it is sent through. The two string arguments are read by
 * nothing.
 */
public class WearMessage {
    public String path;
    public JSONObject payload;
    public NodeApi.GetConnectedNodesResult nodes;
    public GoogleApiClient client;

    public WearMessage(String path, JSONObject payload, String unused1, String unused2,
                       NodeApi.GetConnectedNodesResult nodes, GoogleApiClient client) {
        this.path = path;
        this.payload = payload;
        this.nodes = nodes;
        this.client = client;
    }
}
