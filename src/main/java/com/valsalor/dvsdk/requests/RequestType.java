package com.valsalor.dvsdk.requests;

/**
 * Stored as its ordinal in the requests table, so new types go at the end.
 */
public enum RequestType {
    BootstrapRequest,
    VisitRequest,
    MeasureRequest,
    ViewedRequest,
    MuteRequest,
    PauseRequest,
    BucketsRequest,
    ErrorRequest,
    SyncOperation,
    BucketsVideoRequest,
    ViewedQuartileRequest;

    /**
     * Any value outside 0..10 throws ArrayIndexOutOfBoundsException, and values() copies the array
     * on every call.
     */
    public static RequestType fromInt(int value) {
        return values()[value];
    }
}
