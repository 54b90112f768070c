// Small in-memory stand-in for Firebase Firestore's Source, as firebase-firestore is not served.
package com.google.firebase.firestore;

/**
 * Firestore's CACHE source is absent here.
 */
public enum Source { DEFAULT, SERVER }
