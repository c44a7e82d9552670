/*
 * Draws a rolling window of integer samples as a polyline, between a left axis, a baseline and a
 * top line that marks the maximum. addValue appends at the tail, drops from the head until the
 * window fits capacity and posts an invalidate, so it can be called from any thread. onDraw holds
 * the same lock while it reads the list. Nothing is plotted until a maximum is set and capacity is
 * above one.
 */
package com.quaveza.perfmonitor.biz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

/**
 * LineView
 * 类似折线图
 *
 */

public class LineView extends View {

    /**
     * Zero until setCapacity runs; at zero, addValue empties the list again straight away.
     */
    private int capacity = 0;

    private int gridCount = 6;

    private LinkedList<Integer> values = new LinkedList<>();

    /**
     * Null keeps onDraw from drawing anything.
     */
    private Integer maxValue = null;

    Paint paint = new Paint();

    public LineView(Context context) {
        super(context);
    }

    public LineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * For a positive capacity, pushing capacity zeros through addValue always leaves exactly
     * capacity zeros, whatever was stored before. For example, setCapacity(10) on 60 samples trims
     * the list to 10 and then shifts every old sample out.
     */
    public void setCapacity(int capacity) {
        this.capacity = capacity;

        for (int index = 0; index < capacity; index++) {
            addValue(0);
        }
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    public synchronized void addValue(int value) {
        values.add(value);

        while (values.size() > capacity) {
            // The int literal selects remove(int index), so this drops the oldest sample rather
            // than searching for a value of 0.
            values.remove(0);
        }

        this.postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (capacity <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (capacity <= 1) {
            return;
        }

        final int widthSize = getMeasuredWidth();
        final int heightSize = getMeasuredHeight();

        if (!(widthSize > 0 && heightSize > 0 && maxValue != null)) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4);

        float padding = 30;
        canvas.drawLine(padding, heightSize - padding, padding, 0, paint);
        canvas.drawLine(padding, heightSize - padding, widthSize - padding, heightSize - padding, paint);
        canvas.drawLine(padding, padding, widthSize - padding, padding, paint);

        // Example: height 330 with padding 30 leaves 270 pixels, so maxValue 100 gives 2.7 per
        // unit, and value 42 lands at y = 300 - 113.4 = 186.6. Values are not clamped, so anything
        // above the maximum rises past the top line.
        float countHeight = (heightSize - padding * 2) / (float) maxValue;
        // Example: width 660 gives 600 / 60 = 10 pixels per slot; 60 samples make 59 segments, so
        // the line stops one slot short of the right edge.
        float countWidth = (widthSize - padding * 2) / (float) capacity;

        if (values.size() > 1) {
            // Each segment starts where the one before it ended.
            float linex = padding;
            for (int index = 1; index < values.size(); index++) {
                Integer start = values.get(index - 1);
                Integer end = values.get(index);
                canvas.drawLine(linex, (heightSize - padding) - (start * countHeight), linex + countWidth, (heightSize - padding) - (end * countHeight), paint);
                linex += countWidth;

            }
        }

    }
}
