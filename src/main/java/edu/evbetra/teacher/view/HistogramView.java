/*
 * Draws percentages as a bar chart. setData copies both lists and invalidates the view. onDraw
 * then splits the width inside the padding into one equal slot per percent and draws a baseline, a
 * bar, the value above the bar and the matching name below it. The two lists are matched by index,
 * so a percent with no name at its index gets no name label.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Bar chart of percentages: one bar per name, its height the percent of the chart height, the
 * percent written above it and the name below.
 */
public class HistogramView extends View {

    private final List<Long> percents = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        barPaint.setARGB(255, 118, 206, 255);
        linePaint.setARGB(255, 216, 216, 216);
        linePaint.setStrokeWidth(density);
        textPaint.setARGB(255, 51, 51, 51);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Both lists are copied into the view's own lists, so later changes to the caller's lists show
     * only after the next setData.
     */
    public void setData(List<Long> percents, List<String> names) {
        this.percents.clear();
        this.percents.addAll(percents);
        this.names.clear();
        this.names.addAll(names);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width follows the parent's spec. The height is 200 dp unless the parent fixes it
        // exactly or caps it lower with an at-most limit.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (200 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textHeight = textPaint.getTextSize();
        // Two text heights are kept free below the baseline for the names and above the top for
        // the percent labels. At density 2 with a 400 px height and no padding, the text is 24 px,
        // bottom is 352 and top is 48.
        float bottom = getHeight() - getPaddingBottom() - textHeight * 2;
        float top = getPaddingTop() + textHeight * 2;
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        canvas.drawLine(left, bottom, right, bottom, linePaint);
        int count = percents.size();
        if (count == 0) {
            return;
        }
        // For example, a 1080 px width with five bars gives 216 px slots, and bars of min(108, 64)
        // = 64 px centred in their slots.
        float slot = (right - left) / count;
        float barWidth = Math.min(slot / 2, 32 * density);
        for (int i = 0; i < count; i++) {
            // The height is clamped to 0..100 so a bar stays between the baseline and the top,
            // while the label above it still shows the raw value.
            long percent = Math.max(0, Math.min(100, percents.get(i)));
            float centre = left + slot * i + slot / 2;
            // With bottom 352 and top 48, 50 percent puts the bar top at 352 − 304 × 0.5 = 200.
            float barTop = bottom - (bottom - top) * percent / 100f;
            canvas.drawRect(centre - barWidth / 2, barTop, centre + barWidth / 2, bottom, barPaint);
            canvas.drawText(percents.get(i) + "%", centre, barTop - textHeight / 2, textPaint);
            if (i < names.size()) {
                canvas.drawText(names.get(i), centre, bottom + textHeight * 1.5f, textPaint);
            }
        }
    }
}
