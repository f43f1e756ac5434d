package com.sydania.news.widget;

import android.content.Context;
import android.os.Build;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.sydania.news.util.TimeUtils;
import com.news.library.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Quiet Time Preference implementation
 */

public final class QuietTimePreference extends DialogPreference {
    /**
     * This format is shared by all instances and is not thread-safe; it uses the locale that is
     * the default when the class loads.
     */
    private final static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("hh:mm a", Locale.getDefault());

    private TimePicker timePicker = null;
    private long quietTime;

    public QuietTimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row's layout holds the title and time views that onBindView fills.
        setLayoutResource(R.layout.frn_preference_quiet_time);
        setPositiveButtonText(R.string.frn_quiet_time_set);
        setNegativeButtonText(R.string.frn_quiet_time_cancel);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        TextView viewTitle = (TextView) view.findViewById(R.id.pref_title);
        TextView viewTime = (TextView) view.findViewById(R.id.pref_time);

        viewTitle.setText(getTitle());
        // quietTime is 0 until setQuietTime runs, so the row shows whatever TIME_FORMAT makes of
        // epoch 0.
        viewTime.setText(TIME_FORMAT.format(quietTime));
    }

    @Override
    protected View onCreateDialogView() {
        this.timePicker = new TimePicker(getContext());

        return this.timePicker;
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        int hour = TimeUtils.getHour(quietTime);
        int minutes = TimeUtils.getMinute(quietTime);
        // The hour and minute setters changed at API 23 (M); older devices use the
        // current-hour/current-minute forms, now deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            timePicker.setHour(hour);
            timePicker.setMinute(minutes);
        } else {
            timePicker.setCurrentHour(hour);
            timePicker.setCurrentMinute(minutes);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            int hours;
            int minutes;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                hours = timePicker.getHour();
                minutes = timePicker.getMinute();
            } else {
                hours = timePicker.getCurrentHour();
                minutes = timePicker.getCurrentMinute();
            }
            long newTime = TimeUtils.toTime(hours, minutes);
            // The change is kept and persisted only when the listener accepts it.
            if (callChangeListener(newTime)) {
                this.quietTime = newTime;
                persistLong(newTime);
                notifyChanged();
            }
        }
    }

    /**
     * The default quiet time runs from 22:00 to 07:00, so it crosses midnight.
     */
    public static long getDefaultStartTime() {
        return TimeUtils.toTime(22, 0);
    }

    public static long getDefaultEndTime() {
        return TimeUtils.toTime(7, 0);
    }

    /**
     * The argument is only the fallback; a stored value takes precedence.
     */
    public void setQuietTime(long quietTime) {
        this.quietTime = getPersistedLong(quietTime);
    }
}
