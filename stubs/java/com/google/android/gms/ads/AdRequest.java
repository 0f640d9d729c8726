// Stand-in for Google Mobile Ads (an ad service, not rebuilt here): an ad request; nothing is sent anywhere.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
