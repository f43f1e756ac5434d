package com.valsalor.dvsdk.managers;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.valsalor.dvsdk.requests.RequestData;
import com.valsalor.dvsdk.requests.RequestData.RequestStatus;
import com.valsalor.dvsdk.requests.RequestType;
import com.newrelic.agent.android.instrumentation.SQLiteInstrumentation;

import java.util.LinkedHashMap;

/**
 * Handles queue actions one intent at a time on the IntentService worker thread. Requests are
 * held in the callback's in-memory map and in the "requests" table, and each action reconciles
 * the two.
 */
public class RequestService extends IntentService {
    public static final String ADD_REQUESTS_TO_QUEUE = "add_requests_to_que";
    public static final String EXTRA_REQUEST_ID = "extra_request_id";
    public static final String EXTRA_REQUEST_DATA = "get_saved_requests_count";
    public static final String REQUEST_SENT_SUCCESSFULLY = "request_sent_successfully";
    public static final String REQUEST_SENT_FAILED = "request_sent_failed";
    public static final String REFRESH_PENDING_REQUESTS = "refresh_pending_requests";

    private final static int MAX_PENDING_REQUESTS = 10;
    /**
     * Statuses are stored as enum ordinals, so reordering RequestStatus changes which stored rows
     * this filter matches. Only rows that already carry an impression id are picked up.
     */
    private static final String QUERY_REQUESTS_READY_NOT_SENT =
            "impressionId IS NOT NULL AND " +
                    "requestStatusColumn = " + RequestStatus.NotSent.ordinal();
    private static RequestManagerCallback mRequestManagerCallback;
    private static String TAG = RequestService.class.getSimpleName();
    /**
     * Maps a viewId to the impression id reported by that view's successful visit request. It is
     * static, so it lasts for the whole process and lets requests created later for the same view
     * pick up the id.
     */
    private static LinkedHashMap<Integer, String> visitOfView = new LinkedHashMap<>();
    /**
     * A value of -1 means the row count has not been loaded yet. Once loaded, it is adjusted by
     * inserts and deletes rather than re-queried.
     */
    private static int mPendingSavedRequestsCount = -1;

    public RequestService() {
        super(TAG);
    }

    public RequestService(String name) {
        super(name);
    }

