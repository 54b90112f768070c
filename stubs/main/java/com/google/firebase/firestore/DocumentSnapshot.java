// Small in-memory stand-in for Firebase Firestore's DocumentSnapshot, as firebase-firestore is not served.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final DocumentReference reference;
    private final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return reference.getId();
    }

    public Map<String, Object> getData() {
        // An Integer that was written comes back as an Integer; Firestore gives whole numbers back
        // as Long.
        return data == null ? null : new HashMap<>(data);
    }

    public DocumentReference getReference() {
        return reference;
    }
}
