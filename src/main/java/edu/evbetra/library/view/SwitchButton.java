/*
 * Draws an on/off switch from three ViewState snapshots: onDraw paints viewState, and each
 * animation copies viewState into beforeState, fills afterState with the target look, then starts
 * the shared 0-to-1 animator. onTouchEvent drives the states. A down posts pendingDrag after 100
 * ms, and moves in state 2 place the button directly. An up or cancel either toggles, for an up
 * within 300 ms, or settles a drag through finishDrag. Positions come from onSizeChanged; before
 * it runs, buttonMinX, buttonMaxX and maxIndicatorSize are 0, so applyState puts everything at x
 * 0.
 */
package edu.evbetra.library.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch: a rounded track with a round button. A tap toggles it; a press held longer lets
 * the button be dragged, and on release it settles on the nearer side.
 * animateState: 0 idle, 1 press animation, 2 dragging, 3 back to the old side, 4 to the new side
 * after a drag, 5 toggled by a tap.
 */
public class SwitchButton extends View {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    /**
     * One frame's look: the button's centre x, the track colour, the check-line colour and the
     * line's length.
     */
    static class ViewState {
        float buttonX;
        int backgroundColor;
        int lineColor;
        float indicatorSize;

        /**
         * Copies field by field, so the three final instances are reused rather than replaced.
         */
        void copy(ViewState source) {
            buttonX = source.buttonX;
            backgroundColor = source.backgroundColor;
            lineColor = source.lineColor;
            indicatorSize = source.indicatorSize;
        }
    }

    int animateState;
    final ViewState viewState = new ViewState();
    final ViewState beforeState = new ViewState();
    final ViewState afterState = new ViewState();
    /**
     * Set to the track radius in onSizeChanged; it is the full length of the check line when
     * checked.
     */
    float maxIndicatorSize;
    /**
     * startToggle leaves this unchanged and aims at its opposite, while finishDrag updates it
     * before its animation starts.
     */
    boolean checked;
    float buttonMinX;
    float buttonMaxX;
    int uncheckColor = Color.rgb(221, 221, 221);
    int checkedColor = Color.rgb(81, 200, 120);
    int checkLineColor = Color.WHITE;
    final ArgbEvaluator argbEvaluator = new ArgbEvaluator();

