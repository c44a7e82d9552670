/*
 * Rounds a view's corners by clipping it to an outline. The constructor reads two shape flags and
 * installs an outline provider that covers the view's full width and height, using whatever radius
 * is current. The two radius methods turn clipping on or off and make the view recompute its
 * outline. The flags are only exposed here; this class does not use them itself.
 */
package com.norvarel.qukan.ui.round;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.norvarel.game.words.R;

/**
 * Reads a round view's shape from its layout attributes (round_square, round_circle) and clips the
 * view to its rounded corners.
 */
public class RoundDelegate {
    private final View view;
    private final boolean square;
    private final boolean circle;
    private float cornerRadius;

    public RoundDelegate(View view, Context context, AttributeSet attrs) {
        this.view = view;
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
        square = array.getBoolean(R.styleable.RoundView_round_square, false);
        circle = array.getBoolean(R.styleable.RoundView_round_circle, false);
        // The typed array is recycled only after both flags are read, because it is a pooled
        // resource that must not be used after recycling.
        array.recycle();
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View target, Outline outline) {
                outline.setRoundRect(0, 0, target.getWidth(), target.getHeight(), cornerRadius);
            }
        });
    }

    public boolean isSquare() {
        return square;
    }

    public boolean isCircle() {
        return circle;
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        view.setClipToOutline(true);
        view.invalidateOutline();
    }

    public void clearCornerRadius() {
        cornerRadius = 0;
        view.setClipToOutline(false);
        view.invalidateOutline();
    }
}
