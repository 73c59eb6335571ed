/*
 * Stand-in for Google Mobile Ads' RequestConfiguration: the stand-in ad service serves every device
 * alike, so the test device ids change nothing.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
