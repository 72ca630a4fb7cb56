// Stand-in for the PullToRefresh library, which no registry serves: written from the app's callers.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical layout around a refreshable view. Dragging down at its start or up at its end shows
 * an indicator; released far enough, the indicator shows refreshing and the listener is called
 * until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final Indicator startIndicator;
    private final Indicator endIndicator;
    private final int touchSlop;
    private final int refreshThreshold;
    private Mode mode;
    private OnRefreshListener2<T> refreshListener;
    private boolean refreshing;
    private boolean pullingFromStart;
    private boolean beingDragged;
    private float initialMotionY;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    /**
     * Unlike the library, which reads its pull mode and other settings from these XML attributes,
     * this stub only passes them to LinearLayout, so a view inflated from XML always starts in
     * PULL_FROM_START mode.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    /**
     * The animation style is ignored here, whereas the library uses it to pick how its loading
     * indicators animate; both styles look the same in this stub.
     */
    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animationStyle) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshThreshold = (int) (64 * context.getResources().getDisplayMetrics().density);
        // The indicators show fixed label text instead of the library's string resources, so the
        // labels cannot be changed or localised through resources.
        startIndicator = new Indicator(context, "下拉刷新");
        endIndicator = new Indicator(context, "上拉加载更多");
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (!addStartIndicatorToRefreshableView(startIndicator)) {
            addView(startIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        addView(refreshableViewWrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(endIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    /**
     * Lets a subclass host the start indicator inside its refreshable view; returns false to keep
     * it above the view.
     */
    protected boolean addStartIndicatorToRefreshableView(View indicator) {
        return false;
    }

    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Unlike the library, which rebuilds its header and footer when the mode changes, this stub
     * only stores the mode; both indicators stay in the layout, and the mode only decides which
     * drags are accepted.
     */
    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        refreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * The library scrolls its indicator back smoothly and acts only while refreshing; this stub
     * hides both indicators at once and clears the flag even when no refresh was running.
     */
    public final void onRefreshComplete() {
        refreshing = false;
        startIndicator.reset();
        endIndicator.reset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (refreshing || mode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotionY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = event.getY() - initialMotionY;
                if (deltaY > touchSlop && mode.permitsPullFromStart() && isReadyForPullStart()) {
                    beingDragged = true;
                    pullingFromStart = true;
                } else if (deltaY < -touchSlop && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                    beingDragged = true;
                    pullingFromStart = false;
                }
                break;
            default:
                beingDragged = false;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        int pulled = (int) (Math.abs(event.getY() - initialMotionY) / FRICTION);
        Indicator indicator = pullingFromStart ? startIndicator : endIndicator;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                indicator.showPulled(pulled, pulled >= refreshThreshold);
                return true;
            case MotionEvent.ACTION_UP:
                beingDragged = false;
                if (pulled >= refreshThreshold && refreshListener != null) {
                    refreshing = true;
                    indicator.showRefreshing();
                    if (pullingFromStart) {
                        refreshListener.onPullDownToRefresh(this);
                    } else {
                        refreshListener.onPullUpToRefresh(this);
                    }
                } else {
                    indicator.reset();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                indicator.reset();
                return true;
            default:
                return true;
        }
    }

    /** The row that shows how far the list is pulled and, once released, that it refreshes. */
    static final class Indicator extends LinearLayout {
        private final String pullLabel;
        private final TextView label;
        private final ProgressBar progress;

        Indicator(Context context, String pullLabel) {
            super(context);
            this.pullLabel = pullLabel;
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            progress = new ProgressBar(context);
            progress.setIndeterminate(true);
            addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            reset();
        }

        void showPulled(int height, boolean releaseToRefresh) {
            progress.setVisibility(GONE);
            label.setText(releaseToRefresh ? "松开刷新" : pullLabel);
            setMinimumHeight(height);
            setVisibility(VISIBLE);
            requestLayout();
        }

        void showRefreshing() {
            progress.setVisibility(VISIBLE);
            label.setText("正在加载...");
            setMinimumHeight(0);
            setVisibility(VISIBLE);
        }

        void reset() {
            setMinimumHeight(0);
            setVisibility(GONE);
        }
    }
}
