package com.garrotor.advert.adattribution;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.garrotor.advert.internal.AdDebugLog;

import java.util.List;

/**
 * Service intended to handle geofence transitions (enter/exit) from Google Play Services.<br/>
 */
public class GeofenceTransitionService extends IntentService {

    public GeofenceTransitionService() {
        super("GeofenceTransitionService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AdDebugLog.debug("GeofenceTransitionService - created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdDebugLog.debug("GeofenceTransitionService - destroyed");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Returns null when the intent carries no geofencing data; that case and an error code are
        // only logged.
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        if (event == null) {
            AdDebugLog.error("GeofenceTransitionService - transition error, event is null");
        } else if (event.hasError()) {
            AdDebugLog.error("GeofenceTransitionService - transition error, code: " + event.getErrorCode());
        } else {
            List<Geofence> triggeringGeofences = event.getTriggeringGeofences();
            if (triggeringGeofences != null && !triggeringGeofences.isEmpty()) {
                // Collects the request ids of every geofence that fired in this event, so one
                // dispatch covers them all.
                String[] requestIds = new String[triggeringGeofences.size()];

                for (int i = 0; i < triggeringGeofences.size(); i++) {
                    requestIds[i] = triggeringGeofences.get(i).getRequestId();
                }
                int geofenceTransition = event.getGeofenceTransition();
                switch (geofenceTransition) {
                    case Geofence.GEOFENCE_TRANSITION_ENTER:
                        // No location is passed, so events are built per request id rather than
                        // from coordinates.
                        SupportServiceUtils.dispatchTransition(
                            getApplicationContext(),
                            GeofenceEvent.TransitionType.ENTER,
                            MonitorScope.REGION,
                            requestIds,
                            null
                        );
                        AdDebugLog.debug("GeofenceTransitionService - entered " + requestIds.length + " geofence(s)");
                        break;

                    case Geofence.GEOFENCE_TRANSITION_EXIT:
                        SupportServiceUtils.dispatchTransition(
                            getApplicationContext(),
                            GeofenceEvent.TransitionType.EXIT,
                            MonitorScope.REGION,
                            requestIds,
                            null
                        );
                        AdDebugLog.debug("GeofenceTransitionService - exited " + requestIds.length + " geofence(s)");
                        break;

                    // Transitions other than enter and exit, such as dwell, are logged as errors
                    // and not dispatched.
                    default:
                        AdDebugLog.error("GeofenceTransitionService - transition error, invalid type: " + geofenceTransition);
                }
            } else {
                AdDebugLog.error("GeofenceTransitionService - transition error, list of geofences is empty");
            }
        }
    }
}
