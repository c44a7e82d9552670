/*
 * Drives the page-to-native bridge calls of the runtime activity (clipboard, account, and the cpc
 * device, network and ad calls) and compares what each call sends back to the page. Each call is
 * expected to produce one message calling window.cb with a JSON answer of code, msg and optional
 * data. The reward video call answers through its own callback, and asyncGet answers nothing.
 * Account answers depend on the static sign-in, which tearDown clears.
 */
package com.norvarel.qu.open;

import static com.norvarel.TestSupport.awaitOnMain;
import static com.norvarel.TestSupport.call;
import static com.norvarel.TestSupport.openRuntime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;

import account.sdk.AccountService;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class LocaleBridgeTest {
    private QRuntimeWebActivity activity;

    @Before
    public void setUp() {
        // Every test starts from a freshly opened activity on a local page URL.
        activity = openRuntime(QRuntimeWebActivity.class, "http://127.0.0.1:8080/game/index.html");
    }

    @After
    public void tearDown() {
        // Sign-in is static, so it is cleared to keep one test's account from reaching the next.
        AccountService.signIn(null);
    }

    private static List<String> answer(String resp) {
        // Exactly one message is expected per call: the page's cb function invoked with the
        // response.
        return Collections.singletonList("page <- window.cb(" + resp + ")");
    }

    private static String data(Object data) {
        // Wraps a value in the success envelope, with code 0, an empty msg and the value as data.
        return "{\"code\":0,\"msg\":\"\",\"data\":" + data + "}";
    }

    @Test
    public void clipboardKeepsContentOrPlainText() {
        // Setting answers success with no data field.
        assertEquals(answer("{\"code\":0,\"msg\":\"\"}"), call(activity, "clipboard.setClipboardData", "{\"content\":\"hello\"}"));
        assertEquals(answer(data("\"hello\"")), call(activity, "clipboard.getClipboardData", "null"));
        // A bare JSON string is also taken as the content.
        call(activity, "clipboard.setClipboardData", "\"plain words\"");
        assertEquals(answer(data("\"plain words\"")), call(activity, "clipboard.getClipboardData", "null"));
        // After an object without content, get answers success with no data at all.
        call(activity, "clipboard.setClipboardData", "{}");
        assertEquals(answer("{\"code\":0,\"msg\":\"\"}"), call(activity, "clipboard.getClipboardData", "null"));
    }

    @Test
    public void accountCallsAnswerNotSignedInOrTheAccount() {
        // Without an account, the phone and wxInfo calls answer code 1001 with empty data.
        String notSignedIn = "{\"code\":1001,\"msg\":\"not signed in\",\"data\":{}}";
        assertEquals(answer(notSignedIn), call(activity, "bindPhone.bindPhone", "null"));
        assertEquals(answer(notSignedIn), call(activity, "wxInfo.getWxInfo", "{}"));
        // isCoinVersion answers false rather than an error.
        assertEquals(answer(data(false)), call(activity, "cpc.isCoinVersion", "null"));

        // The account's fields feed the answers below: phone, open id, nickname, and the last
        // value, 7, which getWXcoin answers.
        AccountService.signIn(new AccountService.Account("13800000000", "wx-1", "Ann", 7));
        assertEquals(answer(data("{\"phone\":\"13800000000\"}")), call(activity, "bindPhone.bindPhone", "null"));
        assertEquals(answer(data("{\"openId\":\"wx-1\",\"nickname\":\"Ann\"}")), call(activity, "wxInfo.getWxInfo", "{}"));
        assertEquals(answer(data(7)), call(activity, "cpc.getWXcoin", "null"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void cpcDeviceCallsAnswerFromTheDevice() throws Exception {
        // The xhdpi qualifier means a density of 2, so 10 dp converts to 20 px.
        assertEquals(answer(data(20)), call(activity, "cpc.dp2px", "{\"dp\":10}"));
        // The device info comes as a JSON string inside data, so its quotes appear escaped; the id
        // in it is 32 uppercase hex characters.
        assertTrue(call(activity, "cpc.getDeviceInfo", "null").get(0).matches(".*\\\\\"deviceId\\\\\":\\\\\"[0-9A-F]{32}\\\\\".*"));
        assertEquals(answer(data("\"{\\\"Imsi\\\":\\\"\\\"}\"")), call(activity, "cpc.getImsi", "null"));
        // The installed packages include the app's own package.
        assertTrue(call(activity, "cpc.getInstalledPkg", "null").get(0).contains("com.norvarel.game.words"));
        assertEquals(answer(data("\"\"")), call(activity, "cpc.getLocation", "null"));

        String deeplink = "{\"url\":\"words://level/3\"}";
        // With no activity handling the link, it isn't reachable.
        assertEquals(answer(data(false)), call(activity, "cpc.isDeeplinkReachable", deeplink));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.other.words";
        handler.activityInfo.name = "com.other.words.Open";
        // Registering a handler for a VIEW intent on that exact URI makes the same call answer
        // true.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("words://level/3")), handler);
        assertEquals(answer(data(true)), call(activity, "cpc.isDeeplinkReachable", deeplink));
    }

    @Test
    public void cpcNetworkAndAdCallsReachTheServerAndTheSdk() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses go out in request order: pong for the ping, 404 for the missing page, then the
        // HTML for the next page.
        server.enqueue(new MockResponse().setBody("pong"));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody("<html></html>"));
        server.start();
        String base = "http://127.0.0.1:" + server.getPort();
        String page = "{\"url\":\"" + base + "/next.html\"}";

        // asyncGet sends nothing back to the page, yet the server still receives the request.
        assertTrue(call(activity, "cpc.asyncGet", "{\"url\":\"" + base + "/ping\"}").isEmpty());
        assertEquals("/ping", server.takeRequest().getPath());
        String missing = "{\"url\":\"" + base + "/missing.html\"}";
        call(activity, "cpc.preloadHtml", missing);
        // The failed preload is logged under the NAPI tag; waiting for that log and then idling
        // the main looper lets its result settle before the check.
        awaitOnMain(() -> ShadowLog.getLogsForTag("NAPI").stream().anyMatch(log -> log.msg.contains("/missing.html")));
        shadowOf(Looper.getMainLooper()).idle();
        // A page that answered 404 doesn't count as preloaded, and neither does one not yet
        // requested.
        assertEquals(answer(data(false)), call(activity, "cpc.isPreloadHtml", missing));
        assertEquals(answer(data(false)), call(activity, "cpc.isPreloadHtml", page));
        call(activity, "cpc.preloadHtml", page);
        // Requests arrive in call order, which ties each one to its enqueued response.
        assertEquals("/missing.html", server.takeRequest().getPath());
        assertEquals("/next.html", server.takeRequest().getPath());
        // Polls until the HTML page's preload is recorded.
        awaitOnMain(() -> call(activity, "cpc.isPreloadHtml", page).equals(answer(data(true))));
        server.shutdown();

        // Ad answers are JSON strings inside data; the first ads object gets id "1".
        assertEquals(answer(data("\"{\\\"code\\\":\\\"0\\\",\\\"adsObjectId\\\":\\\"1\\\"}\"")), call(activity, "cpc.requestAdsObject", "{\"slot\":\"s1\"}"));
        assertEquals(answer(data("\"{\\\"code\\\":\\\"0\\\",\\\"method\\\":\\\"click\\\"}\"")),
                call(activity, "cpc.invokeAdsMethod", "{\"adsObjectId\":\"1\",\"method\":\"click\"}"));
        // An unknown ads object id answers code -1 with a message.
        assertEquals(answer(data("\"{\\\"code\\\":\\\"-1\\\",\\\"msg\\\":\\\"no such ads object\\\"}\"")),
                call(activity, "cpc.invokeAdsMethod", "{\"adsObjectId\":\"99\",\"method\":\"click\"}"));
        // The click time is a positive number of at least two digits.
        assertTrue(call(activity, "cpc.getClickTime", "null").get(0).matches(".*\"data\":[1-9][0-9]+}\\)"));
        // Reward video answers through loadRewardVideoAdCb instead of cb, reporting a closed,
        // unrewarded video.
        assertEquals(Collections.singletonList("page <- window.loadRewardVideoAdCb(\"{\\\"code\\\":\\\"0\\\",\\\"event\\\":\\\"close\\\",\\\"rewarded\\\":\\\"false\\\"}\")"),
                call(activity, "cpc.loadRewardVideoAd", "{\"slot\":\"v1\"}"));
        assertEquals(answer(data("\"stand-in-1.0\"")), call(activity, "cpc.getCpcSDKVersion", "null"));
        assertEquals(answer(data("\"{}\"")), call(activity, "cpc.getAdsExt", "null"));
    }
}
