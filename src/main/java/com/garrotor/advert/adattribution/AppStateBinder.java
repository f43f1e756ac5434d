package com.garrotor.advert.adattribution;

import android.os.Binder;

/**
 * Binder giving access to the Attribution service
 */
public class AppStateBinder extends Binder {

    protected final VerveSupportService service;

    /**
     * All calls on this binder are forwarded to this service instance.
     */
    public AppStateBinder(VerveSupportService service) {
        this.service = service;
    }

    /**
     * Switches the application state to background or foreground
     */
    public void setAppInBackground(boolean background) {
        service.setAppInBackground(background);
    }

    /**
     * @return Current session id
     */
    public String getSessionId() {
        return service.getSessionId();
    }

    /**
     * Sets Partner Keyword field
     */
    private void setPartnerKeywordInternal(String keyword, String caller, boolean requestConfig) {
        service.overridePartnerKeyword(keyword, caller, requestConfig);
    }

    /**
     * Sets the diagnostics endpoint
     */
    private void setDiagnosticConfigEndpoint(String endpoint) {
        service.setDiagnosticsEndpoint(endpoint);
    }
}
