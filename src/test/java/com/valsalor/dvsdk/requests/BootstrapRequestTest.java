package com.valsalor.dvsdk.requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.toolbox.Volley;
import com.valsalor.dvsdk.entities.BootstrapData;
import com.valsalor.dvsdk.managers.BootstrapRequestCallback;
import com.valsalor.dvsdk.server.MeasurementServer;
import com.valsalor.dvsdk.utils.LogsDispatcherImpl;
import com.valsalor.dvsdk.utils.RequestUrlBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootstrapRequestTest {

    private MeasurementServer server;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = new MeasurementServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private Object fetch() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        BootstrapRequest request = new BootstrapRequest(app, 1, "key-1", new LogsDispatcherImpl(app),
                new BootstrapRequestCallback() {
                    @Override
                    public void bootstrapRequestFinished(BootstrapData bootstrapData) {
                        results.add(bootstrapData);
                    }

                    @Override
                    public void bootstrapRequestFailed(String message) {
                        results.add("failed " + message);
                    }
                }, new RequestUrlBuilder(server.getBaseAddress()));
        Volley.newRequestQueue(app).add(request.getRequest());
        for (int i = 0; i < 500 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.remove(0);
    }

    @Test
    public void serverJsonBecomesBootstrapData() throws Exception {
        server.answer("/bootstrap", 200, "{\"js\":\"code()\",\"a\":\"tps.example\",\"sessid\":\"s1\",\"vi\":200,"
                + "\"hi\":50,\"hir\":3,\"lmrm\":12,\"fb\":[\"errfb\",\"x\"],\"err\":4,\"mod\":\"m2\","
                + "\"jse\":{\"infq\":\"q\",\"gimp\":\"g\",\"comp\":\"c\",\"inf\":\"i\",\"fipx\":\"f\"},"
                + "\"cd\":[\"cd1\",\"cd2\"]}");

        BootstrapData data = (BootstrapData) fetch();

        assertEquals(Arrays.asList("/bootstrap?key=key-1"), server.getReceived());
        assertTrue(data.containsFeatureBit(BootstrapData.FEATURE_BIT_ERROR_REPORTING));
        assertEquals(Arrays.asList("errfb", "x"), data.getFeatureBits());
        assertEquals("code()", data.getJsResponse());
        assertEquals("s1", data.getSessionId());
        assertEquals(200, data.getViewabilityInterval());
        assertEquals(3, data.getJsRetryCount());
        assertEquals(4, data.getMaxErrorReporting());
        assertEquals("m2", data.getMode().toString());
        assertEquals("g", data.getBootstrapDataJsApiFunctions().getGetImpressionIdFunction());
        assertEquals("f", data.getBootstrapDataJsApiFunctions().getFireSdkRenderedFunction());
        assertEquals(Arrays.asList("cd1", "cd2"), data.getContentDescriptions());
        // optional keys: "lmrm" given, "set" absent
        assertEquals(12, data.getLocationMinimumRefreshTime());
        assertEquals(0, data.getSessionEndTime());
    }

    @Test
    public void malformedJsonAndHttpErrorReachFailed() throws Exception {
        server.answer("/bootstrap", 200, "{\"js\":");
        assertTrue(((String) fetch()).startsWith("failed "));

        server.answer("/bootstrap", 500, "{}");
        assertEquals("failed null", fetch());
    }
}
