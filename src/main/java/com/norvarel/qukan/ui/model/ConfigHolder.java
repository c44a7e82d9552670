/*
 * Holder exposing a ScheduleConfig field through a read-only getter.
 */
package com.norvarel.qukan.ui.model;

import com.norvarel.qukan.ui.config.ScheduleConfig;

public class ConfigHolder {
    private ScheduleConfig config;

    public ScheduleConfig getConfig() {
        return config;
    }
}
