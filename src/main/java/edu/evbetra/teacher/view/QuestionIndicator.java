/*
 * Draws a row of equal-width tabs, labeled from a string-array resource, inside a rounded border
 * with dividers, and highlights the selected tab. A GestureDetector maps a press to a tab index.
 * When that index differs from the current one, ObjectAnimators drive the public color and
 * leftBound setters by name, and each setter invalidates so onDraw repaints with the interpolated
 * values. Tab geometry is set only in onSizeChanged, so drawing relies on it having run first. The
 * click listener gets the new index as soon as the change begins.
 */
package edu.evbetra.teacher.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import edu.evbetra.teacher.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目切换控件
 */
public class QuestionIndicator extends View {
    private Context context;

    private OnTabClickListener tabClickListener;
    private GestureDetector gestureDetector;

    //属性
    private int borderColor;//边框颜色
    private int indicatorColor;//指示器颜色
    private int normalTextColor;//文字颜色
    private int selectedTextColor;//选中之后的文字颜色
    private int cornerRadius;//外边框圆角半径
    private int textSize;
    private int strokeWidth;//描边线宽
    private boolean bgEnabled;//指示器背景是否可用
    private boolean slideEnabled;//指示器滑动是否可用

    //相关数字
    public int width, height;//控件的宽高
    /**
     * Width of one tab from integer division, so up to tabCount - 1 pixels at the right edge
     * belong to no tab.
     */
    private int tabWidth;
    private int tabCount;//tab标签数量
    private int selectedIndex;//当前位置

    //相关对象
    private Paint textPaint;
    private Paint selectedTextPaint;
    private Paint borderPaint;
    private Paint indicatorPaint;

    private Path indicatorPath;
    private Path preIndicatorPath;
    private Path borderPath;
    private RectF tabRect;//tab的矩形区域
    private RectF viewRect;//view本身的矩形区域
    private String[] labels;//需要显示的文字
    private int labelsResId;//文字资源ID
    private float[] leftRadii;
    private float[] rightRadii;
    private float[] allRadii;
    private int animDuration;//动画时间
    /**
     * X offset of the sliding indicator's left edge; it is animated between tab left edges and
     * read only when slideEnabled.
     */
    private int leftBound;//指示器当前左边界

    /**
     * Animated colors: bgColor and textColor belong to the selected tab and the pre fields to the
     * previously selected one; onDraw reads them only when bgEnabled.
     */
    private int bgColor;
    private int preBgColor;
    private int textColor;
    private int preTextColor;
    /**
     * Stays -1 until the first tab change, meaning there is no previous tab to draw.
     */
    private int preSelectedIndex;
    private Paint preIndicatorPaint;

