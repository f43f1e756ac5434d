package com.sydania.news.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.sydania.news.R;
import com.sydania.news.ads.banner.AdViewFactory;
import com.sydania.news.analytics.Analytics;
import com.sydania.news.config.ConfigManager;
import com.sydania.news.location.LocationManager2;
import com.sydania.news.fragment.MapFragment;
import com.sydania.news.model.config.AppConfig;
import com.sydania.news.model.config.conditions.ConditionsLocation;
import com.sydania.news.model.config.conditions.MapConfig;
import com.sydania.news.model.config.conditions.WeatherConditions;
import com.google.android.gms.maps.model.LatLng;

/**
 * Shows the radar map for a named location, the starting location, or the device location.
 */
public final class RadarMapActivity extends BaseActivity {

    private static final String TAG = RadarMapActivity.class.getSimpleName();

    public static Intent createRadarMapIntent(Context context, String location) {
        return new Intent(context, RadarMapActivity.class)
                .putExtra("location_name", location);
    }

    private AppConfig appConfig;
    private ConditionsLocation selectedLocation;
    private MapConfig mapConfig;
    private MapFragment mapFragment;
    private LocationManager2.LocationCallback locationCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        appConfig = ConfigManager.getInstance().getAppConfig();

        String locationName = getIntent().getStringExtra("location_name");

        // Uses the first configured location whose name matches exactly.
        if (!TextUtils.isEmpty(locationName)) {
            for (ConditionsLocation location : appConfig.locations) {
                if (location.name.equals(locationName)) {
                    selectedLocation = location;
                    break;
                }
            }
        }

        // An empty or unmatched name falls back to the starting location.
        if (selectedLocation == null) {
            selectedLocation = appConfig.getStartingLocation(); // Get starting location
        }

        WeatherConditions.RadarMapBlock radarMapBlock = appConfig.weatherConditions.getRadarMapBlock();
        // Without a radar block the activity finishes before setting any content, leaving
        // mapFragment null; onPostCreate checks for that.
        if (radarMapBlock != null) {
            mapConfig = radarMapBlock.settings.getMapConfig();
            // Ad settings are applied before setContentView, where the base class adds the banner
            // with them.
            setAdsDisabled(!mapConfig.showAds);
            setAdTarget(mapConfig.getPrimaryAdTarget());

            setContentView(R.layout.frn_activity_radar_map);

            Toolbar toolbar = (Toolbar) findViewById(R.id.frn_toolbar);
            ImageView logo = (ImageView) findViewById(R.id.frn_image_logo);
            setSupportActionBar(toolbar);
            setupLogo(logo);
            setupActionBar();

            mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.frn_fragment_map);
        } else {
            Log.e(TAG, "No radar map block found. finish activity");
            finish();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        if (mapFragment != null) {
            // A my-location entry waits for a location fix. When no location is available, the
            // default location is shown instead.
            if (selectedLocation.isMyLocation()) {
                LocationManager2.getInstance().connect(this);

                locationCallback = new LocationManager2.LocationCallback() {
                    @Override
                    public void onLocationChanged() {
                        Location location = LocationManager2.getInstance().getLocation();

                        if (location != null) {
                            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                            // This changes the shared config entry in place, so the center point
                            // persists beyond this screen.
                            selectedLocation.setCenterPoint(latLng);
                            showConditionsLocation(selectedLocation);
                        } else {
                            showConditionsLocation(appConfig.getDefaultLocation());
                        }
                    }
                };
                LocationManager2.getInstance().addCallback(locationCallback);
            } else {
                showConditionsLocation(selectedLocation);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Analytics.trackScreenStart("map_radar");
        AdViewFactory.setCurrentScreen("map_radar");
        // The connect and disconnect calls are paired by onStart and onStop.
        LocationManager2.getInstance().connect(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Analytics.trackScreenStop("map_radar");
        LocationManager2.getInstance().disconnect(this);
    }

    @Override
    protected void onDestroy() {
        LocationManager2.getInstance().removeCallback(locationCallback);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results not handled by the location manager are passed on to the superclass.
        if (!LocationManager2.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (!LocationManager2.getInstance().handleRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected TriggerType getTriggerType() {
        return TriggerType.INTERSTITIAL_HAS_TAP_TRIGGER;
    }

    private void showConditionsLocation(ConditionsLocation location) {
        mapFragment.showMap(mapConfig, location, false);
    }
}
