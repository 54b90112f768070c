// Small in-memory stand-in for Firebase Firestore's QueryDocumentSnapshot, as firebase-firestore is not served.
package com.google.firebase.firestore;

import java.util.Map;

/** A document found by a query, so it always exists. */
public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        super(reference, data);
    }
}
