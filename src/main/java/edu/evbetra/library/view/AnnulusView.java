/*
 * Draws a ring chart from titles and counts set through setData. Each section's angle is its share
 * of total, starting at twelve o'clock and going clockwise. onDraw and onTouchEvent use the same
 * clockwise order, so a tapped angle maps to the section drawn there. A tap stores the section in
 * select, redraws the ring and tells the listener.
 */
package edu.evbetra.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Ring split into sections sized by their counts out of the total. The selected section is drawn
 * wider, with its title and share in the middle; tapping a section selects it and reports it.
 */
public class AnnulusView extends View {

    public interface OnSectionClickListener {
        void onClick(int section);
    }

    /**
     * Section i takes colour i modulo 4, so a fifth section repeats the first colour.
     */
    private static final int[] COLORS = {
            Color.rgb(118, 206, 255), Color.rgb(247, 88, 103), Color.rgb(255, 196, 84), Color.rgb(98, 211, 150)};

    private final List<String> titles = new ArrayList<>();
    private final List<Integer> counts = new ArrayList<>();
    private int total;
    /**
     * -1 means no section is selected, so no centre text is drawn.
     */
    private int select = -1;
    private OnSectionClickListener sectionClickListener;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final RectF ringRect = new RectF();

    public AnnulusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        textPaint.setARGB(255, 51, 51, 51);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * The lists are copied. counts drives the arcs, and titles, indexed the same way, gives the
     * centre label. total need not equal the sum of counts; if it is larger, part of the ring
     * stays undrawn.
     */
    public void setData(List<String> titles, List<Integer> counts, int total) {
        this.titles.clear();
        this.titles.addAll(titles);
        this.counts.clear();
        this.counts.addAll(counts);
        this.total = total;
        invalidate();
    }

    public void setSelect(int select) {
        this.select = select;
        invalidate();
    }

    /**
     * This overloads View.setOnClickListener with a different listener type, so a plain click
     * listener set on the view is unaffected.
     */
    public void setOnClickListener(OnSectionClickListener listener) {
        this.sectionClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With wrap_content the view asks for 180dp in each direction; exact or smaller limits win
        // through resolveSize.
        int size = (int) (180 * density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float sweepOf(int section) {
        // For example, counts [1, 3] with total 4 give sweeps of 90 and 270 degrees. A total of
        // zero or less gives 0 and avoids a division by zero.
        return total <= 0 ? 0 : 360f * counts.get(section) / total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = 20 * density;
        // The stroke is centred on the radius, so one stroke of margin leaves room for the
        // selected section's 1.5x width: 15dp on each side of 20dp.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        ringRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // With no total, a grey full ring stands in for the data.
        if (total <= 0) {
            ringPaint.setStrokeWidth(stroke);
            ringPaint.setColor(Color.rgb(216, 216, 216));
            canvas.drawArc(ringRect, 0, 360, false, ringPaint);
            return;
        }
        // -90 degrees is twelve o'clock, because Canvas angles start at three o'clock and grow
        // clockwise.
        float start = -90;
        for (int i = 0; i < counts.size(); i++) {
            float sweep = sweepOf(i);
            ringPaint.setColor(COLORS[i % COLORS.length]);
            ringPaint.setStrokeWidth(i == select ? stroke * 1.5f : stroke);
            canvas.drawArc(ringRect, start, sweep, false, ringPaint);
            start += sweep;
        }
        if (select >= 0 && select < titles.size()) {
            textPaint.setTextSize(14 * density);
            canvas.drawText(titles.get(select), cx, cy, textPaint);
            textPaint.setTextSize(18 * density);
            // The share is rounded to a whole percent; for example, 1 of 3 shows "33%".
            canvas.drawText(Math.round(100f * counts.get(select) / total) + "%", cx, cy + 22 * density, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The view claims ACTION_DOWN, or it would not receive the ACTION_UP that selects a
            // section.
            return true;
        }
        if (event.getAction() != MotionEvent.ACTION_UP || total <= 0) {
            return super.onTouchEvent(event);
        }
        // Angle of the touch, clockwise from twelve o'clock, as the sections are drawn.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        if (angle < 0) {
            // atan2 gives -180..180, so after the shift, angles from -90 to 0 (between nine and
            // twelve o'clock) wrap to 270..360.
            angle += 360;
        }
        float end = 0;
        for (int i = 0; i < counts.size(); i++) {
            end += sweepOf(i);
            // Sections are matched by angle alone, so a tap at any distance from the centre
            // counts. Empty sections have zero width and are skipped.
            if (angle < end && counts.get(i) > 0) {
                setSelect(i);
                if (sectionClickListener != null) {
                    sectionClickListener.onClick(i);
                }
                break;
            }
        }
        // The up event is consumed even when no section matched, for example beyond the last
        // section when counts add up to less than total.
        return true;
    }
}
