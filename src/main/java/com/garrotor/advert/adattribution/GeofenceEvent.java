package com.garrotor.advert.adattribution;

import android.content.Context;

import java.util.Date;

/**
 * One attribution event: a geofence monitored, entered or left, or a location.
 */
class GeofenceEvent {

    enum TransitionType {
        START, END, ENTER, EXIT;

        /**
         * @return the local broadcast action told of this transition while debugging
         */
        String getBroadcastAction(Context context) {
            // Example: package "com.example" and ENTER give "com.example.ADV_ATTRIBUTION_ENTER".
            return context.getPackageName() + ".ADV_ATTRIBUTION_" + name();
        }
    }

    final TransitionType type;
    final Date time;
    final MonitorScope scope;
    final String requestId;
    /**
     * Boxed so an absent coordinate is null rather than 0.0, which is a real position.
     */
    final Double latitude;
    final Double longitude;

    /**
     * Transition form: scope and request id are set, and the coordinates stay null.
     */
    GeofenceEvent(TransitionType type, Date time, MonitorScope scope, String requestId) {
        this(type, time, scope, requestId, null, null);
    }

    /**
     * Location form: only the coordinates are set, so readers must check which form they hold.
     */
    GeofenceEvent(TransitionType type, Date time, double latitude, double longitude) {
        this(type, time, null, null, latitude, longitude);
    }

    private GeofenceEvent(TransitionType type, Date time, MonitorScope scope, String requestId,
                          Double latitude, Double longitude) {
        this.type = type;
        this.time = time;
        this.scope = scope;
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
