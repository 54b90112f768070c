// Small in-memory stand-in for Firebase Firestore's ListenerRegistration, as firebase-firestore is not served.
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
