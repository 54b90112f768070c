// Small in-memory stand-in for Firebase Firestore's WriteBatch, as firebase-firestore is not served.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Queues writes; commit applies all of them or none. */
public class WriteBatch {
    private final FirebaseFirestore db;
    private final List<FirebaseFirestore.Write> writes = new ArrayList<>();

    WriteBatch(FirebaseFirestore db) {
        this.db = db;
    }

    public WriteBatch set(DocumentReference ref, Map<String, Object> data) {
        writes.add(ref.write(data, false, false));
        return this;
    }

    public WriteBatch update(DocumentReference ref, Map<String, Object> data) {
        writes.add(ref.write(data, true, true));
        return this;
    }

    public WriteBatch delete(DocumentReference ref) {
        writes.add(ref.write(null, false, false));
        return this;
    }

    /**
     * Firestore throws IllegalStateException when a committed batch is reused; this stub does not
     * check.
     */
    public Task<Void> commit() {
        return db.commit(writes);
    }
}
