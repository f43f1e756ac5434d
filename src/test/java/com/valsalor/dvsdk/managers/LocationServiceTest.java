package com.valsalor.dvsdk.managers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.valsalor.dvsdk.utils.LogsDispatcherImpl;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.valsalor.dvsdk.managers.LocationService") // on the device clock
public class LocationServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final LocationService service = new LocationService(new LogsDispatcherImpl(app));
    private final String gps = LocationManager.GPS_PROVIDER;

    private double refreshAfter(int minutes, int lmrm, double latitude) {
        Location fix = new Location(gps);
        fix.setLatitude(latitude);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(gps, fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        service.refreshLastKnownLocation(app, lmrm);
        return LocationService.getLocation().getLatitude();
    }

    @Test
    public void refreshesTheGpsFixAtMostEveryFiveMinutesOrLmrmWithPermission() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(gps, true);
        service.refreshLastKnownLocation(app, 0);
        assertNull(LocationService.getLocation()); // no permission yet
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(1, refreshAfter(10, 0, 1), 0);
        assertEquals(1, refreshAfter(4, 0, 2), 0);
        assertEquals(3, refreshAfter(2, 0, 3), 0);
        assertEquals(3, refreshAfter(9, 12, 4), 0);
        assertEquals(5, refreshAfter(4, 12, 5), 0);
    }
}
