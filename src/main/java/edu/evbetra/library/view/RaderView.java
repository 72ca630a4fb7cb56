/*
 * Draws a radar chart of weak points set through setData. Four concentric polygons and one spoke
 * per item make the grid; each item's name sits past the end of its spoke. A shaded polygon joins
 * each item's count, scaled against the largest count. angleOf gives each item the same direction
 * for grid, labels and data, so polygon and onDraw stay aligned.
 */
package edu.evbetra.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import edu.evbetra.library.model.WeakItem;

/**
 * Radar chart of weak points: one axis per point, named at its end, the point's count marked on
 * the axis relative to the largest count.
 */
public class RaderView extends View {

    /**
     * Number of grid polygons, spaced evenly from the centre out to full radius.
     */
    private static final int RINGS = 4;

    private final List<WeakItem> items = new ArrayList<>();
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint areaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setARGB(255, 216, 216, 216);
        areaPaint.setARGB(128, 118, 206, 255);
        textPaint.setARGB(255, 51, 51, 51);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<WeakItem> weakItems) {
        items.clear();
        items.addAll(weakItems);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent or the minimum width. Height asks for 240dp with wrap_content.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (240 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = items.size();
        // With fewer than three items no polygon can be formed, so nothing is drawn, not even the
        // grid.
        if (count < 3) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Three text heights are kept free around the chart so the labels past each spoke stay
        // inside the view.
        float radius = Math.min(getWidth(), getHeight()) / 2f - 3 * textPaint.getTextSize();
        // max starts at 1, so a set where all counts are 0 draws a collapsed area instead of
        // dividing by zero.
        int max = 1;
        for (WeakItem item : items) {
            max = Math.max(max, item.count);
        }
        for (int ring = 1; ring <= RINGS; ring++) {
            // With null values, polygon uses the same radius for every corner, giving a regular
            // grid polygon. For example, ring 2 of 4 sits at half radius.
            canvas.drawPath(polygon(cx, cy, radius * ring / RINGS, null, 0), gridPaint);
        }
        for (int i = 0; i < count; i++) {
            double angle = angleOf(i, count);
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            canvas.drawLine(cx, cy, x, y, gridPaint);
            float labelX = cx + (float) ((radius + textPaint.getTextSize()) * Math.cos(angle));
            // The label's centre is one text size past the spoke's end. Half a text size is added
            // to the baseline so text sits near that point vertically.
            float labelY = cy + (float) ((radius + textPaint.getTextSize()) * Math.sin(angle)) + textPaint.getTextSize() / 2;
            canvas.drawText(items.get(i).name, labelX, labelY, textPaint);
        }
        canvas.drawPath(polygon(cx, cy, radius, items, max), areaPaint);
    }

    /**
     * First axis points up, the others follow clockwise.
     */
    private double angleOf(int index, int count) {
        // For example, with 4 items the angles are -90, 0, 90 and 180 degrees: up, right, down,
        // left.
        return -Math.PI / 2 + 2 * Math.PI * index / count;
    }

    private Path polygon(float cx, float cy, float radius, List<WeakItem> values, int max) {
        Path path = new Path();
        // The corner count comes from items, not values, so values must hold at least as many
        // entries as items.
        int count = items.size();
        for (int i = 0; i < count; i++) {
            // For example, radius 100 with count 3 and max 6 puts the corner at 50. The item with
            // the largest count reaches the outer ring.
            float r = values == null ? radius : radius * values.get(i).count / max;
            float x = cx + (float) (r * Math.cos(angleOf(i, count)));
            float y = cy + (float) (r * Math.sin(angleOf(i, count)));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        // Closing joins the last corner back to the first, so the stroked grid shows every side
        // and the fill covers the whole shape.
        path.close();
        return path;
    }
}
