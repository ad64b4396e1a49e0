package com.google.android.gms.common.api;

/** Stand-in for Google Play services' Status: whether a call succeeded, and why not. */
public class Status {
    /**
     * Here success is a plain flag, not derived from a status code.
     */
    private final boolean success;
    private final String statusMessage;

    public Status(boolean success, String statusMessage) {
        this.success = success;
        this.statusMessage = statusMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
