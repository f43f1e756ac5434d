package com.garrotor.advert.permissions;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Asks the user for one permission and broadcasts the answer locally.
 */
@TargetApi(Build.VERSION_CODES.M)
public class RequestPermissionActivity extends Activity {

    static final String EXTRA_PERMISSION = "RequestPermissionActivity.Permission";
    static final String EXTRA_REQUEST_CODE = "RequestPermissionActivity.RequestCode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The permission is asked for only on first creation. A recreated activity, after rotation
        // for example, must not ask a second time while the first answer is pending.
        if (savedInstanceState == null) {
            requestPermissions(new String[]{getIntent().getStringExtra(EXTRA_PERMISSION)},
                getIntent().getIntExtra(EXTRA_REQUEST_CODE, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is interrupted, counts as denied.
        boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(
            new Intent("RequestPermissionActivity.Broadcast")
                .putExtra("RequestPermissionActivity.BroadCast.RequestCode", requestCode)
                .putExtra("RequestPermissionActivity.BroadCast.Result", granted));
        // The activity exists only for the dialog, so it closes once the answer is broadcast.
        finish();
    }
}
