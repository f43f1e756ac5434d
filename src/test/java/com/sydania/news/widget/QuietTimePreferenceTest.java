package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sydania.news.R;
import com.sydania.news.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QuietTimePreferenceTest {

    /** A settings screen holding the preference. */
    public static class SettingsActivity extends PreferenceActivity {
    }

    private static String time(QuietTimePreference preference, ViewGroup parent) {
        View row = preference.getView(null, parent);
        assertEquals("Quiet time starts", ((TextView) row.findViewById(R.id.pref_title)).getText().toString());
        return ((TextView) row.findViewById(R.id.pref_time)).getText().toString();
    }

    private static TimePicker findPicker(View view) {
        if (view instanceof TimePicker) {
            return (TimePicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker picker = findPicker(((ViewGroup) view).getChildAt(i));
            if (picker != null) {
                return picker;
            }
        }
        return null;
    }

    @Test
    public void rowShowsTheStoredTimeAndTheDialogSetsANewOne() {
        PreferenceActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceManager manager = activity.getPreferenceManager();
        PreferenceScreen screen = manager.createPreferenceScreen(activity);
        QuietTimePreference preference = new QuietTimePreference(activity, null);
        preference.setKey("quiet_start");
        preference.setTitle("Quiet time starts");
        screen.addPreference(preference);
        activity.setPreferenceScreen(screen);
        ListView list = activity.getListView();

        // Nothing stored: the default start, 22:00.
        preference.setQuietTime(QuietTimePreference.getDefaultStartTime());
        assertEquals("10:00 PM", time(preference, list));
        assertEquals(7, TimeUtils.getHour(QuietTimePreference.getDefaultEndTime()));
        assertEquals(0, TimeUtils.getMinute(QuietTimePreference.getDefaultEndTime()));

        manager.getSharedPreferences().edit().putLong("quiet_start", TimeUtils.toTime(23, 15)).commit();
        preference.setQuietTime(QuietTimePreference.getDefaultStartTime());
        assertEquals("11:15 PM", time(preference, list));

        final List<Object> changes = new ArrayList<>();
        preference.setOnPreferenceChangeListener((changed, value) -> changes.add(value));
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TimePicker picker = findPicker(dialog.getWindow().getDecorView());
        assertEquals(23, picker.getHour());
        assertEquals(15, picker.getMinute());

        picker.setHour(6);
        picker.setMinute(30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, changes.size());
        assertEquals(TimeUtils.toTime(6, 30), changes.get(0));
        assertEquals(TimeUtils.toTime(6, 30), manager.getSharedPreferences().getLong("quiet_start", 0));
        assertEquals("06:30 AM", time(preference, list));
    }
}
