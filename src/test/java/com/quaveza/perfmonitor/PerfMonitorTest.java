/*
 * Tests the hardware stats view and the net trace collector. The chart test reads each LineView's
 * private values list through reflection. It checks that each chart starts with 60 points and what
 * updateStats adds. The trace test installs a Logger sink that keeps records tagged Trace_Net and
 * unwraps each one into JSON. It then feeds call records to the collector singleton under a
 * map-backed dynamic config.
 */
package com.quaveza.perfmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.norvarel.platform.log.Logger;
import com.quaveza.perfmonitor.biz.R;
import com.quaveza.perfmonitor.biz.widget.HardwareResourceTrackView;
import com.quaveza.perfmonitor.biz.widget.LineView;
import com.quaveza.perfmonitor.net.collect.NetTraceCollector;
import com.quaveza.perfmonitor.net.config.NetConfig;
import com.quaveza.perfmonitor.net.model.OkHttpData;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PerfMonitorTest {

    /**
     * The collector is a singleton and Logger is global, so both are reset after each test.
     */
    @After
    public void tearDown() {
        Logger.configure(false);
        NetTraceCollector.getInstance().setConfig(null);
    }

    /**
     * The view found by id must be a LineView or a subclass, since the field is read from
     * LineView.
     */
    private static List<?> points(HardwareResourceTrackView view, int id) throws Exception {
        Field values = LineView.class.getDeclaredField("values");
        values.setAccessible(true);
        return (List<?>) values.get(view.findViewById(id));
    }

    @Test
    public void statsViewSeedsThreeChartsAndAddsAPointToEach() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HardwareResourceTrackView view = new HardwareResourceTrackView(activity);
        activity.setContentView(view);
        // Before any update, each of the three charts holds 60 points.
        for (int id : new int[]{R.id.line_char_1, R.id.line_char_2, R.id.line_char_3}) {
            assertEquals(60, points(view, id).size());
        }

        // The 524288 given here shows as 512MB (524288 / 1024 = 512). A rate of 0.25 shows as
        // "0.25%".
        view.updateStats(524288, 59.9, 0.25f, "gc 2");
        TextView info = (TextView) view.getChildAt(view.getChildCount() - 1);
        assertEquals("FPS: 59.90\nFree: 512MB\nCPU Rate: 0.25%\ngc 2", info.getText().toString());
        List<?> memory = points(view, R.id.line_char_1);
        // The chart stays at 60 points, so the newest value is at index 59.
        assertEquals(60, memory.size());
        assertEquals(524288, memory.get(59));
        // The CPU chart stores 25 (0.25 × 100) and the FPS chart stores 59 (59.9 with the fraction
        // cut off). Both must be stored as Integer, since a boxed Long or Float never equals
        // Integer 25.
        assertEquals(25, points(view, R.id.line_char_2).get(59));
        assertEquals(59, points(view, R.id.line_char_3).get(59));
    }

    /**
     * randomId is the value the sampling rate is checked against in the expected results below.
     */
    private static OkHttpData call(long callId, long randomId, String host) {
        OkHttpData data = new OkHttpData();
        data.callId = callId;
        data.randomId = randomId;
        data.host = host;
        data.url = "http://" + host + "/api";
        return data;
    }

    /** A submitted record as logged: content[json]. */
    private static JSONObject record(String logged) throws Exception {
        // For example, "content[{...}]" becomes "{...}".
        return new JSONObject(logged.substring("content[".length(), logged.length() - 1));
    }

    @Test
    public void netTracesAreSampledByConfigAndCarryTheRuntime() throws Exception {
        List<String> submitted = new ArrayList<>();
        Logger.configure(true, "t", (tag, log, priority) -> {
            if ("Trace_Net".equals(tag)) {
                submitted.add(String.valueOf(log));
            }
        });
        NetTraceCollector collector = NetTraceCollector.getInstance();
        // There is no config yet, so shouldCollect is false. collect must still submit a record
        // that carries a mobile network type and the application's package as the process.
        assertFalse(collector.shouldCollect());
        collector.collect(call(100, 99, "a.test"));
        assertEquals(1, submitted.size());
        assertEquals("mobile", record(submitted.get(0)).getString("network_type"));
        assertEquals("com.norvarel.game.words", record(submitted.get(0)).getString("process"));

        Map<String, Object> values = new HashMap<>();
        values.put("clicfg_qperf_net_max_call_num", 2);
        values.put("clicfg_qperf_net_report_rate", 50);
        values.put("clicfg_qperf_net_host_exclude", "ads.test");
        values.put("clicfg_qperf_version", "3.1");
        values.put("clicfg_qperf_process", "main");
        IDynamicConfig config = new IDynamicConfig() {
            // Each getter casts the stored value, so a key must hold the type its getter expects.
            @Override public boolean getBoolean(String key, boolean def) { return values.containsKey(key) ? (Boolean) values.get(key) : def; }
            @Override public String getString(String key, String def) { return values.containsKey(key) ? (String) values.get(key) : def; }
            @Override public int getInt(String key, int def) { return values.containsKey(key) ? (Integer) values.get(key) : def; }
        };
        collector.setConfig(new NetConfig(config, true));
        submitted.clear();
        // Calls 0 and 1 are kept, even though call 0 goes to the excluded host. This fits
        // max_call_num 2, which lets the first two calls through. Call 2 goes to ads.test, so it
        // is dropped. Call 3 has randomId 51, above the rate of 50, so it is dropped. Call 4 has
        // randomId exactly 50 and is kept.
        for (OkHttpData data : Arrays.asList(call(0, 99, "ads.test"), call(1, 99, "b.test"),
                call(2, 10, "ads.test"), call(3, 51, "b.test"), call(4, 50, "b.test"))) {
            collector.collect(data);
        }
        List<String> callIds = new ArrayList<>();
        for (String text : submitted) {
            callIds.add(record(text).getString("callId"));
        }
        assertEquals(Arrays.asList("0", "1", "4"), callIds);
        // The third record, from call 4, carries the version and process from the config.
        assertEquals("3.1", record(submitted.get(2)).getString("version"));
        assertEquals("main", record(submitted.get(2)).getString("process"));

        // The switch is turned off in the live map without building a new NetConfig, and
        // shouldCollect must already reflect it.
        values.put("clicfg_qperf_net_switch", false);
        assertFalse(collector.shouldCollect());
        collector.setConfig(new NetConfig(config, false));
        collector.collect(call(0, 0, "b.test"));
        // Under a NetConfig built with false, the new call is not submitted, so the count stays at
        // 3.
        assertEquals(3, submitted.size());
    }
}
