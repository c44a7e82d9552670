package com.norvarel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.norvarel.game.words.R;
import com.norvarel.platform.log.Logger;
import com.norvarel.qu.open.web.bridge.basic.DX5WebView;
import com.norvarel.qu.open.web.bridge.basic.JsApiDispatcher;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: runs the main looper until a condition holds, and opens the H5 runtime and
 * calls its bridge as the page's script would, recording what the page is sent back.
 */
public class TestSupport {

    /**
     * Copy-on-write, so the logger can add to it while a test iterates or copies it.
     */
    public static final List<String> sentToPage = new CopyOnWriteArrayList<>();

    public static void awaitOnMain(BooleanSupplier condition) throws InterruptedException {
        // Ten-second budget; on timeout the test fails instead of hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            // Posted main-thread tasks run only when the looper is idled, so each round drains
            // them before checking.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // A short sleep lets background threads make progress between checks.
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached on the main thread");
    }

    public static <T extends Activity> T openRuntime(Class<T> type, String url) {
        T activity = Robolectric.buildActivity(type, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        // Cleared and the logger hooked after setup, so messages from page startup are not
        // recorded.
        sentToPage.clear();
        Logger.configure(true, "test", (tag, log, priority) -> {
            // Only log lines that start with "page <- " count as messages sent to the page.
            if (String.valueOf(log).startsWith("page <- ")) {
                sentToPage.add(String.valueOf(log));
            }
        });
        return activity;
    }

    /** The system web view that draws the runtime's page. */
    public static WebView systemWebView(Activity activity) {
        Object view = activity.findViewById(R.id.q_web_view);
        // DX5WebView wraps the system view and getView() unwraps it; otherwise the found view is
        // the WebView itself.
        return view instanceof DX5WebView ? (WebView) ((DX5WebView) view).getView() : (WebView) view;
    }

    /** Calls namespace.method with its JSON argument; answers what the page was sent back. */
    public static List<String> call(Activity activity, String method, String dataJson) {
        // The callback is named "cb", so a completed call shows up as window.cb().
        return send(activity, method, "{\"data\":" + dataJson + ",\"callback\":\"cb\"}");
    }

    /** Calls namespace.method with the whole args string the page passes. */
    public static List<String> send(Activity activity, String method, String args) {
        sentToPage.clear();
        // The bridge object registered on the web view under JsApiDispatcher.NAME, which the
        // page's script reaches.
        JsApiDispatcher entry = (JsApiDispatcher) shadowOf(systemWebView(activity)).getJavascriptInterface(JsApiDispatcher.NAME);
        entry.call(method, args);
        // Replies are posted to the main thread, so the looper is idled before they are copied.
        shadowOf(Looper.getMainLooper()).idle();
        return new ArrayList<>(sentToPage);
    }
}
