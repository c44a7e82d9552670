package com.quaveza.perfmonitor.trace;

import android.content.Context;

import com.norvarel.framework.core.common.App;
import com.norvarel.platform.log.Logger;
import com.quaveza.perfmonitor.IDynamicConfig;
import com.quaveza.perfmonitor.record.TraceRecord;

/**
 * A kind of trace; its records are written to the log under its trace name.
 */
public abstract class TraceBase {

    /**
     * Also the log tag under which every record of this trace is written.
     */
    public abstract String getTraceName();

    public Context getContext() {
        return App.get();
    }

    public void submit(TraceRecord record) {
        // Tags the record with this trace before logging, so the logged record names its trace.
        record.setTrace(this);
        Logger.info(getTraceName(), record);
    }

    /**
     * Submits only when the trace is enabled.
     */
    public void submitWithConfig(TraceRecord record, boolean enabled, IDynamicConfig config) {
        if (enabled) {
            submit(record);
        }
    }
}
