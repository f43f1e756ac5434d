package com.garrotor.advert.adattribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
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

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VerveSupportServiceTest {

    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<VerveSupportService> controller;
    private VerveSupportService service;
    private AppStateBinder binder;

    @Before
    public void setUp() {
        for (List<?> calls : new List<?>[]{DataReporter.calls, LocationCollector.calls, AttributionTracker.calls,
            SwirlManager.calls, ElnotecScanner.calls, ConfigurationServer.requests}) {
            calls.clear();
        }
        shadowOf(app).grantPermissions(FINE);
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void create(String partnerKeyword) {
        VerveAdSDK.initialize(app, partnerKeyword, 1, null);
        shadowOf(app).clearStartedServices();
        controller = Robolectric.buildService(VerveSupportService.class).create();
        service = controller.get();
        binder = (AppStateBinder) service.onBind(new Intent().putExtra("VerveAdSDK", true));
        idle(0);
    }

    private void start(String sign) {
        service.onStartCommand(new Intent("start_support_service").putExtra("sign", sign), 0, 1);
    }

    /** Routes the command to the service and checks its component got, and completed, its callback id. */
    private void assertReaches(Intent command, List<String> calls, String call) {
        AdCommandRouter.getInstance().dispatch(app, command.setClass(app, VerveSupportService.class));
        Intent started = shadowOf(app).getNextStartedService();
        int id = AdCommandRouter.getInstance().registerCallback(started);
        assertTrue(id > 0);
        service.onStartCommand(started, 0, 1);
        idle(0);
        assertTrue(calls + " has " + call + id, calls.contains(call + id));
        assertEquals(0, AdCommandRouter.getInstance().registerCallback(started));
    }

    @Test
    public void signedCommandsReachTheirComponentsWithTheRouterCallbackId() throws Exception {
        create("partner");
        start(null);
        assertFalse(VerveSupportService.isRunning());

        Method override = AppStateBinder.class.getDeclaredMethod("setPartnerKeywordInternal",
            String.class, String.class, boolean.class);
        override.setAccessible(true);
        override.invoke(binder, "partner2", "com.example.Caller", true);
        assertEquals("partner2", SupportServiceUtils.getPartnerKeyword(app));
        start("com.example.Caller");
        assertTrue(VerveSupportService.isRunning());

        assertReaches(new Intent("start_collect").putExtra("collect_name", "settings"), DataReporter.calls, "collect settings ");
        assertReaches(new Intent("start_location_request"), LocationCollector.calls, "requestLocation ");
        assertReaches(new Intent("start_swirl"), SwirlManager.calls, "trigger ");
        assertReaches(new Intent("reinit_adv_attribution"), AttributionTracker.calls, "reconfigure false false ");
        assertReaches(new Intent("geofence_sort_request"), AttributionTracker.calls, "geofence_sort_request ");
        int requests = ConfigurationServer.requests.size();
        AdCommandRouter.getInstance().dispatch(app, new Intent(app, VerveSupportService.class).setAction("request_configuration"));
        Intent configuration = shadowOf(app).getNextStartedService();
        service.onStartCommand(configuration, 0, 1);
        idle(0);
        assertEquals("partner2", ConfigurationServer.requests.get(requests));
        assertEquals(0, AdCommandRouter.getInstance().registerCallback(configuration));

        service.onStartCommand(new Intent("stop_service").putExtra("sign", "com.example.Caller"), 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void appStateRenewsTheSessionHoldsDeliveriesAndRefreshesInBackground() {
        create("partner");
        start(VerveSupportReceiver.class.getCanonicalName());
        binder.setAppInBackground(false);
        assertNotEquals("0", binder.getSessionId());
        service.onStartCommand(new Intent("start_deliver").putExtra("sign", VerveSupportReceiver.class.getCanonicalName()), 0, 1);
        assertFalse(DataReporter.calls.toString().contains("deliver"));

        binder.setAppInBackground(true);
        long background = SystemClock.uptimeMillis();
        assertEquals("0", binder.getSessionId());
        idle(30000);
        assertTrue(DataReporter.calls.contains("deliver 0"));
        assertEquals(background + 1800000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
        idle(1800000);
        assertEquals(background + 3600000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis());
    }

    @Test
    public void foregroundAsksForTheLocationPermissionAndTheAnswerStartsAttribution() {
        shadowOf(app).denyPermissions(FINE);
        create("partner");
        assertTrue(AttributionTracker.calls.isEmpty());
        binder.setAppInBackground(false);
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), request.getComponent().getClassName());

        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, request).setup().get();
        assertEquals(60000, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(FINE);
        activity.onRequestPermissionsResult(60000, new String[]{FINE}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle(0);
        assertTrue(AttributionTracker.calls.contains("create false false"));
    }

    @Test
    public void persistsTheConfigurationStopsWhenOffAndReleasesEverythingOnDestroy() {
        ConfigurationServer.putConfiguration("configured", "{\"viewability\":{\"moat\":true,\"dv\":true,\"dv_key\":\"k\"},"
            + "\"settings\":{\"wake\":true},\"deliver\":{\"wake\":true},\"elnotec\":{\"enabled\":true}}");
        create("configured");
        SharedPreferences viewability = app.getSharedPreferences("Configuration.Viewability", 0);
        assertTrue(viewability.getBoolean("Viewability.Moat", false));
        assertFalse(viewability.getBoolean("Viewability.IAS", true));
        assertEquals("k", viewability.getString("Viewability.DV.Key", null));
        SharedPreferences wake = app.getSharedPreferences("Configuration.Wake", 0);
        assertTrue(wake.getBoolean("settings", false) && wake.getBoolean("start_deliver", false));
        assertFalse(wake.getBoolean("device", true));
        assertTrue(ELNOTECEngine.isELNOTECEngineRunning());

        start(VerveSupportReceiver.class.getCanonicalName());
        VerveAdSDK.initialize(app, null, 0, null);
        start(VerveSupportReceiver.class.getCanonicalName());
        assertTrue(shadowOf(service).isStoppedBySelf());

        controller.destroy();
        assertTrue(DataReporter.calls.contains("destroy") && LocationCollector.calls.contains("destroy"));
        assertTrue(AttributionTracker.calls.contains("stop false") && SwirlManager.calls.contains("destroy"));
        assertTrue(ElnotecScanner.calls.contains("stop"));
        assertFalse(ELNOTECEngine.isELNOTECEngineRunning());
        assertFalse(VerveSupportService.isRunning());
    }
}
