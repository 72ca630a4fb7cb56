/*
 * Records finger drawing as colored strokes and replays them as connected line segments.
 * onTouchEvent opens a stroke on touch down, adds points on move, and on touch up drops strokes
 * too short to draw. onDraw walks every stroke in the order it was added, reusing one Paint and
 * switching its color per stroke. setPaintColor only affects strokes begun afterward, because each
 * stroke copies the color when it starts.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PaperView extends View {
    private Paint paint;
    private int paintColor;
    private List<Stroke> strokes;
    private List<Stroke> redoStrokes;
    /**
     * Index of the stroke being drawn; move and up events reach that stroke through it, so the
     * preceding down event must have set it.
     */
    private int currentIndex = 0;

    public PaperView(Context context) {
        super(context);
        init();
    }

    public PaperView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PaperView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        paint = new Paint();
        paintColor = 0xFFFF0000;
        paint.setColor(paintColor);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5f);
        strokes = new ArrayList<>();
        redoStrokes = new ArrayList<>();
    }

    public void setPaintColor(int color) {
        paintColor = color;
        paint.setColor(paintColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Adding 0.5 before the int cast rounds a positive coordinate to the nearest pixel, e.g.
        // 10.6 becomes 11 and 10.4 becomes 10.
        int x = (int) (ev.getX() + 0.5f);
        int y = (int) (ev.getY() + 0.5f);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Point p = new Point(x, y);
                Stroke stroke = new Stroke();
                List<Point> data = new ArrayList<>();
                stroke.color = paintColor;
                stroke.points = data;
                data.add(p);
                strokes.add(stroke);
                currentIndex = strokes.size() - 1;
                break;
            case MotionEvent.ACTION_MOVE:
                List<Point> points = strokes.get(currentIndex).points;
                Point p0 = strokes.get(currentIndex).points.get(points.size() - 1);
                // Keeps a point only if it moved at least 2 px along x or y from the last kept
                // one: from (10,10), (11,11) is dropped and (12,10) is kept; the view redraws only
                // when a point is kept.
                if (Math.max(Math.abs(x - p0.x), Math.abs(y - p0.y)) >= 2) {
                    Point p1 = new Point(x, y);
                    strokes.get(currentIndex).points.add(p1);
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // A stroke with one point, such as a tap, yields no segment in onDraw, so it is
                // removed and the index moves back to the last remaining stroke.
                if (strokes.get(currentIndex).points.size() < 2) {
                    strokes.remove(currentIndex);
                    currentIndex = strokes.size() - 1;
                }
                invalidate();
                break;
            default:
                return super.onTouchEvent(ev);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < strokes.size(); i++) {
            List<Point> points = strokes.get(i).points;
            paint.setColor(strokes.get(i).color);
            for (int j = 1; j < points.size(); ++j) {
                Point p0 = points.get(j - 1);
                Point p1 = points.get(j);
                canvas.drawLine(p0.x, p0.y, p1.x, p1.y, paint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private class Stroke {
        public int color;
        List<Point> points;
    }

    public class Point {
        public int x;
        public int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

}
