// Stand-in for Firestore's FieldValue: the server-timestamp sentinel, replaced by the time of
// writing when a document is stored.
package com.google.firebase.firestore;

public final class FieldValue {

    private static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {
    }

    /**
     * This has only serverTimestamp, with no increment, delete or arrayUnion.
     */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
