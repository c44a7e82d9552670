/*
 * Receives network call data once it has been asked whether to collect.
 */
package com.quaveza.perfmonitor.net.collect;

import com.quaveza.perfmonitor.net.model.OkHttpData;

public interface NetDataSink {

    boolean shouldCollect();

    void collect(OkHttpData data);
}
