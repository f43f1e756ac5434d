package com.garrotor.advert.adattribution;

/**
 * Binder given to a debugging client.
 */
public class DebugServiceBinder extends AppStateBinder {

    /**
     * Adds nothing to AppStateBinder; only its type differs.
     */
    public DebugServiceBinder(VerveSupportService service) {
        super(service);
    }
}
