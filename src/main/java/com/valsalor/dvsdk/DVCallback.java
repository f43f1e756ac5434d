package com.valsalor.dvsdk;

/**
 * Handed in by the host app; told about each measured ad by the id the app gave it.
 */
public interface DVCallback {

    void onAdVideoImpression(String adId);

    void onAdVideoMeasured(String adId);

    void onAdVideoViewed(String adId);
}
