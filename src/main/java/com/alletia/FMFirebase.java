/*
 * Implements the Firebase interface with a dynamic-link handler that ignores its intent, and
 * declares two native callbacks that FMFirestore uses to hand a running transaction and a fetched
 * collection to native code.
 */
package com.alletia;

import android.content.Intent;

import com.obritra.FMFirebaseInterface;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.Transaction;

import java.util.List;

public class FMFirebase implements FMFirebaseInterface{

    public static final String TAG = "fmfirebase";


    @Override
    public void doDynamicLinks(Intent activityIntent) {

    }

    public static native void origin_firestore_onTransactionResult(Transaction transaction,int listenerHandle, int transactionObjectHandle);
    public static native void origin_firestore_onSuccessWithCollection(long futureHandle, String collectionId, String collectionPath, List<DocumentSnapshot> docs);

}
