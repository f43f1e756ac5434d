package com.valsalor.dvsdk.requests;

import com.valsalor.dvsdk.managers.BucketsManager.BucketsType;

import java.io.Serializable;

/**
 * Everything needed to build and send one measurement request. It travels to RequestService in an
 * Intent and is stored field by field in the requests table while it waits.
 */
public class RequestData implements Serializable {

    /**
     * Stored as its ordinal, so new statuses go at the end.
     */
    public enum RequestStatus {
        /**
         * Stored rows hold NotSent as 0 and Sending as 1. Renaming is safe; reordering is not.
         */
        NotSent,
        Sending
    }

    private String apiKey;
    private String requestUrl;
    private String webViewUrl;
    private String mainWindowName;
    private int viewsFoundCount;
    private boolean javaScriptEnabled;
    /**
     * The int side of BaseRequest's Integer id.
     */
    private int requestId;
    private int adWidth;
    private int adHeight;
    private long measuredMilliseconds;
    private long initTimeMilliseconds;
    private RequestType requestType;
    private String errorMessage;
    /**
     * Kept as passed, not copied: later changes by the caller show up here.
     */
    private long[] buckets;
    private String impressionId;
    private String jsImpressionId;
    private int viewId;
    /**
     * Unset coordinates read 0, so an unset location looks like 0,0.
     */
    private double longitude;
    private double latitude;
    private int orientation;
    private int audioBucket;
    private String additionalParams;
    private long viewablePortraitAccumulation;
    private long viewableLandscapeAccumulation;
    private long portraitAccumulation;
    private long landscapeAccumulation;
    private int quartile;
    private boolean isNative;
    /**
     * Null until set; only its ordinal leaves the class, through getQuarterNumber.
     */
    private BucketsType quarterNumber;
    /**
     * New data starts as NotSent.
     */
    private RequestStatus requestStatus = RequestStatus.NotSent;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public String getWebViewUrl() {
        return webViewUrl;
    }

    public void setWebViewUrl(String webViewUrl) {
        this.webViewUrl = webViewUrl;
    }

    public String getMainWindowName() {
        return mainWindowName;
    }

    public void setMainWindowName(String mainWindowName) {
        this.mainWindowName = mainWindowName;
    }

    public int getViewsFoundCount() {
        return viewsFoundCount;
    }

    public void setViewsFoundCount(int viewsFoundCount) {
        this.viewsFoundCount = viewsFoundCount;
    }

    public boolean isJavaScriptEnabled() {
        return javaScriptEnabled;
    }

    public void setJavaScriptEnabled(boolean javaScriptEnabled) {
        this.javaScriptEnabled = javaScriptEnabled;
    }

    public int getRequestId() {
        return requestId;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setAdWidth(int adWidth) {
        this.adWidth = adWidth;
    }

    public int getAdHeight() {
        return adHeight;
    }

    public void setAdHeight(int adHeight) {
        this.adHeight = adHeight;
    }

    public long getMeasuredMilliseconds() {
        return measuredMilliseconds;
    }

    public void setMeasuredMilliseconds(long measuredMilliseconds) {
        this.measuredMilliseconds = measuredMilliseconds;
    }

    public long getInitTimeMilliseconds() {
        return initTimeMilliseconds;
    }

    public void setInitTimeMilliseconds(long initTimeMilliseconds) {
        this.initTimeMilliseconds = initTimeMilliseconds;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public long[] getBuckets() {
        return buckets;
    }

    public void setBuckets(long[] buckets) {
        this.buckets = buckets;
    }

    public String getImpressionId() {
        return impressionId;
    }

    public void setImpressionId(String impressionId) {
        this.impressionId = impressionId;
    }

    public String getJsImpressionId() {
        return jsImpressionId;
    }

    public int getViewId() {
        return viewId;
    }

    public void setViewId(int viewId) {
        this.viewId = viewId;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getAudioBucket() {
        return audioBucket;
    }

    public void setAudioBucket(int audioBucket) {
        this.audioBucket = audioBucket;
    }

    public String getAdditionalParams() {
        return additionalParams;
    }

    public void setAdditionalParams(String additionalParams) {
        this.additionalParams = additionalParams;
    }

    public long getViewablePortraitAccumulation() {
        return viewablePortraitAccumulation;
    }

    public long getViewableLandscapeAccumulation() {
        return viewableLandscapeAccumulation;
    }

    public long getPortraitAccumulation() {
        return portraitAccumulation;
    }

    public long getLandscapeAccumulation() {
        return landscapeAccumulation;
    }

    public int getQuartile() {
        return quartile;
    }

    public boolean isNative() {
        return isNative;
    }

    /**
     * The setter drops the "is" of the field name; the getter keeps it.
     */
    public void setNative(boolean isNative) {
        this.isNative = isNative;
    }

    /**
     * The ordinal of the video quarter the buckets belong to; 0 when none is set.
     */
    public int getQuarterNumber() {
        return quarterNumber == null ? 0 : quarterNumber.ordinal();
    }

    public void setQuarterNumber(BucketsType quarterNumber) {
        this.quarterNumber = quarterNumber;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(RequestStatus requestStatus) {
        this.requestStatus = requestStatus;
    }
}
