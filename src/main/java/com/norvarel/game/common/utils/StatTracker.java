package com.norvarel.game.common.utils;

import com.norvarel.framework.core.common.App;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * Stat events, handed on to the analytics SDK with the page as the event id.
 */
public class StatTracker {

    public static void trackEvent(String page, String action, String label, Map<String, String> extra) {
        // Writes into the caller's map, so extra must be mutable and not null. Any existing action
        // and label entries are replaced.
        extra.put("action", action);
        extra.put("label", label);
        MobclickAgent.onEvent(App.get(), page, extra);
    }
}
