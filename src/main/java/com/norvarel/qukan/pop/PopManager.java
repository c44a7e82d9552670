package com.norvarel.qukan.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norvarel.framework.core.common.App;
import com.norvarel.framework.core.utils.JSONUtils;
import com.norvarel.framework.core.utils.Preferences;
import com.norvarel.framework.core.utils.ThreadUtil;
import com.norvarel.qukan.pop.config.PopConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool to manage {@link PopItem}. Singleton.
 * <p>
 * Uses {@link PopItem#comparePriority(PopItem)} to decide whether a coming pop is queued and shown.
 */
public class PopManager {
    /**
     * Volatile for multi-thread. When set, pops are queued but not shown.
     */
    private static volatile boolean suppressed = false;
    /**
     * When set, coming and pending pops are recorded as shown and dropped.
     */
    private static volatile boolean globallyDisabled = false;

    public static void setSuppressed(boolean value) {
        suppressed = value;
    }

    public static void setGloballyDisabled(boolean value) {
        globallyDisabled = value;
    }
    /**
     * Written on a ThreadUtil thread by loadConfig, hence volatile; it stays null until that task
     * has run.
     */
    private volatile PopConfig dialogConfig;
    private PopItem.ShowCallback showCallback;
    private List<PopItem> pendingPops;
    private List<String> shownPopNames;

    /**
     * Lazily creates the singleton; synchronized so two threads cannot each construct one and
     * start two load tasks.
     */
    public static synchronized PopManager getInstance() {
        if (instance != null) {
            return instance;
        } else {
            instance = new PopManager();
        }
        return instance;
    }

    // Instance
    private static PopManager instance;

    /**
     * Don't create instance out of class.
     */
    @SuppressLint("CheckResult")
    private PopManager() {
        // The same callback instance is bound and unbound on every pop, so dismiss can remove
        // exactly what enqueue bound.
        this.showCallback = ManagerShowCallback.create(this);
        this.pendingPops = new ArrayList<>();
        this.shownPopNames = new ArrayList<>();
        // Config loading runs off the calling thread, so dialogConfig can still be null right
        // after construction.
        ThreadUtil.getInstance().execute(InitTask.create(this));
    }

    final void loadConfig() {
        // With no stored value the JSON parsed is the empty string.
        dialogConfig = JSONUtils.fromJson((String) Preferences.get(App.get(), "key_dialog_show_config", ""), PopConfig.class);
    }

    /**
     * Show yours pop. Queue and priority, all in this method.
     *
     * @param activity the activity
     * @param item     PopItem
     */
    public static synchronized void show(@Nullable Activity activity, PopItem item) {
        // A null activity drops the pop silently: it is neither queued nor recorded.
        if (activity == null) {
            return;
        }

        PopManager manager = PopManager.getInstance();

        // While disabled, the coming pop and everything pending are marked as shown, so they stay
        // dropped after the flag is cleared.
        if (globallyDisabled) {
            manager.suppressQueue(item);
            return;
        }

        // If popped before, drop the pop.
        if (!(manager.shownPopNames.isEmpty() ||
                !manager.shownPopNames.contains(item.getClass().getCanonicalName()))) {
            // The check is by class name, so any pop of a class already recorded is dropped, even
            // a new instance.
            return;
        }
        // If in queue, return.
        if (manager.pendingPops.contains(item)) {
            // Uses List.contains, so this relies on the item's equals; a second add of the same
            // pop is ignored.
            return;
        }
        PopTargets.TargetProvider targetProvider = toTargetProvider(activity);
        boolean canShowOnTarget = item.canShowOn(targetProvider);

        // The comparison target is the first pending pop that can show here and isn't finished,
        // which is the highest priority one given enqueue's order.
        PopItem top = manager.findAvailable(targetProvider);
        // With no comparable pop the item is queued and shown without calling comparePriority or
        // onShowResult.
        if (manager.pendingPops.isEmpty() || top == null) {
            manager.enqueue(item);
            if (canShowOnTarget && !suppressed) {
                item.show(activity);
            }
        } else {
            // Result 1 queues only, 2 queues and shows, and any other value drops the pop;
            // onShowResult is told the result in every case.
            int result = manager.compareWith(top, item);
            switch (result) {
                // Enqueue only.
                case 1:
                    manager.enqueue(item);
                    break;
                // Enqueue, then show.
                case 2:
                    manager.enqueue(item);
                    if (canShowOnTarget && !suppressed) {
                        item.show(activity);
                    }
                    break;
                default:
                    break;
            }
            item.onShowResult(result);
        }
    }

    /**
     * Uses the singleton rather than this; the two are the same object once getInstance has run.
     */
    private void suppressQueue(PopItem bubble) {
        PopManager manager = PopManager.getInstance();
        if (bubble != null) {
            manager.shownPopNames.add(bubble.getClass().getCanonicalName());
        }
        if (manager.pendingPops != null && !manager.pendingPops.isEmpty()) {
            for (PopItem item : manager.pendingPops) {
                manager.shownPopNames.add(item.getClass().getCanonicalName());
            }
            manager.pendingPops.clear();
        }
    }

    @NonNull
    private static PopTargets.TargetProvider toTargetProvider(Activity activity) {
        // Activities that are not TargetProviders all map to the "global" key.
        PopTargets.TargetProvider targetProvider = new PopTargets.GlobalTarget();
        if (activity instanceof PopTargets.TargetProvider) {
            targetProvider = ((PopTargets.TargetProvider) activity);
        }
        return targetProvider;
    }

    @Nullable
    public PopItem findAvailable(PopTargets.TargetProvider targetProvider) {
        PopItem item = null;
        for (int i = 0; i < pendingPops.size(); i++) {
            PopItem pop = pendingPops.get(i);
            // Returns null when nothing pending fits this target, which show treats like an empty
            // queue.
            if (pop.canShowOn(targetProvider) && !pop.isFinished()) {
                item = pop;
                break;
            }
        }
        return item;
    }

    /**
     * Put a new pop into the pending queue, and sort.
     * <p>
     * Make sure if high priority, the front.
     *
     * @param bubble Bubble
     */
    private void enqueue(PopItem bubble) {
        boolean enqueued = false;
        bubble.bindCallback(showCallback);
        // Scans from the back, removing null entries on the way; the new pop goes in after the
        // last element with the same or a higher priority.
        for (int i = pendingPops.size() - 1; i >= 0; i--) {
            if (pendingPops.get(i) == null) {
                pendingPops.remove(i);
                continue;
            }
            if (pendingPops.get(i).getPriority() - bubble.getPriority() >= 0) {
                pendingPops.add(i + 1, bubble);
                enqueued = true;
                break;
            }
        }
        if (!enqueued) {
            // Going first when no element has the same or a higher priority also covers the
            // empty list.
            pendingPops.add(0, bubble);
        }
    }

    /**
     * Remove the pop be shown.
     *
     * @param bubble pop show before
     */
    public void dismiss(PopItem bubble) {
        // Unbinding first means a late callback from this pop can't trigger another tryShowNext.
        bubble.unbindCallback(showCallback);
        pendingPops.remove(bubble);
    }

    /**
     * Compare the priority.
     *
     * @param shown  being shown's {@link PopItem}
     * @param coming coming {@link PopItem}
     * @return the coming pop's {@link PopItem#comparePriority(PopItem)} against the shown one.
     */
    private int compareWith(PopItem shown, PopItem coming) {
        // The coming pop decides, so the return codes follow the coming pop's comparePriority.
        return coming.comparePriority(shown);
    }

    /**
     * Show next pending dialog, it's the {@link PopItem.ShowCallback} method.
     * <p>
     * Same method should call {@link #dismiss(PopItem)} first!
     *
     * @param ctx  activity to show on
     * @param item Pop
     */
    final void tryShowNext(Activity ctx, PopItem item) {
        // Disabled mode drops all pending pops here too, before the finished pop is dismissed.
        if (globallyDisabled) {
            suppressQueue(null);
            return;
        }
        // The finished pop leaves the queue before the search, so it is never shown again from
        // here.
        dismiss(item);
        // A finishing activity ends the chain; the pending pops stay queued for a later show call.
        if (pendingPops == null || pendingPops.isEmpty() || ctx == null || ctx.isFinishing()) {
            return;
        }
        PopTargets.TargetProvider targetProvider = toTargetProvider(ctx);
        // Shows at most one pop, the first that fits the target, which is the highest priority;
        // isFinished is not checked here.
        for (int i = 0; i < pendingPops.size(); i++) {
            PopItem pop = pendingPops.get(i);
            if (pop.canShowOn(targetProvider)) {
                if (!suppressed){
                    pop.show(ctx);
                }
                break;
            }
        }
    }
}
