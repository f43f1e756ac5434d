package com.garrotor.advert;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.garrotor.advert.internal.AdDebugLog;
import com.garrotor.advert.permissions.LocationPermissions;

/**
 * Handles the dialog with Location Settings.
 * Checks the device's location settings through Google Play Services and, when a resolution is
 * required, asks the user to enable them.
 */
public class LocationDialogHandler {

    private boolean dialogShown = false;
    private LocationDialogCallback callback;

    /**
     * Result of a location settings request
     */
    public enum LocationDialogResult {
        /**
         * Location dialog was shown
         */
        SETTINGS_REQUEST_MADE,
        /**
         * Location dialog encountered a problem or settings cannot be changed
         */
        SETTINGS_ERROR
    }

    /**
     * Dialog requester for settings of Location Services<br>
     * Depending its value {@link LocationDialogCallback#locationDialogResult(LocationDialogResult)}
     * will give feedback whether the dialog was actually shown or not
     *
     * @param context  should be an Activity
     * @param callback sets the callback to the caller
     */
    public void showLocationDialog(final Context context, final LocationDialogCallback callback) {
        // Only an Activity can host the settings resolution dialog started later, so any other
        // Context ends here and the callback, if any, gets SETTINGS_ERROR.
        if (!(context instanceof Activity)) {
            AdDebugLog.error("LocationDialogHandler", "Invalid context passed!");
            if (callback != null) {
                callback.locationDialogResult(LocationDialogResult.SETTINGS_ERROR);
            }
            return;
        }
        requestSettings(context, callback);
    }

    private void requestSettings(final Context context, final LocationDialogCallback callback) {
        // Stored in a field so the connection-failure listener and the settings result callback,
        // which run later, report to the most recent caller.
        this.callback = callback;
        GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                AdDebugLog.debug("LocationDialogHandler", "GoogleApiClient -Successfully connected!");
            }

            @Override
            public void onConnectionSuspended(int cause) {
                AdDebugLog.debug("LocationDialogHandler", "GoogleApiClient - Connection suspended!");
            }
        };

        GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                AdDebugLog.debug("LocationDialogHandler", "GoogleApiClient - Connection failed!");
                if (LocationDialogHandler.this.callback != null) {
                    LocationDialogHandler.this.callback.locationDialogResult(LocationDialogResult.SETTINGS_ERROR);
                }
            }
        };

        // Stays null if building the client throws, for example when Play Services classes are
        // missing; isAvailable is set only after connect() returns.
        GoogleApiClient googleApiClient = null;
        boolean isAvailable = false;
        try {
            googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .build();
            googleApiClient.connect();
            isAvailable = true;
        } catch (Throwable t) {
            AdLogger.error("GoogleApiClient error: " + t.getMessage());
            if (callback != null) {
                callback.locationDialogResult(LocationDialogResult.SETTINGS_ERROR);
            }
        }
        if (googleApiClient != null && isAvailable) {
            final GoogleApiClient client = googleApiClient;
            LocationRequest locationRequest = LocationRequest.create();
            // Fine permission allows asking for high accuracy; with only coarse permission the
            // request is downgraded to low power.
            if (LocationPermissions.hasFineLocationPermission(context)) {
                locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            } else {
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
            }

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest)
                .setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
                googleApiClient, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                @Override
                public void onResult(LocationSettingsResult result) {
                    handleResult(result);
                    client.disconnect();
                }

                public void handleResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // dialogShown is never reset, so one handler instance shows the
                                // resolution dialog at most once; later RESOLUTION_REQUIRED
                                // results are silently ignored.
                                if (!dialogShown) {
                                    if (LocationDialogHandler.this.callback != null) {
                                        // SETTINGS_REQUEST_MADE is reported before the dialog is
                                        // started, so the callback fires even if
                                        // startResolutionForResult then throws.
                                        LocationDialogHandler.this.callback.locationDialogResult(LocationDialogResult.SETTINGS_REQUEST_MADE);
                                    }
                                    dialogShown = true;

                                    // The result of the dialog arrives in the Activity's
                                    // onActivityResult with request code 909090.
                                    status.startResolutionForResult((Activity) context, 909090);
                                }
                            } catch (Exception e) {
                                AdDebugLog.debug("LocationDialogHandler", "Cannot show dialog!");
                            }
                            break;
                        // Settings cannot be fixed by a dialog here; other status codes, including
                        // SUCCESS, produce no callback.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            if (LocationDialogHandler.this.callback != null) {
                                LocationDialogHandler.this.callback.locationDialogResult(LocationDialogResult.SETTINGS_ERROR);
                            }
                            break;
                    }
                }
            });
        }
    }
}
