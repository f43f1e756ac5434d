package com.valsalor.dvsdk.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VastFileReaderTest {

    @Test
    public void collectsTheQueriesOfValsalorTrackingUrls() {
        String vast = "<VAST><Ad><Impression><![CDATA[http://tps.valsalor.com/v?imp=1\n&s=2]]></Impression>"
                + "<Tracking event='firstQuartile'><![CDATA[http://tps.valsalor.com/e?q=1]]></Tracking>"
                + "<Tracking event='firstQuartile'><![CDATA[http://tps.valsalor.com/e?q=2]]></Tracking>"
                + "<Tracking event='start'><![CDATA[http://tps.valsalor.com/e?st=9]]></Tracking>"
                + "<Tracking event='mute'><![CDATA[http://other.example.com/e?m=1]]></Tracking></Ad></VAST>";
        Map<String, String> params = VastFileReader.GetVastUrlParams(new ByteArrayInputStream(vast.getBytes()));
        assertEquals("yes", params.get("DV_TAG"));
        assertEquals("imp=1&s=2", params.get("start")); // the impression's start is kept
        assertEquals("q=1&q=2", params.get("firstQuartile"));
        assertEquals("", params.get("mute"));
    }
}
