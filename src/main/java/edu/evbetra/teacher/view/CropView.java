/*
 * Shows one bitmap fitted into the view, records touch annotations on it and can bake them into a
 * copy. Loading decodes on a worker thread and hands the bitmap to the main thread. onDraw
 * rebuilds the fit matrix on every draw, and touch handling uses its inverse to turn view
 * coordinates into image pixels. operations is the drawn history and undone is the redo stack;
 * adding any new stroke or mark empties undone. rotate moves every stored point with the image,
 * while hideBorder and release clear the history, so stored points never refer to a different
 * picture.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows a homework image on which the teacher draws with a finger and stamps the chosen right, wrong
 * or half-right mark where a finger taps. Marks are kept in image pixels, can be undone, redone
 * and cleared, and are drawn into the bitmap that getResultBitmap returns.
 */
public class CropView extends FrameLayout {

    /**
     * Called on the main thread after each load attempt, including one that decoded nothing.
     */
    public interface OnLoadFinishListener {
        void onImageLoaded();
    }

    /**
     * Called after every tap that stamps a mark.
     */
    public interface OnBorderClickListener {
        void showPicNavigatePopup();
    }

    /**
     * The mark codes; type 0 is kept for free strokes in Operation.
     */
    private static final int MARK_RIGHT = 1;
    private static final int MARK_WRONG = 2;
    private static final int MARK_HALF_RIGHT = 3;

    /**
     * A finger stroke (type 0) or a mark centred on its first point.
     */
    private static class Operation {
        final int type;
        final int color;
        /**
         * Points are in image pixels; a mark uses only the first one.
         */
        final List<float[]> points = new ArrayList<>();

        Operation(int type, int color, float x, float y) {
            this.type = type;
            this.color = color;
            points.add(new float[]{x, y});
        }
    }

    /**
     * Null before a load finishes and after release; drawing and touch handling do nothing while
     * it is null.
     */
    private Bitmap image;
    /**
     * Set by rotate and reset by hideBorder; it makes hasBorderContent true even when there are no
     * marks.
     */
    private boolean rotated;
    private final List<Operation> operations = new ArrayList<>();
    /**
     * Undo appends here and redo takes from the end; every newly added operation clears it.
     */
    private final List<Operation> undone = new ArrayList<>();
    /**
     * The stroke between finger down and up; it enters operations only on its first move.
     */
    private Operation stroke;
    private int markType = MARK_RIGHT;
    /**
     * The down position in view pixels, compared with the release point to tell a tap from a drag.
     */
    private float downX, downY;
    /**
     * Maps image pixels to view pixels; it is rebuilt in updateMatrix together with its inverse.
     */
    private final Matrix displayMatrix = new Matrix();
    private final Matrix inverseMatrix = new Matrix();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * No method changes it, so every operation is drawn in red.
     */
    private int penColor = Color.RED;
    private OnLoadFinishListener onLoadFinishListener;
    private OnBorderClickListener onBorderClickListener;

    public CropView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default; this turns onDraw on.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setOnLoadFinishListener(OnLoadFinishListener listener) {
        this.onLoadFinishListener = listener;
    }

    public void setOnBorderViewOnClick(OnBorderClickListener listener) {
        this.onBorderClickListener = listener;
    }

