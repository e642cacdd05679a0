// Stand-in for Firestore's CollectionReference: a query over the whole collection that also
// names its documents.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore store, String collection) {
        super(store, collection, new LinkedHashMap<>(), null);
    }

    public DocumentReference document(String id) {
        return new DocumentReference(store, collection, id);
    }
}
