package com.google.android.gms.wearable;

/** Stand-in for Google Play services' MessageEvent: a message received, its path and its bytes. */
public class MessageEvent {
    /**
     * No source node id or request id here, unlike Play services' MessageEvent.
     */
    private final String path;
    private final byte[] data;

    MessageEvent(String path, byte[] data) {
        this.path = path;
        this.data = data;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }
}
