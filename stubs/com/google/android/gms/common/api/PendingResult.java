package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services' PendingResult. Inside one process every call is done when it
 * returns (a message is handed to its receiver's delivery thread at once), so await gives the result
 * without waiting.
 */
public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Returns at once on any thread, the main thread too, where Play services throws.
     */
    public R await() {
        return result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
