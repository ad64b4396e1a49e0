package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.List;

/** Stand-in for Google Play services' NodeApi: lists the nodes connected to the caller's. */
public class NodeApi {
    public static class GetConnectedNodesResult implements Result {
        private final List<Node> nodes;
        private final Status status;

        GetConnectedNodesResult(List<Node> nodes, Status status) {
            this.nodes = nodes;
            this.status = status;
        }

        public List<Node> getNodes() {
            return nodes;
        }

        @Override
        public Status getStatus() {
            return status;
        }
    }

    NodeApi() {
    }

    /** The connected nodes other than the client's own; none while the client is not connected. */
    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = Wearable.nodesSeenBy(client);
        Status status = new Status(client.isConnected(), client.isConnected() ? null : "client not connected");
        return new PendingResult<>(new GetConnectedNodesResult(nodes, status));
    }
}
