// Stand-in for the UMP library's ConsentInformation (Google's UMP library is not served here).
package com.google.android.ump;

import android.app.Activity;

/** The user's consent status, as last answered by the consent server. */
public interface ConsentInformation {
    /** The status values (int constants). */
    final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {}
    }

    /** Asks the server for the current status; exactly one listener is called, on the main thread. */
    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    int getConsentStatus();

    /** True only when consent is obtained or not required. */
    boolean canRequestAds();

    interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
