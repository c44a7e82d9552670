/*
 * Carries one trace payload as a JSONObject, together with a tag, a key and a numeric type, and
 * prints itself for logging.
 */
package com.quaveza.perfmonitor.record;

import android.text.TextUtils;

import com.quaveza.perfmonitor.trace.TraceBase;

import org.json.JSONObject;

public class TraceRecord {
    private JSONObject content;


    private TraceBase trace;

    public TraceRecord() {

    }

    public TraceRecord(JSONObject pContent) {
        content = pContent;
    }

    public JSONObject getContent() {
        return content;
    }

    public void setContent(JSONObject pContent) {
        content = pContent;
    }

    @Override
    public String toString() {
        String msg = "";
        if (null != content) {
            msg = content.toString();
        }
        // Without a key, only the content is printed. With one, tag Trace_Net, type 0 and key k
        // give tag[Trace_Net]type[0];key[k];content[...]. The network collector sets a tag but no
        // key, so its records use the short form.
        if (TextUtils.isEmpty(key)) {
            return String.format("content[%s]", msg);
        } else {
            return String.format("tag[%s]type[%d];key[%s];content[%s]", tag, type, key, msg);
        }
    }

    private String tag;
    private int type;

    private String key;

    public void setKey(String pKey) {
        key = pKey;
    }

    public void setTag(String pTag) {
        tag = pTag;
    }

    public int getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public void setTrace(TraceBase pTrace) {
        trace = pTrace;
    }
}
