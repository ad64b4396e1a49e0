package com.google.android.gms.wearable;

/**
 * Stand-in for Google Play services' DataEventBuffer: only a type here. The link carries messages,
 * not data items, so nothing makes one.
 */
public class DataEventBuffer {
}
