// Stand-in for the UMP library's UserMessagingPlatform (Google's UMP library is not served here).
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Entry point of the consent library. Here the "server" answers the status set for tests (REQUIRED
 * unless a test says otherwise), or fails when a test set an error. No form can be shown: every form
 * is closed without a choice, so the status stays as the server answered it. Listeners are called
 * on the main thread, posted to the main looper.
 */
public final class UserMessagingPlatform {
    private static int serverStatus = ConsentInformation.ConsentStatus.REQUIRED;
    private static FormError updateError = null;
    private static Info info = null;

    private UserMessagingPlatform() {}

    /** One consent information per application, as the library keeps it in the app's storage. */
    public static synchronized ConsentInformation getConsentInformation(Context context) {
        Context app = context.getApplicationContext();
        // A different application context gets a new Info that starts at UNKNOWN, whereas the
        // library keeps the stored status across instances and launches.
        if (info == null || info.app != app)
            info = new Info(app);
        return info;
    }

    /** The privacy options form, closed without a choice: dismissed with no error. */
    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        onMainThread(() -> listener.onConsentFormDismissed(null));
    }

    /** Shows the consent form when the status is REQUIRED; it is closed without a choice. */
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        // The status is ignored and no form is ever shown; the library shows a form when consent
        // is REQUIRED, and the user's choice updates the status.
        onMainThread(() -> listener.onConsentFormDismissed(null));
    }

    // ---- For tests only: what the consent server answers. ----

    /** For tests only: the status the server answers from now on (e.g. NOT_REQUIRED, OBTAINED). */
    public static synchronized void setServerStatusForTests(int status) {
        serverStatus = status;
    }

    /** For tests only: when not null, every update request fails with this error. */
    public static synchronized void setUpdateErrorForTests(FormError error) {
        updateError = error;
    }

    /** For tests only: back to the defaults (answer REQUIRED, no error, nothing stored). */
    public static synchronized void resetForTests() {
        serverStatus = ConsentInformation.ConsentStatus.REQUIRED;
        updateError = null;
        info = null;
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static final class Info implements ConsentInformation {
        final Context app;
        private volatile int status = ConsentStatus.UNKNOWN;

        Info(Context app) {
            this.app = app;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
            final FormError error;
            final int answer;
            synchronized (UserMessagingPlatform.class) {
                error = updateError;
                answer = serverStatus;
            }
            onMainThread(() -> {
                if (error != null) {
                    onFailure.onConsentInfoUpdateFailure(error);
                } else {
                    status = answer;
                    onSuccess.onConsentInfoUpdateSuccess();
                }
            });
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.OBTAINED || status == ConsentStatus.NOT_REQUIRED;
        }
    }
}
