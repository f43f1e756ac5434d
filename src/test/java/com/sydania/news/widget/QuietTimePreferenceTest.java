package com.sydania.news.widget;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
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
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class QuietTimePreferenceTest {

    /**
     * A concrete activity to host the preference screen under test.
     */
    public static class SettingsActivity extends PreferenceActivity {
    }

    private static String row(QuietTimePreference preference, ViewGroup parent, int id) {
        // A null convertView inflates a fresh row on each call, so the text reflects the current
        // stored time.
        return ((TextView) preference.getView(null, parent).findViewById(id)).getText().toString();
    }

    @Test
    public void rowShowsTheStoredTimeAndTheDialogSetsANewOne() {
        PreferenceActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceScreen screen = activity.getPreferenceManager().createPreferenceScreen(activity);
        QuietTimePreference preference = new QuietTimePreference(activity, null);
        preference.setKey("quiet_start");
        preference.setTitle("Quiet time starts");
        screen.addPreference(preference);
        activity.setPreferenceScreen(screen);
        ListView list = activity.getListView();

        // Nothing stored: the default quiet time, 22:00 to 07:00.
        preference.setQuietTime(QuietTimePreference.getDefaultStartTime());
        assertEquals("Quiet time starts", row(preference, list, R.id.pref_title));
        assertEquals("10:00 PM", row(preference, list, R.id.pref_time));
        assertEquals(TimeUtils.toTime(7, 0), QuietTimePreference.getDefaultEndTime());

        // A stored 23:15 must win over the default, so the dialog has to open on it rather than on
        // 22:00.
        preference.getEditor().putLong("quiet_start", TimeUtils.toTime(23, 15)).commit();
        preference.setQuietTime(QuietTimePreference.getDefaultStartTime());
        Object[] change = new Object[1];
        // Records the new value and accepts the change by returning true for any non-null value.
        preference.setOnPreferenceChangeListener((changed, value) -> (change[0] = value) != null);
        ShadowLooper.idleMainLooper();
        list.performItemClick(null, 0, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The TimePicker is the first child of the dialog's custom frame.
        TimePicker picker = (TimePicker) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        assertEquals(23, picker.getHour());
        assertEquals(15, picker.getMinute());

        picker.setHour(6);
        picker.setMinute(30);
        // OK must save 06:30, pass it to the listener and show it in 12-hour form with a leading
        // zero.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(TimeUtils.toTime(6, 30), change[0]);
        assertEquals(TimeUtils.toTime(6, 30), preference.getSharedPreferences().getLong("quiet_start", 0));
        assertEquals("06:30 AM", row(preference, list, R.id.pref_time));
    }
}
