// Small in-memory stand-in for Firebase Firestore's Transaction, as firebase-firestore is not served.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Queues writes, applied together once the function given to runTransaction returns. */
public class Transaction {
    public interface Function<T> {
        T apply(Transaction transaction) throws FirebaseFirestoreException;
    }

    final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    Transaction() {}

    public Transaction set(DocumentReference ref, Map<String, Object> data, SetOptions options) {
        // Writes are only queued; Firestore's transaction can also read documents, which this one
        // cannot.
        writes.add(ref.write(data, options.merge, false));
        return this;
    }
}