    private final ValueAnimator animator;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF trackRect = new RectF();
    /**
     * Pixels per dp, used for the default size, the button inset and the stroke widths.
     */
    private final float density;
    private float buttonRadius;
    /**
     * Compared on release against the 300 ms tap limit.
     */
    private long touchDownTime;
    /**
     * Posted 100 ms after a down; a new down or any up or cancel removes it first, so at most one
     * is pending.
     */
    private final Runnable pendingDrag = new SwitchCheckRunnable(this);
    private OnCheckedChangeListener onCheckedChangeListener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // One animator serves the press, settle and toggle animations, each of which sets
        // animateState before start.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(300);
        animator.addUpdateListener(new SwitchUpdateListener(this));
        animator.addListener(new SwitchAnimatorListener(this));
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.onCheckedChangeListener = listener;
    }

    /**
     * Sets the state at once, without animation and without telling the listener.
     */
    public void setChecked(boolean checked) {
        // Idle before cancelling, so the ending animation neither flips nor reports anything.
        animateState = 0;
        animator.cancel();
        this.checked = checked;
        // Snaps all four values to the final side; the listener is not called.
        applyState(viewState, checked);
        postInvalidate();
    }

    void notifyCheckedChanged() {
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(this, checked);
        }
    }

    boolean isAnimating() {
        return animateState != 0;
    }

    /**
     * The press animation: the check line fades out before the button can be dragged.
     */
    void startPendingAnimation() {
        animateState = 1;
        beforeState.copy(viewState);
        afterState.copy(viewState);
        // A line colour of 0 is fully transparent, so the line fades out while it grows to full
        // length.
        afterState.lineColor = 0;
        afterState.indicatorSize = maxIndicatorSize;
        animator.start();
    }

    private void applyState(ViewState state, boolean checked) {
        // Each value is picked by side, e.g. unchecked gives buttonMinX, the light grey track, a
        // transparent line and length 0.
        state.buttonX = checked ? buttonMaxX : buttonMinX;
        state.backgroundColor = checked ? checkedColor : uncheckColor;
        state.lineColor = checked ? checkLineColor : 0;
        state.indicatorSize = checked ? maxIndicatorSize : 0;
    }

    private void startToggle() {
        animateState = 5;
        beforeState.copy(viewState);
        applyState(afterState, !checked);
        animator.start();
    }

    private void finishDrag() {
        // Compares with the midpoint, e.g. buttonMinX 32 and buttonMaxX 80 give 56; a release
        // exactly at 56 settles unchecked because the test is strict.
        boolean toChecked = viewState.buttonX > (buttonMinX + buttonMaxX) / 2;
        beforeState.copy(viewState);
        applyState(afterState, toChecked);
        // State 4 means the side changed, and checked is already updated; state 3 animates back to
        // the unchanged side.
        if (toChecked != checked) {
            checked = toChecked;
            animateState = 4;
        } else {
            animateState = 3;
        }
        animator.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Wants 56 x 32 dp (112 x 64 px at density 2); resolveSize lets an exact or at-most spec
        // from the parent override this.
        setMeasuredDimension(resolveSize((int) (56 * density), widthMeasureSpec),
                resolveSize((int) (32 * density), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float height = h - getPaddingTop() - getPaddingBottom();
        // The width is at least the height, so the track is never narrower than it is tall.
        float width = Math.max(height, w - getPaddingLeft() - getPaddingRight());
        float radius = height / 2;
        trackRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
        // With h 64, w 112, no padding and density 2, this gives radius 32, buttonRadius 28,
        // buttonMinX 32 and buttonMaxX 80.
        buttonRadius = radius - 2 * density;
        buttonMinX = trackRect.left + radius;
        buttonMaxX = trackRect.right - radius;
        maxIndicatorSize = radius;
        // Mid-animation values are left alone so the running animation does not jump.
        if (!isAnimating()) {
            applyState(viewState, checked);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = trackRect.height() / 2;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(viewState.backgroundColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);
        paint.setColor(viewState.lineColor);
        paint.setStrokeWidth(2 * density);
        // The check line is vertical, centred on the button's unchecked position, and its length
        // is indicatorSize.
        float lineX = trackRect.left + radius;
        canvas.drawLine(lineX, trackRect.centerY() - viewState.indicatorSize / 2,
                lineX, trackRect.centerY() + viewState.indicatorSize / 2, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(viewState.buttonX, trackRect.centerY(), buttonRadius, paint);
        // The white fill is drawn first and a 1 dp grey ring over it outlines the button.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density);
        paint.setColor(Color.rgb(204, 204, 204));
        canvas.drawCircle(viewState.buttonX, trackRect.centerY(), buttonRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled leaves every event to the views behind it.
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the gesture while the button is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                touchDownTime = System.currentTimeMillis();
                removeCallbacks(pendingDrag);
                postDelayed(pendingDrag, 100);
                break;
            case MotionEvent.ACTION_MOVE:
                if (animateState == 2) {
                    // The finger's x is clamped to the track. With min 32, max 80 and x 56, frac
                    // is 0.5, so the colours, the line length and the line's alpha are all
                    // halfway.
                    viewState.buttonX = Math.max(buttonMinX, Math.min(buttonMaxX, event.getX()));
                    float frac = (viewState.buttonX - buttonMinX) / (buttonMaxX - buttonMinX);
                    viewState.backgroundColor = (Integer) argbEvaluator.evaluate(frac, uncheckColor, checkedColor);
                    viewState.indicatorSize = maxIndicatorSize * frac;
                    viewState.lineColor = (Integer) argbEvaluator.evaluate(frac, 0, checkLineColor);
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(pendingDrag);
                // A cancel never counts as a tap, so it can only settle a drag.
                boolean tap = event.getActionMasked() == MotionEvent.ACTION_UP
                        && System.currentTimeMillis() - touchDownTime < 300;
                if (animateState == 1) {
                    // Ending the press animation moves it on to state 2.
                    animator.cancel();
                }
                // An up between the drag start and 300 ms still counts as a tap and toggles from
                // the current look, not the dragged position.
                if (animateState == 2) {
                    if (tap) {
                        startToggle();
                    } else {
                        finishDrag();
                    }
                } else if (animateState == 0 && tap) {
                    startToggle();
                }
                break;
        }
        // Consumes every event while enabled so moves and the up keep coming.
        return true;
    }
}