    private int getPendingSavedRequestsCount() {
        if (mRequestManagerCallback != null) {
            // The table is counted only on the first call; every later call returns the cached
            // value.
            if (mPendingSavedRequestsCount < 0) {
                SQLiteDatabase db = mRequestManagerCallback.getDatabase();
                Cursor cursor = null;
                try {
                    String[] columns = {DBHelper.Id};
                    // db is declared as SQLiteDatabase, so any non-null handle takes the
                    // SQLiteInstrumentation branch. The same pattern recurs at every database call
                    // below.
                    if (!(db instanceof SQLiteDatabase)) {
                        cursor = db.query(DBHelper.REQUESTS_TABLE, columns, null, null, null, null, null);
                    } else {
                        cursor = SQLiteInstrumentation.query(db, DBHelper.REQUESTS_TABLE, columns, null, null, null, null, null);
                    }
                    // getCount counts all rows in the table whatever their status, so rows marked
                    // Sending are included.
                    mPendingSavedRequestsCount = cursor.getCount();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            Log.d(TAG, " getPendingSavedRequestsCount " + mPendingSavedRequestsCount);
            return mPendingSavedRequestsCount;
        }
        return 0;
    }

    /**
     * Writes every in-memory pending request into the table in a single transaction. It returns
     * true only when the commit was marked successful.
     */
    private boolean savePendingRequests() {
        Log.d(TAG, " savePendingRequests still waiting " + mPendingSavedRequestsCount);
        if (mRequestManagerCallback == null) {
            return false;
        }

        SQLiteDatabase db = mRequestManagerCallback.getDatabase();
        LinkedHashMap<Integer, RequestData> requestsList = mRequestManagerCallback.getPendingRequests();

        try {
            db.beginTransaction();
            for (RequestData requestData : requestsList.values()) {
                ContentValues values = new ContentValues();
                values.put(DBHelper.apiKeyColumn, requestData.getApiKey());
                values.put(DBHelper.requestUrlColumn, requestData.getRequestUrl());
                values.put(DBHelper.webViewUrlColumn, requestData.getWebViewUrl());
                values.put(DBHelper.mainWindowNameColumn, requestData.getMainWindowName());
                values.put(DBHelper.viewsFoundCountColumn, requestData.getViewsFoundCount());
                values.put(DBHelper.javaScriptEnabledColumn, requestData.isJavaScriptEnabled());
                values.put(DBHelper.requestIdColumn, requestData.getRequestId());
                values.put(DBHelper.adWidthColumn, requestData.getAdWidth());
                values.put(DBHelper.adHeightColumn, requestData.getAdHeight());
                values.put(DBHelper.measuredMillisecondsColumn, requestData.getMeasuredMilliseconds());
                values.put(DBHelper.initTimeMillisecondsColumn, requestData.getInitTimeMilliseconds());
                // The request type is stored as an ordinal and read back with RequestType.fromInt,
                // so the enum order must stay stable.
                values.put(DBHelper.typeColumn, requestData.getRequestType().ordinal());
                values.put(DBHelper.errorMessageColumn, requestData.getErrorMessage());
                // A non-null bucket array must hold at least 13 entries. When it is null, the
                // bucket columns are left out of the row and read back later as 0.
                if (requestData.getBuckets() != null) {
                    values.put(DBHelper.bucketsColumn0, requestData.getBuckets()[0]);
                    values.put(DBHelper.bucketsColumn1, requestData.getBuckets()[1]);
                    values.put(DBHelper.bucketsColumn2, requestData.getBuckets()[2]);
                    values.put(DBHelper.bucketsColumn3, requestData.getBuckets()[3]);
                    values.put(DBHelper.bucketsColumn4, requestData.getBuckets()[4]);
                    values.put(DBHelper.bucketsColumn5, requestData.getBuckets()[5]);
                    values.put(DBHelper.bucketsColumn6, requestData.getBuckets()[6]);
                    values.put(DBHelper.bucketsColumn7, requestData.getBuckets()[7]);
                    values.put(DBHelper.bucketsColumn8, requestData.getBuckets()[8]);
                    values.put(DBHelper.bucketsColumn9, requestData.getBuckets()[9]);
                    values.put(DBHelper.bucketsColumn10, requestData.getBuckets()[10]);
                    values.put(DBHelper.bucketsColumn11, requestData.getBuckets()[11]);
                    values.put(DBHelper.bucketsColumn12, requestData.getBuckets()[12]);
                }

                values.put(DBHelper.impressionIdColumn, requestData.getImpressionId());
                values.put(DBHelper.requestStatusColumn, requestData.getRequestStatus().ordinal());
                values.put(DBHelper.viewIdColumn, requestData.getViewId());
                values.put(DBHelper.longitudeColumn, requestData.getLongitude());
                values.put(DBHelper.latitudeColumn, requestData.getLatitude());
                values.put(DBHelper.orientationColumn, requestData.getOrientation());
                values.put(DBHelper.audioBucketColumn, requestData.getAudioBucket());
                values.put(DBHelper.videoRequestTypeColumn, requestData.getQuarterNumber());
                values.put(DBHelper.isNativeColumn, requestData.isNative());
                values.put(DBHelper.additionalParamsColumn, requestData.getAdditionalParams());

                if (!(db instanceof SQLiteDatabase)) {
                    db.insert(DBHelper.REQUESTS_TABLE, null, values);
                } else {
                    SQLiteInstrumentation.insert(db, DBHelper.REQUESTS_TABLE, null, values);
                }
                mPendingSavedRequestsCount ++;
            }
            db.setTransactionSuccessful();
            // The list is cleared only after setTransactionSuccessful. If an SQLException occurs,
            // the in-memory requests are kept.
            requestsList.clear();
            Log.d(TAG, " savePendingRequests still waiting in DB " + mPendingSavedRequestsCount + " in list " + requestsList.size());
            return true;
        } catch (SQLException e) {
            Log.e(TAG, " savePendingRequests error ", e);
        } finally {
            // endTransaction always runs. It commits only if setTransactionSuccessful was reached
            // and otherwise rolls back the inserts.
            db.endTransaction();
        }
        return false;
    }

    /**
     * Sends stored NotSent rows first, then in-memory requests. It returns false without sending
     * anything when there is no callback or no bootstrap.
     */
    private boolean sendPendingRequests() {
        if (mRequestManagerCallback == null || !mRequestManagerCallback.isBootstrapExists()) {
            Log.d(TAG, " sendPendingRequests no bootstrap");
            return false;
        }

        SQLiteDatabase db = mRequestManagerCallback.getDatabase();

        Cursor cursor = null;
        try {
            if (!(db instanceof SQLiteDatabase)) {
                // Grouping by requestId yields one row per request id, even if the table holds
                // duplicate rows for the same id.
                cursor = db.query(DBHelper.REQUESTS_TABLE, null, QUERY_REQUESTS_READY_NOT_SENT,
                        null, DBHelper.requestIdColumn, null, null, null);
            } else {
                cursor = SQLiteInstrumentation.query(db, DBHelper.REQUESTS_TABLE, null, QUERY_REQUESTS_READY_NOT_SENT,
                        null, DBHelper.requestIdColumn, null, null, null);
            }
            while (cursor.moveToNext()) {
                RequestData requestData = new RequestData();
                requestData.setApiKey(cursor.getString(cursor.getColumnIndex(DBHelper.apiKeyColumn)));
                requestData.setWebViewUrl(cursor.getString(cursor.getColumnIndex(DBHelper.webViewUrlColumn)));
                requestData.setMainWindowName(cursor.getString(cursor.getColumnIndex(DBHelper.mainWindowNameColumn)));
                requestData.setViewsFoundCount(cursor.getInt(cursor.getColumnIndex(DBHelper.viewsFoundCountColumn)));
                // Booleans are stored by ContentValues as 1 or 0, so only 1 maps to true.
                requestData.setJavaScriptEnabled(cursor.getInt(cursor.getColumnIndex(DBHelper.javaScriptEnabledColumn)) == 1);
                requestData.setAdWidth(cursor.getInt(cursor.getColumnIndex(DBHelper.adWidthColumn)));
                requestData.setAdHeight(cursor.getInt(cursor.getColumnIndex(DBHelper.adHeightColumn)));
                requestData.setMeasuredMilliseconds(cursor.getInt(cursor.getColumnIndex(DBHelper.measuredMillisecondsColumn)));
                requestData.setInitTimeMilliseconds(cursor.getInt(cursor.getColumnIndex(DBHelper.initTimeMillisecondsColumn)));
                requestData.setRequestType(RequestType.fromInt(cursor.getInt(cursor.getColumnIndex(DBHelper.typeColumn))));
                requestData.setErrorMessage(cursor.getString(cursor.getColumnIndex(DBHelper.errorMessageColumn)));
                long[] buckets = new long[13];
                buckets[0] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn0));
                buckets[1] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn1));
                buckets[2] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn2));
                buckets[3] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn3));
                buckets[4] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn4));
                buckets[5] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn5));
                buckets[6] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn6));
                buckets[7] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn7));
                buckets[8] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn8));
                buckets[9] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn9));
                buckets[10] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn10));
                buckets[11] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn11));
                buckets[12] = cursor.getLong(cursor.getColumnIndex(DBHelper.bucketsColumn12));

                requestData.setBuckets(buckets);

                requestData.setImpressionId(cursor.getString(cursor.getColumnIndex(DBHelper.impressionIdColumn)));
                requestData.setViewId(cursor.getInt(cursor.getColumnIndex(DBHelper.viewIdColumn)));
                requestData.setRequestUrl(cursor.getString(cursor.getColumnIndex(DBHelper.requestUrlColumn)));
                requestData.setRequestType(RequestType.fromInt(cursor.getInt(cursor.getColumnIndex(DBHelper.typeColumn))));
                requestData.setRequestId(cursor.getInt(cursor.getColumnIndex(DBHelper.requestIdColumn)));
                requestData.setLongitude(cursor.getDouble(cursor.getColumnIndex(DBHelper.longitudeColumn)));
                requestData.setLatitude(cursor.getDouble(cursor.getColumnIndex(DBHelper.latitudeColumn)));
                requestData.setOrientation(cursor.getInt(cursor.getColumnIndex(DBHelper.orientationColumn)));
                requestData.setAudioBucket(cursor.getInt(cursor.getColumnIndex(DBHelper.audioBucketColumn)));
                requestData.setQuarterNumber(BucketsManager.BucketsType.fromInteger(cursor.getInt(cursor.getColumnIndex(DBHelper.videoRequestTypeColumn))));
                requestData.setNative(cursor.getInt(cursor.getColumnIndex(DBHelper.isNativeColumn)) == 1);
                requestData.setAdditionalParams(cursor.getString(cursor.getColumnIndex(DBHelper.additionalParamsColumn)));

                mRequestManagerCallback.sendRequest(requestData);
            }
            // After sending, rows matching the same filter are marked Sending so the next call
            // does not send them again. A REQUEST_SENT_FAILED intent sets them back to NotSent.
            ContentValues values = new ContentValues();
            values.put(DBHelper.requestStatusColumn, RequestStatus.Sending.ordinal());
            if (!(db instanceof SQLiteDatabase)) {
                db.update(DBHelper.REQUESTS_TABLE, values, QUERY_REQUESTS_READY_NOT_SENT, null);
            } else {
                SQLiteInstrumentation.update(db, DBHelper.REQUESTS_TABLE, values, QUERY_REQUESTS_READY_NOT_SENT, null);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // A NotSent in-memory request is sent if it has an impression id or is itself a visit
        // request. Otherwise it is sent once visitOfView knows an impression id for its view.
        for (RequestData requestData : mRequestManagerCallback.getPendingRequests().values()) {
            if ((requestData.getImpressionId() != null || requestData.getRequestType() == RequestType.VisitRequest) &&
                    requestData.getRequestStatus() == RequestStatus.NotSent) {
                mRequestManagerCallback.sendRequest(requestData);
                // The status is set to Sending after the send call so later passes skip this
                // request until a failure resets it.
                requestData.setRequestStatus(RequestStatus.Sending);
                continue;
            }

            if (requestData.getImpressionId() == null && visitOfView.containsKey(requestData.getViewId())) {
                requestData.setImpressionId(visitOfView.get(requestData.getViewId()));
                mRequestManagerCallback.sendRequest(requestData);
                requestData.setRequestStatus(RequestStatus.Sending);
            }
        }
        return true;
    }

    /**
     * @param callback The callback to be registered with the Request Service
     */
    public static void setManagerCallback(RequestManagerCallback callback) {
        RequestService.mRequestManagerCallback = callback;
    }

    private void updateVisit(int viewId, String impressionId) {
        if (mRequestManagerCallback == null) {
            return;
        }

        SQLiteDatabase db = mRequestManagerCallback.getDatabase();
        LinkedHashMap<Integer, RequestData> requestsList = mRequestManagerCallback.getPendingRequests();

        // Only a positive viewId with a non-empty impression id is applied: in memory, in the
        // table and in visitOfView.
        if (viewId > 0 && impressionId != null && !impressionId.isEmpty()) {
            for (RequestData requestData : requestsList.values()) {
                if (requestData.getViewId() == viewId) {
                    requestData.setImpressionId(impressionId);
                }
            }
        } else {
            return;
        }

        ContentValues values = new ContentValues();
        values.put(DBHelper.impressionIdColumn, impressionId);
        String[] whereArgs = {String.valueOf(viewId)};
        if (!(db instanceof SQLiteDatabase)) {
            // Stored rows for the view get the impression id, which makes them match
            // QUERY_REQUESTS_READY_NOT_SENT.
            db.update(DBHelper.REQUESTS_TABLE, values, "viewId =? ", whereArgs);
        } else {
            SQLiteInstrumentation.update(db, DBHelper.REQUESTS_TABLE, values, "viewId =? ", whereArgs);
        }
        visitOfView.put(viewId, impressionId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || mRequestManagerCallback == null) {
            return;
        }

        SQLiteDatabase db = mRequestManagerCallback.getDatabase();
        LinkedHashMap<Integer, RequestData> requestsList = mRequestManagerCallback.getPendingRequests();

        String action = intent.getAction();
        Log.d(TAG, " RequestService onHandleIntent " + action);

        // An intent with no action makes this switch throw, since switch on a null String is not
        // allowed.
        switch (action) {
            case REQUEST_SENT_FAILED:
                // A value of 0 is the default when the extra is absent, so such intents are
                // ignored.
                int requestId = intent.getIntExtra(EXTRA_REQUEST_ID, 0);
                if (requestId != 0) {
                    //mark the failed request as NotSent again, in memory or in the database
                    if (requestsList.containsKey(requestId)) {
                        RequestData data = requestsList.get(requestId);
                        data.setRequestStatus(RequestStatus.NotSent);
                    } else {
                        ContentValues values = new ContentValues();
                        values.put(DBHelper.requestStatusColumn, RequestStatus.NotSent.ordinal());
                        String[] whereArgs = {String.valueOf(requestId)};
                        if (!(db instanceof SQLiteDatabase)) {
                            db.update(DBHelper.REQUESTS_TABLE, values, "requestId =? ", whereArgs);
                        } else {
                            SQLiteInstrumentation.update(db, DBHelper.REQUESTS_TABLE, values, "requestId =? ", whereArgs);
                        }
                    }
                }
                break;

            case REQUEST_SENT_SUCCESSFULLY:

                // EXTRA_REQUEST_DATA carries a serialized RequestData, not a count.
                RequestData requestData = (RequestData) intent.getSerializableExtra(EXTRA_REQUEST_DATA);
                if (requestData != null) {
                    // The visit's impression id is applied before the visit is removed so pending
                    // requests for the same view become sendable.
                    if (requestData.getRequestType() == RequestType.VisitRequest && requestData.getImpressionId() != null) {
                        updateVisit(requestData.getViewId(), requestData.getImpressionId());
                    }

                    if (requestsList.containsKey(requestData.getRequestId())) {
                        requestsList.remove(requestData.getRequestId());
                    }

                    String[] whereArgs = {String.valueOf(requestData.getRequestId())};
                    int rowsDeleted;
                    if (!(db instanceof SQLiteDatabase)) {
                        rowsDeleted = db.delete(DBHelper.REQUESTS_TABLE, "requestId =? ", whereArgs);
                    } else {
                        rowsDeleted = SQLiteInstrumentation.delete(db, DBHelper.REQUESTS_TABLE, "requestId =? ", whereArgs);
                    }

                    // The cache drops by the rows actually deleted. For example, a request that
                    // lived only in memory deletes 0 rows and leaves the count unchanged.
                    mPendingSavedRequestsCount -= rowsDeleted;

                    // A completed request may have made other requests sendable, so another send
                    // pass follows.
                    sendPendingRequests();
                }
                break;

            case ADD_REQUESTS_TO_QUEUE:
                RequestData newRequest = (RequestData) intent.getSerializableExtra(EXTRA_REQUEST_DATA);

                if (newRequest != null) {
                    // A request with the same id replaces the earlier entry in the map.
                    requestsList.put(newRequest.getRequestId(), newRequest);
                    // Once every visit is on its way, a full queue is parked in the table until
                    // its impression ids arrive; the stored count is loaded first, as the save
                    // adds to it.
                    if (sendPendingRequests() && requestsList.size() >= MAX_PENDING_REQUESTS) {
                        getPendingSavedRequestsCount();
                        savePendingRequests();
                    }
                }
                break;

            case REFRESH_PENDING_REQUESTS:
                sendPendingRequests();
                break;
        }

        Log.d(TAG, " RequestService onHandleIntent " + action + " is finished ");
    }
}
