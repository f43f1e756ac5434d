package com.elnotec.sdk.regions.geofence;

import com.google.android.gms.location.Geofence;

import java.util.Collections;
import java.util.List;

/**
 * A circular region watched for entry and exit; its geofence carries the region id, so the region
 * is removed by that id.
 */
public class GeofenceRegion {
    public final String regionId;
    public final List<Geofence> geofences;

    public GeofenceRegion(String regionId, double latitude, double longitude, float radiusMeters) {
        this.regionId = regionId;
        // A single geofence whose request id is the region id. It never expires and reports both
        // entry and exit, so it stays registered until it is removed by that id.
        this.geofences = Collections.singletonList(new Geofence.Builder()
                .setRequestId(regionId)
                .setCircularRegion(latitude, longitude, radiusMeters)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .build());
    }
}
