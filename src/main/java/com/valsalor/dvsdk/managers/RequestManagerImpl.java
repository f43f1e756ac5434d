package com.valsalor.dvsdk.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.valsalor.dvsdk.DVCallback;
import com.valsalor.dvsdk.entities.LogLevel;
import com.valsalor.dvsdk.entities.Visit;
import com.valsalor.dvsdk.requests.BaseRequest;
import com.valsalor.dvsdk.requests.BootstrapRequest;
import com.valsalor.dvsdk.requests.RequestData;
import com.valsalor.dvsdk.requests.RequestType;
import com.valsalor.dvsdk.utils.LogsDispatcher;
import com.valsalor.dvsdk.utils.RequestUrlBuilder;
import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Bridges Volley and RequestService: it builds a Volley GET for each RequestData and reports every
 * outcome back to the service through intents, so the service holds the pending-request state
 * while this class only sends.
 */
public class RequestManagerImpl implements RequestManager, RequestManagerCallback {

    private final String userAgent;
    private boolean bootstrapExists = false;
    private final LogsDispatcher logsDispatcher;
    public static final String BOOTSTRAP_RECEIVED = "bootstrap_received";
    private final RequestUrlBuilder requestUrlBuilder;
    private VisitRequestCallback visitRequestCallback;
    private Context mContext;
    private DBHelper mHelper;
    private SQLiteDatabase mDb;
    private RequestQueue queue;
    private LinkedHashMap<Integer, RequestData> offlineRequestsQueue;
    private DVCallback dvCallback;
    private String adId;

    /**
     * Order matters here. The manager callback is set and the receiver registered before the first
     * refresh intent, so the service can reach this instance and later connectivity changes are
     * not missed.
     */
    RequestManagerImpl(Context context, LogsDispatcher logsDispatcher, RequestUrlBuilder requestUrlBuilder, String userAgent) {
        this.logsDispatcher = logsDispatcher;
        queue = Volley.newRequestQueue(context);
        offlineRequestsQueue = new LinkedHashMap<>();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DVConnectivityManager.CONNECTIVITY_STATUS_CHANGED);
        intentFilter.addAction(BOOTSTRAP_RECEIVED);
        // RequestService reaches this instance through this static hook. A newer manager replaces
        // it.
        RequestService.setManagerCallback(this);

