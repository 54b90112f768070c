// Plain stand-in for the ironSource SDK class IntegrationHelper, with no ad network behind it.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public final class IntegrationHelper {
    private IntegrationHelper() {}

    /** There are no adapters here to validate. */
    public static void validateIntegration(Activity activity) {}
}
