package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: names a service that a GoogleApiClient is built with
 * (Wearable.API, LocationServices.API). A service follows its clients' connections through the two
 * hooks, which a GoogleApiClient calls when it connects and disconnects.
 */
public class Api {
    /**
     * An empty hook here; Play services' Api has no such method for its clients' connections.
     */
    protected void onConnected(GoogleApiClient client) {
    }

    protected void onDisconnected(GoogleApiClient client) {
    }
}
