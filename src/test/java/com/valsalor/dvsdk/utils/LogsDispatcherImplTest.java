package com.valsalor.dvsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.valsalor.dvsdk.entities.Log;
import com.valsalor.dvsdk.entities.LogLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogsDispatcherImplTest {

    @Test
    public void broadcastsMessagesBelowDebugBucketsAndViewability() {
        Context app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter("MESSAGE_SENT_NOTIFICATION");
        filter.addAction("BUCKETS_ARRAY_CHANGED_NOTIFICATION");
        filter.addAction("VIEWABILITY_PCT_CHANGED_NOTIFICATION");
        filter.addAction("VIEWABILITY_STATE_CHANGED_NOTIFICATION");
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log log = (Log) intent.getSerializableExtra("log");
                long[] buckets = intent.getLongArrayExtra("buckets");
                heard.add(log != null ? log.getLogLevel() + " " + log.getMessage()
                        : (buckets != null ? Arrays.toString(buckets) : intent.getFloatExtra("pct", -1) + " "
                        + intent.getLongExtra("milliseconds", -1)) + " view " + intent.getIntExtra("adview", 0));
            }
        }, filter);

        LogsDispatcherImpl logs = new LogsDispatcherImpl(app);
        logs.dispatchMessage("failed", LogLevel.ERROR);
        logs.dispatchMessage("sent", LogLevel.INFO);
        logs.dispatchMessage("detail", LogLevel.DEBUG);
        logs.dispatchBucketsEvent(new long[]{1, 2}, 4);
        logs.dispatchViewabilityChangedNotification(0.5f, 4);
        logs.dispatchViewabilityStateChangedNotification(1200, 4);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("ERROR failed", "INFO sent", "[1, 2] view 4", "0.5 -1 view 4",
                "-1.0 1200 view 4"), heard);
    }
}
