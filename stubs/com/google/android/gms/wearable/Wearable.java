package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for Google Play services' Wearable (Wearable.API, NodeApi, MessageApi). No machine here
 * has a watch or Play services, so the link between the phone app and the watch app runs inside
 * this one process:
 * - A node is named by the class of the Context its Wearable clients are built from. Here the two
 *   listener services build them (the phone's WearMessageServer, the watch's MessageServer), so the
 *   phone and the watch are one node each, and each node's listener is the live instance of that
 *   service (it registers itself in onCreate, and leaves in onDestroy).
 * - A node is connected while one of its clients with Wearable.API is connected; getConnectedNodes
 *   lists the connected nodes other than the caller's own. When a node comes or goes, the listeners
 *   of it and of each other node get onPeerConnected / onPeerDisconnected.
 * - sendMessage hands the path and bytes to the listener of the node named: its onMessageReceived
 *   runs on that node's own delivery thread (off the caller's thread), in the order sent. The send
 *   fails when the client is not connected, the node is not connected, or no instance of its
 *   listener service lives.
 */
public class Wearable {
    public static final Api API = new Api() {
        @Override
        protected void onConnected(GoogleApiClient client) {
            link(client, true);
        }

        @Override
        protected void onDisconnected(GoogleApiClient client) {
            link(client, false);
        }
    };
    public static final NodeApi NodeApi = new NodeApi();
    public static final MessageApi MessageApi = new MessageApi();

    private static final List<GoogleApiClient> clients = new ArrayList<>();
    private static final Map<String, WearableListenerService> listeners = new HashMap<>();
    private static final Map<String, ExecutorService> deliveryThreads = new HashMap<>();

    private Wearable() {
    }

    private static String nodeOf(GoogleApiClient client) {
        return client.getContext().getClass().getName();
    }

    private static Set<String> connectedNodeIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (GoogleApiClient client : clients) {
            ids.add(nodeOf(client));
        }
        return ids;
    }

    static synchronized List<Node> nodesSeenBy(GoogleApiClient client) {
        List<Node> nodes = new ArrayList<>();
        if (client.isConnected()) {
            for (String id : connectedNodeIds()) {
                if (!id.equals(nodeOf(client))) {
                    nodes.add(new Node(id));
                }
            }
        }
        return nodes;
    }

    static synchronized void listen(WearableListenerService service, boolean live) {
        String id = service.getClass().getName();
        if (live) {
            listeners.put(id, service);
        } else if (listeners.get(id) == service) {
            listeners.remove(id);
        }
    }

    private static synchronized void link(GoogleApiClient client, boolean connected) {
        String id = nodeOf(client);
        boolean wasConnected = connectedNodeIds().contains(id);
        if (connected) {
            clients.add(client);
        } else {
            clients.remove(client);
        }
        if (wasConnected == connected) {
            return;
        }
        for (String other : connectedNodeIds()) {
            if (!other.equals(id)) {
                tellPeer(other, id, connected);
                tellPeer(id, other, connected);
            }
        }
    }

    private static void tellPeer(String nodeId, String peerId, boolean connected) {
        WearableListenerService listener = listeners.get(nodeId);
        Node peer = new Node(peerId);
        // A change is dropped for good when the node's listener service has no live instance at
        // this moment, and it is never delivered later, whereas Play services starts the listener
        // service to deliver its events.
        if (listener != null) {
            deliveryThread(nodeId).execute(() -> {
                if (connected) {
                    listener.onPeerConnected(peer);
                } else {
                    listener.onPeerDisconnected(peer);
                }
            });
        }
    }

    static synchronized Status send(GoogleApiClient client, String nodeId, String path, byte[] data) {
        if (!client.isConnected()) {
            return new Status(false, "client not connected");
        }
        if (!connectedNodeIds().contains(nodeId)) {
            return new Status(false, "node not connected: " + nodeId);
        }
        WearableListenerService listener = listeners.get(nodeId);
        if (listener == null) {
            return new Status(false, "no listener service for node " + nodeId);
        }
        MessageEvent event = new MessageEvent(path, data.clone());
        deliveryThread(nodeId).execute(() -> listener.onMessageReceived(event));
        return new Status(true, null);
    }

    private static ExecutorService deliveryThread(String nodeId) {
        ExecutorService thread = deliveryThreads.get(nodeId);
        if (thread == null) {
            thread = Executors.newSingleThreadExecutor(runnable -> {
                Thread t = new Thread(runnable, "wearable-delivery-" + nodeId);
                t.setDaemon(true);
                return t;
            });
            deliveryThreads.put(nodeId, thread);
        }
        return thread;
    }
}
