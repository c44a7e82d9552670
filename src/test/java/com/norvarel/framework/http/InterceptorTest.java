/*
 * Tests two OkHttp interceptors against a MockWebServer. The user-agent interceptor sets the
 * User-Agent header and drops the Cookie header unless HttpConfig allows cookies. The progress
 * interceptor reports how many bytes of a request body have been written. Every request goes
 * through send, which queues one canned reply and returns the request the server recorded.
 */
package com.norvarel.framework.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norvarel.framework.http.basic.HttpConfig;
import com.norvarel.framework.http.interceptor.ProgressInterceptor;
import com.norvarel.framework.http.interceptor.UserAgentInterceptor;
import com.norvarel.framework.http.useragent.UserAgentBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class InterceptorTest {

    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // cookieEnabled lives on the shared HttpConfig singleton, so it is reset here to keep the
        // cookie setting from leaking into other tests.
        HttpConfig.getInstance().cookieEnabled = false;
    }

    private RecordedRequest send(OkHttpClient client, Request request) throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        // The response is closed right away to release the connection; only the recorded request
        // is checked.
        client.newCall(request).execute().close();
        return server.takeRequest();
    }

    @Test
    public void userAgentIsSetAndCookieDroppedUnlessEnabled() throws Exception {
        HttpConfig.getInstance().userAgent = "words";
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptor()).build();
        Request request = new Request.Builder().url(server.url("/ua")).header("Cookie", "a=1").build();

        RecordedRequest recorded = send(client, request);
        String agent = recorded.getHeader("User-Agent");
        assertEquals(UserAgentBuilder.build(), agent);
        // The expected agent is the configured name followed by semicolon-separated library, os,
        // device, version and channel fields; the device field is 32 uppercase hex characters.
        assertTrue(agent, agent.matches("words;retrofit/2\\.4\\.0 okhttp/3\\.12\\.13;os/.+;device/[0-9A-F]{32};version/1\\.0\\.0;channel/official"));
        // cookieEnabled has not been turned on yet in this test, so the interceptor strips the
        // request's Cookie header.
        assertNull(recorded.getHeader("Cookie"));

        HttpConfig.getInstance().cookieEnabled = true;
        assertEquals("a=1", send(client, request).getHeader("Cookie"));
    }

    @Test
    public void uploadProgressReachesTotalAndGetPassesUntouched() throws Exception {
        final List<long[]> progress = new ArrayList<>();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ProgressInterceptor((written, total) -> progress.add(new long[]{written, total})))
                .build();
        byte[] body = new byte[20000];
        RecordedRequest post = send(client, new Request.Builder().url(server.url("/up"))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), body)).build());

        // The whole 20000-byte body arrives, and the last progress callback reports 20000 written
        // out of a total of 20000.
        assertEquals(20000, post.getBodySize());
        long[] last = progress.get(progress.size() - 1);
        assertEquals(20000, last[0]);
        assertEquals(20000, last[1]);

        progress.clear();
        assertEquals("GET", send(client, new Request.Builder().url(server.url("/get")).build()).getMethod());
        // A GET has no body, so the interceptor reports no progress for it at all.
        assertTrue(progress.isEmpty());
    }
}
