/*
 * Drives FMFirestore through the calls the engine makes and reads back what it reported. Each
 * operation carries a future number, and the engine calls recorded by ShadowOriginJNIFunctions are
 * matched by that number after the main looper runs. The tests cover single writes, ordered
 * queries, listeners, batches and transactions, each on its own paths.
 */
package com.alletia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.WriteBatch;
import com.obritra.StartGame;
import com.obritra.engine.ShadowFMFirebase;
import com.obritra.engine.ShadowOriginJNIFunctions;
import com.obritra.engine.ShadowOriginJNIFunctions.Call;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** FMFirestore as the engine calls it, over the in-memory Firestore stand-in; each test uses its own paths. */
@RunWith(RobolectricTestRunner.class)
public class FMFirestoreTest {
    @Before
    public void launch() {
        StartGame.launch(null);
    }

    /**
     * The transaction body is static, so it is cleared after each test to keep one test's
     * transaction code out of the next.
     */
    @After
    public void reset() {
        ShadowFMFirebase.transactionBody = null;
    }

    @Test
    public void addedDocumentIsRead() {
        String id = FMFirestore.add("players", fields("level", 3L), 1);
        FMFirestore.get("players/" + id, 2, false);
        // Success calls carry the future as argument 1: the add (future 1) succeeded, and the read
        // (future 2) delivered the same fields.
        assertEquals(List.of(1L), args("origin_firestore_onSuccess", 1));
        assertEquals(fields("level", 3L), document(2));
    }

    @Test
    public void setMergesUpdatesAndRemoves() {
        FMFirestore.set("writes/merged", fields("a", 1L, "b", 2L), 10);
        FMFirestore.setDataWithMerge("writes/merged", fields("b", 3L), 11);
        FMFirestore.set("writes/replaced", fields("a", 1L, "b", 2L), 12);
        FMFirestore.set("writes/replaced", fields("b", 3L), 13);
        FMFirestore.get("writes/merged", 14, true);
        FMFirestore.get("writes/replaced", 15, false);
        // An update on a document that does not exist fails, so future 16 reaches onError instead
        // of onSuccess.
        FMFirestore.update("writes/missing", fields("a", 1L), 16);
        FMFirestore.remove("writes/replaced", 17);
        FMFirestore.get("writes/replaced", 18, false);

        // Futures 14, 15 and 18 are reads, which report through onSuccessWithDocument, so they are
        // absent from this list; 16 failed.
        assertEquals(List.of(10L, 11L, 12L, 13L, 17L), args("origin_firestore_onSuccess", 1));
        assertEquals(fields("a", 1L, "b", 3L), document(14));
        // A plain set replaces the document: future 13 dropped field a, while the merge at 11 kept
        // it.
        assertEquals(fields("b", 3L), document(15));
        assertEquals(List.of(16L), args("origin_firestore_onError", 1));
        assertEquals(List.of(1), args("origin_firestore_onError", 2));
        // Reading a removed document still succeeds, with null data.
        assertNull(document(18));
    }

    @Test
    public void collectionIsOrderedBothWays() {
        FMFirestore.set("ranks/x", fields("points", 2L), 20);
        FMFirestore.set("ranks/y", fields("points", 10L), 21);
        FMFirestore.set("ranks/z", fields("points", 1L), 22);
        // Ordering is numeric: points 1, 2 and 10 give z, x, y ascending and y, x, z descending,
        // where string order would put 10 before 2.
        FMFirestore.getCollectionWithQuery(FMFirestore.queryOrderBy(FMFirestore.collection("ranks"), "points", true), 23);
        FMFirestore.getCollectionWithQuery(FMFirestore.queryOrderBy(FMFirestore.collection("ranks"), "points", false), 24);

        assertEquals(List.of("z", "x", "y"), ids(23));
        assertEquals(List.of("y", "x", "z"), ids(24));
    }

    @Test
    public void listenersSeeChangesUntilRemoved() {
        // The numbers 7 and 8 identify the two listeners in their results; one watches the
        // document, the other the whole collection.
        ListenerRegistration doc = FMFirestore.startListener(7, "watched/hero");
        ListenerRegistration query = FMFirestore.startListener(8, FMFirestore.collection("watched"));
        FMFirestore.set("watched/hero", fields("hp", 5L), 30);
        FMFirestore.setDataWithMerge("watched/hero", fields("hp", 4L), 31);
        FMFirestore.remove("watched/hero", 32);
        // The queued results are delivered here, while both registrations are still live.
        idle();
        doc.remove();
        query.remove();
        // Written after removal, this set adds no listener results.
        FMFirestore.set("watched/hero", fields("hp", 9L), 33);

        // data:event code, where 0 is changed, 1 added and 2 removed
        assertEquals(List.of("null:0", "{hp=5}:0", "{hp=4}:0", "null:0"), events(7));
        assertEquals(List.of("{hp=5}:1", "{hp=4}:0", "{hp=4}:2"), events(8));
    }

