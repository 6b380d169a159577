// Stand-in for the ad service's AdRequest, which no registry here serves: an ad service is not
// rebuilt. It only lets the app's own code build a request; no ad is ever fetched.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
