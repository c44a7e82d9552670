/*
 * Drives the shared napi HTTP engine against a MockWebServer through its async, sync and
 * request-factory entry points. Async results go to a Recorder, which turns the body into
 * "parsed:" plus the body in dispatchResponse. The Recorder also stores the last outcome and
 * whether it arrived on the main thread. The await helper runs the main looper until an outcome
 * appears and then asserts that it arrived on the main thread. The engine is a singleton, so its
 * interceptor list is cleared before and after each test.
 */
package com.norvarel.framework.http.napi;

import static com.norvarel.TestSupport.awaitOnMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.norvarel.framework.core.utils.NameValueUtils;
import com.norvarel.framework.http.napi.ok.OkHttpEngine;
import com.norvarel.framework.http.napi.util.RequestUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class HttpEngineTest {

    private final MockWebServer server = new MockWebServer();
    private BaseHttpEngine engine;

    /** Records what the engine tells it, and on which thread. */
    static class Recorder implements HttpRequestHandler<String> {
        /**
         * outcome stays null until one of the three callbacks runs, and that change is what await
         * polls for.
         */
        volatile String outcome;
        volatile boolean onMain;

        @Override
        public String dispatchResponse(HttpRequest request, HttpResponse response) {
            return "parsed:" + response.getBody();
        }

        private void told(String what) {
            onMain = Looper.myLooper() == Looper.getMainLooper();
            outcome = what;
        }

        @Override
        public void onSuccess(HttpRequest request, int statusCode, String response) {
            told(statusCode + " " + response);
        }

        @Override
        public void onFailed(HttpRequest request, String description, Throwable error) {
            told("failed");
        }

        @Override
        public void onCancel(HttpRequest request) {
            told("cancel");
        }
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        engine = BaseHttpEngine.getInstance();
        // Otherwise, interceptors added by one test would stay on the singleton engine and rewrite
        // requests in later tests.
        engine.interceptors.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        engine.interceptors.clear();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    private String await(Recorder recorder) throws Exception {
        // awaitOnMain idles the main looper between checks, which lets the main-thread callbacks
        // run; it gives up with an AssertionError after ten seconds.
        awaitOnMain(() -> recorder.outcome != null);
        assertTrue(recorder.onMain);
        return recorder.outcome;
    }

    @Test
    public void oneOkHttpEngineIsTheNapiModule() {
        assertTrue(engine instanceof OkHttpEngine);
        assertSame(engine, BaseHttpEngine.getInstance());
        assertEquals("napi", engine.moduleName());
        assertEquals(1, engine.moduleVersion());
    }

    @Test
    public void asyncCallsTellTheHandlerOnTheMainThread() throws Exception {
        // The space in "a b" is encoded as %20, both in the GET query string and in the POST form
        // body, as the path and body checks below show.
        List<NameValueUtils.NameValuePair> params = Collections.singletonList(new NameValueUtils.NameValuePair("w", "a b"));

        server.enqueue(new MockResponse().setBody("get"));
        Recorder get = new Recorder();
        engine.executeAsyncDefault(Method.Get, url("/q"), null, params, get);
        // onSuccess joins the status and the parsed body with a space, so 200 and "parsed:get"
        // become "200 parsed:get".
        assertEquals("200 parsed:get", await(get));
        assertEquals("/q?w=a%20b", server.takeRequest().getPath());

        server.enqueue(new MockResponse().setResponseCode(201).setBody("form"));
        Recorder post = new Recorder();
        engine.executeAsyncDefault(Method.Post, url("/f"), null, params, post);
        assertEquals("201 parsed:form", await(post));
        assertEquals("w=a%20b", server.takeRequest().getBody().readUtf8());

        server.enqueue(new MockResponse().setBody("text"));
        Recorder text = new Recorder();
        // postAsync sends a string body with the given headers; the checks show that the custom
        // header arrives and that a User-Agent containing the okhttp and os fields is still added.
        engine.postAsync(url("/s"), Collections.singletonMap("X-Game", "words"), "hello", text);
        assertEquals("200 parsed:text", await(text));
        RecordedRequest recorded = server.takeRequest();
        assertEquals("words", recorded.getHeader("X-Game"));
        assertTrue(recorded.getHeader("User-Agent").contains("okhttp/3.12.13;os/"));
    }

    @Test
    public void refusedConnectionFailsAndCancelledCallIsCancelled() throws Exception {
        Recorder refused = new Recorder();
        String closed = url("/gone");
        // Shutting the server down after taking its url leaves a port with no listener, so the
        // connection is refused and onFailed runs.
        server.shutdown();
        engine.executeAsyncDefault(Method.Get, closed, null, null, refused);
        assertEquals("failed", await(refused));

        MockWebServer slow = new MockWebServer();
        // The one-second header delay keeps the call in flight long enough for closeRequest to
        // cancel it before any response arrives.
        slow.enqueue(new MockResponse().setBody("late").setHeadersDelay(1, TimeUnit.SECONDS));
        slow.start();
        Recorder cancelled = new Recorder();
        RequestHolder holder = engine.postAsync("http://127.0.0.1:" + slow.getPort() + "/slow", null, "x", cancelled);
        RequestUtils.closeRequest(holder.getRequest());
        assertEquals("cancel", await(cancelled));
        // The holder returned by postAsync also reports the cancellation, not only the handler's
        // onCancel.
        assertTrue(holder.isCancelled());
        slow.shutdown();
    }

    @Test
    public void syncCallsAnswerTheBodyAndInterceptorsReplaceTheRequest() throws Exception {
        server.enqueue(new MockResponse().setBody("one"));
        assertEquals("one", engine.executeSyncDefault(Method.Get, url("/1"), null, null));

        server.enqueue(new MockResponse().setResponseCode(404).setBody("two"));
        // executeSync returns the response object itself, so a 404 comes back as a status code
        // rather than a failure; try-with-resources closes the response.
        try (HttpResponse response = engine.executeSync(Method.Get, url("/2"), null, null, new Configure.CommonConfigure())) {
            assertEquals(404, response.getStatusCode());
            assertEquals("two", response.getBodyStream().readString());
        }

        // This interceptor keeps the method, headers and body but swaps the url, so the request
        // meant for /3 is sent to /replaced instead.
        engine.interceptors.add(request -> new HttpRequest(request.method(), url("/replaced"), request.headers(), request.body()));
        server.enqueue(new MockResponse().setBody("three"));
        assertEquals("three", engine.executeForString(Method.Get, url("/3"), null, null, new Configure.CommonConfigure()));
        // The two earlier requests in this test are still in the server's record and have to be
        // taken before the replaced one.
        server.takeRequest();
        server.takeRequest();
        assertEquals("/replaced", server.takeRequest().getPath());
    }

    @Test
    public void eachRequestKindArrivesWithItsBodyAndType() throws Exception {
        // Each factory method builds a POST with a different body encoding, and the loop below
        // sends them one at a time.
        RequestFactory factory = engine.requestFactory();
        File file = File.createTempFile("upload", ".bin");
        Files.write(file.toPath(), "file-bytes".getBytes());
        JsonObject json = new JsonObject();
        json.addProperty("k", "v");
        List<NameValueUtils.NameValuePair> params = Arrays.asList(new NameValueUtils.NameValuePair("a", "1"));
        Map<String, String> none = null;
        HttpRequest[] requests = {
                factory.stringRequest(url("/"), none, "plain"),
                factory.objectRequest(url("/"), none, Collections.singletonMap("k", "v")),
                factory.fileRequest(url("/"), none, file),
                factory.jsonRequest(url("/"), none, json),
                factory.formRequest(url("/"), none, params, null),
                factory.multipartRequest(url("/"), none, params, null),
        };
        // Each entry matches the request at the same index and gives a Content-Type prefix plus
        // text the body must contain; the multipart type is matched only up to its boundary,
        // because the boundary changes on every request.
        String[][] expected = {
                {"text/plain; charset=utf-8", "plain"},
                {"application/json; charset=utf-8", "{\"k\":\"v\"}"},
                {"application/octet-stream", "file-bytes"},
                {"application/json; charset=utf-8", "{\"k\":\"v\"}"},
                {"application/x-www-form-urlencoded", "a=1"},
                {"multipart/form-data; boundary=", "Content-Disposition: form-data; name=\"a\""},
        };
        for (int i = 0; i < requests.length; i++) {
            // Each request gets its own queued reply and its own Recorder, and await waits for the
            // callback before the record is taken, so each record lines up with its request.
            server.enqueue(new MockResponse());
            Recorder recorder = new Recorder();
            engine.execute(requests[i], recorder);
            await(recorder);
            RecordedRequest recorded = server.takeRequest();
            assertEquals("POST", recorded.getMethod());
            assertTrue(recorded.getHeader("Content-Type"), recorded.getHeader("Content-Type").startsWith(expected[i][0]));
            assertTrue(recorded.getBody().readUtf8().contains(expected[i][1]));
        }
    }
}
