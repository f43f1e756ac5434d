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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootstrapRequestTest {

    private final List<Object> results = new ArrayList<>();

    private Object fetch(MeasurementServer server) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        Volley.newRequestQueue(app).add(new BootstrapRequest(app, 1, "key-1", new LogsDispatcherImpl(app),
                new BootstrapRequestCallback() {
                    public void bootstrapRequestFinished(BootstrapData bootstrapData) { results.add(bootstrapData); }
                    public void bootstrapRequestFailed(String message) { results.add("failed " + message); }
                }, new RequestUrlBuilder(server.getBaseAddress())).getRequest());
        for (int i = 0; i < 1000 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return results.remove(0);
    }

    @Test
    public void serverJsonBecomesBootstrapDataAndErrorsReachFailed() throws Exception {
        MeasurementServer server = new MeasurementServer();
        server.answer("/bootstrap", 200, "{'js':'code()','a':'tps','sessid':'s1','vi':200,'hi':50,'hir':3,"
                + "'lmrm':12,'fb':['errfb','x'],'err':4,'mod':'m2','cd':['cd1','cd2'],"
                + "'jse':{'infq':'q','gimp':'g','comp':'c','inf':'i','fipx':'f'}}");
        BootstrapData data = (BootstrapData) fetch(server);
        assertEquals(Arrays.asList("/bootstrap?key=key-1"), server.getReceived());
        assertTrue(data.containsFeatureBit(BootstrapData.FEATURE_BIT_ERROR_REPORTING));
        assertEquals("code()", data.getJsResponse());
        assertEquals("m2", data.getMode().toString());
        assertEquals("f", data.getBootstrapDataJsApiFunctions().getFireSdkRenderedFunction());
        assertEquals(Arrays.asList("cd1", "cd2"), data.getContentDescriptions());
        assertEquals(12, data.getLocationMinimumRefreshTime()); // optional keys: "lmrm" given,
        assertEquals(0, data.getSessionEndTime()); // "set" absent

        server.answer("/bootstrap", 200, "{'js':");
        assertTrue(((String) fetch(server)).startsWith("failed "));
        server.answer("/bootstrap", 500, "{}");
        assertEquals("failed null", fetch(server));
        server.stop();
    }
}
