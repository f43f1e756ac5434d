package com.sydania.news.activity;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.sydania.news.R;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.config.ConfigManager;
import com.sydania.news.fragment.MapFragment;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.conditions.MapConfig;
import com.sydania.news.model.config.conditions.WeatherConditions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RadarMapActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private AppConfig config;

    @Before
    public void loadConfig() {
        ConfigManager.getInstance().load(context);
        config = ConfigManager.getInstance().getAppConfig();
    }

    private ActivityController<RadarMapActivity> start(String location) {
        return Robolectric.buildActivity(RadarMapActivity.class, RadarMapActivity.createRadarMapIntent(context, location)).setup();
    }

    private static CameraPosition shown(RadarMapActivity activity) {
        return ((MapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frn_fragment_map)).getCameraPosition();
    }

    private static void assertShown(double latitude, double longitude, RadarMapActivity activity) {
        assertEquals(latitude, shown(activity).target.latitude, 1e-6);
        assertEquals(longitude, shown(activity).target.longitude, 1e-6);
    }

    @Test
    public void namedLocationIsShownWithTheMapConfigsAdAndTrackedScreen() {
        ActivityController<RadarMapActivity> controller = start("Lake Falls");
        assertShown(41.14, -81.40, controller.get());
        assertEquals(7f, shown(controller.get()).zoom, 0f);
        ViewGroup ad = (ViewGroup) controller.get().findViewById(R.id.frn_layout_ad);
        assertTrue(((String) ad.getChildAt(0).getTag()).startsWith("weather_radar/"));
        assertEquals("screen_start:map_radar", Analytics.getEvents().get(Analytics.getEvents().size() - 1));
        controller.pause().stop();
        assertEquals("screen_stop:map_radar", Analytics.getEvents().get(Analytics.getEvents().size() - 1));
    }

    @Test
    public void unknownOrEmptyNameFallsBackToTheStartingLocation() {
        for (String name : new String[]{"Atlantis", ""}) {
            ActivityController<RadarMapActivity> controller = start(name);
            assertShown(41.50, -81.69, controller.get());
            controller.pause().stop();
        }
    }

    @Test
    public void myLocationWaitsForAFixOrShowsTheDefaultLocation() {
        ActivityController<RadarMapActivity> denied = start("My Location");
        ShadowActivity.PermissionsRequest request = shadowOf(denied.get()).getLastRequestedPermission();
        assertNull(shown(denied.get()));
        denied.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertShown(41.50, -81.69, denied.get());
        denied.pause().stop();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<RadarMapActivity> controller = start("My Location");
        assertNull(shown(controller.get()));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(40.0);
        fix.setLongitude(-80.0);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(40.0, -80.0, controller.get());
        controller.pause().stop();
    }

    @Test
    public void mapConfigTurnsAdsOffAndNoRadarBlockFinishes() {
        MapConfig mapConfig = config.weatherConditions.getRadarMapBlock().settings.getMapConfig();
        WeatherConditions conditions = config.weatherConditions;
        try {
            mapConfig.showAds = false;
            ActivityController<RadarMapActivity> controller = start("Lake Falls");
            assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.frn_layout_ad)).getChildCount());
            controller.pause().stop();

            config.weatherConditions = new WeatherConditions();
            controller = start("Lake Falls");
            assertTrue(controller.get().isFinishing());
            controller.pause().stop();
        } finally {
            mapConfig.showAds = true;
            config.weatherConditions = conditions;
        }
    }
}
