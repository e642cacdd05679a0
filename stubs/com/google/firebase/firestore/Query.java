// Stand-in for Firestore's Query: equality filters and an ordering over one collection of the
// in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * get returns an already completed task and compares filters with Objects.equals after widening
 * int values to Long. Documents lacking an ordered field are kept and sorted first by nullsFirst,
 * whereas Firestore leaves them out of an ordered query.
 */
public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore store;
    final String collection;
    private final Map<String, Object> equalTo;
    private final Comparator<Map<String, Object>> order;

    Query(FirebaseFirestore store, String collection, Map<String, Object> equalTo,
          Comparator<Map<String, Object>> order) {
        this.store = store;
        this.collection = collection;
        this.equalTo = equalTo;
        this.order = order;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> filters = new LinkedHashMap<>(equalTo);
        filters.put(field, value);
        return new Query(store, collection, filters, order);
    }

    @SuppressWarnings("unchecked")
    public Query orderBy(String field, Direction direction) {
        Comparator<Map<String, Object>> byField = Comparator.comparing(
                fields -> (Comparable<Object>) fields.get(field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        if (direction == Direction.DESCENDING) {
            byField = byField.reversed();
        }
        return new Query(store, collection, equalTo, order == null ? byField : order.thenComparing(byField));
    }

    public Task<QuerySnapshot> get() {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (store) {
            for (Map<String, Object> fields : store.documents(collection).values()) {
                boolean matches = true;
                for (Map.Entry<String, Object> filter : equalTo.entrySet()) {
                    matches &= Objects.equals(fields.get(filter.getKey()), DocumentReference.stored(filter.getValue()));
                }
                if (matches) {
                    found.add(new LinkedHashMap<>(fields));
                }
            }
        }
        if (order != null) {
            found.sort(order);
        }
        return Tasks.forResult(new QuerySnapshot(found));
    }
}
