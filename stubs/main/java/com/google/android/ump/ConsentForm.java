// Stand-in for the UMP library's ConsentForm (Google's UMP library is not served here); only its listener type.
package com.google.android.ump;

public interface ConsentForm {
    /** Called on the main thread once a form is closed; the error is null on success. */
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
