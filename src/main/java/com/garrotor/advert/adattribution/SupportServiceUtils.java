package com.garrotor.advert.adattribution;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.Geofence;
import com.garrotor.advert.internal.AdDebugLog;
import com.garrotor.advert.internal.AppUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

public class SupportServiceUtils {

    /**
     * Resource file when stored all the preferences settings for SDK
     */
    public static final String SUPPORT_SETTINGS = "VerveSupportSettings.SupportSettings";

    private static long lastNotificationTime = 0;

    /**
     * Checks the Google Play Services availability status on the device: SUCCESS when errorCode is 0,
     * otherwise SERVICE_VERSION_UPDATE_REQUIRED
     */
    private static boolean checkPlayServices(Context context, int errorCode) {
        // errorCode 0 requires Play Services to be fully available; any other value is true only
        // when the result is SERVICE_VERSION_UPDATE_REQUIRED.
        boolean isAvailable = true;
        try {
            int availabilityResult = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
            if (errorCode == 0) {
                if (availabilityResult != ConnectionResult.SUCCESS) {
                    isAvailable = false;
                }
            } else {
                if (availabilityResult != ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                    isAvailable = false;
                }
            }
        } catch (Throwable t) {
            AdDebugLog.error("GooglePlayServices not available: " + t.getMessage());
            isAvailable = false;
        }
        return isAvailable;
    }

    private static boolean hasPlayServices(Context context) {
        return checkPlayServices(context, 0);
    }

    static boolean isPlayServicesUpdateRequired(Context context) {
        return checkPlayServices(context, 1);
    }

