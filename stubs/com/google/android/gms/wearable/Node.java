package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' Node: one side of the link. Here a node is named by the class
 * of the Context its Wearable clients were built from (see Wearable).
 */
public class Node {
    /**
     * No display name or nearby flag here.
     */
    private final String id;

    Node(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
