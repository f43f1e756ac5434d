package com.sydania.news.model.config.conditions;

import com.google.android.gms.maps.model.LatLng;

/**
 * A weather location of the app config: a named place, or the device's own location.
 */
public class ConditionsLocation {

    public String name;
    /**
     * When set, the device's own location is meant rather than a named place.
     */
    public boolean myLocation;
    public double latitude;
    public double longitude;

    public boolean isMyLocation() {
        return myLocation;
    }

    /**
     * A new LatLng each call; changing it does not change this location.
     */
    public LatLng getCenterPoint() {
        return new LatLng(latitude, longitude);
    }

    /**
     * centerPoint must not be null.
     */
    public void setCenterPoint(LatLng centerPoint) {
        latitude = centerPoint.latitude;
        longitude = centerPoint.longitude;
    }
}