        BroadcastReceiver networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (DVConnectivityManager.CONNECTIVITY_STATUS_CHANGED.equals(action)) {
                    boolean isConnected = intent.getBooleanExtra(DVConnectivityManager.CONNECTIVITY_STATUS, false);
                    // Only a change to connected triggers a refresh. A lost connection leaves
                    // pending requests where they are.
                    if (isConnected) {
                        Intent netIntent = new Intent(context, RequestService.class);
                        netIntent.setAction(RequestService.REFRESH_PENDING_REQUESTS);
                        context.startService(netIntent);
                    }
                } else if (BOOTSTRAP_RECEIVED.equals(action)) {
                    // The bootstrap flag can be set here from a local broadcast or directly
                    // through setBootstrapReceived. Once true, it never goes back to false in this
                    // class.
                    bootstrapExists = true;
                }
            }
        };
        LocalBroadcastManager.getInstance(context).registerReceiver(networkReceiver, intentFilter);
        mContext = context;
        mHelper = new DBHelper(context);
        mDb = mHelper.getWritableDatabase();
        this.requestUrlBuilder = requestUrlBuilder;
        // Asks the service to resend whatever is pending as soon as the manager exists, without
        // waiting for a connectivity broadcast.
        Intent netIntent = new Intent(mContext, RequestService.class);
        netIntent.setAction(RequestService.REFRESH_PENDING_REQUESTS);
        mContext.startService(netIntent);
        this.userAgent = userAgent;
    }

    /**
     * Every get*Request builder follows the same rule. A URL already stored on the data is reused
     * as it is and never rebuilt, so a retried or restored request sends the same URL as its first
     * attempt.
     */
    private Request getBucketsRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildBucketsUrl(data.getImpressionId(),
                    data.getMeasuredMilliseconds(),
                    data.getBuckets(),
                    data.getLongitude(),
                    data.getLatitude(),
                    data.getViewablePortraitAccumulation(),
                    data.getViewableLandscapeAccumulation(),
                    data.getPortraitAccumulation(),
                    data.getLandscapeAccumulation());
        }
        // Stores the URL on the data so that a later retry of this same RequestData takes the
        // reuse branch above.
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("BUCKETS", data, requestUrl);
    }

    private Request getBucketsVideoRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildVideoBucketsUrl(data.getImpressionId(),
                    data.getQuarterNumber(),
                    data.getMeasuredMilliseconds(),
                    data.getBuckets(),
                    data.getAudioBucket(),
                    data.getAdditionalParams(),
                    data.getLongitude(),
                    data.getLatitude(),
                    data.getViewablePortraitAccumulation(),
                    data.getViewableLandscapeAccumulation(),
                    data.getPortraitAccumulation(),
                    data.getLandscapeAccumulation());
        }
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("BUCKETS", data, requestUrl);
    }

    private Request getErrorRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildErrorUrl(data.getImpressionId(),
                    data.getMeasuredMilliseconds(),
                    data.getErrorMessage(),
                    data.getLongitude(),
                    data.getLatitude());
        }
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("ERROR", data, requestUrl);
    }

    /**
     * Shared by every request type except the visit request. Success carries no impression id, and
     * the response body is never read.
     */
    private Request getGenericVolleyRequest(final String requestName, final RequestData data, final String requestUrl) {
        return new Request(Request.Method.GET, requestUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logsDispatcher.dispatchMessage(requestName + " FAILED", LogLevel.ERROR);
                // The failure is reported to the service before the error body is logged, so the
                // service hears about it even if decoding the body throws.
                requestFailed(data.getRequestId(), error);
                try {
                    // Timeouts and connection errors carry no networkResponse, so there is no body
                    // to log.
                    if (error.networkResponse != null) {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        logsDispatcher.dispatchMessage(requestName + " LOG:" + responseBody, LogLevel.DEBUG);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }) {

            @Override
            protected void deliverResponse(Object response) {
                // Only the fact of success matters here. The parsed object is ignored and no
                // impression id is passed on.
                requestSucceeded(data, null);
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-agent", userAgent);
                return headers;
            }

            @Override
            protected Response parseNetworkResponse(NetworkResponse response) {
                // Wraps the raw NetworkResponse unchanged, so any status Volley accepts counts as
                // success without looking at the body.
                return Response.success(response, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
    }

    private Request getMeasuredRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildMeasuredUrl(data.getImpressionId(),
                    data.getAdWidth(),
                    data.getAdHeight(),
                    data.getAdditionalParams(),
                    data.getMeasuredMilliseconds(),
                    data.getLongitude(),
                    data.getLatitude(),
                    data.getViewablePortraitAccumulation(),
                    data.getViewableLandscapeAccumulation(),
                    data.getPortraitAccumulation(),
                    data.getLandscapeAccumulation());
        }
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("MEASURED", data, requestUrl);
    }

    private Request getMuteRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildMuteUrl(data.getImpressionId(),
                    data.getAdditionalParams(),
                    data.getLongitude(),
                    data.getLatitude(),
                    data.getViewablePortraitAccumulation(),
                    data.getViewableLandscapeAccumulation(),
                    data.getPortraitAccumulation(),
                    data.getLandscapeAccumulation());
        }
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("MUTE", data, requestUrl);
    }

    private Request getPauseRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildPauseUrl(data.getImpressionId(),
                    data.getAdditionalParams(),
                    data.getLongitude(),
                    data.getLatitude(),
                    data.getViewablePortraitAccumulation(),
                    data.getViewableLandscapeAccumulation(),
                    data.getPortraitAccumulation(),
                    data.getLandscapeAccumulation());
        }
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("PAUSE", data, requestUrl);
    }

    private Request getSyncRequest(final RequestData data) {
        logsDispatcher.dispatchMessage("STARTING SYNC REQUEST", LogLevel.INFO);
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildSyncUrl(data.getImpressionId(), data.getJsImpressionId(), data.getLongitude(), data.getLatitude());
        }
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("SYNC", data, requestUrl);
    }

    private Request getViewedQuartileRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildViewedQuartileUrl(data.getImpressionId(),
                    data.getInitTimeMilliseconds(),
                    data.getMeasuredMilliseconds(),
                    data.getLongitude(),
                    data.getLatitude(),
                    data.getViewablePortraitAccumulation(),
                    data.getViewableLandscapeAccumulation(),
                    data.getPortraitAccumulation(),
                    data.getLandscapeAccumulation(),
                    data.isNative(),
                    data.getQuartile());
        }
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("VIEWED QUARTILE", data, requestUrl);
    }

    private Request getViewedRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildViewedUrl(data.getImpressionId(),
                    data.getInitTimeMilliseconds(),
                    data.getMeasuredMilliseconds(),
                    data.getLongitude(),
                    data.getLatitude(),
                    data.getViewablePortraitAccumulation(),
                    data.getViewableLandscapeAccumulation(),
                    data.getPortraitAccumulation(),
                    data.getLandscapeAccumulation(),
                    data.isNative());
        }
        data.setRequestUrl(requestUrl);
        return getGenericVolleyRequest("VIEWED", data, requestUrl);
    }

    /**
     * A freshly built URL gets the additional params through the builder, so a stored URL
     * already holds them.
     */
    private Request getVisitRequest(final RequestData data) {
        final String requestUrl;
        if (data.getRequestUrl() != null) {
            requestUrl = data.getRequestUrl();
        } else {
            requestUrl = requestUrlBuilder.buildVisitUrl(data.getApiKey(),
                    data.getWebViewUrl(),
                    data.getMainWindowName(),
                    data.getViewsFoundCount(),
                    data.isJavaScriptEnabled(),
                    data.getLongitude(),
                    data.getLatitude(),
                    data.getAdditionalParams());
        }
        data.setRequestUrl(requestUrl);
        // Typed as Visit because this is the only response whose body is parsed and used: it
        // supplies the impression id.
        return new Request<Visit>(Request.Method.GET, requestUrl, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logsDispatcher.dispatchMessage("VISIT FAILED", LogLevel.ERROR);
                requestFailed(data.getRequestId(), error);
                try {
                    if (error.networkResponse != null) {
                        String responseBody = new String(error.networkResponse.data, "UTF-8");
                        logsDispatcher.dispatchMessage("VISIT LOG:" + responseBody, LogLevel.DEBUG);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }) {
            @Override
            protected void deliverResponse(Visit visit) {
                if (visit != null) {
                    // The impression id is written into the data before requestSucceeded runs, so
                    // the intent sent to the service carries it.
                    data.setImpressionId(visit.getImpressionId());
                    requestSucceeded(data, visit.getImpressionId());
                    logsDispatcher.dispatchMessage("VISIT SUCCEEDED " + data.getViewId(), LogLevel.INFO);
                    logsDispatcher.dispatchMessage("(ID: " + visit.getImpressionId() + ")", LogLevel.DEBUG);
                    if (visitRequestCallback != null) {
                        visitRequestCallback.visitRequestFinished(visit);
                    }
                }

            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("User-agent", userAgent);
                return headers;
            }

            @Override
            protected Response<Visit> parseNetworkResponse(NetworkResponse response) {
                Visit visit = null;
                // The bytes are decoded with the platform default charset, whereas the error
                // bodies are decoded as UTF-8.
                String jsonString = new String(response.data);
                try {
                    visit = new Visit(JSONObjectInstrumentation.init(jsonString));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure reaches the error listener, so the service hears of it.
                    return Response.error(new VolleyError(e.getMessage()));
                }
                return Response.success(visit, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
    }

    @Override
    public boolean addRequest(BaseRequest request) {
        RequestData data = request.prepareRequestData();
        Intent intent = new Intent(mContext, RequestService.class);
        intent.setAction(RequestService.ADD_REQUESTS_TO_QUEUE);
        // The RequestData goes under EXTRA_REQUEST_DATA, the key requestSucceeded uses as well.
        intent.putExtra(RequestService.EXTRA_REQUEST_DATA, data);
        mContext.startService(intent);
        logsDispatcher.dispatchMessage("ADDING REQUEST TYPE " + data.getRequestType(), LogLevel.DEBUG);
        return true;
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return mDb;
    }

    @Override
    public LinkedHashMap<Integer, RequestData> getPendingRequests() {
        // Returns the live map itself, not a copy. Changes made by the caller are seen by this
        // manager.
        return offlineRequestsQueue;
    }

    @Override
    public boolean isBootstrapExists() {
        return bootstrapExists;
    }

    @Override
    public void requestFailed(Integer id, VolleyError error) {
        Intent intent = new Intent(mContext, RequestService.class);
        intent.setAction(RequestService.REQUEST_SENT_FAILED);
        intent.putExtra(RequestService.EXTRA_REQUEST_ID, id);
        mContext.startService(intent);
    }

    @Override
    public void requestSucceeded(RequestData data, String impressionId) {
        RequestType requestType = data.getRequestType();
        logsDispatcher.dispatchMessage("REQUEST " + requestType + " SENT SUCCESSFULLY ", LogLevel.INFO);
        // This is the only DVCallback event raised on success. It fires for visit requests only,
        // and unlike the calls in sendRequest it does not check adId for null.
        if (dvCallback != null) {
            switch (requestType) {
                case VisitRequest:
                    dvCallback.onAdVideoImpression(adId);
                    break;
            }
        }
        Intent intent = new Intent(mContext, RequestService.class);
        intent.setAction(RequestService.REQUEST_SENT_SUCCESSFULLY);
        intent.putExtra(RequestService.EXTRA_REQUEST_DATA, data);
        mContext.startService(intent);
    }

    @Override
    public void sendBootstrapRequest(BootstrapRequest request) {
        queue.add(request.getRequest());
    }

    @Override
    public void sendRequest(final RequestData data) {
        logsDispatcher.dispatchMessage("SENDING REQUEST " + data.getRequestType(), LogLevel.INFO);
        // Request types not listed here are logged and then dropped without being sent.
        switch (data.getRequestType()) {
            case VisitRequest:
                queue.add(getVisitRequest(data));
                break;
            case MeasureRequest:
                // The measured and viewed callbacks fire when the request is enqueued, before its
                // outcome is known, so they run even if the request later fails.
                if (dvCallback != null && adId != null) {
                    dvCallback.onAdVideoMeasured(adId);
                }
                queue.add(getMeasuredRequest(data));
                break;
            case ViewedRequest:
                if (dvCallback != null && adId != null) {
                    dvCallback.onAdVideoViewed(adId);
                }
                queue.add(getViewedRequest(data));
                break;
            case MuteRequest:
                queue.add(getMuteRequest(data));
                break;
            case PauseRequest:
                queue.add(getPauseRequest(data));
                break;
            case BucketsRequest:
                queue.add(getBucketsRequest(data));
                break;
            case ErrorRequest:
                queue.add(getErrorRequest(data));
                break;
            case SyncOperation:
                queue.add(getSyncRequest(data));
                break;
            case BucketsVideoRequest:
                queue.add(getBucketsVideoRequest(data));
                break;
            case ViewedQuartileRequest:
                queue.add(getViewedQuartileRequest(data));
                break;
        }
    }

    @Override
    public void setBootstrapReceived() {
        bootstrapExists = true;
    }

    @Override
    public void setDVCallback(String nativeId, DVCallback callback) {
        dvCallback = callback;
        adId = nativeId;
    }

    @Override
    public void setVisit(Integer requestId, String impressionId) {
        logsDispatcher.dispatchMessage("VISIT RECEIVED " + requestId + " " + impressionId, LogLevel.DEBUG);
    }

    @Override
    public void setVisitRequestCallback(VisitRequestCallback callback) {
        visitRequestCallback = callback;
    }
}
