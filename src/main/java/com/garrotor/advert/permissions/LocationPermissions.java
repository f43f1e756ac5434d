package com.garrotor.advert.permissions;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;

/**
 * Location permissions: which ones the app declares and holds, and asking the user for one.
 */
public final class LocationPermissions {

    private LocationPermissions() {
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasFineLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean hasCoarseLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse is enough to count as having location permission.
        return hasFineLocationPermission(context) || hasCoarseLocationPermission(context);
    }

    /**
     * @return whether the app's manifest asks for the fine location permission
     */
    public static boolean declaresFineLocation(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest declares no permissions at all.
            return info.requestedPermissions != null
                && Arrays.asList(info.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Asks the user for the permission (Android 6 and later); the answer is broadcast locally as
     * "RequestPermissionActivity.Broadcast" with the request code.
     */
    public static void requestPermission(Context context, PermissionType type, int requestCode) {
        // Below Android 6 nothing is started and no answer is broadcast, so callers must not wait
        // for one there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, such as the application, start
            // the activity.
            Intent intent = new Intent(context, RequestPermissionActivity.class)
                .putExtra(RequestPermissionActivity.EXTRA_PERMISSION, type.permission)
                .putExtra(RequestPermissionActivity.EXTRA_REQUEST_CODE, requestCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
