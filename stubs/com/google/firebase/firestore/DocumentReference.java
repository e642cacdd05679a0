// Stand-in for Firestore's DocumentReference: reads and writes one document of the in-memory
// store. Writes apply at once, as the real client applies them to its local cache.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {

    private final FirebaseFirestore store;
    private final String collection;
    private final String id;

    DocumentReference(FirebaseFirestore store, String collection, String id) {
        if (id == null) {
            throw new NullPointerException("Provided document path must not be null.");
        }
        this.store = store;
        this.collection = collection;
        this.id = id;
    }

    public Task<DocumentSnapshot> get() {
        synchronized (store) {
            Map<String, Object> fields = store.documents(collection).get(id);
            return Tasks.forResult(new DocumentSnapshot(fields == null ? null : new LinkedHashMap<>(fields)));
        }
    }

    /** Stores the object's fields, read through its public getters, in place of the document. */
    public Task<Void> set(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        try {
            // A Map is stored as an empty document here; the real set stores its entries.
            for (Method getter : data.getClass().getMethods()) {
                String name = getter.getName();
                // Getters named isX and public fields are skipped, while the real mapper stores
                // both.
                if (name.startsWith("get") && name.length() > 3 && getter.getParameterCount() == 0
                        && !Modifier.isStatic(getter.getModifiers()) && getter.getDeclaringClass() != Object.class) {
                    String field = Character.toLowerCase(name.charAt(3)) + name.substring(4);
                    fields.put(field, stored(getter.invoke(data)));
                }
            }
        } catch (ReflectiveOperationException e) {
            return Tasks.forException(e);
        }
        synchronized (store) {
            store.documents(collection).put(id, fields);
        }
        return Tasks.forResult(null);
    }

    /** Changes the given field and value pairs; fails when the document does not exist. */
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        synchronized (store) {
            Map<String, Object> fields = store.documents(collection).get(id);
            if (fields == null) {
                return Tasks.forException(new IllegalStateException(
                        "NOT_FOUND: No document to update: " + collection + "/" + id));
            }
            fields.put(field, stored(value));
            for (int i = 0; i + 1 < moreFieldsAndValues.length; i += 2) {
                fields.put((String) moreFieldsAndValues[i], stored(moreFieldsAndValues[i + 1]));
            }
        }
        return Tasks.forResult(null);
    }

    /** Values as Firestore keeps them: whole numbers as Long, the sentinel as the time now. */
    static Object stored(Object value) {
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof FieldValue) {
            return Timestamp.now();
        }
        return value;
    }
}
