// Stand-in for the Google Mobile Ads SDK's AdRequest, which isn't served here: it only holds the
// test devices that the app names.
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    private final List<String> testDevices;

    private AdRequest(List<String> testDevices) {
        this.testDevices = testDevices;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<String>();

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /**
         * Here build only stores the IDs, which nothing reads; in the Google Mobile Ads SDK, a
         * listed test device is served test ads.
         */
        public AdRequest build() {
            return new AdRequest(testDevices);
        }
    }
}
