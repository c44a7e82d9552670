/*
 * Adapts PopManager to PopItem.ShowCallback: each onShow call goes to the manager's tryShowNext,
 * which dismisses the given pop and then shows the first pending pop that fits the activity.
 */
package com.norvarel.qukan.pop;

import android.app.Activity;

final class ManagerShowCallback implements PopItem.ShowCallback {
    private final PopManager manager;

    private ManagerShowCallback(PopManager manager) {
        this.manager = manager;
    }

    public static PopItem.ShowCallback create(PopManager manager) {
        return new ManagerShowCallback(manager);
    }

    @Override
    public void onShow(Activity activity, PopItem popItem) {
        manager.tryShowNext(activity, popItem);
    }
}
