// Small in-memory stand-in for Firebase Firestore's EventListener, as firebase-firestore is not served.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
