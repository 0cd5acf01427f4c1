/*
 * Stand-in for the Firebase Realtime Database, which no registry serves: it reads the database
 * tree from the JSON file named by the system property "firebase.database.file" (default
 * stubs/firebase-database.json) and has only the members this app calls.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

public class DatabaseReference {
    private final String path;
    private final Set<ValueEventListener> listeners = new HashSet<>();

    DatabaseReference(String path) {
        this.path = path;
    }

    /**
     * Reads the file once and delivers the node at this path, or the read error, on the main
     * thread, unless the listener has been removed by then.
     */
    public ValueEventListener addValueEventListener(final ValueEventListener listener) {
        listeners.add(listener);
        final String file = System.getProperty("firebase.database.file", "stubs/firebase-database.json");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                Object node;
                try {
                    node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                    for (String key : path.split("/")) {
                        node = ((JSONObject) node).opt(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.onCancelled(new DatabaseError());
                    return;
                }
                listener.onDataChange(new DataSnapshot(node));
            }
        });
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        listeners.remove(listener);
    }
}
