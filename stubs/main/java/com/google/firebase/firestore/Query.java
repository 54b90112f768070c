// Small in-memory stand-in for Firebase Firestore's Query, as firebase-firestore is not served.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private record Order(String field, Direction direction) {}

    final FirebaseFirestore db;
    final String path;
    private final List<Order> orders;

    Query(FirebaseFirestore db, String path, List<Order> orders) {
        this.db = db;
        this.path = path;
        this.orders = orders;
    }

    /** A new query also sorted by the field; documents without the field are left out. */
    public Query orderBy(String field, Direction direction) {
        List<Order> more = new ArrayList<>(orders);
        more.add(new Order(field, direction));
        return new Query(db, path, more);
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(new QuerySnapshot(documents(), null));
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return db.listen(new Runnable() {
            private List<QueryDocumentSnapshot> last;

            @Override
            public void run() {
                List<QueryDocumentSnapshot> docs = documents();
                QuerySnapshot snapshot = new QuerySnapshot(docs, last);
                if (last != null && snapshot.getDocumentChanges().isEmpty()) return;
                last = docs;
                db.post(this, () -> listener.onEvent(snapshot, null));
            }
        });
    }

    private List<QueryDocumentSnapshot> documents() {
        List<QueryDocumentSnapshot> docs = db.documents(path);
        Comparator<QueryDocumentSnapshot> sort = (a, b) -> 0;
        for (Order order : orders) {
            String field = order.field();
            docs.removeIf(doc -> !doc.getData().containsKey(field));
            Comparator<QueryDocumentSnapshot> by = (a, b) -> compare(a.getData().get(field), b.getData().get(field));
            sort = sort.thenComparing(order.direction() == Direction.ASCENDING ? by : by.reversed());
        }
        docs.sort(sort);
        return docs;
    }

    /** Numbers by value, other values of one class by their natural order. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number x && b instanceof Number y) return Double.compare(x.doubleValue(), y.doubleValue());
        // Values of different classes count as equal here, while Firestore orders the types among
        // themselves, with all numbers before all strings.
        return a instanceof Comparable c && b != null && a.getClass() == b.getClass() ? c.compareTo(b) : 0;
    }
}
