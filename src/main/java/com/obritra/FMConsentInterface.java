/*
 * Consent hooks the activity calls: library setup with a manual retry, the consent form, and
 * status queries.
 */
package com.obritra;

public interface FMConsentInterface {
	boolean isInitialized();
	boolean errorInitializing();
	void manuallyInitializeConsentLibrary();
	void askForConsent();
	boolean isAskingForConsent();
	boolean consentNotRequired();
	boolean hasSeenConsentForms();
	void refreshPersonalizedAdsSetting();
}
