package com.valsalor.dvsdk.requests;

import android.content.Context;

import com.valsalor.dvsdk.entities.BootstrapData;
import com.valsalor.dvsdk.utils.LogsDispatcher;
import com.valsalor.dvsdk.utils.RequestUrlBuilder;

/**
 * A measurement request: it describes itself as RequestData, which the request manager queues
 * and sends.
 */
public abstract class BaseRequest {

    protected final Context context;
    protected RequestUrlBuilder requestUrlBuilder;
    protected LogsDispatcher logsDispatcher;
    /**
     * Boxed, so it is null until assigned.
     */
    protected Integer requestId;
    protected BootstrapData bootstrapData;

    protected BaseRequest(Context context) {
        this.context = context;
    }

    public abstract RequestType getRequestType();

    /**
     * Called to build the data the request manager queues and sends.
     */
    public abstract RequestData prepareRequestData();

    /**
     * Set after construction, so a subclass sees null bootstrapData until then.
     */
    public void setBootstrapData(BootstrapData bootstrapData) {
        this.bootstrapData = bootstrapData;
    }
}
