package com.garrotor.advert.data;

/**
 * The device's advertising id and whether the user limits ad tracking.
 */
public final class AdvertisingIdInfo {

    public final String advertisingId;
    public final boolean limitAdTracking;

    public AdvertisingIdInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }

    @Override
    public String toString() {
        // Example: id "abc" with tracking limited gives "abc|true"; a null id prints as "null".
        return advertisingId + "|" + limitAdTracking;
    }
}
