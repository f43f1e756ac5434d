package com.sydania.news.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.sydania.news.R;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.config.ConfigManager;
import com.sydania.news.fragment.MapFragment;
import com.sydania.news.model.config.conditions.WeatherConditions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadarMapActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ActivityController<RadarMapActivity> start(String location) {
        return Robolectric.buildActivity(RadarMapActivity.class, RadarMapActivity.createRadarMapIntent(context, location)).setup();
    }

    private static CameraPosition shown(ActivityController<RadarMapActivity> controller) {
        return ((MapFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.frn_fragment_map)).getCameraPosition();
    }

    /**
     * This also pauses and stops the activity, which logs screen_stop after the checks.
     */
    private static void assertShown(double latitude, double longitude, ActivityController<RadarMapActivity> controller) {
        assertEquals(latitude, shown(controller).target.latitude, 1e-6);
        assertEquals(longitude, shown(controller).target.longitude, 1e-6);
        controller.pause().stop();
    }

    @Test
    public void showsTheNamedLocationWithTheMapConfigsAdAndTracksTheScreen() {
        ActivityController<RadarMapActivity> controller = start("Lake Falls");
        assertEquals(7f, shown(controller).zoom, 0f);
        ViewGroup ad = (ViewGroup) controller.get().findViewById(R.id.frn_layout_ad);
        // The ad view's tag must begin with "weather_radar/".
        assertTrue(((String) ad.getChildAt(0).getTag()).startsWith("weather_radar/"));
        // The screen start is the last event after setup; stopping then appends screen_stop at
        // index events.
        int events = Analytics.getEvents().size();
        assertEquals("screen_start:map_radar", Analytics.getEvents().get(events - 1));
        // Lake Falls must be shown at 41.14, -81.40, with a tolerance of 1e-6 degrees.
        assertShown(41.14, -81.40, controller);
        assertEquals("screen_stop:map_radar", Analytics.getEvents().get(events));
    }

    @Test
    public void unknownOrEmptyNameFallsBackToTheStartingLocation() {
        // An unknown name and an empty one both fall back to 41.50, -81.69.
        assertShown(41.50, -81.69, start("Atlantis"));
        assertShown(41.50, -81.69, start(""));
    }

    @Test
    public void myLocationWaitsForAFixOrShowsTheDefaultLocation() {
        // This screen is destroyed before the permission answer arrives, and its map must not move
        // when the later request is answered.
        ActivityController<RadarMapActivity> closed = start("My Location");
        MapFragment closedMap = (MapFragment) closed.get().getSupportFragmentManager().findFragmentById(R.id.frn_fragment_map);
        closed.pause().stop().destroy();
        ActivityController<RadarMapActivity> denied = start("My Location");
        // No camera position while the permission request is open.
        assertNull(shown(denied));
        ShadowActivity.PermissionsRequest request = shadowOf(denied.get()).getLastRequestedPermission();
        // One result per requested permission, all of them denied.
        denied.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(closedMap.getCameraPosition());
        assertShown(41.50, -81.69, denied);

        // The fine-location permission is granted but every provider is off, so the screen must
        // ask to open location settings.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            locations.setProviderEnabled(provider, false);
        }
        ActivityController<RadarMapActivity> off = start("My Location");
        ShadowActivity.IntentForResult settings = shadowOf(off.get()).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.intent.getAction());
        assertNull(shown(off));
        // Cancelling the settings screen falls back to the starting location.
        off.get().onActivityResult(settings.requestCode, Activity.RESULT_CANCELED, null);
        assertShown(41.50, -81.69, off);

        for (String provider : providers) {
            locations.setProviderEnabled(provider, true);
        }
        ActivityController<RadarMapActivity> controller = start("My Location");
        assertNull(shown(controller));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.0);
        fix.setLongitude(-80.0);
        locations.simulateLocation(fix);
        // The fix is delivered through the main looper; draining it moves the camera.
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(40.0, -80.0, controller);
    }

    @Test
    public void mapConfigTurnsAdsOffAndNoRadarBlockFinishes() {
        // This edits the shared config singleton, so the finally block restores it for other
        // tests.
        ConfigManager.getInstance().load(context);
        WeatherConditions conditions = ConfigManager.getInstance().getAppConfig().weatherConditions;
        conditions.radarMap.settings.map.showAds = false;
        try {
            ActivityController<RadarMapActivity> controller = start("Lake Falls");
            assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.frn_layout_ad)).getChildCount());
            controller.pause().stop();

            // An empty WeatherConditions has no radar block, so the screen finishes at start.
            ConfigManager.getInstance().getAppConfig().weatherConditions = new WeatherConditions();
            controller = start("Lake Falls");
            assertTrue(controller.get().isFinishing());
            controller.pause().stop();
        } finally {
            conditions.radarMap.settings.map.showAds = true;
            ConfigManager.getInstance().getAppConfig().weatherConditions = conditions;
        }
    }
}