    public QuestionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttributes(context, attrs);
    }

    /**
     * 初始化及设置属性
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        // Attributes are read by position in R.styleable.QuestionIndicator, so each index here
        // must match that array's order; unset attributes take the given defaults.
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.QuestionIndicator);
        borderColor = a.getColor(0, 0xffff0000);
        indicatorColor = a.getColor(1, 0xff0000ff);
        normalTextColor = a.getColor(2, Color.DKGRAY);
        selectedTextColor = a.getColor(3, Color.WHITE);

        cornerRadius = a.getDimensionPixelSize(4, 0);
        textSize = a.getDimensionPixelSize(6, 20);
        strokeWidth = a.getDimensionPixelSize(5, 2);

        bgEnabled = a.getBoolean(8, true);
        slideEnabled = a.getBoolean(9, true);
        labelsResId = a.getResourceId(7, 0);
        a.recycle();

        // The label array is required: without it construction fails, since tabCount and every
        // label come from it.
        if (0 == labelsResId) {
            throw new RuntimeException("没有设置标签");
        }
        labels = getResources().getStringArray(labelsResId);

        selectedIndex = 0;
        tabCount = labels.length;

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setDither(true);

        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStrokeWidth(strokeWidth);

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(normalTextColor);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.LEFT);

        selectedTextPaint = new Paint();
        selectedTextPaint.setStyle(Paint.Style.STROKE);
        selectedTextPaint.setColor(selectedTextColor);
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setTextSize(textSize);
        selectedTextPaint.setTextAlign(Paint.Align.LEFT);

        gestureDetector = new GestureDetector(new TabGestureListener());
        indicatorPath = new Path();
        borderPath = new Path();

        // Path.addRoundRect takes x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so leftRadii rounds only the left corners and rightRadii only the right
        // ones.
        leftRadii = new float[]{cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
        rightRadii = new float[]{0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0};
        allRadii = new float[]{cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        animDuration = 200;
        preSelectedIndex = -1;
        if (bgEnabled) {
            preIndicatorPath = new Path();
            preIndicatorPaint = new Paint();
            preIndicatorPaint.setStyle(Paint.Style.FILL);
            preIndicatorPaint.setColor(indicatorColor);
            preIndicatorPaint.setAntiAlias(true);
            preIndicatorPaint.setStrokeWidth(strokeWidth);

            // Starting values match the finished state: the selected tab in the indicator color
            // with selected text, the previous tab white with normal text.
            bgColor = indicatorColor;
            preBgColor = Color.WHITE;
            textColor = selectedTextColor;
            preTextColor = normalTextColor;
        }
    }

    /**
     * Maps an x coordinate to a tab and clamps points outside the view to the ends; e.g. width 302
     * and 4 tabs give tabWidth 75, so x = 301 yields 4, which is clamped to 3.
     */
    private int getIndexAt(float x) {
        if (x < 0) {
            return 0;
        }
        if (x > width) {
            return tabCount - 1;
        }
        // clamp to the last tab when width is not a multiple of tabCount
        return Math.min((int) (x / tabWidth), tabCount - 1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches go to the detector; tab selection happens in the listener's onShowPress,
        // which the detector fires once a press has lasted briefly without moving.
        return gestureDetector.onTouchEvent(event);
    }

    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        tabWidth = width / tabCount;
        // tabRect is one tab centered on the origin, so drawIndicator can place it by translating
        // to a tab's center; e.g. w 300, h 40 and 3 tabs give tabWidth 100 and tabRect (-50, -20,
        // 50, 20).
        tabRect = new RectF(-tabWidth / 2, -height / 2, tabWidth / 2, height / 2);
        viewRect = new RectF(0, 0, width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制指示器背景
        if (bgEnabled) {
            indicatorPaint.setColor(bgColor);
            //绘制上一次位置的背景
            if (-1 != preSelectedIndex) {
                preIndicatorPaint.setColor(preBgColor);
                drawIndicator(canvas, preIndicatorPath, preSelectedIndex, preIndicatorPaint);
            }
        }
        //绘制当前位置的背景
        drawIndicator(canvas, indicatorPath, selectedIndex, indicatorPaint);

        //绘制边框
        borderPath.reset();
        // The border and dividers are drawn after the backgrounds so they stay visible over the
        // filled tabs.
        borderPath.addRoundRect(viewRect, allRadii, Path.Direction.CW);
        canvas.drawPath(borderPath, borderPaint);

        //绘制分割线
        if (tabCount > 1) {
            for (int i = 1; i < tabCount; i++) {
                canvas.drawLine(i * tabWidth, 0, i * tabWidth, height, borderPaint);
            }
        }

        //绘制文字
        for (int i = 0; i < tabCount; i++) {
            // Without bgEnabled the two text paints keep their colors from initAttributes, so
            // labels stay fixed at the selected and normal colors.
            if (bgEnabled) {
                if (i == selectedIndex) {
                    selectedTextPaint.setColor(textColor);
                } else if (i == preSelectedIndex) {
                    textPaint.setColor(preTextColor);
                } else {
                    textPaint.setColor(normalTextColor);
                }
            }
            String label = labels[i];
            if (i == selectedIndex) {
                drawLabel(canvas, i, label, selectedTextPaint);
            } else {
                drawLabel(canvas, i, label, textPaint);
            }
        }
    }

    private void drawIndicator(Canvas canvas, Path path, int index, Paint paint) {
        path.reset();
        canvas.save();
        //绘制可滑动指示器或者当前未动画阶段的指示器
        if (!slideEnabled || index != selectedIndex) {
            canvas.translate(index * tabWidth + tabWidth / 2, height / 2);
        } else {
            canvas.translate(leftBound + tabWidth / 2, height / 2);
        }

        //绘制第一个
        if (index == 0) {
            path.addRoundRect(tabRect, leftRadii, Path.Direction.CW);
        } else if (index == tabCount - 1) {
            path.addRoundRect(tabRect, rightRadii, Path.Direction.CW);
        } else {
            path.addRect(tabRect, Path.Direction.CW);
        }
        canvas.drawPath(path, paint);
        canvas.restore();
    }

    private void drawLabel(Canvas canvas, int index, String label, Paint paint) {
        Rect textBounds = new Rect();
        paint.getTextBounds(label, 0, label.length(), textBounds);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // Centers the font box vertically: e.g. height 40, top -20 and bottom 5 give (40 - 5 - 20)
        // / 2 = 7, then 7 + 20 = baseline 27. The x position centers the measured text bounds in
        // the tab.
        int baseline = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(label, index * tabWidth + tabWidth / 2 - textBounds.width() / 2, baseline, paint);
    }

    /**
     * The accessors below are the properties the animators set by name, e.g. "TextColor" reaches
     * setTextColor; each setter invalidates, so every animation frame repaints.
     */
    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
        invalidate();
    }

    public int getPreBgColor() {
        return preBgColor;
    }

    public void setPreBgColor(int preBgColor) {
        this.preBgColor = preBgColor;
        invalidate();
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getPreTextColor() {
        return preTextColor;
    }

    public void setPreTextColor(int preTextColor) {
        this.preTextColor = preTextColor;
        invalidate();
    }

    public int getLeftBound() {
        return leftBound;
    }

    public void setLeftBound(int leftBound) {
        this.leftBound = leftBound;
        invalidate();
    }

    //点击事件处理
    public class TabGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public void onShowPress(MotionEvent e) {
            // Only a press on a different tab does anything; pressing the selected tab neither
            // animates nor notifies the listener.
            int curIndex = getIndexAt(e.getX());
            if (selectedIndex != curIndex) {
                List<Animator> animators = null;
                AnimatorSet idleSet = null;
                if (bgEnabled || slideEnabled) {
                    animators = new ArrayList<>();

                    // Text colors cross-fade: the new tab's goes from normal to selected, and the
                    // old tab's goes back from selected to normal.
                    ObjectAnimator textColor = ObjectAnimator.ofInt(QuestionIndicator.this, "TextColor", normalTextColor, selectedTextColor);
                    ObjectAnimator preTextColor = ObjectAnimator.ofInt(QuestionIndicator.this, "PreTextColor", selectedTextColor, normalTextColor);
                    textColor.setEvaluator(ArgbEvaluator.getInstance());
                    preTextColor.setEvaluator(ArgbEvaluator.getInstance());
                    animators.add(textColor);
                    animators.add(preTextColor);

                    idleSet = new AnimatorSet();
                    idleSet.setInterpolator(new DecelerateInterpolator());
                    idleSet.setDuration(animDuration);
                    // Indices change before the animators start, so from the first frame onDraw
                    // treats curIndex as selected and the old tab as previous.
                    preSelectedIndex = selectedIndex;
                    selectedIndex = curIndex;
                }

                if (bgEnabled) {
                    // The new tab's background goes from white to the indicator color while the
                    // old one fades to white.
                    ObjectAnimator bgColor = ObjectAnimator.ofInt(QuestionIndicator.this, "BgColor", Color.WHITE, indicatorColor);
                    ObjectAnimator preBgColor = ObjectAnimator.ofInt(QuestionIndicator.this, "PreBgColor", indicatorColor, Color.WHITE);
                    bgColor.setEvaluator(ArgbEvaluator.getInstance());
                    preBgColor.setEvaluator(ArgbEvaluator.getInstance());

                    animators.add(bgColor);
                    animators.add(preBgColor);
                }

                if (slideEnabled) {
                    // Slides between left edges, e.g. tabWidth 100 from tab 1 to tab 3 animates
                    // leftBound from 100 to 300.
                    ObjectAnimator translateX = ObjectAnimator.ofInt(QuestionIndicator.this, "leftBound", preSelectedIndex * tabWidth, selectedIndex * tabWidth);
                    animators.add(translateX);
                }
                // Playing the first animator and adding the rest with with() runs all of them
                // together for 200 ms on a decelerating curve.
                if (null != idleSet) {
                    int count = animators.size();
                    AnimatorSet.Builder builder = null;
                    if (count > 0) {
                        builder = idleSet.play(animators.get(0));
                    }
                    for (int i = 1; i < count; i++) {
                        builder.with(animators.get(i));
                    }
                    idleSet.start();
                } else {
                    selectedIndex = curIndex;
                    invalidate();//相当于调用onDraw()
                }
                if (null != tabClickListener) {
                    tabClickListener.onClick(selectedIndex);
                }
            }
        }
    }

    /**
     * 一般类型的ArgbEvaluator
     */
    public static class ArgbEvaluator implements TypeEvaluator {

        /**
         * One shared instance is enough, since the evaluator keeps no state.
         */
        private static final ArgbEvaluator INSTANCE = new ArgbEvaluator();

        public static ArgbEvaluator getInstance() {
            return INSTANCE;
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            int startInt = (Integer) startValue;
            int startA = (startInt >> 24) & 0xff;
            int startR = (startInt >> 16) & 0xff;
            int startG = (startInt >> 8) & 0xff;
            int startB = startInt & 0xff;

            int endInt = (Integer) endValue;
            int endA = (endInt >> 24) & 0xff;
            int endR = (endInt >> 16) & 0xff;
            int endG = (endInt >> 8) & 0xff;
            int endB = endInt & 0xff;

            // Each channel is interpolated linearly and truncated: going from 0 to 255 at fraction
            // 0.5 gives 0 + (int) 127.5 = 127.
            return (startA + (int) (fraction * (endA - startA))) << 24 |
                    (startR + (int) (fraction * (endR - startR))) << 16 |
                    (startG + (int) (fraction * (endG - startG))) << 8 |
                    (startB + (int) (fraction * (endB - startB)));
        }
    }

    public interface OnTabClickListener {
        void onClick(int tabIndex);
    }
}
