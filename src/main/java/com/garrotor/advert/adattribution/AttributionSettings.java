package com.garrotor.advert.adattribution;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Attribution settings set through the debug binder: attribution on, on while ad tracking is
 * limited, and debugging (local broadcasts and notifications of geofence transitions).
 */
final class AttributionSettings {

    private AttributionSettings() {
    }

    private static SharedPreferences settings(Context context) {
        return context.getApplicationContext().getSharedPreferences(SupportServiceUtils.SUPPORT_SETTINGS, Context.MODE_PRIVATE);
    }

    static void set(Context context, boolean attribution, boolean lat, boolean debug) {
        settings(context).edit().putBoolean("adv_att_enabled", attribution).putBoolean("adv_lat_enabled", lat)
            .putBoolean("adv_att_debug", debug).apply();
    }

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
