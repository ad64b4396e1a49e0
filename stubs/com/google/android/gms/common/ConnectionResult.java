package com.google.android.gms.common;

/**
 * Stand-in for Google Play services' ConnectionResult (no registry here serves Play services): the
 * type handed to a client's OnConnectionFailedListener. Connecting never fails inside one process,
 * so the stand-in GoogleApiClient never makes one.
 */
public class ConnectionResult {
}
