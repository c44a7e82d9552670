package com.norvarel.platform.quid;

import android.text.TextUtils;

public class QuidLogInfo {

    public String imei;
    public String androidId;
    public String serialNo;
    public String uuid;

    // 读取失败状态位
    public int readErrors = 0;

    // 写入失败状态位
    public int writeErrors = 0;

    public QuidLogInfo() {
    }

    /**
     * Bits are combined with OR and never cleared, so one instance collects every failure seen
     * during one resolution.
     */
    public void addReadState(int state) {
        readErrors |= state;
    }

    public void addWriteState(int state) {
        writeErrors |= state;
    }

    public boolean hasIdentifiers() {
        return !TextUtils.isEmpty(imei) || !TextUtils.isEmpty(androidId) || !TextUtils.isEmpty(uuid) || !TextUtils.isEmpty(serialNo);
    }
}
