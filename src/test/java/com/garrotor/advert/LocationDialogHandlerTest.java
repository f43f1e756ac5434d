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
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationDialogHandlerTest {

    private final List<LocationDialogHandler.LocationDialogResult> results = new ArrayList<>();
    private final LocationDialogCallback callback = new LocationDialogCallback() {
        @Override
        public void locationDialogResult(LocationDialogHandler.LocationDialogResult result) {
            results.add(result);
        }
    };

    @Test
    public void nonActivityContextAndFailedConnectionGiveSettingsError() {
        new LocationDialogHandler().showLocationDialog(RuntimeEnvironment.getApplication(), callback);
        assertEquals(1, results.size());
        assertEquals(LocationDialogHandler.LocationDialogResult.SETTINGS_ERROR, results.get(0));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new LocationDialogHandler().showLocationDialog(activity, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.size());
        assertEquals(LocationDialogHandler.LocationDialogResult.SETTINGS_ERROR, results.get(1));
    }
}
