package com.norvarel.qukan.pop;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;

/**
 * Contract for a pop managed by PopManager: priority, target check, finished state and the
 * callback used to chain the next pop.
 */
public interface PopItem {

    /**
     * 当前弹框和shown的优先级比较
     *
     * @param shown 当前个弹框
     * @return 1 入队。2 入队并展示。其他值不处理
     */
    int comparePriority(PopItem shown);

    /**
     * Returns a PopItem; no caller in PopManager uses it.
     */
    PopItem bindContext(Context context);

    /**
     * Show with a priority.
     *
     * @param activity Activity whose attached
     */
    void show(Context activity);

    /**
     * Toast, or whatever message needed
     *
     * @param code result of the priority comparison in {@link PopManager#show(Activity, PopItem)}
     */
    void onShowResult(int code);

    /**
     * Binds the callback the manager uses to show the next pending pop.
     *
     * @param callback ShowCallback
     */
    void bindCallback(@Nullable ShowCallback callback);

    /**
     * Remove.
     *
     * @param callback ShowCallback
     */
    void unbindCallback(@Nullable ShowCallback callback);

    /**
     * Callback for event like show.
     */
    interface ShowCallback {
        /*
         * Callback about dialog show.
         */
        void onShow(Activity activity, PopItem popItem);
    }

    /**
     * PopManager keeps higher values nearer the front of the pending queue.
     */
    int getPriority();

    /**
     * The provider is the activity itself when it implements TargetProvider, otherwise a
     * GlobalTarget keyed "global".
     */
    boolean canShowOn(PopTargets.TargetProvider targetProvider);

    /**
     * Finished pops are skipped when PopManager looks for a comparison target.
     */
    boolean isFinished();

    int getMaxShowTimes();
}
