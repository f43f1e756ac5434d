package com.elnotec.system.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elnotec.system.logging.Logger;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

/**
 * Stand-in for the SDK's geofence receiver, which hands transitions on to its ad service: it reads
 * the transition Play services sends and logs it.
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null || event.hasError() || event.getTriggeringGeofences() == null) {
            Logger.warn("Geofence event without transition: " + intent.getAction());
            return;
        }
        for (Geofence geofence : event.getTriggeringGeofences()) {
            Logger.info("Geofence " + geofence.getRequestId() + " transition " + event.getGeofenceTransition());
        }
    }
}
