package com.norvarel.game.words;

import static com.norvarel.TestSupport.awaitOnMain;
import static com.norvarel.TestSupport.call;
import static com.norvarel.TestSupport.openRuntime;
import static com.norvarel.TestSupport.send;
import static com.norvarel.TestSupport.sentToPage;
import static com.norvarel.TestSupport.systemWebView;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The app's start on Robolectric: runs the Application, opens QRuntimeWebActivity on -Dpage, then
 * passes each line "namespace.method {json}" of -Dcalls to the web view's bridge entry as the page's
 * script would (a line starting with "-" names no callback), printing what the page is sent back
 * in the 300 ms after each call and the views that show. Not part of the tests:
 * mvn -B -q test -Dtest=StartApp -Dpage=URL -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The page URL and the calls file come from the -Dpage and -Dcalls system properties, so
        // both must be given on the command line.
        QRuntimeWebActivity activity = openRuntime(QRuntimeWebActivity.class, System.getProperty("page"));
        System.out.println("opened " + shadowOf(systemWebView(activity)).getLastLoadedUrl());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty()) {
                continue;
            }
            // The line is split once on whitespace, so JSON with spaces stays whole in parts[1];
            // e.g. game.setDescription "Level 3" gives ["game.setDescription", "\"Level 3\""].
            String[] parts = line.trim().split("\\s+", 2);
            System.out.println("> " + line.trim());
            // A line with only a name passes the JSON literal null as its argument.
            String data = parts.length > 1 ? parts[1] : "null";
            if (parts[0].startsWith("-")) {
                // The leading "-" is stripped, and the argument is wrapped as {"data":...} and
                // sent with no callback, so the page should get no answer for it.
                send(activity, parts[0].substring(1), "{\"data\":" + data + "}");
            } else {
                call(activity, parts[0], data);
            }
            // The deadline is wall-clock time, so each call gets at least 300 ms of main-looper
            // work before the page's messages are printed.
            long settled = System.currentTimeMillis() + 300;
            awaitOnMain(() -> System.currentTimeMillis() > settled);
            for (String sent : sentToPage) {
                System.out.println("  " + sent);
            }
        }
        System.out.println("views that show:");
        printShown(activity.findViewById(android.R.id.content));
    }

    private static void printShown(View view) {
        // An invisible view hides its whole subtree, so its children are not visited either.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // A String tag takes precedence over an id; the game board web view is found this way, by
        // its tag "q_game_board".
        if (view.getTag() instanceof String) {
            System.out.println("  " + view.getTag());
        } else if (view.getId() > 0 && view.getId() != android.R.id.content) {
            System.out.println("  " + view.getResources().getResourceEntryName(view.getId()) + text);
        } else if (!text.isEmpty()) {
            System.out.println("  " + view.getClass().getSimpleName() + text);
        }
        // WebView is a ViewGroup, but its inner children are not listed.
        if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printShown(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
