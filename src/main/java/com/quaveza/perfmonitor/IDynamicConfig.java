package com.quaveza.perfmonitor;

/**
 * Remote settings of the monitor, handed in by its callers.
 */
public interface IDynamicConfig {

    /**
     * defaultValue is answered when the setting is absent.
     */
    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);

    int getInt(String key, int defaultValue);

    /**
     * Keys of the monitor's settings, used under these names as they stand.
     */
    enum ExptEnum {
        clicfg_qperf_net_switch,
        clicfg_qperf_net_host_exclude,
        clicfg_qperf_version,
        clicfg_qperf_process,
        clicfg_qperf_net_report_rate,
        clicfg_qperf_net_max_call_num
    }
}
