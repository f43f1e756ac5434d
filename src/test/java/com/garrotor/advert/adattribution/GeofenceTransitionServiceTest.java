package com.garrotor.advert.adattribution;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.android.gms.location.Geofence;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> told = new ArrayList<>();

    @Before
    public void setUp() {
        // The upload list is static and shared by all tests.
        EventUploadTask.uploaded.clear();
        // AsyncTasks run inline, so uploads are visible as soon as handle returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Broadcasts are expected under the package name plus ENTER or EXIT, sent through the
        // local broadcast manager.
        IntentFilter filter = new IntentFilter(app.getPackageName() + ".ADV_ATTRIBUTION_ENTER");
        filter.addAction(app.getPackageName() + ".ADV_ATTRIBUTION_EXIT");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        }, filter);
    }

    /**
     * Builds the intent the way Play services geofencing events are read back: a transition extra
     * and a list of serialized Geofence objects; only the request ids matter here.
     */
    private static Intent event(int transition, String... requestIds) {
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (String id : requestIds) {
            geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new GeofenceRequest(id, 40.7, -74, 100).toGeofence()));
        }
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
    }

    private void handle(Intent intent) {
        // onHandleIntent is called directly on the calling thread; the idle then runs anything
        // posted to the main thread.
        Robolectric.buildService(GeofenceTransitionService.class).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setDebug(boolean debug) {
        // commit writes the flag synchronously, so the handler sees it at once.
        app.getSharedPreferences(SupportServiceUtils.SUPPORT_SETTINGS, 0).edit().putBoolean("adv_att_debug", debug).commit();
    }

    private static String uploaded() {
        String events = "";
        for (GeofenceEvent event : EventUploadTask.uploaded) {
            events += event.type + " " + event.scope + " " + event.requestId + ";";
        }
        return events;
    }

    @Test
    public void transitionsAreUploadedPerRequestIdAndToldWhileDebugging() {
        ShadowNotificationManager notifications = shadowOf(app.getSystemService(android.app.NotificationManager.class));
        setDebug(false);
        handle(event(Geofence.GEOFENCE_TRANSITION_ENTER, "a", "b"));
        // One upload per request id, in list order.
        assertEquals("ENTER region a;ENTER region b;", uploaded());
        // Without debug, transitions are uploaded but nothing is broadcast or notified.
        assertEquals(0, told.size());
        assertEquals(0, notifications.size());

        setDebug(true);
        handle(event(Geofence.GEOFENCE_TRANSITION_EXIT, "c"));
        assertEquals("ENTER region a;ENTER region b;EXIT region c;", uploaded());
        assertEquals("[" + app.getPackageName() + ".ADV_ATTRIBUTION_EXIT]", told.toString());
        assertEquals("Exited region(s): c", notifications.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void errorsEmptyListsAndOtherTransitionsDispatchNothing() {
        // Any gms_error_code marks the event as an error.
        handle(event(Geofence.GEOFENCE_TRANSITION_ENTER, "a").putExtra("gms_error_code", 1000));
        handle(event(Geofence.GEOFENCE_TRANSITION_ENTER));
        // Only enter and exit are dispatched; dwell is dropped.
        handle(event(Geofence.GEOFENCE_TRANSITION_DWELL, "a"));
        // A null intent must not throw.
        handle(null);
        assertEquals("", uploaded());
    }
}
