package com.garrotor.advert.adattribution;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Attribution settings kept in the support settings: attribution on, on while ad tracking is
 * limited, and debugging (local broadcasts and notifications of geofence transitions).
 */
final class AttributionSettings {

    private AttributionSettings() {
    }

    /**
     * This is the same file that VerveAdSDK writes the partner keyword into.
     */
    private static SharedPreferences settings(Context context) {
        return context.getApplicationContext().getSharedPreferences(SupportServiceUtils.SUPPORT_SETTINGS, Context.MODE_PRIVATE);
    }

    /**
     * All three settings default to false, so attribution, attribution while tracking is limited,
     * and debugging stay off until they are written.
     */
    static boolean isAttributionEnabled(Context context) {
        return settings(context).getBoolean("adv_att_enabled", false);
    }

    static boolean isLatEnabled(Context context) {
        return settings(context).getBoolean("adv_lat_enabled", false);
    }

    static boolean isDebugEnabled(Context context) {
        return settings(context).getBoolean("adv_att_debug", false);
    }
}
