/*
 * Zooms and pans the drawn image through one matrix that onDraw applies to the canvas. Pinches
 * scale the matrix around their focus, double taps toggle between 1× and 2× at the tap, and drags
 * move it only while zoomed. After every change, fixBounds rebuilds the matrix from the scale and
 * a clamped offset. onTouchEvent keeps the parent from taking touches while zoomed or while
 * several fingers are down.
 */
package edu.evbetra.teacher.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Image that zooms with two fingers or a double tap and pans while zoomed. The zoomed image always
 * covers the visible part of the view, which is at most the screen.
 */
public class ZoomImageView extends SimpleDraweeView {

    private static final float MAX_SCALE = 3f;

    private final int screenHeight;
    private final int screenWidth;
    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f;
    private Activity mActivity;

    public ZoomImageView(Context context, int screenHeight, int screenWidth) {
        super(context);
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The running scale stays within 1..3, and only its ratio to the old scale is
                // applied. At 2.5, a pinch factor of 1.6 aims for 4, is cut to 3, and scales the
                // matrix by 1.2.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixBounds();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > 1f) {
                    scale = 1f;
                    matrix.reset();
                } else {
                    scale = 2f;
                    // setScale replaces the matrix rather than adding to it, so the zoom centres
                    // on the tap regardless of earlier pans.
                    matrix.setScale(scale, scale, e.getX(), e.getY());
                }
                fixBounds();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At full size the drag is left unhandled, since there is nothing to pan.
                if (scale <= 1f) {
                    return false;
                }
                matrix.postTranslate(-distanceX, -distanceY);
                fixBounds();
                return true;
            }
        });
    }

    public void setmActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Keeps the image edges at or beyond the visible area. The offset is held between width × (1 −
     * scale) and 0, so at 1000 px wide and scale 2 it stays within −1000..0, and at scale 1 it is
     * forced to 0.
     */
    private void fixBounds() {
        float width = Math.min(getWidth(), screenWidth);
        float height = Math.min(getHeight(), screenHeight);
        matrix.getValues(values);
        float x = Math.max(width * (1 - scale), Math.min(0, values[Matrix.MTRANS_X]));
        float y = Math.max(height * (1 - scale), Math.min(0, values[Matrix.MTRANS_Y]));
        // Rebuilding from the scale and the clamped offset discards any other part of the matrix.
        matrix.setScale(scale, scale);
        matrix.postTranslate(x, y);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, a drag pans the image instead of paging the parent.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        // Claiming every touch keeps both detectors receiving the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring the canvas confines the matrix to the image's own drawing.
        canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
