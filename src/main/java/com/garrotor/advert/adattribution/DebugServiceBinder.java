package com.garrotor.advert.adattribution;

import android.content.Intent;

import com.garrotor.advert.internal.AdCommandRouter;

/**
 * Binder given to a debugging client: it may also set the attribution settings.
 */
public class DebugServiceBinder extends AppStateBinder {

    public DebugServiceBinder(VerveSupportService service) {
        super(service);
    }

    /**
     * Stores the attribution settings and has the service apply them
     */
    public void setAttributionSettings(boolean attribution, boolean lat, boolean debug) {
        AttributionSettings.set(service, attribution, lat, debug);
        AdCommandRouter.getInstance().dispatch(service, new Intent(service, VerveSupportService.class)
            .setAction(VerveSupportService.ACTION_REINIT_ADV_ATTRIBUTION));
    }
}
