// Stand-in for the MPAndroidChart library, which no registry serves: only the members the app
// calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

/**
 * Draws the data sets of a LineData as lines with circles and values over the x labels, between
 * a left and a right y axis. A tap selects the nearest point and tells the value listener;
 * dragging and pinching move and zoom along x.
 */
public class LineChart extends View {
    private static final int Y_LABEL_COUNT = 6;
    private static final int HIGHLIGHT_COLOR = Color.rgb(255, 187, 115);

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();
    private final float density;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private LineData data;
    private String description = "";
    private String noDataText = "";
    private String noDataTextDescription = "";
    private boolean drawGridBackground = true;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener valueSelectedListener;
    private ChartTouchListener.ChartGesture lastGesture = ChartTouchListener.ChartGesture.NONE;
    private MotionEvent currentEvent;
    private Highlight highlight;
    private ValueAnimator animator;
    private float phaseX = 1f;
    private float zoomX = 1f;
    private float offsetX;
    private float yMin;
    private float yMax;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        gestureDetector = new GestureDetector(context, new GestureHandler());
        scaleDetector = new ScaleGestureDetector(context, new ScaleHandler());
    }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        zoomX = 1f;
        offsetX = 0f;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setNoDataText(String text) {
        noDataText = text;
        invalidate();
    }

    /** A second line under the no-data text. */
    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
        invalidate();
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    /** Zooming is along x only: with pinch zoom by the fingers' whole spread, else by their spread along x. */
    public void setPinchZoom(boolean enabled) {
        // Unlike MPAndroidChart, where pinch zoom scales x and y together and turning it off lets
        // each axis zoom on its own, this stub only ever changes the x zoom, whatever the flag.
        pinchZoom = enabled;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        valueSelectedListener = listener;
    }

    /** Marks the first given point as selected; null or none clears the selection. */
    public void highlightValues(Highlight[] highlights) {
        // Unlike MPAndroidChart, which highlights every given point, this stub keeps only the
        // first and ignores the rest.
        highlight = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    public void animateX(int durationMillis) {
        animateX(durationMillis, null);
    }

    /** Reveals the points from left to right over the given time. */
    public void animateX(int durationMillis, Easing.EasingOption easing) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing != null ? easing : new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phaseX = (Float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private boolean hasEntries() {
        if (data == null) {
            return false;
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (!set.getEntries().isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private float xPosition(int xIndex) {
        int count = Math.max(data.getXVals().size(), 1);
        float step = count == 1 ? 0 : content.width() * zoomX / (count - 1);
        return count == 1 ? content.centerX() : content.left + xIndex * step - offsetX;
    }

    private float yPosition(float value) {
        return content.bottom - (value - yMin) / (yMax - yMin) * content.height();
    }

    private float dp(float value) {
        return value * density;
    }

    private String yLabel(int i) {
        // The labels split the padded range into five equal steps with no rounding, while
        // MPAndroidChart rounds the y axis labels to even intervals.
        return data.getValueFormatter().getFormattedValue(yMin + (yMax - yMin) * i / (Y_LABEL_COUNT - 1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dp(10));
        if (!hasEntries()) {
            paint.setColor(Color.GRAY);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            canvas.drawText(noDataTextDescription, getWidth() / 2f, getHeight() / 2f + paint.getFontSpacing(), paint);
            return;
        }
        computeRange();
        float textHeight = paint.getFontSpacing();
        float labelWidth = 0;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            labelWidth = Math.max(labelWidth, paint.measureText(yLabel(i)));
        }
        boolean xOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        boolean hasLegend = false;
        for (ILineDataSet set : data.getDataSets()) {
            hasLegend |= set.getLabel() != null && !set.getLabel().isEmpty();
        }
        content.set(dp(8) + (axisLeft.isEnabled() ? labelWidth + dp(6) : 0),
                dp(8) + (xOnTop ? textHeight : 0),
                getWidth() - dp(8) - (axisRight.isEnabled() ? labelWidth + dp(6) : 0),
                getHeight() - dp(8) - (xOnTop ? 0 : textHeight) - (hasLegend || !description.isEmpty() ? textHeight : 0));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas, xOnTop, textHeight);
        canvas.save();
        canvas.clipRect(content.left - dp(6), 0, content.right + dp(6), getHeight());
        for (int i = 0; i < data.getDataSets().size(); i++) {
            drawDataSet(canvas, data.getDataSets().get(i), i);
        }
        canvas.restore();
        drawLegendAndDescription(canvas, textHeight);
    }

    private void computeRange() {
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (ILineDataSet set : data.getDataSets()) {
            for (Entry entry : set.getEntries()) {
                yMin = Math.min(yMin, entry.getVal());
                yMax = Math.max(yMax, entry.getVal());
            }
        }
        float space = yMax == yMin ? 1f : (yMax - yMin) * 0.1f;
        yMin -= space;
        yMax += space;
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float y = content.bottom - content.height() * i / (Y_LABEL_COUNT - 1);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                paint.setStrokeWidth(dp(axis.getGridLineWidth()));
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(0);
            paint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
            canvas.drawText(yLabel(i), left ? content.left - dp(6) : content.right + dp(6),
                    y + paint.getTextSize() / 3, paint);
        }
        paint.setStrokeWidth(dp(1));
        float x = left ? content.left : content.right;
        canvas.drawLine(x, content.top, x, content.bottom, paint);
    }

    private void drawXAxis(Canvas canvas, boolean onTop, float textHeight) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(dp(1));
        float axisY = onTop ? content.top : content.bottom;
        canvas.drawLine(content.left, axisY, content.right, axisY, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        List<String> labels = data.getXVals();
        for (int i = 0; i < labels.size(); i++) {
            float x = xPosition(i);
            if (x < content.left - 1 || x > content.right + 1) {
                continue;
            }
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(Color.LTGRAY);
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                paint.setColor(Color.DKGRAY);
            }
            paint.setStrokeWidth(0);
            canvas.drawText(labels.get(i), x, onTop ? content.top - dp(4) : content.bottom + textHeight, paint);
            paint.setStrokeWidth(dp(1));
        }
    }

    /** Draws the points that the running animation has revealed so far. */
    private void drawDataSet(Canvas canvas, ILineDataSet set, int setIndex) {
        List<Entry> entries = set.getEntries();
        int shown = Math.round(phaseX * entries.size());
        if (shown == 0) {
            return;
        }
        Path line = new Path();
        for (int i = 0; i < shown; i++) {
            float x = xPosition(entries.get(i).getXIndex());
            float y = yPosition(entries.get(i).getVal());
            if (i == 0) {
                line.moveTo(x, y);
            } else {
                line.lineTo(x, y);
            }
        }
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(xPosition(entries.get(shown - 1).getXIndex()), content.bottom);
            fill.lineTo(xPosition(entries.get(0).getXIndex()), content.bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
            paint.setAlpha(255);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(dp(set.getLineWidth()));
        canvas.drawPath(line, paint);
        for (int i = 0; i < shown; i++) {
            Entry entry = entries.get(i);
            float x = xPosition(entry.getXIndex());
            float y = yPosition(entry.getVal());
            if (highlight != null && highlight.getDataSetIndex() == setIndex
                    && highlight.getXIndex() == entry.getXIndex()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(HIGHLIGHT_COLOR);
                paint.setStrokeWidth(dp(1));
                canvas.drawLine(x, content.top, x, content.bottom, paint);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getCircleColor());
            canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
            if (set.isDrawCircleHoleEnabled()) {
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2, paint);
            }
            if (set.getValueTextSize() > 0) {
                paint.setColor(Color.DKGRAY);
                paint.setTextSize(dp(set.getValueTextSize()));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(data.getValueFormatter().getFormattedValue(entry.getVal()), x,
                        y - dp(set.getCircleRadius()) - dp(3), paint);
                paint.setTextSize(dp(10));
            }
        }
    }

    private void drawLegendAndDescription(Canvas canvas, float textHeight) {
        float baseline = getHeight() - dp(8);
        float x = dp(8);
        paint.setTextAlign(Paint.Align.LEFT);
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null || set.getLabel().isEmpty()) {
                continue;
            }
            float middle = baseline - textHeight / 3;
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(2));
            paint.setStyle(Paint.Style.FILL);
            if (legend.getForm() == Legend.LegendForm.LINE) {
                canvas.drawLine(x, middle, x + dp(8), middle, paint);
            } else if (legend.getForm() == Legend.LegendForm.CIRCLE) {
                canvas.drawCircle(x + dp(4), middle, dp(4), paint);
            } else {
                canvas.drawRect(x, middle - dp(4), x + dp(8), middle + dp(4), paint);
            }
            paint.setColor(Color.DKGRAY);
            paint.setStrokeWidth(0);
            canvas.drawText(set.getLabel(), x + dp(12), baseline, paint);
            x += dp(24) + paint.measureText(set.getLabel());
        }
        if (!description.isEmpty()) {
            paint.setColor(Color.DKGRAY);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - dp(8), baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || !hasEntries()) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastGesture = ChartTouchListener.ChartGesture.NONE;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, lastGesture);
            }
        }
        currentEvent = event;
        if (scaleEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    /** Selects the point nearest to the tap and tells the value listener. */
    private void selectNearest(MotionEvent event) {
        Entry nearest = null;
        int nearestSet = -1;
        float nearestDistance = Float.MAX_VALUE;
        for (int setIndex = 0; setIndex < data.getDataSets().size(); setIndex++) {
            for (Entry entry : data.getDataSets().get(setIndex).getEntries()) {
                float dx = xPosition(entry.getXIndex()) - event.getX();
                float dy = yPosition(entry.getVal()) - event.getY();
                if (dx * dx + dy * dy < nearestDistance) {
                    nearestDistance = dx * dx + dy * dy;
                    nearest = entry;
                    nearestSet = setIndex;
                }
            }
        }
        // A tap always selects a point here, even the one already selected, while MPAndroidChart
        // clears the selection when the same value is tapped again.
        highlight = new Highlight(nearest.getXIndex(), nearestSet);
        invalidate();
        if (valueSelectedListener != null) {
            valueSelectedListener.onValueSelected(nearest, nearestSet, highlight);
        }
    }

    /** Keeps the zoomed width over the content area. */
    private void clampOffset() {
        offsetX = Math.max(0f, Math.min(offsetX, content.width() * (zoomX - 1f)));
    }

    private class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            lastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
            selectNearest(e);
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(e);
            }
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            lastGesture = ChartTouchListener.ChartGesture.DOUBLE_TAP;
            // This stub only reports a double tap, while MPAndroidChart also zooms in about the
            // tapped point by default.
            if (gestureListener != null) {
                gestureListener.onChartDoubleTapped(e);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            lastGesture = ChartTouchListener.ChartGesture.LONG_PRESS;
            if (gestureListener != null) {
                gestureListener.onChartLongPressed(e);
            }
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!dragEnabled || scaleDetector.isInProgress()) {
                return false;
            }
            lastGesture = ChartTouchListener.ChartGesture.DRAG;
            float before = offsetX;
            offsetX += distanceX;
            clampOffset();
            invalidate();
            if (gestureListener != null) {
                gestureListener.onChartTranslate(e2, before - offsetX, 0f);
            }
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            lastGesture = ChartTouchListener.ChartGesture.FLING;
            // A fling is only reported here and does not move the chart, unlike MPAndroidChart,
            // which by default keeps scrolling and slows down after a fling.
            if (gestureListener != null) {
                gestureListener.onChartFling(e1, e2, velocityX, velocityY);
            }
            return true;
        }
    }

    private class ScaleHandler extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float factor = pinchZoom ? detector.getScaleFactor() : detector.getCurrentSpanX() / Math.max(detector.getPreviousSpanX(), 1f);
            float before = zoomX;
            zoomX = Math.max(1f, Math.min(zoomX * factor, Math.max(data.getXVals().size(), 1)));
            // Zooms about the focus point, so the point under the fingers stays there.
            offsetX = (offsetX + detector.getFocusX() - content.left) * zoomX / before - (detector.getFocusX() - content.left);
            clampOffset();
            invalidate();
            if (gestureListener != null) {
                gestureListener.onChartScale(currentEvent, zoomX / before, 1f);
            }
            return true;
        }
    }
}
