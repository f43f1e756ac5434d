package com.elnotec.sdk.location;

import android.Manifest;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.GeofencingApi;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.elnotec.sdk.ELNOTECService;
import com.elnotec.sdk.reporting.RemoteLocationReporter;
import com.elnotec.sdk.settings.SdkSettings;
import com.elnotec.sdk.regions.geofence.GeofenceRegion;
import com.elnotec.system.receivers.GeofenceBroadcastReceiver;
import com.elnotec.system.logging.Logger;
import com.elnotec.system.collections.LocationListenerSet;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton that drives fused location updates, switching between a fine request and a low-power
 * request, and fans each fix out to two receiver sets.
 */
public class LocationManager implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    private static LocationManager instance = new LocationManager();
    private boolean fineUpdatesActive = false;
    private Set<LocationUpdateReceiver> pendingFineReceivers = new HashSet<>();
    boolean updatesRequested = false;
    private RoxLocation currentLocation;
    private LocationListenerSet<LocationUpdateReceiver> fineReceivers = new LocationListenerSet<>();
    private LocationListenerSet<LocationUpdateReceiver> opportunisticReceivers = new LocationListenerSet<>();
    private Set<LocationUpdateReceiver> pendingOpportunisticReceivers = new HashSet<>();
    private boolean mockLocationActive = false;
    private boolean reservedFlag = false;
    private boolean spareFlag = false;
    private Location mockLocation = null;
    /**
     * The client is built from the service context, so that context must be set before the first
     * getInstance.
     */
    private GoogleApiClient googleApiClient = new GoogleApiClient.Builder(ELNOTECService.context).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
    private GeofenceBroadcastReceiver geofenceReceiver = new GeofenceBroadcastReceiver();
    private LocationRequest fineLocationRequest;
    private LocationRequest lowPowerLocationRequest;
    private GeofencingApi geofencingApi;
    private PendingIntent geofencePendingIntent;

    protected LocationManager() {
        this.fineLocationRequest = LocationRequest.create();
        // Fine request: high accuracy with updates every 5 seconds and at most one per second.
        this.fineLocationRequest.setInterval(5000);
        this.fineLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        this.fineLocationRequest.setFastestInterval(1000);
        this.lowPowerLocationRequest = LocationRequest.create();
        // Low-power request: updates hourly and at most one a minute.
        this.lowPowerLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        this.lowPowerLocationRequest.setInterval(3600000);
        this.lowPowerLocationRequest.setFastestInterval(60000);
        this.updatesRequested = false;
        this.geofencingApi = LocationServices.GeofencingApi;
        IntentFilter intentFilter = new IntentFilter("com.elnotec.sdk.ACTION_RECEIVE_GEOFENCE");
        intentFilter.addAction("com.example.android.geofence.ACTION_GEOFENCES_ADDED");
        intentFilter.addAction("com.example.android.geofence.ACTION_GEOFENCES_DELETED");
        intentFilter.addAction("com.example.android.geofence.ACTION_GEOFENCES_ERROR");
        intentFilter.addCategory("com.example.android.geofence.CATEGORY_LOCATION_SERVICES");
        ELNOTECService.context.registerReceiver(this.geofenceReceiver, intentFilter);
        // FLAG_UPDATE_CURRENT makes repeated calls reuse one pending intent for request code 189572.
        this.geofencePendingIntent = PendingIntent.getBroadcast(ELNOTECService.context, 189572, new Intent("com.elnotec.sdk.ACTION_RECEIVE_GEOFENCE"), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * After reset clears the instance, the next call builds a fresh manager and registers the
     * receiver again.
     */
    public static LocationManager getInstance() {
        if (instance == null) {
            instance = new LocationManager();
        }
        return instance;
    }

    public void reset() {
        try {
            // Unregistering twice throws IllegalArgumentException, which is logged rather than
            // propagated.
            ELNOTECService.context.unregisterReceiver(this.geofenceReceiver);
        } catch (IllegalArgumentException e) {
            Logger.error("LocationManager-reset-unregisterReceiver", e);
        }
        // The mock loop stops with the manager it feeds.
        this.mockLocationActive = false;
        this.mockLocation = null;
        if (this.googleApiClient != null && this.googleApiClient.isConnected()) {
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(this.googleApiClient, this);
            } catch (Exception e) {
                Logger.error("LocationManager-reset-removeLocationUpdates", e);
            }
            this.googleApiClient.disconnect();
        }
        // Clearing the singleton makes the next getInstance rebuild all state.
        instance = null;
    }

    public void initLocation(boolean requestUpdates) {
        // The flag is read in onConnected, so it must be set before connect is called.
        this.updatesRequested = requestUpdates;
        this.googleApiClient.connect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.debug("LM - Location services connected");
        if (this.updatesRequested) {
            startFineLocationUpdates();
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.warn("Location manager has disconnected");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.warn("Connection to location manager has failed");
    }

    @Override
    public void onLocationChanged(Location location) {
        Logger.debug("LM - Location has changed: " + location.toString());
        // Fine receivers run before opportunistic ones, and the cached location is updated only
        // after both have run.
        dispatchLocation(location, this.fineReceivers);
        dispatchLocation(location, this.opportunisticReceivers);
        this.currentLocation = new RoxLocation(location);
        // Once no fine receiver is left, updates fall back to the low-power request.
        if (this.fineUpdatesActive && shouldStopFineLocation()) {
            stopFineLocationUpdates();
        }
    }

    private boolean shouldStopFineLocation() {
        // Any fine receiver still present keeps fine updates running, and each one is logged by
        // name.
        if (this.fineReceivers.size() <= 0) {
            Logger.debug("LM - FineLocations should stop");
            return true;
        } else {
            Iterator<LocationUpdateReceiver> it = this.fineReceivers.iterator();
            while (it.hasNext()) {
                LocationUpdateReceiver receiver = it.next();
                Logger.debug("LM - FineLocation kept alive by " + receiver.getName());
            }
            return false;
        }
    }

    // Receivers added while dispatching are parked in the pending sets and merged afterwards
    private void dispatchLocation(Location location, LocationListenerSet<LocationUpdateReceiver> receivers) {
        // While this flag is set, add calls go to the pending set so the iteration below is not
        // changed under it.
        receivers.dispatching = true;
        ArrayList<LocationUpdateReceiver> finishedReceivers = new ArrayList<>();
        Iterator<LocationUpdateReceiver> it = receivers.iterator();
        while (it.hasNext()) {
            LocationUpdateReceiver receiver = it.next();
            Logger.debug("LM - Running location update block " + receiver.getName());
            receiver.onLocationUpdate(location);
            if (receiver.isFinished()) {
                finishedReceivers.add(receiver);
            }
        }
        // Finished receivers are removed after the loop rather than during it.
        receivers.removeAll(finishedReceivers);
        receivers.dispatching = false;
        if (receivers == this.fineReceivers) {
            // Fine receivers added during dispatch may need fine updates restarted once they are
            // merged in.
            if (this.pendingFineReceivers.size() > 0) {
                this.fineReceivers.addAll(this.pendingFineReceivers);
                // A new set is assigned rather than clearing the old one, because its contents
                // were just copied in.
                this.pendingFineReceivers = new HashSet<>();
                startUpdatingLocation();
            }
        } else if (receivers == this.opportunisticReceivers && this.pendingOpportunisticReceivers.size() > 0) {
            this.opportunisticReceivers.addAll(this.pendingOpportunisticReceivers);
            this.pendingOpportunisticReceivers = new HashSet<>();
        }
    }

    private void startFineLocationUpdates() {
        // Running check comes first so repeated start calls never register the listener twice.
        if (this.fineUpdatesActive) {
            Logger.debug("LM - Already running fine location updates will not start another");
        } else if (!SdkSettings.locationEnabled) {
            Logger.info("Location is deactivated, will not start location update");
            stopFineLocationUpdates();
        } else {
            // On API 23 and later, a denied permission disables location globally and updates are
            // not requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ELNOTECService.context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                Logger.warn("Permission has not been granted to access location on this device");
                SdkSettings.locationEnabled = false;
                return;
            }
            try {
                LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, this.fineLocationRequest, this);
                // Set only once the request went through, so a failed request is tried again.
                this.fineUpdatesActive = true;
            } catch (Throwable th) {
                if (th instanceof SecurityException) {
                    Logger.error("ELNOTEC SDK has not been grated location permissions", (SecurityException) th);
                }
            }
        }
    }

    // Switches from fine updates back to low-power updates
    private void stopFineLocationUpdates() {
        // While a mock location is being fed, fine updates are kept running.
        if (!this.fineUpdatesActive || this.mockLocationActive) {
            Logger.debug("LM - Fine location already stopped");
            return;
        }
        Logger.debug("LM - Stopping fine location updates");
        this.fineUpdatesActive = false;
        // The fine listener is removed before the low-power request so only one request stays
        // active.
        LocationServices.FusedLocationApi.removeLocationUpdates(this.googleApiClient, this);
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(this.googleApiClient, this.lowPowerLocationRequest, this);
        } catch (Exception e) {
            if (e instanceof SecurityException) {
                Logger.error("ELNOTEC SDK has not been grated location permissions", e);
            }
        }
    }

    /**
     * Opportunistic receivers only piggyback on updates that are already arriving and never start
     * updates themselves.
     */
    public void addOpportunisticLocationReceiver(LocationUpdateReceiver receiver) {
        if (this.opportunisticReceivers.dispatching) {
            this.pendingOpportunisticReceivers.add(receiver);
        } else {
            this.opportunisticReceivers.add(receiver);
        }
    }

    /**
     * Adding a fine receiver starts fine updates when they are not already running; the receiver
     * stays until it reports finished.
     */
    public void updateLocationForRunnable(LocationUpdateReceiver receiver) {
        Logger.debug("LM - Updating location requested");
        if (this.fineReceivers.dispatching) {
            this.pendingFineReceivers.add(receiver);
        } else {
            this.fineReceivers.add(receiver);
        }
        if (!this.fineUpdatesActive) {
            Logger.debug("LM - Starting Location with (" + this.fineReceivers.size() + ") runnables");
            startUpdatingLocation();
        }
    }

    /**
     * Prefers the cached fix and falls back to the client's last known location, returning null if
     * neither exists or the client is disconnected.
     */
    public RoxLocation getRoxLocation() {
        RoxLocation roxLocation = null;
        if (this.currentLocation != null) {
            // A copy is returned so callers cannot change the cached location.
            roxLocation = new RoxLocation(this.currentLocation.location);
        } else if (this.googleApiClient.isConnected()) {
            try {
                Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(this.googleApiClient);
                if (lastLocation != null) {
                    if (SdkSettings.isLocationReportingEnabled()) {
                        if (RemoteLocationReporter.instance == null) {
                            RemoteLocationReporter.instance = new RemoteLocationReporter();
                        }
                        // Only the last-known fallback is reported remotely; a cached fix is
                        // returned without a report.
                        RemoteLocationReporter.instance.report(new RoxLocation(lastLocation), RemoteLocationReporter.ReportReason.REMOTEREQUEST, 1);
                    }
                    roxLocation = new RoxLocation(lastLocation);
                }
            } catch (SecurityException e) {
                Logger.error("Location was attempted but location permissions are not given", e);
            }
        }
        return roxLocation;
    }

    /**
     * Returns null when no location is available or it cannot be converted to JSON.
     */
    public JSONObject getLocationJson() {
        JSONObject json = null;
        RoxLocation roxLocation = getRoxLocation();
        if (roxLocation != null) {
            try {
                json = roxLocation.toJson();
            } catch (JSONException e) {
                Logger.error("Couldn't create ROX Location from current location, json exception", e);
            }
        }
        return json;
    }

    public void startUpdatingLocation() {
        // Does nothing while disconnected; onConnected then starts updates only when initLocation
        // asked for them.
        if (this.googleApiClient.isConnected()) {
            this.updatesRequested = true;
            startFineLocationUpdates();
        }
    }

    public void stopUpdatingLocation() {
        if (this.googleApiClient.isConnected()) {
            this.updatesRequested = false;
            // Mock mode is cleared first, otherwise stopFineLocationUpdates would return without
            // stopping.
            this.mockLocationActive = false;
            if (this.mockLocation != null) {
                // Mock mode is switched off so real fixes are served again.
                this.mockLocation = null;
                try {
                    LocationServices.FusedLocationApi.setMockMode(this.googleApiClient, false);
                } catch (SecurityException e) {
                    Logger.error("ELNOTEC SDK has not been grated location permissions", e);
                }
            }
            stopFineLocationUpdates();
        }
    }

    public void disconnectLocation() {
        // The mock loop would otherwise go on feeding the disconnected client.
        this.mockLocationActive = false;
        this.mockLocation = null;
        if (this.googleApiClient.isConnected()) {
            stopFineLocationUpdates();
        }
        this.googleApiClient.disconnect();
    }

    public void addGeofence(GeofenceRegion geofenceRegion) {
        if (this.googleApiClient.isConnected()) {
            try {
                // Silently skipped when the client is not connected.
                this.geofencingApi.addGeofences(this.googleApiClient, geofenceRegion.geofences, this.geofencePendingIntent);
            } catch (SecurityException e) {
                Logger.error("ELNOTEC SDK has not been grated location permissions", e);
            }
        }
    }

    public void removeGeofence(GeofenceRegion geofenceRegion) {
        ArrayList<String> regionIds = new ArrayList<>();
        regionIds.add(geofenceRegion.regionId);
        try {
            // A disconnected client surfaces here as IllegalStateException, which is only logged.
            this.geofencingApi.removeGeofences(this.googleApiClient, regionIds);
        } catch (IllegalStateException e) {
            Logger.debug("Tried to remove geofences but location client not connected");
        }
    }

    public void setMockLocation(Double latitude, Double longitude) {
        try {
            LocationServices.FusedLocationApi.setMockMode(this.googleApiClient, true);
        } catch (SecurityException e) {
            Logger.error("ELNOTEC SDK has not been grated location permissions", e);
        }
        // Fixed accuracy of 15 metres, which the scheduled task then nudges by one each tick.
        Location location = new Location("network");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(15.0f);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            location.setElapsedRealtimeNanos(System.nanoTime());
        } else {
            location.setTime(System.currentTimeMillis());
        }
        // This overwrites the time set in either branch, so the location always carries wall-clock
        // time in milliseconds.
        location.setTime(new Date().getTime());
        this.mockLocation = location;
        // Only one mock loop is started; later calls just replace the location it pushes.
        if (SdkSettings.locationEnabled && !this.mockLocationActive) {
            scheduleMockLocation();
            startUpdatingLocation();
        }
    }

    // Pushes the mock location every 5 seconds, jittering it slightly each time
    private void scheduleMockLocation() {
        // The flag is set before posting so it also stops setMockLocation from starting a second
        // loop.
        this.mockLocationActive = true;
        // The Handler binds to the calling thread's looper, so this must be called on a thread
        // that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public final void run() {
                Logger.debug("Mock location being set.");
                if (LocationManager.this.mockLocation != null) {
                    // Time parity picks the direction, so each tick moves latitude by 0.001
                    // degrees and accuracy by one metre, up or down.
                    if (System.currentTimeMillis() % 2 == 0) {
                        LocationManager.this.mockLocation.setAccuracy(LocationManager.this.mockLocation.getAccuracy() + 1.0f);
                        LocationManager.this.mockLocation.setLatitude(LocationManager.this.mockLocation.getLatitude() + 0.001d);
                    } else {
                        LocationManager.this.mockLocation.setAccuracy(LocationManager.this.mockLocation.getAccuracy() - 1.0f);
                        LocationManager.this.mockLocation.setLatitude(LocationManager.this.mockLocation.getLatitude() - 0.001d);
                    }
                    try {
                        LocationServices.FusedLocationApi.setMockLocation(LocationManager.this.googleApiClient, LocationManager.this.mockLocation);
                    } catch (SecurityException e) {
                        Logger.error("ELNOTEC SDK has not been grated location permissions", e);
                    }
                }
                // The loop reposts itself until stopUpdatingLocation clears the flag.
                if (LocationManager.this.mockLocationActive) {
                    LocationManager.this.scheduleMockLocation();
                }
            }
        }, 5000);
    }
}
