package com.garrotor.advert.permissions;

import android.Manifest;

/**
 * A permission the SDK may ask the user for.
 */
public enum PermissionType {
    FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION),
    COARSE_LOCATION(Manifest.permission.ACCESS_COARSE_LOCATION);

    /**
     * The manifest permission string sent to RequestPermissionActivity as its extra.
     */
    final String permission;

    PermissionType(String permission) {
        this.permission = permission;
    }
}
