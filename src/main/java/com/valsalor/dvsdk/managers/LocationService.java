package com.valsalor.dvsdk.managers;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import com.valsalor.dvsdk.entities.LogLevel;
import com.valsalor.dvsdk.utils.LogsDispatcher;

public class LocationService {

	/**
	 * One minute in milliseconds; for example 5 minutes gives 300000.
	 */
	private final static long MINUTE = 60 * 1000;

	private final LogsDispatcher logsDispatcher;

	/**
	 * Shared across instances; stays null until a GPS fix is read, and getLastKnownLocation itself
	 * may return null.
	 */
	private static Location location = null;

	private static long locationTimeReceived;

	LocationService(LogsDispatcher logsDispatcher) {
		this.logsDispatcher = logsDispatcher;
	}

	public static Location getLocation() {
		return location;
	}

	@SuppressLint("MissingPermission")
	void refreshLastKnownLocation(Context context, int locationRefreshMinutes) {

		// Enforces a 5-minute floor, so 0 (an absent "lmrm") or negative values still throttle
		// lookups.
		if (locationRefreshMinutes < 5) {
			locationRefreshMinutes = 5;
		}

		// Reads again only once the interval has passed since the last read and fine-location
		// permission is granted; the first call always qualifies since locationTimeReceived starts
		// at 0.
		if (((locationTimeReceived + (locationRefreshMinutes * MINUTE)) < System.currentTimeMillis())
				&& (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
			try {
				LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

				// Only the GPS provider is used; when it is disabled the timestamp is not updated,
				// so the next call tries again.
				if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					locationTimeReceived = System.currentTimeMillis();
				}
			}
			catch (Exception e) {
				this.logsDispatcher.dispatchMessage(e.getMessage(), LogLevel.ERROR);
				e.printStackTrace();
			}
		}
	}
}
