/*
 * Stand-in for the advertising id provider: one id per install, kept in preferences, ad tracking
 * not limited; answers at once.
 */
package com.garrotor.advert.adattribution;

import android.content.Context;
import android.content.SharedPreferences;

import com.garrotor.advert.data.AdvertisingIdInfo;

import java.util.UUID;

class AdvertisingIdFetcher {

    interface AdvertisingIdListener {
        void onAdvertisingIdReady(AdvertisingIdInfo info);
    }

    static synchronized AdvertisingIdInfo getCached(Context context) {
        SharedPreferences preferences = context.getApplicationContext()
            .getSharedPreferences("AdvertisingIdFetcher", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return new AdvertisingIdInfo(id, false);
    }

    void fetch(Context context, AdvertisingIdListener listener) {
        listener.onAdvertisingIdReady(getCached(context));
    }
}
