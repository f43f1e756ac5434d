package com.valsalor.dvsdk.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.valsalor.dvsdk.LoggerMode;
import com.valsalor.dvsdk.entities.LogLevel;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sends SDK events as local broadcasts, so only receivers inside this app see them.
 */
public class LogsDispatcherImpl implements LogsDispatcher {

    public static final String EXTRA_PARAM_BUCKETS = "buckets";
    public static final String EXTRA_PARAM_MILLISECONDS = "milliseconds";
    public static final String EXTRA_PARAM_PCT = "pct";
    public static final String EXTRA_PARAM_ADVIEW = "adview";
    public static final String EXTRA_PARAM_LOG = "log";

    private Context context;
    /**
     * Static, so one mode applies to every dispatcher instance; it stays null until set, which
     * turns console logging off.
     */
    private static LoggerMode loggerMode;

    public LogsDispatcherImpl(Context context){
        this.context = context;
    }

    public static LoggerMode getLoggerMode() {
        return loggerMode;
    }

    public static void setLoggerMode(LoggerMode loggerMode) {
        LogsDispatcherImpl.loggerMode = loggerMode;
    }

    public void dispatchBucketsEvent(long[] buckets, int adViewId){
        Intent intent = new Intent("BUCKETS_ARRAY_CHANGED_NOTIFICATION");
        intent.putExtra(EXTRA_PARAM_BUCKETS, buckets);
        intent.putExtra(EXTRA_PARAM_ADVIEW, adViewId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void dispatchMessage(final String message, final LogLevel logLevel){

        // Console output happens only in DEBUG mode and is posted to the main thread, so it may
        // appear after the caller returns.
        if(getLoggerMode() == LoggerMode.DEBUG) {
            // Levels ordered at or before DEBUG go to Log.d; all later levels go to Log.v.
            if (logLevel.ordinal() <= LogLevel.DEBUG.ordinal()) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("DVLOG", message);
                    }
                });
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("DVLOG", message);
                    }
                });
            }
        }

        // Only levels strictly before DEBUG are broadcast, so DEBUG and later levels are never
        // sent to receivers.
        if (logLevel.ordinal() < LogLevel.DEBUG.ordinal()) {
            // The stamp holds minutes, seconds and milliseconds only, e.g. 07-42_315; it carries
            // no hour or date, so it repeats every hour.
            SimpleDateFormat formatter = new SimpleDateFormat("mm-ss_SSS", Locale.US);
            String currentDate = formatter.format(new Date());
            com.valsalor.dvsdk.entities.Log compoundLog  = new com.valsalor.dvsdk.entities.Log(message, logLevel, currentDate);

            Intent intent = new Intent("MESSAGE_SENT_NOTIFICATION");
            intent.putExtra(EXTRA_PARAM_LOG, compoundLog);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }



    }

    public void dispatchViewabilityChangedNotification(float pct, int adViewId){
        Intent intent = new Intent("VIEWABILITY_PCT_CHANGED_NOTIFICATION");
        intent.putExtra(EXTRA_PARAM_PCT, pct);
        intent.putExtra(EXTRA_PARAM_ADVIEW, adViewId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void dispatchViewabilityStateChangedNotification(long milliseconds, int adViewId){
        Intent intent = new Intent("VIEWABILITY_STATE_CHANGED_NOTIFICATION");
        intent.putExtra(EXTRA_PARAM_MILLISECONDS, milliseconds);
        intent.putExtra(EXTRA_PARAM_ADVIEW, adViewId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