    /**
     * Loads a "file://" path or a web URL off the main thread, then shows it and tells the
     * OnLoadFinishListener.
     */
    public void setImageUri(final String uri) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (uri.startsWith("file://")) {
                        bitmap = BitmapFactory.decodeFile(uri.substring("file://".length()));
                    } else {
                        InputStream in = new URL(uri).openStream();
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            // The stream is closed even if decoding throws; any exception, a bad
                            // URL included, is logged below and leaves bitmap null.
                            in.close();
                        }
                    }
                } catch (Exception e) {
                    Log.e("CropView", "Error while loading " + uri, e);
                }
                final Bitmap loaded = bitmap;
                // Posting to the main looper keeps the change to image and the invalidate on the
                // UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed load keeps the previous image but still notifies the listener.
                        if (loaded != null) {
                            image = loaded;
                            invalidate();
                        }
                        if (onLoadFinishListener != null) {
                            onLoadFinishListener.onImageLoaded();
                        }
                    }
                });
            }
        }).start();
    }

    public void markRight() {
        markType = MARK_RIGHT;
    }

    public void markWrong() {
        markType = MARK_WRONG;
    }

    public void markHalfRight() {
        markType = MARK_HALF_RIGHT;
    }

    /**
     * Moves the newest operation onto the redo stack; with no history it does nothing.
     */
    public void undo() {
        if (!operations.isEmpty()) {
            undone.add(operations.remove(operations.size() - 1));
            invalidate();
        }
    }

    /**
     * Takes back the most recently undone operation; with an empty redo stack it does nothing.
     */
    public void redo() {
        if (!undone.isEmpty()) {
            operations.add(undone.remove(undone.size() - 1));
            invalidate();
        }
    }

    /**
     * Clears every mark and stroke.
     */
    public void refresh() {
        operations.clear();
        undone.clear();
        invalidate();
    }

    /**
     * Turns the image clockwise by degree, with its marks.
     */
    public void rotate(int degree) {
        if (image == null) {
            return;
        }
        Matrix rotation = new Matrix();
        // The turn is about the image centre; createBitmap then builds a bitmap sized to the
        // turned bounds.
        rotation.setRotate(degree, image.getWidth() / 2f, image.getHeight() / 2f);
        Bitmap turned = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), rotation, true);
        // createBitmap moves the turned picture to the origin; the marks move the same way.
        float[] corner = {0, 0, image.getWidth(), image.getHeight()};
        rotation.mapPoints(corner);
        // For a 400×200 image turned 90°, corner (0,0) maps to (300,-100) and corner (400,200) to
        // (100,300). Subtracting the minimums (100,-100) puts the 200×400 result at the origin.
        // For quarter turns these two corners land on opposite corners of the turned picture.
        rotation.postTranslate(-Math.min(corner[0], corner[2]), -Math.min(corner[1], corner[3]));
        // The redo stack is moved as well, so a later redo lands in the right place on the turned
        // image.
        for (List<Operation> list : new List[]{operations, undone}) {
            for (Operation operation : list) {
                for (float[] point : operation.points) {
                    // mapPoints writes the moved coordinates back into the same array.
                    rotation.mapPoints(point);
                }
            }
        }
        image = turned;
        rotated = true;
        invalidate();
    }

    /**
     * Only operations in the history count; undone ones do not.
     */
    public boolean hasBorderContent() {
        return image != null && (rotated || !operations.isEmpty());
    }

    /**
     * A new bitmap of the image with its marks drawn in; the caller owns it.
     */
    public Bitmap getResultBitmap() {
        // Needs a loaded image. The copy is mutable ARGB_8888 so a Canvas can draw on it, and the
        // shown image is left unchanged.
        Bitmap result = image.copy(Bitmap.Config.ARGB_8888, true);
        drawOperations(new Canvas(result));
        return result;
    }

    /**
     * After an export the marks become part of the shown image and leave the history.
     */
    public void hideBorder() {
        if (image == null) {
            return;
        }
        // The baked copy becomes the image, so the marks are now pixels; the history is emptied so
        // undo cannot reach them, and the rotation counts as applied.
        image = getResultBitmap();
        operations.clear();
        undone.clear();
        rotated = false;
        invalidate();
    }

    public void release() {
        if (image != null) {
            // onDraw also checks isRecycled, so a draw after this shows nothing.
            image.recycle();
            image = null;
        }
        operations.clear();
        undone.clear();
    }

    private void updateMatrix() {
        // A 1000×500 image in a 500×500 view gets scale min(0.5, 1) = 0.5, is drawn at 500×250 and
        // is moved down by (500 − 250) / 2 = 125.
        float scale = Math.min((float) getWidth() / image.getWidth(), (float) getHeight() / image.getHeight());
        displayMatrix.setScale(scale, scale);
        displayMatrix.postTranslate((getWidth() - image.getWidth() * scale) / 2, (getHeight() - image.getHeight() * scale) / 2);
        // The inverse turns touch coordinates back into image pixels in onTouchEvent.
        displayMatrix.invert(inverseMatrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (image == null || image.isRecycled()) {
            return;
        }
        // It is rebuilt on each draw, so a change of view size or a rotated image is picked up
        // without any other hook.
        updateMatrix();
        canvas.save();
        canvas.concat(displayMatrix);
        canvas.drawBitmap(image, 0, 0, null);
        drawOperations(canvas);
        canvas.restore();
    }

    private void drawOperations(Canvas canvas) {
        // Mark size follows the image, not the screen: a 1600×1200 image gives size 100 and a line
        // width of 12.5 pixels.
        float size = Math.max(image.getWidth(), image.getHeight()) / 16f;
        paint.setStrokeWidth(size / 8);
        for (Operation operation : operations) {
            float x = operation.points.get(0)[0];
            float y = operation.points.get(0)[1];
            Path path = new Path();
            paint.setColor(operation.color);
            // A stroke joins its points in order from the first one.
            if (operation.type == 0) {
                path.moveTo(x, y);
                for (float[] point : operation.points) {
                    path.lineTo(point[0], point[1]);
                }
            } else if (operation.type == MARK_WRONG) {
                path.moveTo(x - size / 2, y - size / 2);
                path.lineTo(x + size / 2, y + size / 2);
                path.moveTo(x + size / 2, y - size / 2);
                path.lineTo(x - size / 2, y + size / 2);
            } else {
                path.moveTo(x - size / 2, y);
                path.lineTo(x - size / 6, y + size / 2);
                path.lineTo(x + size / 2, y - size / 2);
                if (operation.type == MARK_HALF_RIGHT) {
                    path.moveTo(x, y - size / 4);
                    path.lineTo(x + size / 3, y + size / 4);
                }
            }
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false before an image is loaded lets the touch go to other views.
        if (image == null) {
            return false;
        }
        // point is in image pixels, while downX and downY stay in view pixels because the tap
        // threshold is a screen distance.
        float[] point = {event.getX(), event.getY()};
        inverseMatrix.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // A new array per event keeps each stored point separate; a stroke that never
                // moves is never added.
                stroke = new Operation(0, penColor, point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke != null) {
                    stroke.points.add(point);
                    if (!operations.contains(stroke)) {
                        operations.add(stroke);
                        undone.clear();
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // 10 dp of tolerance: at density 2, a release within 20 pixels of the down point
                // on both axes counts as a tap.
                float slop = 10 * getResources().getDisplayMetrics().density;
                if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) {
                    // A tap stamps the chosen mark instead of drawing.
                    operations.remove(stroke);
                    // The mark is centred on the release point, not the down point.
                    operations.add(new Operation(markType, penColor, point[0], point[1]));
                    undone.clear();
                    invalidate();
                    if (onBorderClickListener != null) {
                        onBorderClickListener.showPicNavigatePopup();
                    }
                }
                stroke = null;
                break;
            case MotionEvent.ACTION_CANCEL:
                stroke = null;
                break;
        }
        // Every event is consumed so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }
}
