// Stand-in for the support library's AppCompatImageView, whose AAR cannot be used (see README, Stand-ins).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AppCompatImageView extends ImageView {
    /**
     * Unlike the support class, there is no one- or two-argument constructor.
     */
    public AppCompatImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** As in the support library, a resource image goes through setImageDrawable. */
    @Override
    public void setImageResource(int resId) {
        setImageDrawable(resId != 0 ? getContext().getDrawable(resId) : null);
    }
}
