/*
 * Tests the pop manager's queue with test pops that answer a fixed comparison result, log each
 * show and each result code the manager hands back, and can report themselves shown through the
 * bound callback. Pops are offered through PopManager.show, and the log records which are shown at
 * once and which only get a result code. A shown pop's report brings on the next one that fits.
 * The static suppressed and globally disabled flags change this; tearDown resets them and
 * dismisses every pop made, because the singleton keeps its state between tests.
 */
package com.norvarel.qukan.pop;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PopManagerTest {
    private final List<String> log = new ArrayList<>();
    private final List<Pop> made = new ArrayList<>();
    /**
     * The pops' target check and the shown callback both use this one activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A caller's pop: answers a fixed comparison result and logs what the manager does with it. */
    class Pop implements PopItem {
        final String name;
        final int priority;
        /**
         * Returned by every comparePriority call, so each pop ranks the same way whatever it is
         * compared with.
         */
        final int result;
        final String target;
        ShowCallback callback;

        Pop(String name, int priority, int result, String target) {
            this.name = name;
            this.priority = priority;
            this.result = result;
            this.target = target;
            // Recorded so that tearDown can dismiss it from the shared manager.
            made.add(this);
        }

        void shown() {
            // Tells the manager through the bound callback that this pop has shown; the tests then
            // see the next fitting pop shown.
            callback.onShow(activity, this);
        }

        @Override public int comparePriority(PopItem other) { return result; }
        @Override public PopItem bindContext(Context context) { return this; }
        @Override public void show(Context context) { log.add("show " + name); }
        @Override public void onShowResult(int code) { log.add(name + " result " + code); }
        @Override public void bindCallback(ShowCallback callback) { this.callback = callback; }
        @Override public void unbindCallback(ShowCallback callback) { this.callback = null; }
        @Override public int getPriority() { return priority; }
        /**
         * Fits only where the provider's target key equals this pop's target; the tests use
         * "global" and "video".
         */
        @Override public boolean canShowOn(PopTargets.TargetProvider provider) { return target.equals(provider.getTargetViewKey()); }
        @Override public boolean isFinished() { return false; }
        @Override public int getMaxShowTimes() { return 1; }
    }

    class OncePop extends Pop {
        OncePop(String name) {
            // Priority 1, answering 2, on the global target, like c in the first test.
            super(name, 1, 2, "global");
        }
    }

    @After
    public void tearDown() {
        PopManager.setSuppressed(false);
        PopManager.setGloballyDisabled(false);
        for (Pop pop : made) {
            PopManager.getInstance().dismiss(pop);
        }
    }

    @Test
    public void popsQueueByPriorityAndShowTheNextThatFits() {
        Pop a = new Pop("a", 5, 0, "global");
        Pop b = new Pop("b", 9, 1, "global");
        Pop c = new Pop("c", 1, 2, "global");
        Pop d = new Pop("d", 7, 0, "global");
        Pop video = new Pop("video", 20, 1, "video");
        Pop e = new Pop("e", 7, 1, "global");
        // a is offered twice; the second offer adds nothing to the log.
        for (Pop pop : Arrays.asList(a, b, c, d, a, video, e)) {
            PopManager.show(activity, pop);
        }
        // Each pop's fixed answer decides the log: a shows at once, c (answer 2) is shown and gets
        // result 2, the others only get their result code, and video never shows.
        assertEquals(Arrays.asList("show a", "b result 1", "show c", "c result 2", "d result 0", "video result 1", "e result 1"), log);

        log.clear();
        b.shown();
        e.shown();
        // Each shown report brings the next fitting pop on screen: e after b reports, then a after
        // e reports.
        assertEquals(Arrays.asList("show e", "show a"), log);
    }

    @Test
    public void suppressedPopsQueueUnshownAndDisabledOnesAreDroppedForGood() {
        // While suppressed, a pop that would otherwise show is kept without being shown.
        PopManager.setSuppressed(true);
        Pop quiet = new Pop("quiet", 3, 2, "global");
        PopManager.show(activity, quiet);
        Pop next = new Pop("next", 1, 1, "global");
        PopManager.show(activity, next);
        // Reporting quiet shown brings nothing on while suppression holds; only next's result is
        // logged.
        quiet.shown();
        assertEquals(Arrays.asList("next result 1"), log);
        PopManager.getInstance().dismiss(next);

        PopManager.setSuppressed(false);
        PopManager.setGloballyDisabled(true);
        // Offered while globally disabled, a OncePop is dropped; a second OncePop is still not
        // shown after re-enabling, while a plain pop with the same priority and answer is.
        PopManager.show(activity, new OncePop("first"));
        PopManager.setGloballyDisabled(false);
        PopManager.show(activity, new OncePop("again"));
        PopManager.show(activity, new Pop("other", 1, 2, "global"));
        assertEquals(Arrays.asList("next result 1", "show other"), log);
    }
}
