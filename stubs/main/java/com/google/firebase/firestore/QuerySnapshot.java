// Small in-memory stand-in for Firebase Firestore's QuerySnapshot, as firebase-firestore is not served.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Unlike Firestore's QuerySnapshot, this stub cannot be iterated and has no size, isEmpty or
 * getMetadata; it gives only documents and changes.
 */
public class QuerySnapshot {
    private final List<DocumentSnapshot> documents;
    private final List<DocumentChange> changes = new ArrayList<>();

    /** The changes since the previous documents; with none, every document is ADDED. */
    QuerySnapshot(List<QueryDocumentSnapshot> docs, List<QueryDocumentSnapshot> previous) {
        documents = List.copyOf(docs);
        Map<String, QueryDocumentSnapshot> old = new LinkedHashMap<>();
        if (previous != null) previous.forEach(doc -> old.put(doc.getReference().getPath(), doc));
        for (QueryDocumentSnapshot doc : docs) {
            QueryDocumentSnapshot before = old.remove(doc.getReference().getPath());
            if (before == null) changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
            else if (!before.getData().equals(doc.getData())) changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
        }
        old.values().forEach(doc -> changes.add(new DocumentChange(DocumentChange.Type.REMOVED, doc)));
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }
}
