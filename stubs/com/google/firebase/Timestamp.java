// Stand-in for Firebase's Timestamp (not served by the registries here): a point in time.
package com.google.firebase;

import java.util.Date;

public class Timestamp {

    /**
     * This keeps millisecond precision only; the real class keeps nanoseconds.
     */
    private final long millis;

    Timestamp(long millis) {
        this.millis = millis;
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    public long getSeconds() {
        return millis / 1000L;
    }

    public Date toDate() {
        return new Date(millis);
    }
}
