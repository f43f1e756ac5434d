/*
 * Stand-in for the attribution engine (geofences and beacons around attributed places): records
 * what it is told and completes the router's callbacks.
 */
package com.garrotor.advert.adattribution;

import android.content.Context;

import com.elnotec.sdk.IBeaconScanListener;
import com.garrotor.advert.config.AdConfiguration;
import com.garrotor.advert.internal.AdCommandRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class AttributionTracker {

    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private final IBeaconScanListener beaconListener = new IBeaconScanListener() {
    };

    AttributionTracker(Context context, boolean attributionEnabled, boolean latEnabled,
                       AdConfiguration.GeofenceConfig config) {
        calls.add("create " + attributionEnabled + " " + latEnabled);
    }

    void handleAction(String action, int callbackId) {
        calls.add(action + " " + callbackId);
        AdCommandRouter.getInstance().completeCallback(callbackId);
    }

    void updateConfig(AdConfiguration.GeofenceConfig config, int callbackId) {
        calls.add("updateConfig " + callbackId);
        AdCommandRouter.getInstance().completeCallback(callbackId);
    }

    void reconfigure(boolean attributionEnabled, boolean latEnabled, AdConfiguration.GeofenceConfig config,
                     int callbackId) {
        calls.add("reconfigure " + attributionEnabled + " " + latEnabled + " " + callbackId);
        AdCommandRouter.getInstance().completeCallback(callbackId);
    }

    void stop(boolean removeGeofences) {
        calls.add("stop " + removeGeofences);
    }

    IBeaconScanListener getBeaconListener() {
        return beaconListener;
    }
}
