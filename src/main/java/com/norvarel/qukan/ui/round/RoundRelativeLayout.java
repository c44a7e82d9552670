/*
 * A RelativeLayout that hands its rounding settings to a RoundDelegate, which is built from the
 * XML attributes. In square mode it measures as a square of its larger laid-out side. In circle
 * mode it sets the corner radius to half its height after each layout.
 */
package com.norvarel.qukan.ui.round;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RoundRelativeLayout extends RelativeLayout {

    private RoundDelegate delegate;

    public RoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        delegate = new RoundDelegate(this, context, attrs);
    }

    public RoundDelegate getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first layout width and height are 0, so the parent's specs are used.
        // Afterwards both sides are forced to the larger laid-out side, e.g. 120x80 becomes
        // exactly 120x120.
        if (delegate.isSquare() && getWidth() > 0 && getHeight() > 0) {
            final int maxMeasure = Math.max(getWidth(),getHeight());
            int spec = MeasureSpec.makeMeasureSpec(maxMeasure, MeasureSpec.EXACTLY);
            super.onMeasure(spec, spec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs on every layout: a 90 px tall view in circle mode gets a radius of 45, using
        // integer division, and otherwise the radius is cleared.
        if (delegate.isCircle()) {
            delegate.setCornerRadius(getHeight() / 2);
        } else {
            delegate.clearCornerRadius();
        }
    }
}
