// Plain stand-in for the Tapjoy SDK privacy policy class, with no ad network behind it.
package com.tapjoy;

public class TJPrivacyPolicy {
    /** What the caller last set; nothing reads it here. */
    public TJStatus userConsent;

    public void setUserConsent(TJStatus consent) {
        userConsent = consent;
    }
}
