/*
 * Tests the pull-to-refresh header and its title scheduler under Robolectric. The first test calls
 * onStateChanged, onMoving and onFinish in the order a refresh layout would. After each step it
 * checks which cover views are visible, the title text, and the finish animation. The test object
 * registers with the default EventBus so its onTimeStamp handler can count TimeStamp events. The
 * second test drives TitleScheduler directly with the same CONFIG to check title picks, the show
 * pattern and the default-title fallback.
 */
package com.norvarel.qukan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.qukan.ui.config.ScheduleConfig;
import com.norvarel.qukan.ui.model.ConfigHolder;
import com.norvarel.qukan.ui.model.TimeStamp;
import com.norvarel.qukan.ui.refresh.headview.NewRefreshHeader;
import com.norvarel.qukan.ui.schedule.TitleScheduler;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RefreshHeaderTest {
    /**
     * These match the title array of the single slot in CONFIG, so any picked title must be one of
     * them.
     */
    private static final List<String> SLOT_TITLES = Arrays.asList("Slot A", "Slot B");
    /**
     * The one slot spans 00:00:00 to 23:59:59, so whatever time the test runs, it falls inside
     * that slot. The second test checks a period of three, the same as the times value of 3. The
     * second test also changes this shared static and restores it.
     */
    private static final ConfigHolder CONFIG = JSONUtils.fromJson("{\"config\":{\"times\":3,\"default_title\":\"Pull to play\","
            + "\"time_data\":[{\"start_time\":\"00:00:00\",\"end_time\":\"23:59:59\",\"title\":[\"Slot A\",\"Slot B\"]}]}}", ConfigHolder.class);
    /**
     * JUnit creates a new instance for each test method, so this list starts empty in every test.
     */
    private final List<TimeStamp> stamps = new ArrayList<>();

    /**
     * EventBus's default POSTING mode delivers on the posting thread, so a stamp is already in the
     * list when the call that posts it returns.
     */
    @Subscribe
    public void onTimeStamp(TimeStamp stamp) {
        stamps.add(stamp);
    }

    @Test
    public void headerFlipsOnPullSpinsOnReleaseAndFinishes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A sticky post keeps CONFIG as the last ConfigHolder event, so a subscriber that
        // registers later still receives it. That is why it is posted before the header is built.
        EventBus.getDefault().postSticky(CONFIG);
        // EventBus.getDefault() is process-wide, so the registration is removed at the end of the
        // test.
        EventBus.getDefault().register(this);
        NewRefreshHeader header = new NewRefreshHeader(activity, null);
        // The 400-pixel height matches the height argument passed to onMoving below.
        activity.setContentView(header, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        // Runs the tasks queued on the main looper before the header is driven.
        shadowOf(Looper.getMainLooper()).idle();

        header.onStateChanged(null, RefreshState.None, RefreshState.PullDownToRefresh);
        View cover = header.findViewById(R.c.loading_cover);
        View back = header.findViewById(R.c.loading_cover_back);
        // At percent 0.5 the front cover is still showing. At 0.8 the back face is at -90 degrees,
        // edge-on, and has replaced the cover. At 1.0 the real back face appears.
        header.onMoving(true, 0.5f, 100, 400, 0);
        assertEquals(View.VISIBLE, cover.getVisibility());
        header.onMoving(true, 0.8f, 320, 400, 0);
        assertEquals(-90f, back.getRotationY(), 0.01f);
        assertEquals(View.GONE, cover.getVisibility());
        assertEquals(View.VISIBLE, back.getVisibility());
        header.onMoving(true, 1f, 400, 400, 0);
        assertEquals(View.VISIBLE, header.findViewById(R.c.loading_cover_back_real).getVisibility());

        header.onStateChanged(null, RefreshState.PullDownToRefresh, RefreshState.ReleaseToRefresh);
        TextView title = header.findViewById(R.c.loading_txt);
        assertTrue(SLOT_TITLES.contains(title.getText().toString()));
        assertEquals(View.VISIBLE, title.getVisibility());

        // Entering RefreshReleased must post exactly one TimeStamp.
        header.onStateChanged(null, RefreshState.ReleaseToRefresh, RefreshState.RefreshReleased);
        assertEquals(View.VISIBLE, header.findViewById(R.c.loading_cover_inside).getVisibility());
        assertEquals(1, stamps.size());

        // SmartRefreshLayout takes the int that onFinish returns as the delay in milliseconds
        // before it closes the header.
        assertEquals(600, header.onFinish(null, true));
        LottieAnimationView lottie = header.findViewById(R.c.loading_lottie);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        // d() returns the flag that c() sets and e() clears, so finishing must have started the
        // animation.
        assertTrue(lottie.d());
        assertEquals(View.GONE, header.findViewById(R.c.loading_cover_inside).getVisibility());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void titlesComeFromTheCurrentSlotAndShowEveryThirdTime() {
        TitleScheduler scheduler = new TitleScheduler();
        scheduler.applyConfig(CONFIG.getConfig());
        String first = scheduler.pickTitle();
        String second = scheduler.pickTitle();
        assertTrue(SLOT_TITLES.contains(first));
        // The slot has two titles, so two picks in a row must not repeat a title.
        assertNotEquals(first, second);

        List<Boolean> shown = new ArrayList<>();
        // Seven calls cover two full periods of three plus one more.
        for (int i = 0; i < 7; i++) {
            shown.add(scheduler.allowShow());
        }
        assertEquals(Arrays.asList(true, false, false, true, false, false, true), shown);

        // A slot without titles leaves the default title.
        ScheduleConfig.TimeSlot slot = CONFIG.getConfig().timeSlots.get(0);
        // The list is emptied in place on the same config object the scheduler was given.
        slot.titles = new ArrayList<>();
        String picked = scheduler.pickTitle();
        // The titles are restored before the assertion, so a failure cannot leave the shared
        // CONFIG without titles for the other test.
        slot.titles = SLOT_TITLES;
        assertEquals("Pull to play", picked);
    }
}
