package com.elnotec.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's service; its application context is the one the SDK's singletons are built on, so it
 * must be created before them.
 */
public class ELNOTECService extends Service {
    /**
     * Null until the service's onCreate runs. The application context outlives the service itself.
     */
    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
