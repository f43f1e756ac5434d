package com.elnotec.sdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.elnotec.sdk.ELNOTECService;
import com.elnotec.sdk.regions.geofence.GeofenceRegion;
import com.elnotec.sdk.settings.SdkSettings;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocationManagerTest {
    private final List<String> log = new ArrayList<>();
    private LocationManager manager;

    /**
     * The service is created first because the permission grant below goes through
     * ELNOTECService.context.
     */
    @Before
    public void startService() {
        Robolectric.buildService(ELNOTECService.class).create();
        // The singleton outlives a test, so its state is cleared before this test takes it.
        LocationManager.getInstance().reset();
        manager = LocationManager.getInstance();
        shadowOf((Application) ELNOTECService.context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void stop() {
        manager.reset();
        // locationEnabled is a static flag that one test expects to end up false, so it is
        // restored for the next test.
        SdkSettings.locationEnabled = true;
    }

    @Test
    public void fixReachesFineThenOpportunisticReceivers() throws Exception {
        assertNull(manager.getLocationJson());
        // This receiver is registered from inside the fine receiver's callback, so it only sees
        // the second fix.
        Receiver late = new Receiver("late", 5);
        manager.updateLocationForRunnable(new Receiver("fine", 1) {
            @Override
            public void onLocationUpdate(Location location) {
                super.onLocationUpdate(location);
                manager.updateLocationForRunnable(late);
            }
        });
        // Five fixes keep the opportunistic receiver registered through both fixes below.
        manager.addOpportunisticLocationReceiver(new Receiver("opportunistic", 5));

        manager.onLocationChanged(fix(45.5, 7.25));
        manager.onLocationChanged(fix(45.6, 7.25));

        // Each fix reaches fine receivers before opportunistic ones; "late" gets no part of the
        // fix during which it was added.
        assertEquals("[fine, opportunistic, late, opportunistic]", log.toString());
        JSONObject json = manager.getLocationJson();
        // The JSON holds the most recent fix, not the first.
        assertEquals(45.6, json.getDouble("latitude"), 0);
        assertEquals(7.25, json.getDouble("longitude"), 0);
    }

    @Test
    public void fineUpdatesFallBackToLowPowerOnceNoFineReceiverIsLeft() {
        FakeClient client = connect();
        manager.initLocation(true);
        manager.onConnected(null);
        manager.updateLocationForRunnable(new Receiver("once", 1));
        // 100 is the high-accuracy LocationRequest priority, asked for while a fine receiver is
        // waiting.
        assertEquals("[requestLocationUpdates 100]", client.calls.toString());

        manager.onLocationChanged(fix(1, 2));
        // The one-fix receiver is finished after this fix, so updates are removed and re-requested
        // at the low-power priority 104.
        assertEquals("[requestLocationUpdates 100, removeLocationUpdates, requestLocationUpdates 104]", client.calls.toString());
    }

    @Test
    public void noUpdatesAreAskedForWithLocationOffOrPermissionDenied() {
        FakeClient client = connect();
        SdkSettings.locationEnabled = false;
        // The first call is blocked by the setting, the second by the denied permission.
        manager.startUpdatingLocation();
        SdkSettings.locationEnabled = true;
        shadowOf((Application) ELNOTECService.context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        manager.startUpdatingLocation();

        assertEquals("[]", client.calls.toString());
        // The denied call is expected to turn the setting off.
        assertFalse(SdkSettings.locationEnabled);
    }

    @Test
    public void geofencesAreAddedAndRemovedThroughTheGeofencingApi() {
        FakeClient client = connect();
        GeofenceRegion region = new GeofenceRegion("store-12", 45.5, 7.25, 150);
        manager.addGeofence(region);
        manager.removeGeofence(region);

        assertEquals("[addGeofences store-12, removeGeofences]", client.calls.toString());
    }

    @Test
    public void mockLoopPushesAJitteredFixEveryFiveSecondsUntilUpdatesStop() {
        FakeClient client = connect();
        manager.setMockLocation(45.5, 7.25);
        // Ten seconds of idling runs two five-second ticks, hence two setMockLocation calls.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("[setMockMode true, requestLocationUpdates 100, setMockLocation, setMockLocation]", client.calls.toString());
        double previous = 45.5;
        for (double latitude : client.latitudes) {
            // Each pushed latitude moves exactly 0.001 from the one before, starting from 45.5.
            assertEquals(0.001, Math.abs(latitude - previous), 1e-9);
            previous = latitude;
        }

        manager.stopUpdatingLocation();
        // These five seconds let a tick that is already scheduled run before the count is taken;
        // the next twenty must add nothing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        int pushed = client.calls.size();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(pushed, client.calls.size());
        // Index 4 skips the four calls made while the loop was running.
        assertEquals("[setMockMode false, removeLocationUpdates, requestLocationUpdates 104]", client.calls.subList(4, pushed).toString());
    }

    @Test
    public void disconnectAndResetDisconnectTheClientAndEndTheMockLoop() {
        FakeClient client = connect();
        manager.setMockLocation(45.5, 7.25);
        manager.disconnectLocation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // No setMockLocation call appears, so disconnecting ends the loop before its first tick.
        assertEquals("[setMockMode true, requestLocationUpdates 100, removeLocationUpdates, requestLocationUpdates 104, disconnect]",
                client.calls.toString());

        client.calls.clear();
        manager.setMockLocation(45.5, 7.25);
        manager.reset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));

        // Unlike disconnect, reset removes updates without asking again at low power.
        assertEquals("[setMockMode true, requestLocationUpdates 100, removeLocationUpdates, disconnect]", client.calls.toString());
    }

    /**
     * The fake client is injected into the private field "googleApiClient" by reflection, so
     * renaming that field breaks every test that uses this.
     */
    private FakeClient connect() {
        FakeClient client = new FakeClient();
        ReflectionHelpers.setField(manager, "googleApiClient", client);
        return client;
    }

    private static Location fix(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Logs its name on every fix and reports itself finished once its given number of fixes has
     * arrived.
     */
    private class Receiver implements LocationUpdateReceiver {
        final String name;
        int fixesLeft;

        Receiver(String name, int fixes) {
            this.name = name;
            this.fixesLeft = fixes;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void onLocationUpdate(Location location) {
            log.add(name);
            fixesLeft--;
        }

        @Override
        public boolean isFinished() {
            return fixesLeft == 0;
        }
    }

    /** A connected client: each Play services call is recorded by its API method name and request. */
    private static class FakeClient extends GoogleApiClient {
        final List<String> calls = new ArrayList<>();
        final List<Double> latitudes = new ArrayList<>();

        @Override
        public <A extends Api.AnyClient, T extends BaseImplementation.ApiMethodImpl<? extends Result, A>> T execute(T call) {
            String entry = null;
            // Frames run from innermost outward, so the first com.google frame that passes the
            // name filter names the closest Play services method, e.g. requestLocationUpdates.
            for (StackTraceElement frame : new Throwable().getStackTrace()) {
                if (entry == null && frame.getClassName().startsWith("com.google") && !frame.getMethodName().startsWith("zz")
                        && !frame.getMethodName().equals("zza")) {
                    entry = frame.getMethodName();
                }
            }
            // The request fields of the call are read by reflection: a priority, the first
            // geofence id or a boolean is appended, and a Location only records its latitude.
            for (Field field : call.getClass().getDeclaredFields()) {
                Object value = ReflectionHelpers.getField(call, field.getName());
                if (value instanceof LocationRequest) {
                    entry += " " + ((LocationRequest) value).getPriority();
                } else if (value instanceof GeofencingRequest) {
                    entry += " " + ((GeofencingRequest) value).getGeofences().get(0).getRequestId();
                } else if (value instanceof Boolean) {
                    entry += " " + value;
                } else if (value instanceof Location) {
                    latitudes.add(((Location) value).getLatitude());
                }
            }
            calls.add(entry);
            // The call is returned unexecuted, so no result ever comes back to the caller.
            return call;
        }

        @Override
        public Looper getLooper() {
            // Returning the main looper puts callbacks under control of the tests' idle calls.
            return Looper.getMainLooper();
        }

        @Override
        public boolean isConnected() {
            // Reporting a permanent connection makes the manager send its requests at once.
            return true;
        }

        @Override public boolean hasConnectedApi(Api<?> api) { return true; }
        @Override public ConnectionResult getConnectionResult(Api<?> api) { return null; }
        @Override public void connect() { }
        @Override public ConnectionResult blockingConnect() { return null; }
        @Override public ConnectionResult blockingConnect(long time, TimeUnit unit) { return null; }
        @Override public void disconnect() { calls.add("disconnect"); }
        @Override public void reconnect() { }
        @Override public PendingResult<Status> clearDefaultAccountAndReconnect() { return null; }
        @Override public void stopAutoManage(FragmentActivity activity) { }
        @Override public boolean isConnecting() { return false; }
        @Override public void registerConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public boolean isConnectionCallbacksRegistered(ConnectionCallbacks callbacks) { return false; }
        @Override public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) { }
        @Override public void registerConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public boolean isConnectionFailedListenerRegistered(OnConnectionFailedListener listener) { return false; }
        @Override public void unregisterConnectionFailedListener(OnConnectionFailedListener listener) { }
        @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) { }
    }
}
