// Plain stand-in for the ironSource SDK class SupersonicConfig, with no ad network behind it.
package com.ironsource.adapters.supersonicads;

public final class SupersonicConfig {
    private static final SupersonicConfig CONFIG = new SupersonicConfig();

    /** What the caller last set; nothing reads it here. */
    public boolean clientSideCallbacks;

    private SupersonicConfig() {}

    public static SupersonicConfig getConfigObj() {
        return CONFIG;
    }

    public void setClientSideCallbacks(boolean enabled) {
        clientSideCallbacks = enabled;
    }
}
