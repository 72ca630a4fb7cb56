/*
 * Draws a square loading figure on a white disc: two eye-like circles, an outline arc and two
 * curved strokes. The int state decides what onDraw paints. State 0 shows the circles alone. State
 * 1 adds a partial inner ring whose sweep comes from setS1. State 2 grows the outer arc over a
 * one-second spin while the strokes fade out and back in. State 4 shows the full ring with the
 * circles spinning without end. startSpinning hands off to startRotating when its animator ends
 * without being cancelled; setS1, reset and both start methods stop running animators first.
 * onSizeChanged works out all geometry and requires width equal to height.
 */
package edu.evbetra.library.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.annotation.FloatRange;
import android.util.AttributeSet;
import android.view.View;

/**
 * 菊花加载进度View
 */
public class LoadingView extends View {
    /**
     * Read by onDraw: 0, 1, 2 and 4 have cases. Any other value draws only the background disc.
     */
    private int state = 0;
    private int size;
    /**
     * Radius of the background disc and of the outer arc, set in onSizeChanged.
     */
    private int radius;

    /**
     * Bounding boxes of the two small circles, also set in onSizeChanged.
     */
    private RectF leftCircle;
    private RectF rightCircle;

    private Paint blackStrokePaint;
    private Paint redStrokePaint;
    private Paint blueStrokePaint;
    private Paint blackFillPaint;
    private Paint whiteFillPaint;
    private Paint bgPaint;
    private Paint arcPaint;
    private Paint grayStrokePaint;
    private Paint blackThinStrokePaint;


    /**
     * These are passed to drawTrail as angles in degrees (280 and 250), not as lengths.
     */
    private int largeRadius;
    private int smallRadius;
    /**
     * Length of each stroke as a fraction of radius.
     */
    private double ratio;

    /**
     * Opacity of the strokes in state 2, from 0 to 1.
     */
    double progress;

