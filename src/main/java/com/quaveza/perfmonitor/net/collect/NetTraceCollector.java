/*
 * Filters finished network calls and reports the ones that pass as JSON trace records tagged
 * Trace_Net. A caller asks shouldCollect first and then passes each call to collect. collect
 * reports every call whose callId is under the call limit and samples the rest by excluded host
 * and randomId. report turns the call's JSON text into a record, adds network type, process and
 * version, and submits it through the base class. The optional config set through setConfig
 * supplies the limits; without it, fixed defaults apply.
 */
package com.quaveza.perfmonitor.net.collect;

import android.text.TextUtils;

import com.quaveza.perfmonitor.net.config.NetConfig;
import com.quaveza.perfmonitor.net.model.OkHttpData;
import com.quaveza.perfmonitor.record.TraceRecord;
import com.quaveza.perfmonitor.trace.TraceBase;
import com.quaveza.perfmonitor.utils.ProcessUtils;
import com.quaveza.perfmonitor.utils.RuntimeUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class NetTraceCollector extends TraceBase implements NetDataSink {
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile NetTraceCollector instance;
    private NetConfig config;
    private final AtomicInteger callCount = new AtomicInteger(0);

    public static NetTraceCollector getInstance() {
        if (instance == null) {
            synchronized (NetTraceCollector.class) {
                if (instance == null) {
                    instance = new NetTraceCollector();
                }
            }
        }
        return instance;
    }

    public NetTraceCollector() {
    }

    public void setConfig(NetConfig config) {
        this.config = config;
    }

    /**
     * 通过配置文件来选择是否抽样
     *
     * @return true 抽样上报
     */
    @Override
    public boolean shouldCollect() {
        if (null == config) {
            return false;
        }
        return config.isNetSwitchOn();
    }

    /**
     * 默认控制条件为最大call数和采样率
     *
     * @param data OkHttpData
     */
    @Override
    public void collect(OkHttpData data) {
        // Example: with limit 30 and report rate 50, callId 12 is always reported. callId 45 is
        // dropped if its randomId is 72 and kept if it is 50, because only values above the rate
        // are cut.
        int maxCallNum = config == null ? 30 : config.getMaxCallNum();
        if (data.callId < maxCallNum) {
            //callId 小于最大call数的请求，全报
            report(data);
        } else {
            if (config != null) {
                //黑名单 不上报
                String hostExclude = config.getHostExclude();
                // Substring match on the whole exclusion string, so a host that appears anywhere
                // in it is skipped.
                if (!TextUtils.isEmpty(hostExclude) && hostExclude.contains(data.host)) {
                    return;
                }
                //randomId 超过配置采样率则不上报
                if (data.randomId > config.getReportRate()) {
                    return;
                }
            }
            // Without a config, calls past the limit are reported with no sampling.
            report(data);
        }
    }

    /**
     * 调用基类，上报数据
     *
     * @param data OkHttpData
     */
    private void report(OkHttpData data) {
        TraceRecord traceRecord = new TraceRecord();
        traceRecord.setTag(getTraceName());
        try {
            // Parses the hand-built JSON text from OkHttpData. If parsing fails, the error is only
            // printed and the record is still submitted, without content.
            JSONObject jsonObject = new JSONObject(data.toString());
            jsonObject.put("network_type", RuntimeUtil.getNetworkType());
            if (null == config) {
                jsonObject.put("process", ProcessUtils.getProcessName(getContext()));
            } else {
                jsonObject.put("process", config.getProcess());
                jsonObject.put("version", config.getVersion());
            }
            traceRecord.setContent(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //上报内容
        if (null == config) {
            submit(traceRecord);
        } else {
            submitWithConfig(traceRecord, config.isEnabled(), config.getConfig());
        }
    }

    /**
     * 日志消息发送的目的地
     *
     * @return 返回数据目的地名称
     */
    @Override
    public String getTraceName() {
        return "Trace_Net";
    }
}
