/*
 * Stand-in for Firebase Storage, which no registry serves: only the members this app calls.
 */
package com.google.firebase.storage;

public class StorageReference {
    private final FirebaseStorage storage;

    StorageReference(FirebaseStorage storage) {
        this.storage = storage;
    }

    public FirebaseStorage getStorage() {
        return storage;
    }
}
