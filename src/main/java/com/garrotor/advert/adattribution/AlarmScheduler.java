package com.garrotor.advert.adattribution;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Schedules a command for later: when the alarm goes off, {@link VerveSupportReceiver} hands the
 * action on to the support service. The alarm wakes the device only when the action's
 * "Configuration.Wake" setting is on.
 */
final class AlarmScheduler {

    private AlarmScheduler() {
    }

    /**
     * Replaces the previously scheduled alarm, if any, by one delay milliseconds from now.
     *
     * @return the alarm's PendingIntent, to pass in when rescheduling
     */
    static PendingIntent schedule(Context context, PendingIntent previous, long delay, String action, int requestCode) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (previous != null) {
            // Cancelling the previous alarm keeps one alarm per caller, even when the action or
            // request code changes.
            alarmManager.cancel(previous);
        }
        Intent intent = new Intent(context, VerveSupportReceiver.class).setAction(action);
        // With the same request code and action, FLAG_UPDATE_CURRENT reuses the existing
        // PendingIntent. Android 12 and newer require a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        boolean wake = context.getSharedPreferences("Configuration.Wake", Context.MODE_PRIVATE).getBoolean(action, false);
        // Elapsed realtime keeps the delay correct across wall-clock changes. set is inexact, so
        // the alarm may fire late.
        alarmManager.set(wake ? AlarmManager.ELAPSED_REALTIME_WAKEUP : AlarmManager.ELAPSED_REALTIME,
            SystemClock.elapsedRealtime() + delay, pendingIntent);
        return pendingIntent;
    }
}
