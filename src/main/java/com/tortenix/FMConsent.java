/*
 * Tracks the user's ad consent through Google's User Messaging Platform and mirrors it to the
 * native layer. initialize() fetches the consent information object, sends the stored IAB strings,
 * then starts a consent-info update whose callbacks set either the success or the error flag.
 * askForConsent() shows the privacy options form once forms were seen, or else requests a fresh
 * update and loads the consent form if one is needed; both paths rewrite the flags and resend the
 * strings. Callbacks write through staticInstance, the most recently constructed instance.
 * refreshPersonalizedAdsSetting() separately reports the limit-ad-tracking setting from a
 * background thread.
 */
package com.tortenix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obritra.FMConsentInterface;
import com.obritra.OriginJNIFunctions;
import com.obritra.OriginNativeActivity;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

public class FMConsent implements FMConsentInterface
{
    private static final String TAG = "consent";
    private static final String BUG_REPORT_TAG = "consent java: "; //tag for reporting android bugs

    //google play services has UMP service called UserMessagingPlatform; it handles EU consent.
    private ConsentInformation consentInformation = null;

    /*
    used only for development purposes, not needed for deployed binaries
     */
    private static final boolean DEBUG_CONSENT_FORCE_EU = false;
    private static final boolean DEBUG_RESET_CONSENT = false;

    /**
     * After a request finishes, one of _initializeError or _initializedSuccessfully is true;
     * _tryingToInitialize is true only while a request is in flight.
     */
    private boolean _tryingToInitialize, _initializeError, _initializedSuccessfully;
    /**
     * _hasSeenConsentForms and _consentNotRequired come from the consent status; _askingForConsent
     * stays true while a form flow runs and blocks a second askForConsent().
     */
    private boolean _consentNotRequired, _hasSeenConsentForms, _askingForConsent;

    /**
     * Only registers this instance as staticInstance and clears all six flags; consentInformation
     * stays null until initialize() runs.
     */
    public FMConsent(Activity activity)
    {
        staticInstance = this;
        _tryingToInitialize = _initializeError = _initializedSuccessfully = false;
        _consentNotRequired = _hasSeenConsentForms = _askingForConsent = false;
    }

    public void initialize()
    {
        // Must be set before manuallyInitializeConsentLibrary(), which calls
        // requestConsentInfoUpdate on it.
        consentInformation = UserMessagingPlatform.getConsentInformation(OriginNativeActivity.nativeActivity);

        OriginJNIFunctions.originIsDebug();

        // Sends the strings already stored in preferences, so the native side has values before
        // the update answers.
        refreshConsentStrings();

        manuallyInitializeConsentLibrary();
    }

    @Override
    public boolean isInitialized()
    {
        return _initializedSuccessfully;
    }
    @Override
    public boolean errorInitializing()
    {
        return _initializeError;
    }

    private static FMConsent staticInstance;

    public static FMConsent getStaticInstance()
    {
        return staticInstance;
    }

    @Override
    public void manuallyInitializeConsentLibrary()
    {
        // Skips while a request is in flight or after success, so repeated calls never stack
        // requests; after an error a later call retries.
        if (isInitialized() || _tryingToInitialize)
            return;

        _tryingToInitialize = true;
        _initializeError = false;
        _initializedSuccessfully = false;

        /**
         did we successfully get a response back from the consent library about the current user?
         */

        consentInformation.requestConsentInfoUpdate
            (
                OriginNativeActivity.nativeActivity,
                getConsentRequestParams(),
                () ->
                {
                    // Status OBTAINED marks forms as seen and NOT_REQUIRED marks consent as not
                    // required; any other status leaves both false.
                    staticInstance._initializedSuccessfully = true;
                    staticInstance._hasSeenConsentForms = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED;
                    staticInstance._consentNotRequired = consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED;

                    refreshConsentStrings();

                    // Cleared only after the flags and strings are updated, so a caller polling
                    // the flags sees the final state.
                    staticInstance._tryingToInitialize = false;
                },
                e ->
                {
                    Log.w(TAG, String.format("consent error: %s: %s", e.getErrorCode(), e.getMessage()));

                    staticInstance._initializeError = true;
                    staticInstance._tryingToInitialize = false;
                });
    }

