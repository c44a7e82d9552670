/*
 * Runs the same sequence of game API calls against the system web view activity and the X5 one.
 * After each call it checks the views shown or hidden, the requested orientation, reloads,
 * vibration lengths and the game board web view. Calls go through the bridge helper, and answers
 * are compared with the cb messages the page would receive.
 */
package com.norvarel.qu.open;

import static com.norvarel.TestSupport.call;
import static com.norvarel.TestSupport.openRuntime;
import static com.norvarel.TestSupport.send;
import static com.norvarel.TestSupport.systemWebView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Vibrator;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvarel.game.words.R;
import com.norvarel.qu.open.single.activity.QRuntimeActivity;
import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;
import com.norvarel.qu.open.single.activity.QRuntimeX5WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTest {
    private static final String PAGE = "http://127.0.0.1:8080/game/index.html";
    /**
     * Success with no data, the answer from calls that return nothing.
     */
    private static final List<String> OK = Collections.singletonList("page <- window.cb({\"code\":0,\"msg\":\"\"})");

    private static List<String> answer(Object data) {
        // A success answer carrying data; for example, answer(true) for a boolean result.
        return Collections.singletonList("page <- window.cb({\"code\":0,\"msg\":\"\",\"data\":" + data + "})");
    }

    private static int visibility(QRuntimeActivity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void gameApiRunsOnTheSystemWebView() throws Exception {
        gameApiRunsOn(QRuntimeWebActivity.class);
    }

    @Test
    public void gameApiRunsOnTheX5WebView() throws Exception {
        gameApiRunsOn(QRuntimeX5WebActivity.class);
    }

    private void gameApiRunsOn(Class<? extends QRuntimeActivity> type) throws Exception {
        QRuntimeActivity activity = openRuntime(type, PAGE);
        // The activity loads the page URL it was opened on.
        assertEquals(PAGE, shadowOf(systemWebView(activity)).getLastLoadedUrl());

        assertEquals(OK, call(activity, "game.hideLoadingView", "null"));
        assertEquals(View.GONE, visibility(activity, R.id.q_loading_view));

        call(activity, "game.hideGameMenu", "null");
        assertEquals(View.GONE, visibility(activity, R.id.q_game_menu));
        call(activity, "game.showGameMenu", "null");
        assertEquals(View.VISIBLE, visibility(activity, R.id.q_game_menu));

        // The gift menu starts hidden and reports true only after it is shown.
        assertEquals(answer(false), call(activity, "game.isShowGameGiftMenu", "null"));
        call(activity, "game.showGameGiftMenu", "null");
        assertEquals(answer(true), call(activity, "game.isShowGameGiftMenu", "null"));
        call(activity, "game.hideGameGiftMenu", "null");
        assertEquals(View.GONE, visibility(activity, R.id.q_game_gift_menu));

        call(activity, "game.setDescription", "\"Level 3\"");
        TextView description = activity.findViewById(R.id.q_description);
        assertEquals("Level 3", description.getText().toString());
        assertEquals(View.VISIBLE, description.getVisibility());

        // One config call sets the gift menu, the game menu and the description together.
        assertEquals(OK, call(activity, "game.configMiniGame", "{\"showGameGiftMenu\":true,\"showGameMenu\":false,\"description\":\"cfg\"}"));
        assertEquals(View.VISIBLE, visibility(activity, R.id.q_game_gift_menu));
        assertEquals(View.GONE, visibility(activity, R.id.q_game_menu));
        assertEquals("cfg", description.getText().toString());

        call(activity, "game.setOrientation", "{\"orientation\":\"landscape\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // An argument that isn't an object still answers success and leaves the orientation
        // unchanged.
        assertEquals(OK, call(activity, "game.setOrientation", "\"not json\""));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        call(activity, "game.setOrientation", "{\"orientation\":\"portrait\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        call(activity, "game.restartMiniGame", "null");
        // Restarting reloads the page's web view exactly once.
        assertEquals(1, shadowOf(systemWebView(activity)).getReloadInvocations());

        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        call(activity, "game.vibrateShort", "null");
        // A short vibration lasts 15 ms and a long one 400 ms.
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        call(activity, "game.vibrateLong", "null");
        assertEquals(400, shadowOf(vibrator).getMilliseconds());
        // Sent with no callback, the call answers nothing but still vibrates; the length returning
        // to 15 ms shows that it ran.
        assertTrue(send(activity, "game.vibrateShort", "{\"data\":null}").isEmpty());
        assertEquals(15, shadowOf(vibrator).getMilliseconds());

        // Before a board is created there is nothing to show, so show answers false.
        assertEquals(answer(false), call(activity, "game.showGameBoard", "null"));
        assertEquals(answer(true), call(activity, "game.createGameBoard", "{\"url\":\"http://127.0.0.1:8080/board\"}"));
        // The board is a web view under the content view tagged q_game_board; it loads the given
        // URL but starts hidden.
        WebView board = activity.findViewById(android.R.id.content).findViewWithTag("q_game_board");
        assertEquals("http://127.0.0.1:8080/board", shadowOf(board).getLastLoadedUrl());
        assertEquals(View.GONE, board.getVisibility());
        assertEquals(answer(true), call(activity, "game.showGameBoard", "null"));
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals(answer(true), call(activity, "game.hideGameBoard", "null"));
        assertEquals(View.GONE, board.getVisibility());
        // An unknown API gets no answer.
        assertTrue(call(activity, "game.noSuchApi", "null").isEmpty());
    }
}
