package com.elnotec.sdk.settings;

/**
 * Switches for the SDK's location features.
 */
public class SdkSettings {
    /** Cleared when location permission turns out to be denied. */
    public static boolean locationEnabled = true;
    public static boolean locationReportingEnabled = false;

    /**
     * Both switches must be on, so clearing locationEnabled stops reporting whatever the other
     * says.
     */
    public static boolean isLocationReportingEnabled() {
        return locationEnabled && locationReportingEnabled;
    }
}
