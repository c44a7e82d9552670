package com.norvarel.platform.quid;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 来源系统设置，内部文件，sd卡 记录对象
 */
class DeviceIdRecord {

    /**
     * 设备ID
     */
    String deviceId;

    /**
     * Returns null for empty input, for a missing or empty "deviceid" value, or for malformed
     * JSON. Only malformed JSON sets the state's JSON error bit, and only when both quidLog and
     * state are given.
     */
    static DeviceIdRecord parse(String quidJson, QuidLogInfo quidLog, QuidReadState state) {
        DeviceIdRecord record = null;
        if (!TextUtils.isEmpty(quidJson)) {
            try {
                JSONObject jsonObject = new JSONObject(quidJson);
                String deviceId = jsonObject.getString("deviceid");
                if (!TextUtils.isEmpty(deviceId)) {
                    record = new DeviceIdRecord();
                    record.deviceId = deviceId;
                }
            } catch (JSONException e) {
                if (quidLog != null && state != null) {
                    quidLog.addReadState(state.getJsonErrorState());
                }
                QuidUtils.logError(e);
            }
        }
        return record;
    }

    /**
     * Returns null when serialization fails, so callers must handle a null result.
     */
    String toJson(QuidLogInfo quidLog, QuidWriteState state) {
        String result = null;
        try {
            result = new JSONObject().put("deviceid", deviceId).toString();
        } catch (JSONException e) {
            if (quidLog != null && state != null) {
                quidLog.addWriteState(state.getJsonErrorState());
            }
            QuidUtils.logError(e);
        }
        return result;
    }

    String getDeviceId(){
        return this.deviceId;
    }
}
