/*
 * A LinearLayout that hands its rounding settings to a RoundDelegate, which is built from the XML
 * attributes. In square mode it measures as a square of its larger laid-out side. In circle mode
 * it sets the corner radius to half its height after each layout.
 */
package com.norvarel.qukan.ui.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class RoundLinearLayout extends LinearLayout {

    private RoundDelegate delegate;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundDelegate(this, context, attrs);
    }

    public RoundDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width and height are 0 before the first layout, so that pass uses the parent's specs.
        // After it, both sides are forced to the larger one, e.g. 60x100 becomes exactly 100x100.
        if (delegate.isSquare() && getWidth() > 0 && getHeight() > 0) {
            final int maxMeasure = Math.max(getWidth(), getHeight());
            int spec = MeasureSpec.makeMeasureSpec(maxMeasure, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Applied on every layout: a 50 px tall view in circle mode gets a radius of 25, and
        // otherwise the radius is cleared.
        if (delegate.isCircle()) {
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.clearCornerRadius();
        }
    }
}
