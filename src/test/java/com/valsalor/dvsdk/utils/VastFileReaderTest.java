package com.valsalor.dvsdk.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastFileReaderTest {

    private static String tracking(String event, String url) {
        return "<Tracking event=\"" + event + "\"><![CDATA[" + url + "]]></Tracking>";
    }

    @Test
    public void collectsTheQueriesOfValsalorTrackingUrls() {
        String vast = "<VAST><Ad><InLine><Impression><![CDATA[http://tps.valsalor.com/v?imp=1\n&s=2]]></Impression>"
                + "<Creatives><Creative><Linear><TrackingEvents>"
                + tracking("firstQuartile", "http://tps.valsalor.com/e?q=1")
                + tracking("firstQuartile", "http://tps.valsalor.com/e?q=2")
                + tracking("start", "http://tps.valsalor.com/e?st=9")
                + tracking("mute", "http://other.example.com/e?m=1")
                + "</TrackingEvents></Linear></Creative></Creatives></InLine></Ad></VAST>";
        Map<String, String> params = VastFileReader.GetVastUrlParams(
                new ByteArrayInputStream(vast.getBytes(StandardCharsets.UTF_8)));
        assertEquals("yes", params.get("DV_TAG"));
        assertEquals("imp=1&s=2", params.get("start")); // the impression's start is kept
        assertEquals("q=1&q=2", params.get("firstQuartile"));
        assertEquals("", params.get("mute"));
        assertEquals("", params.get("complete"));
    }
}
