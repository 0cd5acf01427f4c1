/*
 * Stand-in for the Firebase Realtime Database, which no registry serves: it reads the database
 * tree from the JSON file named by the system property "firebase.database.file" (default
 * stubs/firebase-database.json) and has only the members this app calls.
 */
package com.google.firebase.database;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(path);
    }
}
