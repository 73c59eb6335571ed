/*
 * Stand-in for the User Messaging Platform's ConsentDebugSettings: the plug-in builds them but hands
 * them to no request, so they change nothing.
 */
package com.google.android.ump;

import android.content.Context;

public class ConsentDebugSettings {
    public enum DebugGeography { DEBUG_GEOGRAPHY_EEA }

    public static class Builder {
        public Builder(Context context) {
        }

        public Builder setDebugGeography(DebugGeography debugGeography) {
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