    @Test
    public void batchCommitsAllWritesOrNone() {
        // Future 42 commits a set, an update and a delete together. Future 43's update targets a
        // missing document, so its whole batch fails and its set of batch/never is not written
        // either.
        FMFirestore.set("batch/kept", fields("n", 1L), 40);
        FMFirestore.set("batch/gone", fields("n", 1L), 41);
        WriteBatch batch = FMFirestore.newBatch();
        FMFirestore.batchSet("batch/new", batch, fields("n", 2L));
        FMFirestore.batchUpdate("batch/kept", batch, fields("m", 3L));
        FMFirestore.batchDelete("batch/gone", batch);
        FMFirestore.batchCommit(batch, 42);
        WriteBatch failing = FMFirestore.newBatch();
        FMFirestore.batchSet("batch/never", failing, fields("n", 4L));
        FMFirestore.batchUpdate("batch/missing", failing, fields("n", 5L));
        FMFirestore.batchCommit(failing, 43);
        FMFirestore.get("batch/new", 44, false);
        FMFirestore.get("batch/kept", 45, false);
        FMFirestore.get("batch/gone", 46, false);
        FMFirestore.get("batch/never", 47, false);

        assertEquals(List.of(40L, 41L, 42L), args("origin_firestore_onSuccess", 1));
        assertEquals(List.of(43L), args("origin_firestore_onError", 1));
        assertEquals(List.of(1), args("origin_firestore_onError", 2));
        assertEquals(fields("n", 2L), document(44));
        // The batched update merged m into the existing fields.
        assertEquals(fields("n", 1L, "m", 3L), document(45));
        assertNull(document(46));
        assertNull(document(47));
    }

    @Test
    public void transactionRunsEngineCodeThenCommits() {
        FMFirestore.set("trans/gold", fields("a", 1L), 50);
        // ShadowFMFirebase runs this body as the engine's side of the transaction; it sets b on
        // trans/gold through the transaction.
        ShadowFMFirebase.transactionBody = transaction ->
                FMFirestore.transactionSet(transaction, FMFirestore.getDocumentReference("trans/gold"), fields("b", 2L));
        FMFirestore.runTransaction(3, "trans/gold", 51, 4);
        FMFirestore.get("trans/gold", 52, false);
        idle();

        List<String> names = new ArrayList<>();
        for (Call call : ShadowOriginJNIFunctions.calls) {
            if (call.name().startsWith("origin_firestore_onTransaction")) names.add(call.name());
        }
        // onTransactionResult must come before onTransactionSuccess; 3 and 4 reappear in the
        // result call, and 51 with 4 in the success call.
        assertEquals(List.of("origin_firestore_onTransactionResult", "origin_firestore_onTransactionSuccess"), names);
        assertEquals(List.of(3, 4), ShadowOriginJNIFunctions.calls(names.get(0)).get(0).args().subList(1, 3));
        assertEquals(List.of(0, 51L, 4), ShadowOriginJNIFunctions.calls(names.get(1)).get(0).args());
        // The read at future 52 sees b next to the earlier a, so the transaction committed before
        // that read ran, and transactionSet kept the existing field.
        assertEquals(fields("a", 1L, "b", 2L), document(52));
    }

    /**
     * Runs the main looper's queued tasks, which is where the recorded engine callbacks are
     * delivered.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Pairs up keys and values: fields("a", 1L, "b", 2L) gives {a=1, b=2}; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static Map<String, Object> fields(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Argument i of every engine call of that name, once the main thread's tasks have run. */
    private static List<Object> args(String name, int i) {
        idle();
        List<Object> values = new ArrayList<>();
        for (Call call : ShadowOriginJNIFunctions.calls(name)) values.add(call.arg(i));
        return values;
    }

    /** The data the engine was given for a document future. */
    private static Object document(long future) {
        List<Object> futures = args("origin_firestore_onSuccessWithDocument", 0);
        return args("origin_firestore_onSuccessWithDocument", 3).get(futures.indexOf(future));
    }

    /**
     * Same matching as document, with argument 3 holding the query's document snapshots in order.
     */
    private static List<String> ids(long future) {
        List<Object> futures = args("origin_firestore_onSuccessWithCollection", 0);
        List<String> ids = new ArrayList<>();
        Object docs = args("origin_firestore_onSuccessWithCollection", 3).get(futures.indexOf(future));
        for (Object doc : (List<?>) docs) ids.add(((DocumentSnapshot) doc).getId());
        return ids;
    }

    /** "data:event code" for each listener result of a listener. */
    private static List<String> events(int listener) {
        idle();
        List<String> events = new ArrayList<>();
        for (Call call : ShadowOriginJNIFunctions.calls("origin_firestore_onListenerResult")) {
            if (call.arg(0).equals(listener)) events.add(call.arg(3) + ":" + call.arg(4));
        }
        return events;
    }
}
