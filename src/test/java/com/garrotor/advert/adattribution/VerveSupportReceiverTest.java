package com.garrotor.advert.adattribution;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.internal.AdCommandRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class VerveSupportReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent receive(Intent intent) {
        new VerveSupportReceiver().onReceive(app, intent);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void whileOnRoutesListedActionsSignedAndStartsTheServiceOnOthers() {
        // A partner keyword turns the SDK on; with it null, further down, the receiver starts
        // nothing.
        VerveAdSDK.initialize(app, "partner", 1, null);
        // Initializing can itself start services, which would shadow the one the receiver starts.
        shadowOf(app).clearStartedServices();
        // The wake preference key matches the PayloadCollect value, so this collect is expected to
        // take a wake lock.
        app.getSharedPreferences("Configuration.Wake", 0).edit().putBoolean("device", true).commit();
        Intent collect = receive(new Intent("start_collect").putExtra("PayloadCollect", "device"));
        assertEquals(VerveSupportService.class.getName(), collect.getComponent().getClassName());
        assertEquals("device", collect.getStringExtra("collect_name"));
        // Listed actions carry the router's name as their sign; other actions carry the receiver's
        // name.
        assertEquals(AdCommandRouter.class.getCanonicalName(), collect.getStringExtra("sign"));
        int id = AdCommandRouter.getInstance().registerCallback(collect);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        // The wake lock stays held until the registered callback is completed.
        assertTrue(id > 0 && wakeLock.isHeld());
        AdCommandRouter.getInstance().completeCallback(id);
        assertFalse(wakeLock.isHeld());

        // An unlisted action such as boot-completed starts the support service.
        Intent other = receive(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("start_support_service", other.getAction());
        assertEquals(VerveSupportReceiver.class.getCanonicalName(), other.getStringExtra("sign"));

        VerveAdSDK.initialize(app, null, 0, null);
        assertNull(receive(new Intent("start_collect")));
        assertNull(receive(new Intent(Intent.ACTION_BOOT_COMPLETED)));
    }
}
