// Stand-in for Firestore's QuerySnapshot: the documents a query found, mapped to objects through
// their setters.
package com.google.firebase.firestore;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuerySnapshot {

    private final List<Map<String, Object>> documents;

    QuerySnapshot(List<Map<String, Object>> documents) {
        this.documents = documents;
    }

    public <T> List<T> toObjects(Class<T> type) {
        List<T> objects = new ArrayList<>();
        try {
            for (Map<String, Object> fields : documents) {
                T object = type.getDeclaredConstructor().newInstance();
                for (Method setter : type.getMethods()) {
                    String name = setter.getName();
                    if (!name.startsWith("set") || name.length() <= 3 || setter.getParameterCount() != 1) {
                        continue;
                    }
                    Object value = fields.get(Character.toLowerCase(name.charAt(3)) + name.substring(4));
                    Class<?> parameter = setter.getParameterTypes()[0];
                    if (value instanceof Number && (parameter == int.class || parameter == Integer.class)) {
                        // intValue silently wraps numbers outside int range here; Firestore
                        // instead throws for such values.
                        value = ((Number) value).intValue();
                    }
                    if (value != null || !parameter.isPrimitive()) {
                        setter.invoke(object, value);
                    }
                }
                objects.add(object);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not map documents to " + type.getName(), e);
        }
        return objects;
    }
}
