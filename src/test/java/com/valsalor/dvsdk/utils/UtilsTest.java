package com.valsalor.dvsdk.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.valsalor.dvsdk.entities.Log;
import com.valsalor.dvsdk.entities.LogLevel;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void logsDispatcherBroadcastsMessagesBelowDebugBucketsAndViewability() {
        Context app = RuntimeEnvironment.getApplication();
        List<Intent> heard = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        // The filter lists each action with the "_NOTIFICATION" suffix, since that is the form the
        // dispatcher's intents are matched in.
        for (String action : "MESSAGE_SENT BUCKETS_ARRAY_CHANGED VIEWABILITY_PCT_CHANGED VIEWABILITY_STATE_CHANGED".split(" ")) {
            filter.addAction(action + "_NOTIFICATION");
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) { heard.add(intent); }
        }, filter);
        LogsDispatcherImpl logs = new LogsDispatcherImpl(app);
        logs.dispatchMessage("failed", LogLevel.ERROR);
        logs.dispatchMessage("detail", LogLevel.DEBUG);
        logs.dispatchMessage("sent", LogLevel.INFO);
        logs.dispatchBucketsEvent(new long[]{1, 2}, 4);
        logs.dispatchViewabilityChangedNotification(0.5f, 4);
        logs.dispatchViewabilityStateChangedNotification(1200, 4);
        // LocalBroadcastManager delivers through a handler on the main looper, so the receiver
        // hears nothing until the looper is run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, heard.size()); // no DEBUG
        // Intents arrive in dispatch order with the DEBUG one dropped: 0 is ERROR, 1 INFO, 2
        // buckets, 3 percentage, 4 viewability state.
        assertEquals("failed", ((Log) heard.get(0).getSerializableExtra("log")).getMessage());
        assertEquals(LogLevel.INFO, ((Log) heard.get(1).getSerializableExtra("log")).getLogLevel());
        assertEquals(2, heard.get(2).getLongArrayExtra("buckets")[1]);
        assertEquals(0.5f, heard.get(3).getFloatExtra("pct", 0), 0);
        assertEquals(1200, heard.get(4).getLongExtra("milliseconds", 0));
    }

    @Test
    public void vastFileReaderCollectsTheQueriesOfValsalorTrackingUrls() {
        // The first impression's CDATA splits its query with a newline, which must not reach the
        // stored value.
        String vast = "<VAST><Ad><Impression><![CDATA[http://tps.valsalor.com/v?imp=1\n&s=2]]></Impression>"
                + "<Impression>http://tps.valsalor.com/v?plain=1</Impression>" // plain text: no CDATA to read
                + "<Tracking event='firstQuartile'><![CDATA[http://tps.valsalor.com/e?q=1]]></Tracking>"
                + "<Tracking event='firstQuartile'><![CDATA[http://tps.valsalor.com/e?q=2]]></Tracking>"
                + "<Tracking event='start'><![CDATA[http://tps.valsalor.com/e?st=9]]></Tracking>"
                + "<Tracking event='midpoint'>http://tps.valsalor.com/e?mid=1</Tracking>"
                + "<Tracking event='thirdQuartile'><![CDATA[http://tps.valsalor.com/e?t=3]]></Tracking>"
                + "<Tracking event='mute'><![CDATA[http://other.example.com/e?m=1]]></Tracking></Ad></VAST>";
        Map<String, String> params = VastFileReader.GetVastUrlParams(new ByteArrayInputStream(vast.getBytes()));
        assertEquals("yes", params.get("DV_TAG"));
        assertEquals("imp=1&s=2", params.get("start")); // the impression's start is kept
        // Queries of a repeated event are joined with "&" in document order.
        assertEquals("q=1&q=2", params.get("firstQuartile"));
        // An event whose URL gives no query still has a key, with an empty value.
        assertEquals("", params.get("midpoint"));
        assertEquals("t=3", params.get("thirdQuartile"));
        assertEquals("", params.get("mute"));
    }

    @Test
    public void hashMapUtilsKeepsOnlyObjectValuesAndGivesAnEmptyMapForBadJson() {
        // Single quotes parse; "a" and the empty "d" are kept, while the string and array values
        // are dropped.
        Map<String, Object> map = HashMapUtils.convertToHashMap("{'a':{'x':1},'b':'text','c':[1],'d':{}}");
        assertEquals("[a, d]", new TreeSet<>(map.keySet()).toString());
        assertEquals("{\"x\":1}", map.get("a").toString());
        // Malformed JSON gives an empty map, not an exception.
        assertTrue(HashMapUtils.convertToHashMap("{broken").isEmpty());
    }
}
