// Small in-memory stand-in for Firebase Firestore's SetOptions, as firebase-firestore is not served.
package com.google.firebase.firestore;

public final class SetOptions {
    final boolean merge = true;

    private SetOptions() {}

    public static SetOptions merge() {
        return new SetOptions();
    }
}
