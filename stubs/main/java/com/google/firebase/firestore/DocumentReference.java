// Small in-memory stand-in for Firebase Firestore's DocumentReference, as firebase-firestore is not served.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public Task<Void> set(Map<String, Object> data) {
        // The returned task is already complete, while Firestore's completes only once the server
        // confirms the write.
        return db.commit(List.of(write(data, false, false)));
    }

    public Task<Void> set(Map<String, Object> data, SetOptions options) {
        return db.commit(List.of(write(data, options.merge, false)));
    }

    public Task<Void> update(Map<String, Object> data) {
        // Keys are stored as given, so "a.b" becomes one field, while Firestore's update reads
        // dots as a nested field path.
        return db.commit(List.of(write(data, true, true)));
    }

    public Task<Void> delete() {
        return db.commit(List.of(write(null, false, false)));
    }

    /** Every source reads the same memory. */
    public Task<DocumentSnapshot> get(Source source) {
        return Tasks.forResult(new DocumentSnapshot(this, db.data(path)));
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return db.listen(new Runnable() {
            private Map<String, Object> last;
            private boolean started;

            @Override
            public void run() {
                Map<String, Object> data = db.data(path);
                if (started && Objects.equals(data, last)) return;
                started = true;
                last = data;
                DocumentSnapshot snapshot = new DocumentSnapshot(DocumentReference.this, data);
                db.post(this, () -> listener.onEvent(snapshot, null));
            }
        });
    }

    FirebaseFirestore.Write write(Map<String, Object> data, boolean merge, boolean mustExist) {
        return new FirebaseFirestore.Write(path, data, merge, mustExist);
    }
}
