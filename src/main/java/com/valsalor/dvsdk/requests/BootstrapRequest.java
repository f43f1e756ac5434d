package com.valsalor.dvsdk.requests;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.valsalor.dvsdk.entities.BootstrapData;
import com.valsalor.dvsdk.entities.LogLevel;
import com.valsalor.dvsdk.managers.BootstrapRequestCallback;
import com.valsalor.dvsdk.utils.LogsDispatcher;
import com.valsalor.dvsdk.utils.RequestUrlBuilder;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import org.json.JSONException;

/**
 * Builds the GET request for bootstrap data keyed by the API key; prepareRequestData is not used
 * for this type.
 */
public class BootstrapRequest extends BaseRequest {

    private final String apiKey;
    private final BootstrapRequestCallback bootstrapRequestCallback;

    public BootstrapRequest(Context context, Integer requestId, String apiKey, LogsDispatcher logsDispatcher,
                            BootstrapRequestCallback bootstrapRequestCallback,RequestUrlBuilder requestUrlBuilder){
        super(context);
        this.requestUrlBuilder = requestUrlBuilder;
        this.logsDispatcher = logsDispatcher;
        this.bootstrapRequestCallback = bootstrapRequestCallback;
        this.apiKey = apiKey;
        this.requestId = requestId;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.BootstrapRequest;
    }

    @Override
    public RequestData prepareRequestData() {
        // We won't use this method for this type of request.
        return null;
    }

    /**
     * The returned request reports failure and success only through the callback; both paths
     * tolerate a null callback.
     */
    public Request<BootstrapData> getRequest() {
        // Generate the URL to request the bootstrap data.
        String url = this.requestUrlBuilder.buildBootstrapUrl(this.apiKey);

        // GET request for the bootstrap data.
        return new Request<BootstrapData>(Request.Method.GET, url, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                logsDispatcher.dispatchMessage("BOOTSTRAP FAILED", LogLevel.ERROR);
                if (bootstrapRequestCallback != null) {
                    // The callback receives only the error message text, not the error
                    // object.
                    bootstrapRequestCallback.bootstrapRequestFailed(error.getMessage());
                }
            }
        }) {
            @Override
            protected void deliverResponse(BootstrapData response) {
                // With a null callback, success is neither logged nor delivered.
                if (bootstrapRequestCallback != null) {
                    logsDispatcher.dispatchMessage("BOOTSTRAP SUCCEEDED", LogLevel.INFO);
                    bootstrapRequestCallback.bootstrapRequestFinished(response);
                }
            }

            @Override
            protected Response<BootstrapData> parseNetworkResponse(NetworkResponse response) {
                // Decoded with the platform default charset, since no charset is passed.
                String resp = new String(response.data);
                try {
                    // Parsed data is stored on the instance before the response is built,
                    // so the stored value and the delivered value are the same object.
                    setBootstrapData(new BootstrapData(JSONObjectInstrumentation.init(resp)));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON becomes an error response, which reaches
                    // onErrorResponse instead of deliverResponse.
                    return Response.error(new VolleyError(e.getMessage()));
                }
                return Response.success(bootstrapData, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
    }
}
