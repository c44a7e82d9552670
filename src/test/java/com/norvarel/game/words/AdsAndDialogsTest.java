/*
 * Checks the runtime page's ad calls and two dialogs inside an opened runtime activity. Ad calls
 * go through TestSupport.call, which returns the script lines sent to the page. COMPLETED
 * therefore means that the callback was the only line sent. The ad SDK used here can be set to
 * verify rewards or to fail its next load. tearDown turns reward verification off again so that
 * the setting does not carry into other tests.
 */
package com.norvarel.game.words;

import static com.norvarel.TestSupport.call;
import static com.norvarel.TestSupport.openRuntime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norvarel.game.words.ad.PangolinDislikeDialog;
import com.norvarel.game.words.notification.NotificationDialog;
import com.norvarel.qu.open.single.activity.QRuntimeWebActivity;
import com.ttshell.sdk.api.TTNativeExpressOb;
import com.ttshell.sdk.api.config.TTObSdk;
import com.ttshell.sdk.api.model.FilterWordOb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsAndDialogsTest {
    private static final List<String> COMPLETED = Collections.singletonList("page <- window.cb()");
    private QRuntimeWebActivity activity;

    @Before
    public void setUp() {
        activity = openRuntime(QRuntimeWebActivity.class, "http://127.0.0.1:8080/game/index.html");
    }

    @After
    public void tearDown() {
        TTObSdk.verifyRewards(false);
    }

    @Test
    public void bannerKeepsOneInTheContainerUntilHiddenOrDisliked() {
        ViewGroup container = activity.getAdContainer();
        // Type 1 loads a banner into the activity's ad container; loading it a second time still
        // leaves one child, so repeat loads do not stack banners.
        assertEquals(COMPLETED, call(activity, "ad.loadPanolinAd", "{\"type\":1,\"codeId\":\"b1\"}"));
        assertEquals(1, container.getChildCount());
        call(activity, "ad.loadPanolinAd", "{\"type\":1,\"codeId\":\"b1\"}");
        assertEquals(1, container.getChildCount());

        ((TTNativeExpressOb) container.getChildAt(0).getTag()).selectDislike(0, "not interested");
        // Choosing a dislike reason through the ad object kept in the banner view's tag removes
        // the banner from the container.
        assertEquals(0, container.getChildCount());

        call(activity, "ad.loadPanolinAd", "{\"type\":1,\"codeId\":\"b1\"}");
        assertEquals(COMPLETED, call(activity, "ad.hidePanolinAd", "null"));
        assertEquals(0, container.getChildCount());

        // With no type given, no ad is added, yet the page is still told the call completed.
        assertEquals(COMPLETED, call(activity, "ad.loadPanolinAd", "{\"codeId\":\"b1\"}"));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardVideoTellsThePageItsEvents() {
        // A reward video sends show, then close with false because rewards are not verified, then
        // the callback, in that order.
        assertEquals(Arrays.asList("page <- window.onAdShow()", "page <- window.onAdClose(false)", "page <- window.cb()"),
                call(activity, "ad.loadPanolinAd", "{\"type\":2,\"codeId\":\"v1\"}"));

        TTObSdk.verifyRewards(true);
        assertTrue(call(activity, "ad.loadPanolinAd", "{\"type\":2,\"codeId\":\"v1\"}").contains("page <- window.onAdClose(true)"));

        // The forced load error reaches the page as onAdError with its code, and its message also
        // appears as a toast.
        TTObSdk.failNextLoad(40001, "no ad to fill");
        assertEquals(Arrays.asList("page <- window.onAdError(40001)", "page <- window.cb()"),
                call(activity, "ad.loadPanolinAd", "{\"type\":2,\"codeId\":\"v1\"}"));
        assertEquals("no ad to fill", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dislikeDialogListsLeafWordsAndReportsTheTappedOne() {
        FilterWordOb reasons = new FilterWordOb("reasons");
        reasons.addOption(new FilterWordOb("seen it"));
        reasons.addOption(new FilterWordOb("too loud"));
        List<FilterWordOb> words = Arrays.asList(new FilterWordOb("not interested"), reasons);
        List<String> picked = new ArrayList<>();
        PangolinDislikeDialog dialog = new PangolinDislikeDialog(activity, words);
        dialog.setListener(word -> picked.add(word.getName()));
        dialog.show();

        ListView list = dialog.findViewById(R.id.lv_dislike_custom);
        // Only leaf words are listed: "not interested" plus the two options of "reasons", but not
        // "reasons" itself, which gives three rows with "too loud" last.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("too loud", ((FilterWordOb) list.getAdapter().getItem(2)).getName());
        // Tapping a row passes that word to the listener and dismisses the dialog.
        list.performItemClick(null, 2, 2);
        assertFalse(dialog.isShowing());
        assertEquals(Collections.singletonList("too loud"), picked);
    }

    @Test
    public void notificationDialogIgnoresEarlyCloseAndCallsTheSettingListener() throws Exception {
        List<View> settingClicks = new ArrayList<>();
        NotificationDialog dialog = new NotificationDialog(activity, settingClicks::add);
        dialog.show();
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals("别错过金币", ((TextView) dialog.findViewById(R.id.tv_notification_title)).getText().toString());

        // A close tap right after showing is ignored; after the 550 ms wait, the same tap
        // dismisses the dialog.
        dialog.findViewById(R.id.btn_open_close).performClick();
        assertTrue(dialog.isShowing());
        Thread.sleep(550);
        dialog.findViewById(R.id.btn_open_close).performClick();
        assertFalse(dialog.isShowing());

        Dialog second = new NotificationDialog(activity, settingClicks::add);
        second.show();
        // The setting button calls the listener once with its view and leaves the dialog open.
        second.findViewById(R.id.btn_open_setting).performClick();
        assertEquals(1, settingClicks.size());
        assertTrue(second.isShowing());
    }
}