    //called to bring up the Google consent form(s) directly
    @Override
    public void askForConsent()
    {
        // Does nothing when consent is not required or a form flow is already open; callers can
        // poll isAskingForConsent() to learn when it ends.
        if (consentNotRequired() || _askingForConsent)
            return;

        // A user who already gave consent gets the privacy options form to change it instead of
        // the initial form.
        if (hasSeenConsentForms())
        {
            _askingForConsent = true;

            /*
            privacy options mean this:
            The privacy options entry point must be accessible from your app's settings, allowing users to change their consent decision at any time. For example, you may include a "Privacy settings" menu item in your app's settings screen that calls this method
             */

            // showPrivacyOptionsForm must be called on the main thread.
            OriginNativeActivity.nativeActivity.runOnUiThread
            (
                new Runnable()
                {
                    @Override
                    public void run()
                    {
                        UserMessagingPlatform.showPrivacyOptionsForm
                        (
                            OriginNativeActivity.nativeActivity,
                            e ->
                            {
                                // On error all three flags drop to false, so the next
                                // askForConsent() goes through the update-and-load branch.
                                if (e != null)
                                {
                                    staticInstance._askingForConsent = false;
                                    staticInstance._hasSeenConsentForms = false;
                                    staticInstance._consentNotRequired = false;

                                    Log.w(TAG, "consent: error2: " + e.getErrorCode() + ", " + e.getMessage());
                                    return;
                                }

                                // Unlike the initialization callback, the seen flag here comes
                                // from canRequestAds() rather than from status OBTAINED.
                                staticInstance._hasSeenConsentForms = consentInformation.canRequestAds();
                                staticInstance._consentNotRequired = (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED);

                                refreshConsentStrings();

                                // Cleared last, after the flags and strings are refreshed.
                                staticInstance._askingForConsent = false;
                            }
                        );
                    }
                }
            );
        }
        else
        {
            _askingForConsent = true;

            //request a consent info update first, then load and show the form if required
            consentInformation = UserMessagingPlatform.getConsentInformation(OriginNativeActivity.nativeActivity);
            // Requests a fresh consent-info update so the form decision uses the current status
            // rather than the one from initialization.
            consentInformation.requestConsentInfoUpdate
            (
                OriginNativeActivity.nativeActivity,
                getConsentRequestParams(),
                () ->
                {
                    // Shows a form only when the status calls for one; the callback runs either
                    // way, with a null error on success.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired
                    (
                        OriginNativeActivity.nativeActivity,
                        e ->
                        {
                            if (e != null)
                            {
                                Log.w(TAG, String.format("%s: %s", e.getErrorCode(), e.getMessage()));

                                staticInstance._hasSeenConsentForms = false;
                                staticInstance._consentNotRequired = false;
                                staticInstance._askingForConsent = false;
                                return;
                            }

                            // Same update as the privacy options path: seen from canRequestAds(),
                            // not-required from the status, then the strings.
                            staticInstance._hasSeenConsentForms = consentInformation.canRequestAds();
                            staticInstance._consentNotRequired = (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.NOT_REQUIRED);

                            refreshConsentStrings();

                            staticInstance._askingForConsent = false;
                        }
                    );
                },
                e ->
                {
                    // The update itself failed, so no form was loaded; the flags get the same
                    // reset as a form error.
                    Log.w(TAG, String.format("consent: error1: %s: %s", e.getErrorCode(), e.getMessage()));
                    staticInstance._hasSeenConsentForms = false;
                    staticInstance._consentNotRequired = false;
                    staticInstance._askingForConsent = false;
                });
        }

    }
    @Override
    public boolean isAskingForConsent()
    {
        return _askingForConsent;
    }

    @Override
    public boolean consentNotRequired()
    {
        return _consentNotRequired;
    }
    @Override
    public boolean hasSeenConsentForms()
    {
        return _hasSeenConsentForms;
    }

    //refresh the stored IAB consent strings and pass them to the native layer
    public static void refreshConsentStrings()
    {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(OriginNativeActivity.nativeActivity.getApplicationContext());
        // The four IABTCF keys are the ones the TCF standard stores in default shared preferences;
        // a missing key is passed as an empty string.
        OriginJNIFunctions.origin_consent_refreshStrings(preferences.getString("IABTCF_PurposeConsents", ""), preferences.getString("IABTCF_PurposeLegitimateInterests", ""), preferences.getString("IABTCF_VendorConsents", ""), preferences.getString("IABTCF_VendorLegitimateInterests", ""));
    }

    //checks on a background thread whether the user limited ad tracking, and reports it to the native layer
    @Override
    public void refreshPersonalizedAdsSetting()
    {
        // getAdvertisingIdInfo blocks and cannot run on the main thread, hence the separate
        // thread.
        new Thread(() ->
        {
            try
            {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(OriginNativeActivity.nativeActivity.getApplicationContext());
                Log.d("fmadtracking", "refreshed ad tracking status: allowed? " + ((adInfo.isLimitAdTrackingEnabled()) ? "no" : "yes"));
                // Passes the inverse of the limit flag: limit enabled means personalized ads are
                // not allowed.
                OriginJNIFunctions.origin_onRefreshedPersonalizedAdsAllowed(!adInfo.isLimitAdTrackingEnabled());
            }
            catch (Exception e)
            {
                // On failure the native layer is not notified and keeps its previous value.
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Builds the parameters used by both update requests, tagging the user as not under the age of
     * consent.
     */
    public static ConsentRequestParameters getConsentRequestParams()
    {
        OriginJNIFunctions.originIsDebug();

        //the game is not tagged as under the age of consent
        return new ConsentRequestParameters.Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();
    }
}
