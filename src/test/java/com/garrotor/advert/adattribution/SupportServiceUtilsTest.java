package com.garrotor.advert.adattribution;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportServiceUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void geofenceOperationsFailThroughTheCallbackWithoutPlayServicesAndPendingOnesAreSkipped() {
        final List<Object> results = new ArrayList<>();
        GeofenceCallback callback = new GeofenceCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailure(GeofenceClient.ErrorType type, Exception e) {
                results.add(type);
            }
        };
        List<Geofence> geofences = SupportServiceUtils.toGeofences(
            Arrays.asList(new GeofenceRequest("a", 40.7, -74, 100), new PendingGeofence("b", 40.7, -74, 100)));
        assertEquals(1, geofences.size());
        assertEquals("a", geofences.get(0).getRequestId());

        // Without Play services each operation fails once through the callback.
        SupportServiceUtils.addGeofences(app, geofences, callback);
        SupportServiceUtils.removeGeofences(app, geofences, callback);
        SupportServiceUtils.removeAllGeofences(app, callback);
        // The three failures must equal ErrorType.values() in declaration order, so reordering the
        // enum or these calls breaks this check.
        assertEquals(Arrays.asList(GeofenceClient.ErrorType.values()), results);
    }

    @Test
    public void partnerKeywordComesFromPreferencesElseFromTheManifest() {
        Bundle metaData = new Bundle();
        metaData.putString("verve_sdk_partner_keyword", "from-manifest");
        // The manifest meta-data is set through the package manager shadow.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        assertEquals("from-manifest", SupportServiceUtils.getPartnerKeyword(app));
        SupportServiceUtils.storePartnerKeyword(app, "stored");
        // A stored keyword takes precedence over the manifest one.
        assertEquals("stored", SupportServiceUtils.getPartnerKeyword(app));
    }
}
