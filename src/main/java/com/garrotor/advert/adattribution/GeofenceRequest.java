package com.garrotor.advert.adattribution;

import com.google.android.gms.location.Geofence;

/**
 * A circular region to be monitored for entering and leaving.
 */
class GeofenceRequest {

    private final String requestId;
    private final double latitude;
    private final double longitude;
    private final float radius;

    GeofenceRequest(String requestId, double latitude, double longitude, float radius) {
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
    }

    String getRequestId() {
        return requestId;
    }

    /**
     * Builds a new Geofence on every call. The radius is in meters. With no expiry and both
     * transitions reported, it stays registered until removed by its request id.
     */
    Geofence toGeofence() {
        return new Geofence.Builder()
            .setRequestId(requestId)
            .setCircularRegion(latitude, longitude, radius)
            .setExpirationDuration(Geofence.NEVER_EXPIRE)
            .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
            .build();
    }
}
