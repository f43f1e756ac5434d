package com.valsalor.dvsdk.managers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.valsalor.dvsdk.DVCallback;
import com.valsalor.dvsdk.entities.BootstrapData;
import com.valsalor.dvsdk.requests.*;
import com.valsalor.dvsdk.requests.RequestData.RequestStatus;
import com.valsalor.dvsdk.server.MeasurementServer;
import com.valsalor.dvsdk.utils.LogsDispatcherImpl;
import com.valsalor.dvsdk.utils.RequestUrlBuilder;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.Callable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerImplTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<RequestData> sent = new ArrayList<>();
    private final List<Object> events = new ArrayList<>();
    private MeasurementServer server;
    private RequestUrlBuilder urls;
    private RequestManagerImpl manager;
    private RequestService service;

    @Before
    public void setUp() throws Exception {
        // LocalBroadcastManager keeps an earlier test's application in a static
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // With the static cleared, the next getInstance binds to this test's application.
        instance.set(null, null);
        server = new MeasurementServer();
        // The default visit answer carries the impression id the other requests need.
        server.answer("/visit", 200, "{'impressionId':'imp-1'}");
        urls = new RequestUrlBuilder(server.getBaseAddress());
        manager = new RequestManagerImpl(app, new LogsDispatcherImpl(app), urls, "agent") {
            // Records every request that passes through sendRequest before sending it.
            public void sendRequest(RequestData data) { sent.add(data); super.sendRequest(data); }
        };
        manager.setDVCallback("ad-1", new DVCallback() {
            public void onAdVideoImpression(String adId) { events.add("impression " + adId); }
            public void onAdVideoMeasured(String adId) { events.add("measured " + adId); }
            public void onAdVideoViewed(String adId) { events.add("viewed " + adId); }
        });
        // Built directly so the tests can feed it the started intents themselves.
        service = Robolectric.buildService(RequestService.class).create().get();
    }

    @After
    public void stopServer() { server.stop(); }

    // hands each intent the SDK started to the service, as Android would
    private void drainServiceIntents() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
            service.onHandleIntent(intent);
        }
    }

    // runs the service and Volley's deliveries (on the main looper) until done, at most 10 s
    private void pumpUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            drainServiceIntents();
            if (done.call()) {
                return;
            }
            // Sleeping gives Volley's network threads time to answer; idle() then runs their
            // deliveries.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Listing what the server received makes a timeout diagnosable.
        fail("timed out; server received " + server.getReceived());
    }

    private void add(final RequestData data) {
        manager.addRequest(new BaseRequest(app) {
            public RequestType getRequestType() { return data.getRequestType(); }
            public RequestData prepareRequestData() { return data; }
        });
    }

    @Test
    public void bootstrapJsonBecomesBootstrapDataAndErrorsReachFailed() throws Exception {
        // The JSON uses single quotes, which the bootstrap parse accepts.
        String json = "{'js':'code()','a':'tps','sessid':'s1','vi':200,'hi':50,'hir':3,'lmrm':12,"
                + "'fb':['errfb'],'err':4,'mod':'m2','cd':['cd1'],'jse':{'infq':'q','gimp':'g','inf':'i','fipx':'f'}}";
        server.answer("/bootstrap", 200, json);
        BootstrapData data = (BootstrapData) bootstrap();
        // The key from the request goes in the query string.
        assertEquals(Arrays.asList("/bootstrap?key=key-1"), server.getReceived());
        assertTrue(data.containsFeatureBit(BootstrapData.FEATURE_BIT_ERROR_REPORTING));
        assertEquals(Arrays.asList("cd1"), data.getContentDescriptions());
        assertEquals(12, data.getLocationMinimumRefreshTime()); // optional keys: "lmrm" given,
        assertEquals(0, data.getSessionEndTime()); // "set" absent
        assertEquals("g", data.getBootstrapDataJsApiFunctions().getGetImpressionIdFunction());
        assertNull(data.getBootstrapDataJsApiFunctions().getFireSdkRenderedFunction()); // read up to missing "comp"

        // Replacing 'errfb' leaves "fb" as an empty array, so no feature bit is set.
        server.answer("/bootstrap", 200, json.replace("'errfb'", "")); // no feature bits
        assertFalse(((BootstrapData) bootstrap()).containsFeatureBit(BootstrapData.FEATURE_BIT_ERROR_REPORTING));

        // Truncated JSON fails with a message; a 500 fails with a null message.
        server.answer("/bootstrap", 200, "{'js':");
        assertTrue(((String) bootstrap()).startsWith("failed "));
        server.answer("/bootstrap", 500, "{}");
        assertEquals("failed null", bootstrap());
    }

    private Object bootstrap() throws Exception {
        // Cleared so the first event is this request's outcome.
        events.clear();
        manager.sendBootstrapRequest(new BootstrapRequest(app, 0, "key-1", new LogsDispatcherImpl(app),
                new BootstrapRequestCallback() {
                    public void bootstrapRequestFinished(BootstrapData bootstrapData) { events.add(bootstrapData); }
                    public void bootstrapRequestFailed(String message) { events.add("failed " + message); }
                }, urls));
        pumpUntil(() -> !events.isEmpty());
        return events.get(0);
    }

    @Test
    public void visitGoesFirstAfterBootstrapAndFailuresAreResentOnRefresh() throws Exception {
        server.answer("/measured", 500, "");
        server.answer("/viewed", 200, "");
        // Added out of id order; each request's API key is "key" plus its id.
        add(stored(2, RequestType.MeasureRequest, 7));
        add(stored(1, RequestType.VisitRequest, 7));
        add(stored(3, RequestType.ViewedRequest, 7));
        drainServiceIntents();
        assertEquals(3, manager.getPendingRequests().size());
        // Nothing is sent until setBootstrapReceived.
        assertTrue(sent.isEmpty()); // no bootstrap yet
        manager.setBootstrapReceived();

        // a connectivity broadcast refreshes the queue; an unreadable visit answer fails the visit
        server.answer("/visit", 200, "not json");
        Intent connectivity = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        new DVConnectivityManager().onReceive(app, connectivity);
        // Pending requests are looked up by request id, so 1 is the visit.
        pumpUntil(() -> server.getReceived().size() == 1
                && manager.getPendingRequests().get(1).getRequestStatus() == RequestStatus.NotSent);
        // the next refresh: the visit goes again, its id unlocks the others
        server.answer("/visit", 200, "{'impressionId':'imp-1'}");
        new DVConnectivityManager().onReceive(app, connectivity);
        // Only the measure, id 2, is left, NotSent after its 500.
        pumpUntil(() -> manager.getPendingRequests().size() == 1
                && manager.getPendingRequests().get(2).getRequestStatus() == RequestStatus.NotSent);
        // the visit first; the viewed success may already have resent the failed measure once
        String received = server.getReceived().toString();
        // The visit uses its own key, key1, and the others carry the impression id it returned.
        assertTrue(received, received.startsWith("[/visit?key=key1&") && received.contains("/viewed?imp=imp-1&")
                && received.contains("/measured?imp=imp-1&"));
        // The first two received URLs are both the visit: the retry resends the same URL.
        assertEquals(server.getReceived().get(0), server.getReceived().get(1)); // the retry sends the same URL
        // Callbacks fire in the order impression, measured, viewed.
        assertEquals(Arrays.asList("impression ad-1", "measured ad-1", "viewed ad-1"), events.subList(0, 3));

        server.answer("/measured", 200, "");
        new DVConnectivityManager().onReceive(app, connectivity);
        pumpUntil(() -> manager.getPendingRequests().isEmpty());
        // The last request to reach the server is the measure, now answered with 200.
        assertTrue(server.getReceived().get(server.getReceived().size() - 1).startsWith("/measured?imp=imp-1&"));
    }

    private static RequestData stored(int id, RequestType type, int viewId) {
        RequestData data = new RequestData();
        data.setRequestId(id); data.setRequestType(type); data.setViewId(viewId); data.setApiKey("key" + id);
        // Every field gets a value that depends on the id, so a read-back mixed up between rows
        // fails the comparison.
        data.setBuckets(new long[]{id, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12});
        data.setWebViewUrl("http://page/" + id); data.setMainWindowName("window " + id);
        data.setViewsFoundCount(id + 1); data.setJavaScriptEnabled(id % 2 == 0); data.setNative(id % 2 == 1);
        data.setAdWidth(300 + id); data.setAdHeight(250 + id); data.setAudioBucket(id * 3);
        data.setMeasuredMilliseconds(1000 + id); data.setInitTimeMilliseconds(2000 + id);
        data.setLongitude(8.5 + id); data.setLatitude(47.25 + id); data.setOrientation(id % 4);
        // id % 5 picks the bucket type, so ids above 4 wrap around.
        data.setQuarterNumber(BucketsManager.BucketsType.fromInteger(id % 5));
        data.setErrorMessage("error " + id); data.setAdditionalParams("p=" + id);
        return data;
    }

    @Test
    public void aFullQueueIsParkedInTheTableAndSentWhenTheVisitAnswers() throws Exception {
        // Every other path answers 200, so only the visit's timing matters.
        for (String path : "measured viewed mute pause buckets error sync videobuckets viewedquartile".split(" ")) {
            server.answer("/" + path, 200, "");
        }
        manager.setBootstrapReceived();
        RequestType[] types = RequestType.values();
        for (int id = 1; id <= 10; id++) {
            // Adds types[1] to types[10], one request each; types[0] is never added.
            add(stored(id, types[id], 9));
        }
        // the visit is out (its answer waits on the main looper) and the queue is full
        drainServiceIntents();
        // Nothing is pending and all ten rows sit in the table: the whole queue is parked until
        // the visit answers.
        assertEquals(0, manager.getPendingRequests().size());
        assertEquals(10, DatabaseUtils.queryNumEntries(manager.getDatabase(), DBHelper.REQUESTS_TABLE));

        // Cleared so only requests read back from the table are counted.
        sent.clear();
        pumpUntil(() -> DatabaseUtils.queryNumEntries(manager.getDatabase(), DBHelper.REQUESTS_TABLE) == 0);
        assertEquals(10, server.getReceived().size());
        assertEquals(9, sent.size());
        for (RequestData readBack : sent) { // every stored field comes back
            RequestData expected = stored(readBack.getRequestId(), types[readBack.getRequestId()], 9);
            // Read-back requests must carry the visit's impression id.
            expected.setImpressionId("imp-1");
            for (Field field : RequestData.class.getDeclaredFields()) {
                field.setAccessible(true);
                // Fields matching __*, serial*, requestUrl and requestStatus are skipped. Every
                // other declared field must survive the table round trip, with deepEquals also
                // comparing the bucket arrays.
                if (!field.getName().matches("__.*|serial.*|requestUrl|requestStatus")) {
                    assertTrue(field.getName(), Objects.deepEquals(field.get(expected), field.get(readBack)));
                }
            }
        }
    }
}
