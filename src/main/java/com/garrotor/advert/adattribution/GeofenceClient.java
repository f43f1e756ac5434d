package com.garrotor.advert.adattribution;

import android.content.Context;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers and removes geofences with Play services; transitions go to
 * {@link GeofenceTransitionService}.
 */
class GeofenceClient {

    /**
     * The operation that failed
     */
    enum ErrorType {
        ADD_LIST, REMOVE_LIST, REMOVE_ALL
    }

    private final Context context;

    GeofenceClient(Context context) {
        this.context = context;
    }

    /**
     * Fetched anew for each operation; nothing is cached.
     */
    private GeofencingClient client() {
        return LocationServices.getGeofencingClient(context);
    }

    void addGeofences(List<Geofence> geofences, GeofenceCallback callback) {
        try {
            // INITIAL_TRIGGER_ENTER reports an enter at once for a geofence the device is already
            // inside when it is added.
            GeofencingRequest request = new GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER)
                .addGeofences(geofences)
                .build();
            // Adding and removing all use the same PendingIntent, so removeAllGeofences clears
            // every geofence registered through it.
            listen(client().addGeofences(request, SupportServiceUtils.createGeofencePendingIntent(context)),
                ErrorType.ADD_LIST, callback);
        } catch (RuntimeException e) {
            callback.onFailure(ErrorType.ADD_LIST, e);
        }
    }

    void removeGeofences(List<Geofence> geofences, GeofenceCallback callback) {
        // Removal goes by request id, so it also removes any other geofence with the same id.
        List<String> requestIds = new ArrayList<>(geofences.size());
        for (Geofence geofence : geofences) {
            requestIds.add(geofence.getRequestId());
        }
        try {
            listen(client().removeGeofences(requestIds), ErrorType.REMOVE_LIST, callback);
        } catch (RuntimeException e) {
            callback.onFailure(ErrorType.REMOVE_LIST, e);
        }
    }

    void removeAllGeofences(GeofenceCallback callback) {
        try {
            listen(client().removeGeofences(SupportServiceUtils.createGeofencePendingIntent(context)),
                ErrorType.REMOVE_ALL, callback);
        } catch (RuntimeException e) {
            callback.onFailure(ErrorType.REMOVE_ALL, e);
        }
    }

    /**
     * When the task completes, exactly one callback method runs, on the main thread, which is the
     * Task listener default.
     */
    private static void listen(Task<Void> task, final ErrorType type, final GeofenceCallback callback) {
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                callback.onSuccess();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFailure(type, e);
            }
        });
    }
}
