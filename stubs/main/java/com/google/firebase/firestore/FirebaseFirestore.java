// Small in-memory stand-in for Firebase Firestore's FirebaseFirestore, as firebase-firestore is not served.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseFirestore {
    /** A queued write: null data deletes, merge keeps the other fields, mustExist fails on a missing document. */
    record Write(String path, Map<String, Object> data, boolean merge, boolean mustExist) {}

    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();

    private Map<String, Map<String, Object>> docs = new TreeMap<>();
    private final List<Runnable> watchers = new CopyOnWriteArrayList<>();

    private FirebaseFirestore() {}

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(this, path);
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    public <T> Task<T> runTransaction(Transaction.Function<T> function) {
        try {
            Transaction transaction = new Transaction();
            // Runs the function once, on the calling thread, and commits at once; Firestore may
            // run it several times on another thread, retrying on contention.
            T result = function.apply(transaction);
            Task<Void> commit = commit(transaction.writes);
            return commit.isSuccessful() ? Tasks.forResult(result) : Tasks.forException(commit.getException());
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    synchronized Map<String, Object> data(String path) {
        return docs.get(path);
    }

    /** The documents directly in a collection, in path order. */
    synchronized List<QueryDocumentSnapshot> documents(String collectionPath) {
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        String prefix = collectionPath + "/";
        docs.forEach((path, data) -> {
            if (path.startsWith(prefix) && path.indexOf('/', prefix.length()) < 0)
                out.add(new QueryDocumentSnapshot(document(path), data));
        });
        return out;
    }

    /** Applies all the writes, or none if one fails, then runs the watchers. */
    synchronized Task<Void> commit(List<Write> writes) {
        Map<String, Map<String, Object>> next = new TreeMap<>(docs);
        for (Write w : writes) {
            Map<String, Object> old = next.get(w.path());
            if (w.mustExist() && old == null)
                return Tasks.forException(new FirebaseFirestoreException("No document to update: " + w.path(), FirebaseFirestoreException.Code.NOT_FOUND));
            if (w.data() == null) {
                next.remove(w.path());
                continue;
            }
            // Merge works by top-level field only: a nested map replaces the old one, while
            // Firestore's merge combines nested maps field by field.
            Map<String, Object> data = new HashMap<>(w.merge() && old != null ? old : Map.of());
            data.putAll(w.data());
            next.put(w.path(), data);
        }
        docs = next;
        watchers.forEach(Runnable::run);
        return Tasks.forResult(null);
    }

    /** Runs the watcher now and after every commit, until the registration is removed. */
    synchronized ListenerRegistration listen(Runnable watcher) {
        watchers.add(watcher);
        watcher.run();
        return () -> watchers.remove(watcher);
    }

    /** Runs a watcher's event on the main thread, unless the watcher is removed by then. */
    void post(Runnable watcher, Runnable event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (watchers.contains(watcher)) event.run();
        });
    }
}
