/*
 * Bridges native code to Cloud Firestore through static methods that start reads, writes, deletes,
 * batches, transactions and snapshot listeners on the default FirebaseFirestore instance. Native
 * code passes a futureHandle, or listener and transaction handles, with each request, and the
 * asynchronous Task listeners later echo that handle back through the imported native callbacks. A
 * FUTURE_TYPE constant goes with each callback so native code can tell document futures from
 * collection futures. Query, WriteBatch and DocumentReference objects are returned to native code
 * to be built up across calls, for example collection, then queryOrderBy, then
 * getCollectionWithQuery, or newBatch, then batchSet calls, then batchCommit.
 */
package com.alletia;

import static com.alletia.FMFirebase.origin_firestore_onSuccessWithCollection;
import static com.alletia.FMFirebase.origin_firestore_onTransactionResult;
import static com.obritra.OriginJNIFunctions.originLogBugReportLow;
import static com.obritra.OriginJNIFunctions.origin_firestore_onError;
import static com.obritra.OriginJNIFunctions.origin_firestore_onListenerResult;
import static com.obritra.OriginJNIFunctions.origin_firestore_onSuccess;
import static com.obritra.OriginJNIFunctions.origin_firestore_onSuccessWithDocument;
import static com.obritra.OriginJNIFunctions.origin_firestore_onTransactionError;
import static com.obritra.OriginJNIFunctions.origin_firestore_onTransactionSuccess;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.SetOptions;
import com.google.firebase.firestore.Source;
import com.google.firebase.firestore.Transaction;
import com.google.firebase.firestore.WriteBatch;

import java.util.Map;

public class FMFirestore {

    public static final String TAG = "fmfirestore";

    /**
     * Tags passed as the first argument of the native success and error callbacks; document
     * operations, including batches and transactions, use 0, while collection and query reads use
     * 1.
     */
    public static final int FUTURE_TYPE_DOCUMENT   = 0;
    public static final int FUTURE_TYPE_COLLECTION = 1;


    /**
     * Event codes sent with listener results: the single-document listener always sends 0, and the
     * query listener sends 1, 0 or 2 for ADDED, MODIFIED or REMOVED changes.
     */
    public static final int DOCUMENT_CHANGED_EVENT = 0;
    public static final int DOCUMENT_ADDED_EVENT   = 1;
    public static final int DOCUMENT_REMOVED_EVENT = 2;
    public static final int CHANGE_EVENT = 3;



    /**
     * Returns the collection as a plain Query so native code can refine it with queryOrderBy and
     * then pass it to getCollectionWithQuery or startListener; nothing is read from the server
     * here.
     */
    public static Query collection(String collectionPath) {
        return FirebaseFirestore.getInstance().collection(collectionPath);
    }


    public static String addId(String base) {
        return FirebaseFirestore.getInstance().collection(base).document().getId();
    }

