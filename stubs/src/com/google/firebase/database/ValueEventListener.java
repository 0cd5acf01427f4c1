/*
 * Stand-in for the Firebase Realtime Database, which no registry serves: it reads the database
 * tree from the JSON file named by the system property "firebase.database.file" (default
 * stubs/firebase-database.json) and has only the members this app calls.
 */
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
