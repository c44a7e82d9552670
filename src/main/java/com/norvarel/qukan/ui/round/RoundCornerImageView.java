/*
 * Draws its bitmap clipped to a rounded rectangle with a 5 dp corner. The round rect is painted
 * into an offscreen layer and the bitmap is composited over it with SRC_IN. The bitmap comes from
 * the drawable given in XML, or later from setImageBitmap or setImageDrawable. Only bitmap
 * drawables can be drawn this way.
 */
package com.norvarel.qukan.ui.round;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.TypedValue;

public class RoundCornerImageView extends AppCompatImageView {
    /**
     * Paint used for the rounded mask and the bitmap
     */
    private final Paint paint;
    /**
     * Corner radius in pixels, from 5 dp in the constructor; at a density of 3 that is 15 px.
     */
    private float cornerRadius;
    private RectF bounds;
    private Bitmap bitmap;
    private Rect srcRect;
    private Rect dstRect;

    /**
     * Allocated in the constructor but not read by the drawing code.
     */
    private Path clipPath;

    public static final PorterDuffXfermode srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        Drawable drawable = getDrawable();
        // A null drawable is accepted, leaving nothing to draw until a bitmap is set. Any other
        // drawable type fails here with a RuntimeException.
        boolean support = drawable instanceof BitmapDrawable || drawable == null;
        if (!support) {
            throw new RuntimeException("Only BitmapDrawable is supported!");
        }

        if (drawable != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        bounds = new RectF();
        srcRect = new Rect();
        dstRect = new Rect();

        clipPath = new Path();
    }

    /**
     * Nothing is drawn while bitmap is null, because the base drawing is never called. The bitmap
     * is stretched to the full view size, without regard to scale type or padding.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            int width = getWidth();
            int height = getHeight();
            bounds.set(0.f, 0.f, width, height);

            paint.setAntiAlias(true);
            int layer = canvas.saveLayer(bounds, null);
            canvas.drawARGB(0, 0, 0, 0);
            // The round rect is drawn first as the mask in its own layer; SRC_IN then keeps only
            // the bitmap pixels inside it.
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
            paint.setXfermode(srcInXfermode);
            srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            dstRect.set(0, 0, width, height);
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
            // Clearing the xfermode is needed because the same paint draws the mask on the next
            // frame, which must use normal blending.
            paint.setXfermode(null);
            canvas.restoreToCount(layer);

        }
    }

    /**
     * A null bitmap is ignored and the old one stays. The new bitmap only replaces the field and
     * triggers a redraw; it is not passed to the base class.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        if (bm != null) {
            bitmap = bm;
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // A bitmap drawable or resource set later replaces the bitmap that onDraw paints.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
    }
}