    /**
     * Starts the Support service
     */
    public static boolean startSupportService(Context context, String sign) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, VerveSupportService.class);
        intent.setAction("start_support_service");

        return startSupportService(appContext, sign, intent);
    }

    /**
     * Starts the Support service with an intent
     */
    public static boolean startSupportService(Context context, String sign, Intent intent) {
        ComponentName componentName = null;
        try {
            intent.putExtra("sign", sign);

            // startService returns null when the service cannot be found; a security or state
            // exception is logged, and both give false.
            componentName = context.getApplicationContext().startService(intent);
        } catch (Exception e) {
            AdDebugLog.error("No Permission to start Service: " + e.getMessage());
        }

        return componentName != null;
    }

    /**
     * Creates a pending intent used for geofence related events
     */
    static PendingIntent createGeofencePendingIntent(Context context) {
        Context appContext = context.getApplicationContext();
        Intent intent = new Intent(appContext, GeofenceTransitionService.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every caller shares and updates the same
        // PendingIntent.
        return PendingIntent.getService(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Used for registering geofences
     */
    static void addGeofences(Context context, List<Geofence> geofences, GeofenceCallback callback) {
        // Each geofence operation fails fast through the callback when Play Services is not
        // available, so callback must not be null.
        if (!hasPlayServices(context)) {
            callback.onFailure(GeofenceClient.ErrorType.ADD_LIST, new IllegalStateException("Google Play Services not available"));
            return;
        }

        Context appContext = context.getApplicationContext();
        GeofenceClient geofenceClient = new GeofenceClient(appContext);
        geofenceClient.addGeofences(geofences, callback);
    }

    /**
     * Used for de-registering geofences
     */
    static void removeGeofences(Context context, List<Geofence> geofences,
                                GeofenceCallback callback) {
        if (!hasPlayServices(context)) {
            callback.onFailure(GeofenceClient.ErrorType.REMOVE_LIST, new IllegalStateException("Google Play Services not available"));
            return;
        }

        Context appContext = context.getApplicationContext();
        GeofenceClient geofenceClient = new GeofenceClient(appContext);
        geofenceClient.removeGeofences(geofences, callback);
    }

    /**
     * Used for de-registering all geofences
     */
    static void removeAllGeofences(Context context, GeofenceCallback callback) {
        if (!hasPlayServices(context)) {
            callback.onFailure(GeofenceClient.ErrorType.REMOVE_ALL, new IllegalStateException("Google Play Services not available"));
            return;
        }

        Context appContext = context.getApplicationContext();
        GeofenceClient geofenceClient = new GeofenceClient(appContext);
        geofenceClient.removeAllGeofences(callback);
    }

    /**
     * Transforms a list of {@link GeofenceRequest} to a list of {@link Geofence}, skipping pending ones
     */
    static List<Geofence> toGeofences(List<GeofenceRequest> geofenceData) {
        // Returns null for null input, and an empty list when all entries are PendingGeofence.
        List<Geofence> geofences = null;
        if (geofenceData != null) {
            geofences = new ArrayList<>(geofenceData.size());
            for (GeofenceRequest request : geofenceData) {
                if (!(request instanceof PendingGeofence)) {
                    geofences.add(request.toGeofence());
                }
            }
        }
        return geofences;
    }

    static String[] toRequestIds(List<GeofenceRequest> geofences) {
        String[] requestIds = null;
        if (geofences != null) {
            requestIds = new String[geofences.size()];
            for (int i = 0; i < geofences.size(); i++) {
                requestIds[i] = geofences.get(i).getRequestId();
            }
        }
        return requestIds;
    }

    /**
     * Uploads transition events, broadcasts the related action and shows a notification
     */
    static void dispatchTransition(Context context, GeofenceEvent.TransitionType transitionType,
                                   MonitorScope scope, String[] requestIds, Location location) {
        List<GeofenceEvent> events;
        Context appContext = context.getApplicationContext();
        // With request ids, one event is made per id; otherwise exactly one event is made,
        // carrying the location or null coordinates.
        if (requestIds != null && requestIds.length > 0) {
            events = new ArrayList<>(requestIds.length);
            for (String requestId : requestIds) {
                events.add(new GeofenceEvent(transitionType, new Date(), scope, requestId));
            }
        } else {
            events = new ArrayList<>(1);
            if (location != null) {
                events.add(new GeofenceEvent(transitionType, new Date(), location.getLatitude(),
                                                 location.getLongitude()
                ));
            } else {
                events.add(new GeofenceEvent(transitionType, new Date(), null, null));
            }
        }
        EventUploadTask task = new EventUploadTask(appContext, events);
        try {
            // Uploading runs off the calling thread; if the pool rejects it the events are dropped
            // after a warning.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (RejectedExecutionException e) {
            AdDebugLog.warning("Cannot Execute task: " + e.getMessage());
        }
        broadcastAction(appContext, transitionType.getBroadcastAction(appContext));
        showNotification(appContext, buildTransitionMessage(transitionType, scope, requestIds));
    }

    /**
     * Sends a broadcast intent with a provided action filter
     */
    static void broadcastAction(Context context, String action) {
        // Broadcasts and notifications are produced only when attribution debugging is enabled.
        if (AttributionSettings.isDebugEnabled(context)) {
            if (action != null && action.length() > 0) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
            }
        }
    }

    /**
     * Shows a user notification
     */
    static void showNotification(Context context, String message) {
        if (AttributionSettings.isDebugEnabled(context)) {
            if (message != null) {
                // A notification needs both an app label for its title and an app icon; if either
                // resource id is 0 nothing is shown.
                if (context.getApplicationInfo().labelRes > 0) {
                    if (context.getApplicationInfo().icon > 0) {
                        NotificationCompat.Builder builder = new NotificationCompat
                            .Builder(context)
                            .setContentTitle(context.getString(context.getApplicationInfo().labelRes))
                            .setContentText(message)
                            .setSmallIcon(context.getApplicationInfo().icon)
                            .setStyle(new NotificationCompat.BigTextStyle().bigText(message));

                        NotificationManager notificationManager =
                            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        Intent notificationIntent = new Intent();
                        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                                                                                PendingIntent.FLAG_IMMUTABLE);
                        builder.setContentIntent(contentIntent);

                        long time = new Date().getTime();
                        // Folds the 64-bit millisecond time into an int, so notifications posted
                        // in different milliseconds normally get different ids.
                        int notificationId = (int) (time ^ (time >>> 32)); // make a unique id as int

                        Notification notification = builder.build();
                        notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;
                        notification.defaults |= Notification.DEFAULT_LIGHTS;

                        // Sound and vibration alerts are limited to one per 5000 ms; the
                        // notification itself is still posted every time.
                        if ((time - lastNotificationTime) > 5000) { // at most once per 5 seconds
                            lastNotificationTime = time;
                            AppUtils.applyNotificationAlert(context, notification);
                        }
                        notificationManager.notify(notificationId, notification);
                    }
                }
            }
        }
    }

    private static String buildTransitionMessage(GeofenceEvent.TransitionType transitionType,
                                                 MonitorScope scope, String[] requestIds) {
        String message = null;
        // Returns null when scope or ids are missing, which makes showNotification post nothing.
        if (scope != null && requestIds != null) {
            switch (transitionType) {
                case START:
                    message = String.format("Start monitoring %1$s(s): %2$s",
                        scope.toString(), TextUtils.join(",", requestIds));
                    break;
                case END:
                    message = String.format("End monitoring %1$s(s): %2$s",
                        scope.toString(), TextUtils.join(",", requestIds));
                    break;
                case ENTER:
                    message = String.format("Entered %1$s(s): %2$s",
                        scope.toString(), TextUtils.join(",", requestIds));
                    break;
                case EXIT:
                    message = String.format("Exited %1$s(s): %2$s",
                        scope.toString(), TextUtils.join(",", requestIds));
                    break;
            }
        }
        return message;
    }

    private static String getStoredKeyword(Context context) {
        SharedPreferences settings = context.getApplicationContext()
            .getSharedPreferences(SUPPORT_SETTINGS, Context.MODE_PRIVATE);
        return settings.getString("verve_sdk_partner_keyword", null);
    }

    /**
     * Stores the partner keyword to the shared preferences
     */
    static void storePartnerKeyword(Context context, String partnerKeyword) {
        // Empty or null keywords are not stored, so an earlier stored value is kept.
        if (!TextUtils.isEmpty(partnerKeyword)) {
            SharedPreferences settings = context.getApplicationContext()
                .getSharedPreferences(SUPPORT_SETTINGS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("verve_sdk_partner_keyword", partnerKeyword);
            editor.apply();
        }
    }

    /**
     * Returns the Partner Keyword from {@link SharedPreferences}, falling back to the app's
     * "verve_sdk_partner_keyword" value
     */
    public static String getPartnerKeyword(Context context) {
        String partnerKeyword = getStoredKeyword(context);
        // A stored keyword takes precedence; the manifest meta-data value is only a fallback.
        if (TextUtils.isEmpty(partnerKeyword)) {
            partnerKeyword = AppUtils.getMetaData(context, "verve_sdk_partner_keyword");
        }
        return partnerKeyword;
    }
}
