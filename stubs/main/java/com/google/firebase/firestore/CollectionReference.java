// Small in-memory stand-in for Firebase Firestore's CollectionReference, as firebase-firestore is not served.
package com.google.firebase.firestore;

import java.util.List;
import java.util.UUID;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path, List.of());
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    /** A new document with an unused random ID; nothing is written. */
    public DocumentReference document() {
        String id;
        // Twenty hex characters from a UUID, where Firestore uses twenty mixed-case letters and
        // digits.
        do id = UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        while (db.data(path + "/" + id) != null);
        return db.document(path + "/" + id);
    }
}
