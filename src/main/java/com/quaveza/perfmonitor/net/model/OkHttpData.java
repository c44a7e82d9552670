/*
 * Holds the measurements of one network call: the identifiers used for sampling, the status code,
 * addresses, header and body sizes, and a timestamp for each stage of the call. toString renders
 * them as JSON object text, which the collector parses back into a JSONObject before reporting, so
 * that text has to stay valid JSON. Every value, numbers included, is written as a quoted string.
 * The error, protocol, proxy and address fields are added only when non-empty.
 */
package com.quaveza.perfmonitor.net.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * Every field is a primitive or a String, so instances serialize as they are.
 */
public class OkHttpData implements Serializable {
    /**
     * 请求序号
     */
    public long callId;
    /**
     * 随机值 用于采样上报
     */
    public long randomId;
    /**
     * 请求结果码
     */
    public int code;
    /**
     * 请求host
     */
    public String host;
    /**
     * 请求url
     */
    public String url;
    /**
     * 协议
     */
    public String protocol;
    /**
     * 代理类型
     */
    public String proxyType;

    /**
     * 非代理服务地址
     */
    public String inetSocketAddress;

    /**
     * 代理服务地址
     */
    public String proxySocketAddress;

    /**
     * 请求header大小
     */
    public long requestHeaderSize;
    public long requestBodySize;
    public long responseBodySize;
    public long responseHeaderSize;

    /**
     * 请求各阶段时间点
     */
    public long init;
    /**
     * Unlike init, these stage times are written to the JSON unconverted, so their stored unit
     * passes straight into the report.
     */
    public long callStart;
    public long dnsStart;
    public long dnsEnd;
    public long connectStart;
    public long secureConnectStart;
    public long secureConnectEnd;
    public long connectEnd;
    public long connectFailed;
    public long connectionAcquired;
    public long requestHeadersStart;
    public long requestHeadersEnd;
    public long requestBodyStart;
    public long requestBodyEnd;
    public long responseHeadersStart;
    public long responseHeadersEnd;
    public long responseBodyStart;
    public long responseBodyEnd;
    public long connectionReleased;
    public long callEnd;
    public long callFailed;

    /**
     * Named error type, added to the JSON only when non-empty.
     */
    public String errType;

    /**
     * Builds the text by hand rather than through a JSON library, with a fixed key order:
     * identifiers, host, url, code, the four sizes, init in milliseconds, then the remaining stage
     * times.
     */
    @Override
    public String toString() {
        // Each fixed entry below ends with a comma except the last one, callFailed, so every
        // optional entry brings its own leading comma.
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        // StringBuilder writes a null host or url as the text null inside the quotes, as in
        // "host":"null". Numbers come out as strings, as in "code":"200".
        sb.append("\"callId\":").append("\"").append(callId).append("\"").append(",")
                .append("\"randomId\":").append("\"").append(randomId).append("\"").append(",")
                .append("\"host\":").append("\"").append(host).append("\"").append(",")
                .append("\"url\":").append("\"").append(url).append("\"").append(",")
                .append("\"code\":").append("\"").append(code).append("\"").append(",")
                .append("\"requestHeaderSize\":").append("\"").append(requestHeaderSize).append("\"").append(",")
                .append("\"requestBodySize\":").append("\"").append(requestBodySize).append("\"").append(",")
                .append("\"responseHeaderSize\":").append("\"").append(responseHeaderSize).append("\"").append(",")
                .append("\"responseBodySize\":").append("\"").append(responseBodySize).append("\"").append(",")
                .append("\"init\":").append("\"").append(TimeUnit.NANOSECONDS.toMillis(init)).append("\"").append(",")
                .append("\"callStart\":").append("\"").append(callStart).append("\"").append(",")
                .append("\"dnsStart\":").append("\"").append(dnsStart).append("\"").append(",")
                .append("\"dnsEnd\":").append("\"").append(dnsEnd).append("\"").append(",")
                .append("\"connectStart\":").append("\"").append(connectStart).append("\"").append(",")
                .append("\"secureConnectStart\":").append("\"").append(secureConnectStart).append("\"").append(",")
                .append("\"secureConnectEnd\":").append("\"").append(secureConnectEnd).append("\"").append(",")
                .append("\"connectEnd\":").append("\"").append(connectEnd).append("\"").append(",")
                .append("\"connectFailed\":").append("\"").append(connectFailed).append("\"").append(",")
                .append("\"connectionAcquired\":").append("\"").append(connectionAcquired).append("\"").append(",")
                .append("\"requestHeadersStart\":").append("\"").append(requestHeadersStart).append("\"").append(",")
                .append("\"requestHeadersEnd\":").append("\"").append(requestHeadersEnd).append("\"").append(",")
                .append("\"requestBodyStart\":").append("\"").append(requestBodyStart).append("\"").append(",")
                .append("\"requestBodyEnd\":").append("\"").append(requestBodyEnd).append("\"").append(",")
                .append("\"responseHeadersStart\":").append("\"").append(responseHeadersStart).append("\"").append(",")
                .append("\"responseHeadersEnd\":").append("\"").append(responseHeadersEnd).append("\"").append(",")
                .append("\"responseBodyStart\":").append("\"").append(responseBodyStart).append("\"").append(",")
                .append("\"responseBodyEnd\":").append("\"").append(responseBodyEnd).append("\"").append(",")
                .append("\"connectionReleased\":").append("\"").append(connectionReleased).append("\"").append(",")
                .append("\"callEnd\":").append("\"").append(callEnd).append("\"").append(",")
                .append("\"callFailed\":").append("\"").append(callFailed).append("\"");
        // Each optional entry is skipped when null or empty, so a call without an error produces
        // no errType key at all.
        if (!TextUtils.isEmpty(errType)) {
            sb.append(",").append("\"errType\":").append("\"").append(errType).append("\"");
        }
        if (!TextUtils.isEmpty(protocol)) {
            sb.append(",").append("\"protocol\":").append("\"").append(protocol).append("\"");
        }
        if (!TextUtils.isEmpty(proxyType)) {
            sb.append(",").append("\"proxyType\":").append("\"").append(proxyType).append("\"");
        }
        if (!TextUtils.isEmpty(inetSocketAddress)) {
            sb.append(",").append("\"inetSocketAddress\":").append("\"").append(inetSocketAddress).append("\"");
        }
        if (!TextUtils.isEmpty(proxySocketAddress)) {
            sb.append(",").append("\"proxySocketAddress\":").append("\"").append(proxySocketAddress).append("\"");
        }
        // Closing the brace after the optional entries keeps the text valid whether none, some or
        // all of them were added.
        sb.append("}");
        return sb.toString();
    }
}