    public static String add(String base,Map map,long futureHandle)
    {
        final CollectionReference colRef = FirebaseFirestore.getInstance().collection(base);

        // The native side learns the outcome only through futureHandle, as a document future.
        // Every failure in this class sends error code 1, and the detail is only in the message
        // string.
        // The ID is made locally, so it is known before the write completes.
        final DocumentReference outRef = colRef.document();
        // Only one of the two listeners fires for the task, so futureHandle is resolved once,
        // either as success or as error.
        outRef.set(map)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "document successfully added at "+colRef.getPath());
                        origin_firestore_onSuccess(FUTURE_TYPE_DOCUMENT,futureHandle);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        originLogBugReportLow("firestore: error adding document at " + base + " : " + e.toString());
                        Log.w(TAG, "error adding document at " + base + " : " + e.toString());
                        origin_firestore_onError(FUTURE_TYPE_DOCUMENT,futureHandle,1,e.toString());
                    }
                });

        return outRef.getId();
    }



    /**
     * Overwrites the document at path with data, replacing every field it already had and creating
     * it if absent; setDataWithMerge, by contrast, keeps fields that are not in the map.
     */
    public static void set(String path,Map data,long futureHandle)
    {

        final DocumentReference docRef = FirebaseFirestore.getInstance().document(path);
        docRef.set(data) .addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "firestore: document successfully set at " + docRef.getPath());
                origin_firestore_onSuccess(FUTURE_TYPE_DOCUMENT,futureHandle);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                originLogBugReportLow("firestore: error setting document at " + docRef.getPath() + " : " + e.toString());
                Log.d(TAG, "firestore: error setting document at " + docRef.getPath() + " : " + e.toString());
                origin_firestore_onError(FUTURE_TYPE_DOCUMENT,futureHandle,1,e.toString());
            }
        });
    }




    /**
     * Writes map into the document at path with merge semantics: fields in map are written, other
     * existing fields are kept, and the document is created if missing. For example, merging
     * {score: 5} into {name: a, score: 1} leaves {name: a, score: 5}.
     */
    public static void setDataWithMerge(String path,Map<String, Object> map,long futureHandle)
    {

        final DocumentReference docRef = FirebaseFirestore.getInstance().document(path);

        docRef.set(map, SetOptions.merge())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "firestore: document successfully updated at " + docRef.getPath());
                        origin_firestore_onSuccess(FUTURE_TYPE_DOCUMENT,futureHandle);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        originLogBugReportLow("firestore: error with setDataWithMerge at " + docRef.getPath() + " : " + e.toString());
                        Log.d(TAG, "firestore: error updating document at " + docRef.getPath() + " : " + e.toString());
                        origin_firestore_onError(FUTURE_TYPE_DOCUMENT,futureHandle,1,e.toString());
                    }
                    });

    }


    /**
     * Changes only the given fields of an existing document; unlike setDataWithMerge, Firestore
     * fails this write when the document does not exist, and native code then receives error code
     * 1.
     */
    public static void update(String path,Map<String, Object> data,long futureHandle)
    {
        final DocumentReference docRef = FirebaseFirestore.getInstance().document(path);

        docRef.update(data)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "firestore: document successfully updated at " + docRef.getPath());
                        origin_firestore_onSuccess(FUTURE_TYPE_DOCUMENT,futureHandle);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        originLogBugReportLow("firestore: error updating document at " + docRef.getPath() + " : " + e.toString());
                        Log.d(TAG, "firestore: error updating document at " + docRef.getPath() + " : " + e.toString());
                        origin_firestore_onError(FUTURE_TYPE_DOCUMENT,futureHandle,1,e.toString());
                    }
                });

    }




    /**
     * Reads one document and resolves futureHandle with its ID, path and fields. With fromCache
     * false the read must come from the server and fails when offline; with fromCache true,
     * Source.DEFAULT tries the server and falls back to the local cache.
     */
    public static void get(String path, long futureHandle,boolean fromCache)
    {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Source source = Source.SERVER;

        if(fromCache)
        {
            source = Source.DEFAULT;
        }
        final DocumentReference docRef = db.document(path);

        docRef.get(source)
                .addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                        if (task.isSuccessful()) {

                            DocumentSnapshot doc = task.getResult();




                            Log.d(TAG, "successfully retrieved document at "+docRef.getPath()+" : exists? " + doc.exists());
                            // A missing document still counts as a success: native code receives
                            // the ID and path with null data, so it must check for null instead of
                            // expecting an error.
                            if(doc.exists()) {
                                origin_firestore_onSuccessWithDocument(futureHandle, doc.getId(), docRef.getPath(), doc.getData());
                            }

                            else
                            {

                                origin_firestore_onSuccessWithDocument(futureHandle,doc.getId(),docRef.getPath(),null);
                            }
                        } else {
                            originLogBugReportLow("firestore: error getting document at " + docRef.getPath() + " : " + task.getException());
                            Log.d(TAG, "error getting document at "+docRef.getPath()+" : " + task.getException());
                            Exception e = task.getException();

                            // The Firestore status code goes only to the bug report log; native
                            // code still receives the generic code 1 and the exception text.
                            if(e instanceof FirebaseFirestoreException) {
                                FirebaseFirestoreException ffe = (FirebaseFirestoreException)e;
                                originLogBugReportLow("--> firestore exception code: " + ffe.getCode());
                            }

                            origin_firestore_onError(FUTURE_TYPE_DOCUMENT,futureHandle,1,e.toString());
                        }
                    }
                });
    }

    /**
     * Reads every document directly in the collection at path. The success callback carries the
     * collection's last path segment as its ID, its full path and the snapshots. An empty
     * collection gives an empty list, not an error.
     */
    public static void getCollection(String path,long futureHandle)
    {
        final CollectionReference colRef = FirebaseFirestore.getInstance().collection(path);


        colRef.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()) {
                    Log.d(TAG, "firestore: successfully retrieved collection at "+colRef.getPath()+", "+task.getResult().getDocuments().size());
                    origin_firestore_onSuccessWithCollection(futureHandle,colRef.getId(),colRef.getPath(),task.getResult().getDocuments());

                }
                else
                {
                    originLogBugReportLow("firestore: error getting collection at " + colRef.getPath() + " : " + task.getException());
                    Log.d(TAG, "firestore: error getting collection at "+colRef.getPath()+" : ",task.getException());

                    Exception e = task.getException();


                    if(e instanceof FirebaseFirestoreException) {
                        FirebaseFirestoreException ffe = (FirebaseFirestoreException)e;
                        originLogBugReportLow("--> firestore exception code: " + ffe.getCode());
                    }

                    // Collection failures use the collection future type, matching the success
                    // path, so native code resolves the same kind of future either way.
                    origin_firestore_onError(FUTURE_TYPE_COLLECTION,futureHandle,1,e.toString());
                }
            }
        });

    }




    /**
     * Runs a query built with collection and queryOrderBy; the success callback sends empty
     * strings for the ID and path, so native code has only the document snapshots to go on.
     */
    public static void getCollectionWithQuery(Query query,long futureHandle)
    {

        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if(task.isSuccessful()) {
                    Log.d(TAG, "firestore: successfully retrieved query collection, "+task.getResult().getDocuments().size());
                    origin_firestore_onSuccessWithCollection(futureHandle,"","",task.getResult().getDocuments());

                }
                else
                {
                    originLogBugReportLow("firestore: error getting query collection: " + task.getException());
                    Log.d(TAG, "firestore: error getting query collection: ",task.getException());

                    Exception e = task.getException();


                    if(e instanceof FirebaseFirestoreException) {
                        FirebaseFirestoreException ffe = (FirebaseFirestoreException)e;
                        originLogBugReportLow("--> firestore exception code: " + ffe.getCode());
                    }

                    origin_firestore_onError(FUTURE_TYPE_COLLECTION,futureHandle,1,e.toString());
                }
            }
        });

    }

    /**
     * Deletes the document at path; Firestore treats deleting a missing document as a success, so
     * this cannot tell native code whether it existed. Subcollections under the document are not
     * deleted.
     */
    public static void remove(String path,long futureHandle)
    {
        final DocumentReference docRef = FirebaseFirestore.getInstance().document(path);

        docRef.delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.d(TAG, "firestore: document successfully deleted!");
                        origin_firestore_onSuccess(FUTURE_TYPE_DOCUMENT,futureHandle);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        originLogBugReportLow("firestore: error deleting document: " + e.toString());
                        Log.d(TAG, "firestore: error deleting document: ",e);
                        origin_firestore_onError(FUTURE_TYPE_DOCUMENT,futureHandle,1,e.toString());
                    }
                });
    }


    /**
     * Runs a Firestore transaction whose body lives in native code: apply hands the live
     * Transaction plus the two handles to native code, which reads and writes through it, for
     * example with getDocumentReference and transactionSet. Firestore may call apply more than
     * once when documents it read change before commit, so the native body must be safe to repeat.
     * The final outcome resolves futureHandle through the transaction callbacks, which also carry
     * transactionObjectHandle.
     */
    public static void runTransaction(final int listenerHandle,String docPath,long futureHandle,final int transactionObjectHandle)
    {

        Log.d(TAG,"firestore: running transaction with origin handle: "+transactionObjectHandle+", future handle: "+futureHandle);

        FirebaseFirestore fs = FirebaseFirestore.getInstance();
        fs.runTransaction(new Transaction.Function<Void>() {

            @Override
            public Void apply(@NonNull Transaction transaction) throws FirebaseFirestoreException {
                Log.d(TAG,"firestore: transaction apply: listener: "+listenerHandle+", transaction object: "+transactionObjectHandle);
                // The native call runs synchronously inside apply, so all of its writes must be
                // made on this transaction before it returns; once apply returns without throwing,
                // Firestore tries to commit them.
                origin_firestore_onTransactionResult(transaction,listenerHandle,transactionObjectHandle);
                return null;
            }
        }).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                Log.d(TAG, "firestore: document successfully updated with transaction!");
                origin_firestore_onTransactionSuccess(FUTURE_TYPE_DOCUMENT,futureHandle,transactionObjectHandle);
            }
        }) .addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                originLogBugReportLow("firestore: error updating document with transaction: "+e.toString());
                Log.w(TAG, "firestore: error updating document with transaction: ",e);
                origin_firestore_onTransactionError(FUTURE_TYPE_DOCUMENT,futureHandle,1,e.toString(),transactionObjectHandle);
            }
        });
    }


    /**
     * Watches one document and forwards each snapshot with the listener ID, document ID, path and
     * fields; the first snapshot arrives soon after registration, and a missing document gives
     * null fields. The caller must keep the returned registration and call remove on it, or events
     * keep coming.
     */
    public static ListenerRegistration startListener(final int listenerId,String path)
    {

        FirebaseFirestore fs = FirebaseFirestore.getInstance();



        return  fs.document(path).addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent( DocumentSnapshot doc, FirebaseFirestoreException e) {

                // Listener errors are only written to logcat; native code gets no event for them,
                // and Firestore delivers no further snapshots to a listener after an error.
                if(doc == null || e != null)
                {
                    Log.d(TAG,"firestore: error getting document from listener: "+e.toString());
                    return;
                }
                String id = doc.getId();
                String p = doc.getReference().getPath();
                origin_firestore_onListenerResult(listenerId,id,p,doc.getData(),DOCUMENT_CHANGED_EVENT);

            }
        });
    }


    /**
     * Watches a query and forwards one native event per changed document rather than the whole
     * result set; the first snapshot reports every matching document as ADDED, so native code can
     * build its view from events alone.
     */
    public static ListenerRegistration startListener(final int listenerId,Query query)
    {

        return query.addSnapshotListener(new EventListener<QuerySnapshot>() {
            @Override
            public void onEvent( QuerySnapshot qs, FirebaseFirestoreException e) {

                if(qs == null || e != null)
                {
                    Log.d(TAG,"firestore: error getting documents from listener: "+e.toString());
                    return;
                }

                // For a query with no matches, the first snapshot has no changes and produces no
                // native event.
                for (DocumentChange dc : qs.getDocumentChanges()) {

                    // Map the change type to the event code passed to native code
                    int type = -1;
                    if (dc.getType() == DocumentChange.Type.ADDED) {
                        Log.d(TAG, "new document: " + dc.getDocument().getId());
                        type = DOCUMENT_ADDED_EVENT;
                    }

                    else if (dc.getType() == DocumentChange.Type.MODIFIED) {
                        Log.d(TAG, "changed document: " + dc.getDocument().getId());
                        type = DOCUMENT_CHANGED_EVENT;
                    }
                    else if (dc.getType() == DocumentChange.Type.REMOVED) {
                        Log.d(TAG, "removed document: " + dc.getDocument().getId());
                        type = DOCUMENT_REMOVED_EVENT;
                    }
                    // type stays -1 for any change type not matched above, and that value is
                    // passed to native code as is.
                    String id = dc.getDocument().getId();
                    String p = dc.getDocument().getReference().getPath();
                    origin_firestore_onListenerResult(listenerId, id, p, dc.getDocument().getData(), type);
                }
            }
        });
    }

    /**
     * Starts an empty write batch, to be filled with batchSet, batchUpdate and batchDelete and
     * then sent with batchCommit. Nothing reaches Firestore until the commit, and a committed
     * batch cannot take more writes.
     */
    public static WriteBatch newBatch() {
        return FirebaseFirestore.getInstance().batch();
    }

    /**
     * Returns a new query sorted on the given field, leaving the input query unchanged; for
     * example, queryOrderBy(q, "score", false) yields q ordered by score from highest to lowest.
     * Documents without that field are left out of the results.
     */
    public static Query queryOrderBy(Query query,final String orderByString,boolean ascending) {
        Query queryOut = null;
        if (ascending) {
            queryOut = query.orderBy(orderByString, Query.Direction.ASCENDING);
        } else {
            queryOut = query.orderBy(orderByString, Query.Direction.DESCENDING);
        }
        return queryOut;
    }

    /**
     * Queues a full overwrite of the document at path; as with set, fields not in map are dropped
     * when the batch commits.
     */
    public static void batchSet(String path,WriteBatch batch,Map<String,Object> map)
    {
        FirebaseFirestore fs = FirebaseFirestore.getInstance();
        DocumentReference docRef = fs.document(path);

        batch.set(docRef,map);

    }


    /**
     * Queues a partial update; if the document does not exist at commit time the whole batch
     * fails, because a batch is applied all or nothing.
     */
    public static void batchUpdate(String path,WriteBatch batch,Map<String,Object> map)
    {
        FirebaseFirestore fs = FirebaseFirestore.getInstance();
        DocumentReference docRef = fs.document(path);

        batch.update(docRef,map);

    }

    /**
     * Queues a delete of the document at path, applied together with the batch's other writes.
     */
    public static void batchDelete(String path,WriteBatch batch)
    {
        FirebaseFirestore fs = FirebaseFirestore.getInstance();
        DocumentReference docRef = fs.document(path);

        batch.delete(docRef);

    }



    /**
     * Sends the queued writes as one atomic unit and resolves futureHandle once, as a document
     * future.
     */
    public static void batchCommit(WriteBatch batch,long futureHandle)
    {
        batch.commit().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // failures are reported by the failure listener below
                if (!task.isSuccessful()) {
                    return;
                }
                Log.d(TAG,"firestore: batch completed successfully!");
                origin_firestore_onSuccess(FUTURE_TYPE_DOCUMENT,futureHandle);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                originLogBugReportLow("firestore: error completing batch: "+e.toString());
                Log.d(TAG,"firestore: error completing batch: "+e.toString());
                origin_firestore_onError(FUTURE_TYPE_DOCUMENT,futureHandle,1,e.toString());
            }
        });
    }



    /**
     * Queues a merge write on the running transaction, keeping fields not in map, and returns the
     * same transaction so calls can be chained. It must be called while runTransaction's apply is
     * still running, since a Transaction is valid only inside that function.
     */
    public static Transaction transactionSet(Transaction transaction,DocumentReference docRef,Map<String,Object> map)
    {
        return transaction.set(docRef,map,SetOptions.merge());
    }

    /**
     * Turns a slash-separated path with an even number of segments, such as users/u1, into a
     * reference without reading anything; a path with an odd number of segments makes Firestore
     * throw IllegalArgumentException.
     */
    public static DocumentReference getDocumentReference(String path)
    {
        return FirebaseFirestore.getInstance().document(path);
    }


}