    /**
     * Sweep of the inner ring in degrees for state 1, from 0 to maxOffset.
     */
    private float offset = 0;
    private ValueAnimator spinAnimator;
    private ValueAnimator rotateAnimator;
    /**
     * Current sweep of the outer arc during the spin.
     */
    float angle = 0;
    int rotation;
    /**
     * minOffset is the start angle of the inner ring; maxOffset is its largest sweep.
     */
    private final float minOffset = 30;
    private final float maxOffset = 120;


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context, attrs, defStyleAttr);
    }

    private void initPaints(Context context, AttributeSet attrs, int defStyleAttr) {
        bgPaint = new Paint();
        bgPaint.setColor(Color.parseColor("#5566ffaa"));
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setStrokeWidth(1f);

        blackFillPaint = new Paint();
        blackFillPaint.setStyle(Paint.Style.FILL);
        blackFillPaint.setColor(0xff000000);
        blackFillPaint.setAntiAlias(true);
        blackFillPaint.setDither(true);

        whiteFillPaint = new Paint();
        whiteFillPaint.setStyle(Paint.Style.FILL);
        whiteFillPaint.setColor(0xffffffff);
        whiteFillPaint.setAntiAlias(true);
        whiteFillPaint.setDither(true);

        blackStrokePaint = new Paint();
        blackStrokePaint.setStyle(Paint.Style.STROKE);
        blackStrokePaint.setColor(0xff000000);
        blackStrokePaint.setAntiAlias(true);
        blackStrokePaint.setDither(true);
        blackStrokePaint.setStrokeWidth(4);

        blackThinStrokePaint = new Paint();
        blackThinStrokePaint.setStyle(Paint.Style.STROKE);
        blackThinStrokePaint.setColor(0xff000000);
        blackThinStrokePaint.setAntiAlias(true);
        blackThinStrokePaint.setDither(true);
        blackThinStrokePaint.setStrokeWidth(4);

        blueStrokePaint = new Paint();
        blueStrokePaint.setStyle(Paint.Style.STROKE);
        blueStrokePaint.setColor(0xff0000ff);
        blueStrokePaint.setAntiAlias(true);
        blueStrokePaint.setDither(true);
        blueStrokePaint.setStrokeWidth(4);

        redStrokePaint = new Paint();
        redStrokePaint.setStyle(Paint.Style.STROKE);
        redStrokePaint.setColor(0xffff0000);
        redStrokePaint.setAntiAlias(true);
        redStrokePaint.setDither(true);
        redStrokePaint.setStrokeWidth(4);

        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(0xff000000);
        arcPaint.setAntiAlias(true);
        arcPaint.setDither(true);
        arcPaint.setStrokeWidth(4);

        grayStrokePaint = new Paint();
        grayStrokePaint.setStyle(Paint.Style.STROKE);
        grayStrokePaint.setColor(Color.parseColor("#333333"));
        grayStrokePaint.setAntiAlias(true);
        grayStrokePaint.setDither(true);
        grayStrokePaint.setStrokeWidth(2);


        largeRadius = 40 * 7;
        smallRadius = 25 * 10;
        ratio = 0.7;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Runs on every size change, so any non-square layout throws here.
        if (w != h) {
            throw new RuntimeException("width must be equeal to height!!");
        } else {
            size = w;
        }

        // For example, size 400 gives sep 50, top 150, left 50, d 40 and radius 200 - 50 - 40 =
        // 110. leftCircle is then (50,150,130,230) and rightCircle is (270,150,350,230).
        int sep = size / 8;
        int top = sep * 3;
        int left = sep;
        int d = size / 10;

        radius = size / 2 - left - d;

        leftCircle = new RectF(left, top, left + d * 2, top + d * 2);
        rightCircle = new RectF(size - left - d * 2, top, size - left, top + d * 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background goes first so every other shape draws on top of it.
        drawBackgroundCircle(canvas, radius);

        switch (state) {
            case 0: {
                drawStaticCircles(canvas, leftCircle);
                drawStaticCircles(canvas, rightCircle);
                break;
            }
            case 1: {
                drawStaticCircles(canvas, leftCircle);
                drawStaticCircles(canvas, rightCircle);
                drawRingArc(canvas, radius, offset);
                break;
            }
            case 2:{
                // The arc is drawn before the circles, so the circles cover it where they overlap.
                drawArc(canvas, radius, angle);
                drawStaticCircles(canvas, leftCircle);
                drawStaticCircles(canvas, rightCircle);
                drawTrail(canvas, radius, smallRadius, ratio, progress);
                drawTrail(canvas, radius, largeRadius, ratio, progress);
                break;
            }
            case 4:{
                // The finished frame: a full ring, strokes at full opacity, and circles turned by
                // rotation.
                drawArc(canvas, radius, 360);
                drawRotatingCircle(canvas, leftCircle, rotation);
                drawRotatingCircle(canvas, rightCircle, rotation);
                drawTrail(canvas, radius, smallRadius, ratio, 1);
                drawTrail(canvas, radius, largeRadius, ratio, 1);
                break;
            }
        }

    }

    private void drawRotatingCircle(Canvas canvas, RectF rect, int angle) {
        // Here radius holds the rect width, that is the diameter, so radius / 2 is the real
        // radius.
        float radius = rect.width();
        float height = rect.height();
        float r = (float) (radius / 2 * 0.95);

        canvas.save();
        canvas.translate(rect.left + radius / 2, height / 2 + rect.top);
        // Rotating before drawing makes the spiral below turn with rotation.
        canvas.rotate(angle);
        canvas.drawCircle(0, 0, radius / 2, whiteFillPaint);

        double maxRadius = (radius / 2) * (1) * 0.75;
        Path path = new Path();
        // Draws 720 one-degree arcs whose radius grows evenly from 1 to maxRadius. Because the
        // angles wrap past 360, the result is a two-turn spiral; at i = 360 the radius is halfway.
        for (int i = 0; i < 720; i += 1) {
            float temp = (float) (1 + (maxRadius - 1) * (1d * i / 720));
            path.addArc(new RectF(-temp, -temp, temp, temp), i, 1);
        }
        canvas.drawPath(path, grayStrokePaint);
        canvas.drawCircle(0, 0, r, blackStrokePaint);
        canvas.restore();
    }

    private void drawTrail(Canvas canvas, int radius, int degrees, double ratio, double alpha) {
        // arcPaint is shared, so each call sets its alpha first. alpha 0.5 becomes 127.
        arcPaint.setAlpha((int) (alpha * 255));
        Path path = new Path();
        float x = offsetX(radius, degrees);
        float y = offsetY(radius, degrees);

        canvas.save();
        canvas.translate(size / 2, size / 2);
        // Moves to the point on the circle of the given radius at the given angle, then rotates so
        // the curve follows that direction.
        canvas.translate(x, y);
        canvas.rotate(degrees);

        // For example, radius 110 with ratio 0.7 gives L = 77. The curve runs from the origin
        // through control point (46.2, 38.5) to (77, -77).
        float L = (float) (radius * ratio);
        path.moveTo(0, 0);
        path.quadTo((float) (L * 0.6), L / 2, L, -L);
        canvas.drawPath(path, arcPaint);
        canvas.restore();
    }

    private float offsetX(int radius, double tArc) {
        // Polar to canvas coordinates. Canvas y grows downward, so 280 degrees gives about (0.17r,
        // -0.98r), just right of straight up.
        return (float) (radius * Math.cos(toRadians(tArc)));
    }

    private float offsetY(int radius, double tArc) {
        return (float) (radius * Math.sin(toRadians(tArc)));
    }

    private void drawBackgroundCircle(Canvas canvas, int radius) {
        canvas.save();
        canvas.translate(size / 2, size / 2);
        canvas.drawCircle(0, 0, radius, whiteFillPaint);
        canvas.restore();
    }

    private void drawRingArc(Canvas canvas, int radius, float sweep) {
        canvas.save();
        canvas.translate(size / 2, size / 2);
        // Inset by 10 px inside the outer arc, starting at minOffset and sweeping clockwise.
        canvas.drawArc(new RectF(-radius + 10, -radius + 10, radius - 10, radius - 10), minOffset, sweep, false, blackThinStrokePaint);
        canvas.restore();
    }

    private void drawArc(Canvas canvas, int radius, float sweep) {
        canvas.save();
        canvas.translate(size / 2, size / 2);
        // Starts at 0 degrees, the 3 o'clock position, and sweeps clockwise.
        canvas.drawArc(new RectF(-radius, -radius, radius, radius), 0, sweep, false, blackStrokePaint);
        canvas.restore();
    }

    private void drawStaticCircles(Canvas canvas, RectF rect) {
        float radius = rect.width();
        float height = rect.height();
        // Besides the white disc of full half-width, r is the outline at 0.95 of that radius, R is
        // the black disc at 0.8, and innerR is the highlight dot at half of R.
        float r = (float) (radius / 2 * 0.95);
        float R = (float) (radius / 2 * 0.8);
        float innerR = R / 2;

        canvas.save();
        canvas.translate(rect.left + radius / 2, height / 2 + rect.top);

        canvas.drawCircle(0, 0, radius / 2, whiteFillPaint);
        canvas.drawCircle(0, 0, R, blackFillPaint);
        // highlight dot at -30 degrees
        canvas.drawCircle((float) ((R) * Math.cos(-Math.PI / 6)), (float) ((R) * Math.sin(-Math.PI / 6)), innerR, whiteFillPaint);
        canvas.drawCircle(0, 0, r, blackStrokePaint);
        canvas.restore();
    }

    public void setS1(@FloatRange(from = 0.0, to = 1.0) float offset) {
        // Clamps the input to 0..1. For example, 0.5 gives a sweep of 60 degrees.
        if (offset > 1) {
            offset = 1;
        }
        if (offset < 0) {
            offset = 0;
        }
        cancelAnimations();
        state = 1;
        this.offset = maxOffset * offset;
        invalidate();
    }

    private void cancelAnimations() {
        // Cancelling the spin triggers its listener's cancel callback, which sets the flag that
        // stops the hand-off to startRotating.
        if (spinAnimator != null && spinAnimator.isRunning()) {
            spinAnimator.cancel();
        }
        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    public void startSpinning() {
        // state is set before the old spin is cancelled. That cancel resets angle and progress to
        // 0, so state 2 starts from an empty arc.
        state = 2;
        cancelAnimations();

        spinAnimator = ValueAnimator.ofInt(0, 360);
        spinAnimator.setDuration(1000);
        spinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                angle = (int) animation.getAnimatedValue();
                // Runs from 1 at 0 degrees down to 0 at 180 and back to 1 at 360, so the strokes
                // fade out and back in. At 90 degrees it is 0.5.
                progress = Math.abs(1d * (angle - 180) / 180);
                invalidate();
            }
        });
        spinAnimator.addListener(new Animator.AnimatorListener() {
            // Belongs to this listener only. Each startSpinning call makes a new listener, so the
            // flag starts false.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    startRotating();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
                angle = 0;
                progress = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        spinAnimator.start();
    }

    public double toRadians(double degrees) {
        return Math.PI * degrees / 180d;
    }

    public void startRotating() {
        state = 4;
        cancelAnimations();
        rotateAnimator = ValueAnimator.ofInt(0, 360);
        // -1 means repeat without end, one full turn every 250 ms.
        rotateAnimator.setRepeatCount(-1);
        rotateAnimator.setDuration(250);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
    }

    public void reset() {
        // Returns to the static circles and stops both animators.
        state = 0;
        cancelAnimations();
        invalidate();
    }
}
