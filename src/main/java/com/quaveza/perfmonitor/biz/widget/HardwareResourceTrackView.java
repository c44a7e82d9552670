/*
 * Shows live memory, CPU and frame-rate readings as three scrolling line charts, with a green text
 * summary laid over the top right corner. Every constructor runs initViews, which inflates the
 * chart layout into this frame, adds the text view and gives each chart its sample count, grid
 * count and maximum. updateStats then pushes one reading into each chart and rewrites the text, so
 * it needs a fully constructed view.
 */
package com.quaveza.perfmonitor.biz.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quaveza.perfmonitor.biz.R;

/**
 * HardwareResourceTrackView
 * 用于展示CPU、内存情况
 *
 */

public class HardwareResourceTrackView extends FrameLayout {

    private LineView memoryLine;
    private LineView cpuLine;
    private LineView fpsLine;

    private TextView infoText;

    public HardwareResourceTrackView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HardwareResourceTrackView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.runtime_loop, this);

        memoryLine = findViewById(R.id.line_char_1);
        cpuLine = findViewById(R.id.line_char_2);
        fpsLine = findViewById(R.id.line_char_3);

        // Added after inflation, so the frame draws it above the charts; right gravity pins it to
        // the upper right corner.
        infoText = new TextView(getContext());
        FrameLayout.LayoutParams infoLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        infoText.setTextColor(Color.GREEN);
        infoLayoutParams.gravity = Gravity.RIGHT;

        this.addView(infoText, infoLayoutParams);

        // Each chart keeps 60 samples, and setCapacity fills them with zeros, so the lines start
        // flat and at full width.
        memoryLine.setCapacity(60);
        memoryLine.setGridCount(3);
        memoryLine.setMaxValue(500000);

        cpuLine.setCapacity(60);
        cpuLine.setGridCount(3);
        cpuLine.setMaxValue(100);

        fpsLine.setCapacity(60);
        fpsLine.setGridCount(3);
        fpsLine.setMaxValue(60);

    }

    /**
     * Example: memory 300000, fps 59.7 and cpuRate 0.42 show FPS: 59.70, Free: 292MB (integer
     * division by 1024) and CPU Rate: 0.42%. They add the samples 300000, 59 (truncated) and 42
     * (scaled by 100, then truncated).
     */
    public void updateStats(int memory, double fps, float cpuRate, String info) {
        infoText.setText("FPS: " + String.format("%.2f", fps) + "\n" +
                "Free: " + (memory / 1024) + "MB" + "\n" +
                "CPU Rate: " + cpuRate + "%" + "\n" + info);

        memoryLine.addValue(memory);
        fpsLine.addValue((int) fps);
        cpuLine.addValue((int) (cpuRate * 100));
    }


}
