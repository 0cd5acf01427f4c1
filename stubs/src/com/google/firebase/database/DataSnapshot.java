/*
 * Stand-in for the Firebase Realtime Database, which no registry serves: it reads the database
 * tree from the JSON file named by the system property "firebase.database.file" (default
 * stubs/firebase-database.json) and has only the members this app calls.
 */
package com.google.firebase.database;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                children.add(new DataSnapshot(object.opt(keys.next())));
            }
        }
        return children;
    }

    /**
     * Builds the class through its no-argument constructor and sets each field named in the node.
     */
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof JSONObject)) {
            return null;
        }
        try {
            T result = valueType.getDeclaredConstructor().newInstance();
            for (Field field : valueType.getDeclaredFields()) {
                Object fieldValue = ((JSONObject) value).opt(field.getName());
                if (fieldValue != null) {
                    field.setAccessible(true);
                    field.set(result, fieldValue);
                }
            }
            return result;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot map " + valueType.getName(), e);
        }
    }
}
