package com.garrotor.advert.adattribution;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.elnotec.sdk.ELNOTECEngine;
import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.config.ConfigurationServer;
import com.garrotor.advert.data.DataReporter;
import com.garrotor.advert.internal.AdCommandRouter;
import com.garrotor.advert.location.LocationCollector;
import com.garrotor.advert.permissions.RequestPermissionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerveSupportServiceTest {

    private static final String RECEIVER = VerveSupportReceiver.class.getCanonicalName();

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<VerveSupportService> controller;
    private VerveSupportService service;
    private AppStateBinder binder;

    @Before
    public void setUp() {
        // The call logs are static and shared, so they are emptied before each test.
        for (List<?> calls : new List<?>[]{DataReporter.calls, LocationCollector.calls, AttributionTracker.calls, SwirlManager.calls}) {
            calls.clear();
        }
        // Location permission and GPS are on by default; one test denies the permission again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void create(String partnerKeyword) {
        VerveAdSDK.initialize(app, partnerKeyword, 1, null);
        controller = Robolectric.buildService(VerveSupportService.class).create();
        service = controller.get();
        // Binding with the VerveAdSDK extra is what returns the AppStateBinder.
        binder = (AppStateBinder) service.onBind(new Intent().putExtra("VerveAdSDK", true));
        // Runs the work posted to the main thread during create.
        idle(0);
    }

    private void send(String action, String sign) {
        service.onStartCommand(new Intent(action).putExtra("sign", sign), 0, 1);
    }

    /** The routed command's component records call + its callback id and completes the callback. */
    private void assertReaches(Intent command, List<String> calls, String call) {
        // The router starts the service with the command instead of handling it here.
        AdCommandRouter.getInstance().dispatch(app, command.setClass(app, VerveSupportService.class));
        Intent started = shadowOf(app).getNextStartedService();
        int id = AdCommandRouter.getInstance().registerCallback(started);
        service.onStartCommand(started, 0, 1);
        idle(0);
        // The component's log entry ends with the callback id, which ties the call to this
        // command.
        assertTrue(id > 0 && (call == null || calls.contains(call + id)));
        // A second registration returning 0 shows the first callback was completed.
        assertEquals(0, AdCommandRouter.getInstance().registerCallback(started));
    }

    @Test
    public void signedCommandsReachTheirComponentsAndTheBinderSwitchesAppState() throws Exception {
        create("partner");
        // A start without a recognised sign is ignored.
        send("start_support_service", null);
        assertFalse(VerveSupportService.isRunning());
        // The private setter stores a new keyword and makes the given caller name accepted as a
        // sign.
        Method override = AppStateBinder.class.getDeclaredMethod("setPartnerKeywordInternal",
            String.class, String.class, boolean.class);
        override.setAccessible(true);
        override.invoke(binder, "partner2", "com.example.Caller", true);
        assertEquals("partner2", SupportServiceUtils.getPartnerKeyword(app));
        send("start_support_service", "com.example.Caller");
        assertTrue(VerveSupportService.isRunning());
        // Clearing leaves getNextStartedService to return only the routed start in assertReaches.
        shadowOf(app).clearStartedServices();

        assertReaches(new Intent("start_collect").putExtra("collect_name", "settings"), DataReporter.calls, "collect settings ");
        assertReaches(new Intent("start_location_request"), LocationCollector.calls, "requestLocation ");
        assertReaches(new Intent("start_swirl"), SwirlManager.calls, "trigger ");
        assertReaches(new Intent("reinit_adv_attribution"), AttributionTracker.calls, "reconfigure false false ");
        assertReaches(new Intent("geofence_sort_request"), AttributionTracker.calls, "geofence_sort_request ");
        int requests = ConfigurationServer.requests.size();
        // request_configuration logs no component call; instead the first new configuration
        // request must carry the current keyword.
        assertReaches(new Intent("request_configuration"), null, null);
        assertEquals("partner2", ConfigurationServer.requests.get(requests));

        binder.setAppInBackground(false);
        // In foreground the session id is something other than "0", and deliver is held back.
        assertNotEquals("0", binder.getSessionId());
        send("start_deliver", RECEIVER);
        assertFalse(DataReporter.calls.toString().contains("deliver"));
        binder.setAppInBackground(true);
        long background = SystemClock.uptimeMillis();
        assertEquals("0", binder.getSessionId());
        // Thirty seconds after going to background, deliver runs with session "0".
        idle(30000);
        assertTrue(DataReporter.calls.contains("deliver 0"));
        // The next main-looper task is due 1 800 000 ms, i.e. 30 minutes, after the app went to
        // background.
        assertEquals(background + 1800000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());

        send("stop_service", RECEIVER);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void persistsTheConfigurationStopsWhenOffAndReleasesEverythingOnDestroy() {
        // Stored before create so the service reads it for keyword "configured" when it starts.
        ConfigurationServer.putConfiguration("configured", "{\"viewability\":{\"moat\":true,\"dv_key\":\"k\"},"
            + "\"deliver\":{\"wake\":true},\"elnotec\":{\"enabled\":true}}");
        create("configured");
        SharedPreferences viewability = app.getSharedPreferences("Configuration.Viewability", 0);
        assertTrue(viewability.getBoolean("Viewability.Moat", false) && "k".equals(viewability.getString("Viewability.DV.Key", null)));
        SharedPreferences wake = app.getSharedPreferences("Configuration.Wake", 0);
        // deliver.wake sets the start_deliver wake flag, and settings ends up false.
        assertTrue(wake.getBoolean("start_deliver", false) && !wake.getBoolean("settings", true));
        assertTrue(ELNOTECEngine.isELNOTECEngineRunning());

        // A null intent keeps the service running.
        service.onStartCommand(null, 0, 1);
        assertTrue(VerveSupportService.isRunning());
        send("start_support_service", RECEIVER);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        // A configuration request made 1000 ms later must push the refresh alarm back by the same
        // 1000 ms.
        long refresh = shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs();
        idle(1000);
        send("request_configuration", RECEIVER);
        idle(0);
        assertEquals(refresh + 1000, shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs());
        // A null keyword turns the SDK off, so the next command stops the service.
        VerveAdSDK.initialize(app, null, 0, null);
        send("start_collect", RECEIVER);
        assertTrue(shadowOf(service).isStoppedBySelf());
        controller.destroy();
        assertTrue(DataReporter.calls.contains("destroy") && LocationCollector.calls.contains("destroy")
            && AttributionTracker.calls.contains("stop false") && SwirlManager.calls.contains("destroy"));
        assertFalse(ELNOTECEngine.isELNOTECEngineRunning() || VerveSupportService.isRunning());
    }

    @Test
    public void inForegroundWithoutPermissionAsksTheUserAndAGrantStartsAttribution() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        create("partner");
        // Going to foreground without the permission starts RequestPermissionActivity.
        binder.setAppInBackground(false);
        Intent ask = shadowOf(app).getNextStartedActivity();
        // Granted before the activity is built, so the grant below matches the actual state.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        // A grant starts attribution and updates the location collector's settings.
        assertTrue(AttributionTracker.calls.contains("create false false") && LocationCollector.calls.contains("updateSettings 20"));
    }
}
