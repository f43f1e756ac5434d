/*
 * Stand-in for the glue that runs the location SDK's beacon engine: marks the engine running or
 * stopped and records what it is told.
 */
package com.garrotor.advert.adattribution;

import android.app.Application;
import android.content.Context;

import com.elnotec.sdk.ELNOTECEngine;
import com.elnotec.sdk.IBeaconScanListener;
import com.garrotor.advert.config.ElnotecConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ElnotecScanner {

    static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    ElnotecScanner(Context context) {
    }

    void start(Application application, String partnerKeyword, String advertisingId, ElnotecConfig config,
               IBeaconScanListener listener) {
        calls.add("start " + partnerKeyword);
        ELNOTECEngine.setRunning(true);
    }

    void update(Application application, String partnerKeyword, String advertisingId, ElnotecConfig config,
                IBeaconScanListener listener) {
        calls.add("update " + partnerKeyword);
    }

    void setBeaconListener(IBeaconScanListener listener) {
        calls.add("setBeaconListener");
    }

    void refreshBeaconListener(IBeaconScanListener listener) {
        calls.add("refreshBeaconListener");
    }

    void stop() {
        calls.add("stop");
        ELNOTECEngine.setRunning(false);
    }
}
