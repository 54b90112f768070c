// Stand-in for the two natives that com.alletia.FMFirebase declares in the game's native engine;
// they are recorded with the other engine calls (ShadowOriginJNIFunctions). A test may hand the
// engine a transaction body, standing for the engine's own transaction code.
package com.obritra.engine;

import com.alletia.FMFirebase;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.function.Consumer;

@Implements(FMFirebase.class)
public class ShadowFMFirebase {
    /** Run inside origin_firestore_onTransactionResult when set. */
    public static Consumer<Transaction> transactionBody;

    @Implementation
    protected static void origin_firestore_onTransactionResult(Transaction transaction, int listenerHandle, int transactionObjectHandle) {
        ShadowOriginJNIFunctions.record("origin_firestore_onTransactionResult", transaction, listenerHandle, transactionObjectHandle);
        if (transactionBody != null) transactionBody.accept(transaction);
    }

    @Implementation
    protected static void origin_firestore_onSuccessWithCollection(long futureHandle, String collectionId, String collectionPath, List<DocumentSnapshot> docs) {
        ShadowOriginJNIFunctions.record("origin_firestore_onSuccessWithCollection", futureHandle, collectionId, collectionPath, docs);
    }
}
