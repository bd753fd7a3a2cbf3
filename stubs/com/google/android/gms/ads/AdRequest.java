// Stand-in for Google Mobile Ads' AdRequest, an ad service that no reachable registry serves.
// Only the members that the library calls; the app's real SDK replaces it.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        /**
         * Ignores the id in this stub, unlike Google's, which marks that device for test ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
