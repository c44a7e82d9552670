/*
 * A pull-to-refresh header for the smartrefresh library that turns the pull distance into a
 * page-flip of a cover image, then spins two inner images while refreshing and plays a Lottie
 * animation when the refresh ends. The layout drives it through onStateChanged, onMoving and
 * onFinish. The views found in initView are shared by all three, each showing or hiding a
 * different subset. Pull time goes out on EventBus as a TimeStamp, and title settings arrive on
 * EventBus as a ConfigHolder, so the header must be attached to a window to receive them.
 */
package com.norvarel.qukan.ui.refresh.headview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.norvarel.qukan.ui.R;
import com.norvarel.qukan.ui.model.TimeStamp;
import com.norvarel.qukan.ui.model.ConfigHolder;
import com.norvarel.qukan.ui.schedule.TitleScheduler;
import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewRefreshHeader extends FrameLayout implements g {

    private static final String logTag = NewRefreshHeader.class.getSimpleName();

    private ImageView loadingCover;
    private ImageView loadingCoverBack;
    private ImageView loadingCoverInside;
    private ImageView loadingCoverInsideRepeat;
    private ImageView loadingCoverInsideLocal;
    private ImageView loadingCoverBackReal;
    private ImageView loadingCoverInsideReal;
    private ObjectAnimator rotateAnimator;
    private ObjectAnimator repeatAnimator;
    private AnimatorSet animatorSet;
    private LottieAnimationView loadingLottie;
    private TextView refreshTitle;

    private TitleScheduler titleProvider;

    /**
     * Static, so every header instance reads and clears the same flag. It is set when the spin
     * starts and cleared the first time the rotate animator repeats, ends or is cancelled.
     */
    private static AtomicBoolean isRefreshing = new AtomicBoolean(false);  // 是否刷新中

    private long pullStartTime; // 开始下拉的时间戳
    /**
     * Start and end rotationY, in degrees, for both spinning inner images: each cycle turns them
     * half a flip to the left.
     */
    private float startRotation = 0;
    private float endRotation = -180;
    private boolean isReleased = false; // 是否已经被释放
    /**
     * Offset in pixels where the flip starts. Zero means not yet computed; onMoving fills it from
     * the header and cover heights.
     */
    private int triggerOffset = 0;
    /**
     * Flip progress from 0 to 1, kept between onMoving calls.
     */
    private float percent = 0;

    /**
     * Returned by onFinish. Protected, so a subclass can set a different value.
     */
    protected int finishDelay = 600;

    private LinearInterpolator interpolator = new LinearInterpolator();

    public NewRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate();
        initView(context);
    }

    public NewRefreshHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initDelegate() {
        titleProvider = new TitleScheduler();
    }

    /**
     * Registering here and unregistering in onDetachedFromWindow ties the EventBus subscription to
     * the window. The sticky subscription gets the last posted ConfigHolder as soon as it
     * registers.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onReleased(j refreshLayout, int height, int extendHeight) {
    }

    @Override
    @NonNull
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(i kernel, int height, int extendHeight) {

    }

    /**
     * Only acts while the user is still dragging and before release, so the refresh animation is
     * never overwritten by drag updates.
     */
    @Override
    public void onMoving(boolean isDragging, float dragPercent, int offset, int headerHeight, int extendHeight) {
        if (isDragging && !isReleased) {
            if (loadingCover == null) return;
            // Recomputed while unset or while it equals the full height, so a value taken before
            // layout is replaced once the views have real sizes.
            if (triggerOffset == 0 || triggerOffset == getHeight()) {
                triggerOffset = getHeight() / 2 + loadingCover.getHeight() / 2;
            }

            // 超过触发位置后，按剩余距离计算翻转进度
            if (offset >= triggerOffset && triggerOffset < getHeight()) {
                // Example: header 200 px and cover 40 px give a trigger of 120. An offset of 160
                // gives (160-120)/(200-120) = 0.5, and any offset of 200 or more gives 1.
                if (offset >= triggerOffset && offset < getHeight()) {
                    percent = (float) (offset - triggerOffset) / (float) (getHeight() - triggerOffset);
                } else {
                    percent = 1;
                }
            } else {
                percent = 0;
            }

            // Pivot at the top-left corner, so the cover and its back turn about their left edge
            // like a page. A percent of 0.5 gives -90 degrees, edge-on.
            loadingCover.setPivotX(0);
            loadingCover.setPivotY(0);
            loadingCover.setRotationY(-percent * 180);

            loadingCoverBack.setPivotX(0);
            loadingCoverBack.setPivotY(0);
            loadingCoverBack.setRotationY(-percent * 180);

            Log.d(logTag, "---percentage is-->" + percent);
            // From halfway on, the front cover is hidden and its back shown. At a full flip the
            // back is swapped for loadingCoverBackReal.
            if (percent >= 0.5f && percent <= 1) {
                loadingCover.setVisibility(GONE);
                loadingCoverBack.setVisibility(VISIBLE);
                if (percent == 1) {
                    loadingCoverBack.setVisibility(GONE);
                    loadingCoverBackReal.setVisibility(VISIBLE);
                } else {
                    loadingCoverBack.setVisibility(VISIBLE);
                    loadingCoverBackReal.setVisibility(GONE);
                }
            } else {
                // Below halfway, the front cover shows again and every back image is hidden, so
                // dragging back up undoes the flip.
                loadingCoverInsideReal.setVisibility(GONE);
                loadingCover.setVisibility(VISIBLE);
                loadingCoverBack.setVisibility(GONE);
                loadingCoverBackReal.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStartAnimator(j refreshLayout, int height, int extendHeight) {

    }

    /**
     * Stops the spin, switches to the Lottie finish view, and returns finishDelay (600 unless
     * changed).
     */
    @Override
    public int onFinish(j refreshLayout, boolean success) {
        cancelAnimatorSet();

        showFinishState();

        return finishDelay;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /**
     * PullDownToRefresh starts a new cycle: it stamps the time, returns the spinners and views to
     * their start state, and re-enables onMoving. ReleaseToRefresh picks a fresh title before
     * showing it. RefreshReleased locks out drag updates and starts spinning.
     */
    @Override
    public void onStateChanged(j refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                pullStartTime = System.currentTimeMillis();
                resetRotation();
                resetViews();
                isReleased = false;
                setRefreshTitleShow(false);
                break;
            case ReleaseToRefresh:
                updateRefreshTitle();
                setRefreshTitleShow(true);
                break;
            case RefreshReleased:
                isReleased = true;
                startRefreshAnimation();
                // Sends the time from entering PullDownToRefresh to release. It relies on
                // pullStartTime having been set by that earlier state.
                postRefreshDuration();
                break;
            default:
                break;
        }
    }

    /**
     * Hiding uses INVISIBLE, so the title keeps its space in the layout. Showing needs
     * titleProvider.allowShow(); when that is false, the title stays hidden from the pull-down
     * step.
     */
    private void setRefreshTitleShow(boolean isShow) {
        if (isShow) {
            if (titleProvider != null && titleProvider.allowShow()) {
                refreshTitle.setVisibility(VISIBLE);
            }
        } else {
            refreshTitle.setVisibility(INVISIBLE);
        }
    }

    /**
     * The text comes from titleProvider.pickTitle(), whose choice can follow the config applied in
     * onEventMainThread.
     */
    private void updateRefreshTitle() {
        if (refreshTitle != null && titleProvider != null) {
            String title = titleProvider.pickTitle();
            refreshTitle.setText(title);
        }
    }

    /**
     * Inflates view_new_header into this header, so its views become children here. It then keeps
     * references to every image, sets up the finish animation from the refresh assets at half
     * scale, and finds the title.
     */
    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.d.view_new_header, this);
        loadingCover = root.findViewById(R.c.loading_cover);
        loadingCoverBack = root.findViewById(R.c.loading_cover_back);
        loadingCoverBackReal = root.findViewById(R.c.loading_cover_back_real);
        loadingCoverInsideReal = root.findViewById(R.c.loading_cover_inside_real);
        loadingCoverInside = root.findViewById(R.c.loading_cover_inside);
        loadingCoverInsideRepeat = root.findViewById(R.c.loading_cover_inside_repeat);
        loadingCoverInsideLocal = root.findViewById(R.c.loading_cover_inside_local);

        loadingLottie = root.findViewById(R.c.loading_lottie);
        loadingLottie.setAnimation("refresh/refresh_header_finish.json");
        loadingLottie.setImageAssetsFolder("refresh/images/");
        loadingLottie.setScale(0.5f);
        loadingLottie.buildDrawingCache();
        loadingLottie.b();

        refreshTitle = root.findViewById(R.c.loading_txt);

        // Left-edge pivots make the inner images spin the same way the covers flip in onMoving.
        loadingCoverInside.setPivotX(0);
        loadingCoverInside.setPivotY(0);
        loadingCoverInsideRepeat.setPivotX(0);
        loadingCoverInsideRepeat.setPivotY(0);


    }

    /**
     * Stops the Lottie view when d() reports true, then hides it. Views are restored to the
     * pre-pull set: front cover, back and local inner image visible, the rest gone.
     */
    private void resetViews() {
        if (loadingLottie != null) {
            if (loadingLottie.d()) {
                loadingLottie.e();
            }
            loadingLottie.setVisibility(GONE);
        }

        loadingCover.setVisibility(VISIBLE);
        loadingCoverBack.setVisibility(VISIBLE);
        loadingCoverInsideLocal.setVisibility(VISIBLE);

        loadingCoverBackReal.setVisibility(GONE);
        loadingCoverInside.setVisibility(GONE);
        loadingCoverInsideReal.setVisibility(GONE);
        loadingCoverInsideRepeat.setVisibility(GONE);
    }


    /**
     * Shows both spinning images and starts them together. Each turns 0 to -180 degrees in 400 ms
     * and restarts forever until cancelAnimatorSet stops it.
     */
    private void startRefreshAnimation() {
        isRefreshing.set(true);

        loadingCoverInside.setVisibility(VISIBLE);
        loadingCoverInsideRepeat.setVisibility(VISIBLE);
        loadingCoverInsideReal.setVisibility(GONE);

        // Both animators are built once and reused. Only the AnimatorSet is rebuilt after
        // cancelAnimatorSet clears it.
        if (rotateAnimator == null) {
            rotateAnimator = ObjectAnimator.ofFloat(loadingCoverInside, "rotationY", startRotation, endRotation);
            rotateAnimator.setInterpolator(interpolator);
            rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimator.setDuration(400);
            rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
            rotateAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    onRotateCycleEnd();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    super.onAnimationRepeat(animation);
                    onRotateCycleEnd();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    onRotateCycleEnd();
                }
            });
        }
        if (repeatAnimator == null) {
            repeatAnimator = ObjectAnimator.ofFloat(loadingCoverInsideRepeat, "rotationY", startRotation, endRotation);
            // The 200 ms delay is half of the 400 ms cycle, so the second image flips half a cycle
            // behind the first.
            repeatAnimator.setStartDelay(200);
            repeatAnimator.setInterpolator(interpolator);
            repeatAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            repeatAnimator.setDuration(400);
            repeatAnimator.setRepeatMode(ObjectAnimator.RESTART);
        }

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(rotateAnimator, repeatAnimator);
        }

        animatorSet.start();
    }

    /**
     * Runs on the rotate animator's repeat, end or cancel, but only acts once per refresh because
     * it clears the shared flag. It hides the back cover and shows loadingCoverInsideReal after
     * the first 400 ms turn.
     */
    private void onRotateCycleEnd() {
        if (isRefreshing.get()) {
            loadingCoverBack.setVisibility(GONE);
            loadingCoverInsideReal.setVisibility(VISIBLE);
            isRefreshing.set(false);
        }
    }

    private void resetRotation() {
        loadingCoverInside.setRotationY(0);
        loadingCoverInsideRepeat.setRotationY(0);
    }

    /**
     * Public, so it can be called from outside. The set is always cleared, even when it was not
     * running, so the next refresh builds a new AnimatorSet around the same two animators.
     */
    public void cancelAnimatorSet() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.end();
        }

        animatorSet = null;
    }

    /**
     * Hides every image, then shows the Lottie view and calls c() on it. The title is not touched
     * here.
     */
    private void showFinishState() {
        hideAllViews();
        if (loadingLottie != null) {
            loadingLottie.setVisibility(VISIBLE);
            loadingLottie.c();
        }
    }

    /**
     * Hides every image view but not the Lottie view or the title.
     */
    private void hideAllViews() {
        loadingCover.setVisibility(GONE);
        loadingCoverBack.setVisibility(GONE);
        loadingCoverBackReal.setVisibility(GONE);
        loadingCoverInside.setVisibility(GONE);
        loadingCoverInsideReal.setVisibility(GONE);
        loadingCoverInsideRepeat.setVisibility(GONE);
        loadingCoverInsideLocal.setVisibility(GONE);
    }


    private void stopLottie() {
        if (loadingLottie != null) {
            if (loadingLottie.d()) {
                // 动画正在执行就停止
                loadingLottie.e();
            }
        }
    }

    /**
     * Runs on the main thread. It ignores a null holder, a null config, or a header without a
     * titleProvider.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConfigHolder configHolder) {
        if (configHolder != null && configHolder.getConfig() != null && titleProvider != null) {
            titleProvider.applyConfig(configHolder.getConfig());
        }
    }

    private void postRefreshDuration() {
        long refreshDuration = System.currentTimeMillis() - pullStartTime;
        EventBus.getDefault().post(new TimeStamp(refreshDuration));
    }

    /**
     * Stops animations before unregistering, so nothing keeps running or receiving events after
     * detach.
     */
    @Override
    protected void onDetachedFromWindow() {
        cancelAnimatorSet();
        stopLottie();
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
