package com.valsalor.dvsdk.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

/**
 * One shared instance: every constructor overwrites INSTANCE, so the receiver created by the
 * system on a broadcast replaces one made through getInstance.
 */
public class DVConnectivityManager extends BroadcastReceiver {

	public static final String CONNECTIVITY_STATUS = "connectivity_status";
	public static final String CONNECTIVITY_STATUS_CHANGED = "connectivity_status_changed";

	private static DVConnectivityManager INSTANCE = null;
	private static boolean isConnected = false;

	public DVConnectivityManager() {
		super();
		INSTANCE = this;
	}

	private DVConnectivityManager(Context context) {
		INSTANCE = this;
	}

	/**
	 * Re-checks connectivity on every call, so the cached flag is refreshed even when no broadcast
	 * arrived.
	 */
	public static DVConnectivityManager getInstance(Context context) {

		if (INSTANCE == null) {
			new DVConnectivityManager(context);
		}
		isConnected = INSTANCE.checkConnectivity(context);
		return INSTANCE;
	}

	public boolean isConnected() {
		return isConnected;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Updates the static flag and rebroadcasts it locally, so listeners receive a boolean
		// extra under CONNECTIVITY_STATUS.
		isConnected = checkConnectivity(context);
		Intent connectivityStatusChangeIntent = new Intent(CONNECTIVITY_STATUS_CHANGED);
		connectivityStatusChangeIntent.putExtra(CONNECTIVITY_STATUS, isConnected);
		LocalBroadcastManager.getInstance(context).sendBroadcast(connectivityStatusChangeIntent);
	}

	private boolean checkConnectivity(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// Connecting counts as connected; no active network gives false.
		return (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
	}
}
