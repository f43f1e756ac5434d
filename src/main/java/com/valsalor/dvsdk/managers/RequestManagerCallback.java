package com.valsalor.dvsdk.managers;

import android.database.sqlite.SQLiteDatabase;

import com.android.volley.VolleyError;
import com.valsalor.dvsdk.requests.RequestData;

import java.util.LinkedHashMap;

/**
 * Implemented by the request manager; gives requests shared access to the database, pending queue
 * and result reporting.
 */
public interface RequestManagerCallback {
	SQLiteDatabase getDatabase();

	/**
	 * Insertion-ordered map keyed by request id.
	 */
	LinkedHashMap<Integer, RequestData> getPendingRequests();

	/**
	 * This method check if we have an existing bootstrap.
	 *
	 * @return true if there is existing bootstrap.
	 */
	boolean isBootstrapExists();

	void requestFailed(Integer id, VolleyError exception);

	void requestSucceeded(RequestData requestData, String response);

	void sendRequest(RequestData requestData);

}
