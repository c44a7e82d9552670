// Stand-in for SmartRefreshLayout 1.x, which is not served (see README, Stand-ins).
package com.scwang.smartrefresh.layout.a;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * A refresh header, told by the refresh layout how it is pulled and what state it is in.
 */
public interface g {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    void onInitialized(i kernel, int height, int extendHeight);

    void onMoving(boolean isDragging, float percent, int offset, int height, int extendHeight);

    void onReleased(j refreshLayout, int height, int extendHeight);

    void onStartAnimator(j refreshLayout, int height, int extendHeight);

    int onFinish(j refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();

    void onStateChanged(j refreshLayout, RefreshState oldState, RefreshState newState);
}
