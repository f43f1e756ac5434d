package com.garrotor.advert;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationDialogHandlerTest {

    @Test
    public void nonActivityContextAndFailedConnectionGiveSettingsError() {
        final List<LocationDialogHandler.LocationDialogResult> results = new ArrayList<>();
        LocationDialogCallback callback = new LocationDialogCallback() {
            @Override
            public void locationDialogResult(LocationDialogHandler.LocationDialogResult result) {
                results.add(result);
            }
        };
        // An application context is not an Activity, so this call cannot show a dialog.
        new LocationDialogHandler().showLocationDialog(RuntimeEnvironment.getApplication(), callback);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LocationDialogHandler().showLocationDialog(activity, callback);
        // The activity-context result arrives asynchronously, so the main looper must idle before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Each of the two calls reports exactly once, both with SETTINGS_ERROR.
        assertEquals(Collections.nCopies(2, LocationDialogHandler.LocationDialogResult.SETTINGS_ERROR), results);
    }
}
