package com.garrotor.advert.adattribution;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.internal.AdCommandRouter;

public final class VerveSupportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens while the SDK is switched off.
        if (VerveAdSDK.isOn(context)) {
            Intent serviceIntent = null;
            String action = intent != null ? intent.getAction() : null;

            // Only start_collect carries extras forward, renaming PayloadCollect to collect_name
            // when it is non-empty.
            if ("start_collect".equals(action)) {
                serviceIntent = new Intent(context, VerveSupportService.class);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Pass along the collect to execute, if any
                    String collectName = bundle.getString("PayloadCollect");
                    if (!TextUtils.isEmpty(collectName)) {
                        serviceIntent.putExtra("collect_name", collectName);
                    }
                }
            } else
                if ("start_deliver".equals(action) ||
                        "start_location_request".equals(action) ||
                        "request_configuration".equals(action) ||
                        "geofence_query_request".equals(action) ||
                        "geofence_sort_request".equals(action) ||
                        "geofence_dispatch_events_request".equals(action) ||
                        "start_swirl".equals(action)) {
                    serviceIntent = new Intent(context, VerveSupportService.class);
                } else {
                    // Any other action, including a null intent, just starts the support service
                    // with this receiver's class name as the sign.
                    SupportServiceUtils.startSupportService(context, getClass().getCanonicalName());
                }

            if (serviceIntent != null) {
                serviceIntent.setAction(action);
                // The original action is copied onto the service intent before it is routed.
                AdCommandRouter.getInstance().dispatch(context, serviceIntent);
            }
        }
    }
}
