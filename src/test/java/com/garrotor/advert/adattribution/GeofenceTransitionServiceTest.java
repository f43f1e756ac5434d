package com.garrotor.advert.adattribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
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
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceTransitionServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> broadcasts = new ArrayList<>();

    @Before
    public void setUp() {
        EventUploadTask.uploaded.clear();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        IntentFilter filter = new IntentFilter(app.getPackageName() + ".ADV_ATTRIBUTION_ENTER");
        filter.addAction(app.getPackageName() + ".ADV_ATTRIBUTION_EXIT");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter);
    }

    private static Intent transition(int transition, String... requestIds) {
        ArrayList<byte[]> geofences = new ArrayList<>();
        for (String requestId : requestIds) {
            geofences.add(SafeParcelableSerializer.serializeToBytes((SafeParcelable) new GeofenceRequest(requestId, 40.7, -74.0, 100).toGeofence()));
        }
        return new Intent().putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", geofences);
    }

    private void handle(Intent intent) {
        Robolectric.buildService(GeofenceTransitionService.class).create().get().onHandleIntent(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertUploaded(int index, GeofenceEvent.TransitionType type, String requestId) {
        GeofenceEvent event = EventUploadTask.uploaded.get(index);
        assertEquals(type, event.type);
        assertEquals(MonitorScope.REGION, event.scope);
        assertEquals(requestId, event.requestId);
    }

    @Test
    public void transitionsAreUploadedPerRequestIdAndToldWhileDebugging() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        AttributionSettings.set(app, false, false, true);
        app.getApplicationInfo().icon = android.R.drawable.ic_dialog_info;
        handle(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "a", "b"));
        assertEquals(2, EventUploadTask.uploaded.size());
        assertUploaded(0, GeofenceEvent.TransitionType.ENTER, "a");
        assertUploaded(1, GeofenceEvent.TransitionType.ENTER, "b");
        assertEquals(1, broadcasts.size());
        assertEquals(app.getPackageName() + ".ADV_ATTRIBUTION_ENTER", broadcasts.get(0));
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Entered region(s): a,b", notification.extras.getString(Notification.EXTRA_TEXT));

        AttributionSettings.set(app, false, false, false);
        handle(transition(Geofence.GEOFENCE_TRANSITION_EXIT, "c"));
        assertEquals(3, EventUploadTask.uploaded.size());
        assertUploaded(2, GeofenceEvent.TransitionType.EXIT, "c");
        assertEquals(1, broadcasts.size());
        assertEquals(1, shadowOf(notifications).size());
    }

    @Test
    public void errorsEmptyListsAndOtherTransitionsDispatchNothing() {
        handle(transition(Geofence.GEOFENCE_TRANSITION_ENTER, "a").putExtra("gms_error_code", 1000));
        handle(transition(Geofence.GEOFENCE_TRANSITION_ENTER));
        handle(transition(Geofence.GEOFENCE_TRANSITION_DWELL, "a"));
        handle(new Intent());
        handle(null);
        assertTrue(EventUploadTask.uploaded.isEmpty());
    }
}
