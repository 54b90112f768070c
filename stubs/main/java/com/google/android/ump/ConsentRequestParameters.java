// Stand-in for the UMP library's ConsentRequestParameters (Google's UMP library is not served here).
package com.google.android.ump;

/** The parameters of a consent information update; built with {@link Builder}. The stand-in's server asks for none of them. */
public class ConsentRequestParameters {
    public static class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
            // The flag is not kept, though the library's request carries it.
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
