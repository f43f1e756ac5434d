package com.valsalor.dvsdk.managers;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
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

    /**
     * Sets the GPS fix to the given latitude, advances the clock by the given minutes and
     * refreshes. Returns the stored latitude, or 0 when none is stored.
     */
    private double refreshAfter(int minutes, int lmrm, double latitude) {
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(latitude);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(GPS_PROVIDER, fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        service.refreshLastKnownLocation(app, lmrm);
        return LocationService.getLocation() == null ? 0 : LocationService.getLocation().getLatitude();
    }

    @Test
    public void refreshesTheGpsFixAtMostEveryFiveMinutesOrLmrmWithPermission() {
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(GPS_PROVIDER, true);
        // Without permission nothing is stored, even after 10 minutes.
        assertEquals(0, refreshAfter(10, 0, 1), 0); // no permission
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The first refresh with permission takes effect at once.
        assertEquals(2, refreshAfter(0, 0, 2), 0);
        // 4 minutes is under five, so latitude 2 is kept.
        assertEquals(2, refreshAfter(4, 0, 3), 0);
        // Six minutes in total since the last refresh, so 4 is taken.
        assertEquals(4, refreshAfter(2, 0, 4), 0);
        // lmrm 12 raises the wait: 9 minutes is too soon.
        assertEquals(4, refreshAfter(9, 12, 5), 0);
        // 13 minutes since the last refresh is past 12, so 6 is taken.
        assertEquals(6, refreshAfter(4, 12, 6), 0);
    }
}
