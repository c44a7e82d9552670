/*
 * Wraps a dynamic configuration source and an enabled flag. Each network monitoring setting is
 * read by its ExptEnum key name with a fixed default: switch on, no excluded hosts, report rate
 * 50, call limit 30, and empty version and process.
 */
package com.quaveza.perfmonitor.net.config;

import com.quaveza.perfmonitor.IDynamicConfig;

public class NetConfig {
    private IDynamicConfig config;
    /**
     * Not read here; the collector passes it on to submitWithConfig.
     */
    private boolean enabled;

    public NetConfig(IDynamicConfig config, boolean enabled) {
        this.config = config;
        this.enabled = enabled;
    }

    public IDynamicConfig getConfig() {
        return config;
    }

    public boolean isNetSwitchOn() {
        return config.getBoolean(IDynamicConfig.ExptEnum.clicfg_qperf_net_switch.name(), true);
    }

    public String getHostExclude() {
        // Returns an empty string when no source was given.
        return config == null ? "" : config.getString(IDynamicConfig.ExptEnum.clicfg_qperf_net_host_exclude.name(), "");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getVersion() {
        return config.getString(IDynamicConfig.ExptEnum.clicfg_qperf_version.name(), "");
    }

    public String getProcess() {
        return config.getString(IDynamicConfig.ExptEnum.clicfg_qperf_process.name(), "");
    }

    public int getReportRate() {
        return config.getInt(IDynamicConfig.ExptEnum.clicfg_qperf_net_report_rate.name(), 50);
    }
    public int getMaxCallNum() {
        return config.getInt(IDynamicConfig.ExptEnum.clicfg_qperf_net_max_call_num.name(), 30);
    }

}
