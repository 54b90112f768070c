// Small in-memory stand-in for Firebase Firestore's DocumentChange, as firebase-firestore is not served.
package com.google.firebase.firestore;

public class DocumentChange {
    /**
     * Only a type and a document; Firestore's change also gives the old and new indexes.
     */
    public enum Type { ADDED, MODIFIED, REMOVED }

    private final Type type;
    private final QueryDocumentSnapshot document;

    DocumentChange(Type type, QueryDocumentSnapshot document) {
        this.type = type;
        this.document = document;
    }

    public Type getType() {
        return type;
    }

    /** The document after the change; for REMOVED, as it last was. */
    public QueryDocumentSnapshot getDocument() {
        return document;
    }
}
