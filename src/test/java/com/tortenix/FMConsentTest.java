/*
 * Exercises FMConsent against UserMessagingPlatform, with the server status and update errors set
 * per test. It covers initialization and the stored consent strings sent to the engine, a form
 * closed without a choice, obtained consent, a manual retry after failure, and the personalized
 * ads answer under limited ad tracking.
 */
package com.tortenix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.ump.ConsentInformation.ConsentStatus;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.obritra.StartGame;
import com.obritra.engine.ShadowGooglePlayServices;
import com.obritra.engine.ShadowOriginJNIFunctions;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FMConsentTest {
    /**
     * Idles after launch so the consent setup started in onCreate has finished before the test
     * reads the state.
     */
    private static FMConsent start() {
        StartGame.launch(null);
        idle();
        return FMConsent.getStaticInstance();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void resetServer() {
        // The platform's test settings are reset after every test, so a status or error set in one
        // test does not carry over.
        UserMessagingPlatform.resetForTests();
    }

    @Test
    public void startInitializesAndSendsStoredStrings() {
        // Purpose and vendor consent strings are stored under their IABTCF keys before launch;
        // they reach the engine as arguments 0 and 2 of the latest refresh call.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IABTCF_PurposeConsents", "1101").putString("IABTCF_VendorConsents", "01").commit();
        FMConsent consent = start();

        assertTrue(consent.isInitialized());
        List<ShadowOriginJNIFunctions.Call> sent = ShadowOriginJNIFunctions.calls("origin_consent_refreshStrings");
        assertEquals(Arrays.asList("1101", "", "01", ""), sent.get(sent.size() - 1).args());
    }

    @Test
    public void formClosedWithoutChoiceLeavesConsentNotObtained() {
        FMConsent consent = start();
        // The form counts as asking until the main looper runs; it then closes without a choice,
        // so no form counts as seen and consent is still required.
        consent.askForConsent();
        assertTrue(consent.isAskingForConsent());
        idle();

        assertFalse(consent.isAskingForConsent());
        assertFalse(consent.hasSeenConsentForms());
        assertFalse(consent.consentNotRequired());
    }

    @Test
    public void obtainedConsentOpensPrivacyOptions() {
        UserMessagingPlatform.setServerStatusForTests(ConsentStatus.OBTAINED);
        FMConsent consent = start();
        // Calls are cleared so that only those askForConsent makes are counted.
        ShadowOriginJNIFunctions.calls.clear();
        consent.askForConsent();
        idle();

        assertFalse(consent.isAskingForConsent());
        assertTrue(consent.hasSeenConsentForms());
        // No new update request (which would ask originIsDebug for its parameters), only the strings.
        assertTrue(ShadowOriginJNIFunctions.calls("originIsDebug").isEmpty());
        assertEquals(1, ShadowOriginJNIFunctions.calls("origin_consent_refreshStrings").size());
    }

    @Test
    public void failedUpdateIsRetriedManually() {
        // A failing update leaves the library uninitialized with the error flag set until
        // manuallyInitializeConsentLibrary succeeds.
        UserMessagingPlatform.setUpdateErrorForTests(new FormError(2, "no network"));
        FMConsent consent = start();
        assertTrue(consent.errorInitializing());
        assertFalse(consent.isInitialized());

        UserMessagingPlatform.setUpdateErrorForTests(null);
        consent.manuallyInitializeConsentLibrary();
        idle();
        assertFalse(consent.errorInitializing());
        assertTrue(consent.isInitialized());
    }

    @Test
    @Config(shadows = ShadowGooglePlayServices.class)
    public void limitedAdTrackingDisallowsPersonalizedAds() {
        FMConsent consent = start();
        // Installs a Play services advertising id with limited ad tracking switched on.
        ShadowGooglePlayServices.install(RuntimeEnvironment.getApplication(), "ad-7", true);
        consent.refreshPersonalizedAdsSetting();

        // Play services answer on the consent thread once the main looper delivers the connection.
        StartGame.idleUntil(() -> !ShadowOriginJNIFunctions.calls("origin_onRefreshedPersonalizedAdsAllowed").isEmpty());
        // Limited ad tracking turns personalized ads off.
        assertEquals(List.of(false), ShadowOriginJNIFunctions.calls("origin_onRefreshedPersonalizedAdsAllowed").get(0).args());
    }
}
