package com.garrotor.advert.adattribution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.PowerManager;

import com.garrotor.advert.VerveAdSDK;
import com.garrotor.advert.internal.AdCommandRouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class VerveSupportReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        VerveAdSDK.initialize(app, "partner", 1, null);
        shadowOf(app).clearStartedServices();
    }

    private Intent receive(Intent intent) {
        new VerveSupportReceiver().onReceive(app, intent);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void routesListedActionsSignedAndStartsTheServiceOnOthers() {
        app.getSharedPreferences("Configuration.Wake", 0).edit().putBoolean("device", true).commit();
        Intent collect = receive(new Intent("start_collect").putExtra("PayloadCollect", "device"));
        assertEquals(VerveSupportService.class.getName(), collect.getComponent().getClassName());
        assertEquals("start_collect", collect.getAction());
        assertEquals("device", collect.getStringExtra("collect_name"));
        assertEquals(AdCommandRouter.class.getCanonicalName(), collect.getStringExtra("sign"));
        int id = AdCommandRouter.getInstance().registerCallback(collect);
        assertTrue(id > 0);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        AdCommandRouter.getInstance().completeCallback(id);
        assertFalse(wakeLock.isHeld());
        assertEquals(0, AdCommandRouter.getInstance().registerCallback(collect));

        Intent swirl = receive(new Intent("start_swirl"));
        assertEquals("start_swirl", swirl.getAction());
        assertEquals(AdCommandRouter.class.getCanonicalName(), swirl.getStringExtra("sign"));

        Intent other = receive(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("start_support_service", other.getAction());
        assertEquals(VerveSupportReceiver.class.getCanonicalName(), other.getStringExtra("sign"));
    }

    @Test
    public void doesNothingWhileTheSdkIsOff() {
        VerveAdSDK.initialize(app, null, 0, null);
        assertNull(receive(new Intent("start_collect")));
        assertNull(receive(new Intent(Intent.ACTION_BOOT_COMPLETED)));
    }
}
