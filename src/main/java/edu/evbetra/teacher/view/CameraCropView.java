/*
 * Shows a photo from a file path and lets the user drag a crop box over it, then cuts that area
 * out of the bitmap. setBmpPath decodes the file with a sample size from decodeSampledBitmap and
 * rescales it in loadScaledBitmap. onMeasure builds viewRect and a centred crop box, and onDraw
 * stretches the bitmap into viewRect and paints the box with a darkened mask around it. A touch
 * down picks a handle with getHandleAt, and each move is turned into edge shifts by moveHandle,
 * which clamps the box to the view and to a minimum size. viewRect and cropRect exist only after
 * the first measure, so touches and getCroppedImage need a measured view and a loaded bitmap.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import edu.evbetra.main.AppConfig;

/**
 * Shows a bitmap loaded from bmpPath stretched over the whole view, with a crop box that can be
 * dragged by its centre, edges or corners. getCroppedImage scales the box's view coordinates
 * to pixel offsets in the bitmap.
 */
public class CameraCropView extends ImageView {

	private Bitmap bitmap;
	private Paint bitmapPaint;
	private Paint borderPaint;
	private Paint linePaint;
	private Paint gridPaint;

	private Paint maskPaint;

	private String bmpPath;

	/**
	 * Finger position of the previous event; moveHandle measures each step from it.
	 */
	private PointF lastTouch = new PointF();

	public CameraCropView(Context context) {
		super(context);
		initPaints(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	public CameraCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
		density = context.getResources().getDisplayMetrics().density;
	}

	@Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every measure pass rebuilds both rectangles, so a box the user has moved or resized goes
		// back to the centre whenever the view is measured again.
		viewRect = new RectF();
		viewRect.left = 0f;
		viewRect.top = 0f;
		viewRect.right = viewRect.left + getMeasuredWidth();
		viewRect.bottom = viewRect.top + getMeasuredHeight();
		cropRect = new RectF();
		// The box starts 400 dp by 100 dp, centred. Example at density 2 in a 1000 by 600 view:
		// left 500 - 400 = 100, right 1000 - 100 = 900, top 300 - 100 = 200, bottom 600 - 200 =
		// 400.
		cropRect.left = viewRect.width() / 2 - (density * 400) / 2;
		cropRect.top = viewRect.height() / 2 - (density * 100) / 2;
		cropRect.right = viewRect.width() - (viewRect.width() - density * 400) / 2;
		cropRect.bottom = viewRect.height() - (viewRect.height() - density * 100) / 2;

		// Caches the box size so that a centre drag can move the box without resizing it.
		getBorderEdgeLength();
	}

	@Override protected void onDraw(Canvas canvas) {
		if (bmpPath != null && bitmap != null) {
			// A null source rect stretches the whole bitmap into viewRect, so it shows at the
			// view's aspect ratio, not its own; getCroppedImage relies on this same mapping.
			canvas.drawBitmap(bitmap, null, viewRect, bitmapPaint);
			canvas.drawRect(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom, borderPaint);
			drawMask(canvas);
		}
	}

	@Override public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setLastPosition(event);
				// Keeps the parent from taking over the gesture, so a drag that wanders outside
				// the box still moves it.
				getParent().requestDisallowInterceptTouchEvent(true);
				// The handle is fixed for the whole gesture, since moves never pick it again; a
				// touch away from the box gives -1, which moves nothing.
				touchMode = getHandleAt(event.getX(), event.getY());
				break;
			case MotionEvent.ACTION_MOVE:
				// The new position is saved only after moveHandle, because moveHandle reads the
				// previous one to compute the step.
				moveHandle(event.getX(), event.getY());
				setLastPosition(event);
				break;
		}
		// Returning true for every event, ACTION_DOWN included, is what makes the view receive the
		// following moves.
		return true;
	}

	public String getBmpPath() {
		return bmpPath;
	}

	public void setBmpPath(String bmpPath) {
		this.bmpPath = bmpPath;
		// The bitmap is replaced at once, but nothing here invalidates, so the new image shows on
		// the next draw.
		loadScaledBitmap();
	}

	/**
	 * Needs a loaded bitmap and a measured view. Example: a 1760 by 1080 bitmap in a 1000 by 600
	 * view gives scales 1.76 and 1.8; a box of 100, 200, 900, 400 becomes left 176, top 360, width
	 * 1584 - 176 = 1408 and height 720 - 360 = 360. Right and bottom are scaled before
	 * subtracting, so both ends truncate the same way.
	 */
	public Bitmap getCroppedImage() {
		float scaleX = bitmap.getWidth() / viewRect.width();
		float scaleY = bitmap.getHeight() / viewRect.height();
		int left = (int) (cropRect.left * scaleX);
		int top = (int) (cropRect.top * scaleY);
		Bitmap croppedBitmap = Bitmap.createBitmap(bitmap, left, top,
				(int) (cropRect.right * scaleX) - left, (int) (cropRect.bottom * scaleY) - top);
		// The full bitmap is recycled before returning, so the caller gets only the crop and the
		// view holds no usable image until setBmpPath runs again.
		recycleBitmap();
		return croppedBitmap;
	}

	public void recycleBitmap() {
		if (bitmap != null) bitmap.recycle();
	}

	/**
	 * Screen density, set in both constructors; the 400 by 100 dp start size and the 100 dp gates
	 * use it, while the 30 and 60 pixel handle zones and size limits do not.
	 */
	private float density;

	private void initPaints(Context context) {
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);

		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.parseColor("#AAFFFFFF"));
		// The stroke is centred on the box edges, so 3 pixels fall on each side; drawMask leaves
		// that margin unmasked.
		borderPaint.setStrokeWidth(6);

		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#AAFFFFFF"));
		linePaint.setStrokeWidth(1);

		gridPaint = new Paint();

		maskPaint = new Paint();
		maskPaint.setColor(Color.parseColor("#B0000000"));
		maskPaint.setAlpha(150);
	}

	/**
	 * viewRect spans the view from 0, 0 and cropRect uses the same coordinates; both stay null
	 * until onMeasure.
	 */
	private RectF viewRect;
	private RectF cropRect;

	private void loadScaledBitmap() {
		// If the file cannot be decoded, bitmap stays null, the scaling is skipped and onDraw
		// draws nothing.
		bitmap = decodeSampledBitmap(bmpPath);
		int horizontalOverlap = 80;// 左右各留白的宽度
		float widthScale;
		float heightScale;
		if (bitmap != null) {
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			// The larger screen side always sets the target width and the smaller one the height,
			// so the image is sized for landscape whatever the orientation. Width and height scale
			// separately, so the aspect ratio is not kept. Example: a 1920 by 1080 screen at
			// density 2 targets 1920 - 160 = 1760 by 1080 pixels.
			if (AppConfig.screenHeight > AppConfig.screenWidth) {
				widthScale = (AppConfig.screenHeight - density * horizontalOverlap) / bmpWidth;
				heightScale = AppConfig.screenWidth / (float) bmpHeight;
			} else {
				widthScale = (AppConfig.screenWidth - density * horizontalOverlap) / bmpWidth;
				heightScale = AppConfig.screenHeight / (float) bmpHeight;
			}
			Matrix matrix = new Matrix();
			matrix.postScale(widthScale, heightScale);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
		}
	}

	/**
	 * Decodes twice: the first pass only reads the size, the second decodes with a sample size
	 * chosen from the longer side.
	 */
	private Bitmap decodeSampledBitmap(String filePath) {
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		// Calculate inSampleSize
		options.inJustDecodeBounds = false;
		int width = options.outWidth;
		int height = options.outHeight;
		float screenHeight = AppConfig.screenHeight;
		float screenWidth = AppConfig.screenWidth;

		int inSampleSize = 1;
		// Only the longer side is compared with the matching screen side, and a square image keeps
		// a sample size of 1. Example: a 4000 by 3000 photo with screenWidth 1080 gives (int) 3.7
		// = 3.
		if (width > height) {//如果宽大于高
			if (width > screenWidth) {
				inSampleSize = (int) (options.outWidth / screenWidth);
			}
		} else if (width < height) {//如果宽小于高
			if (height > screenHeight) {
				inSampleSize = (int) (options.outHeight / (screenHeight));
			}
		}
		if (inSampleSize <= 0) {
			inSampleSize = 1;
		}
		options.inSampleSize = inSampleSize;

		// Decode bitmap with inSampleSize set
		return BitmapFactory.decodeFile(filePath, options);
	}

	/**
	 * Four bands cover everything outside the box: full-width strips above and below, then side
	 * strips between them, so no area is darkened twice. The box is widened by 3 pixels so the
	 * mask stays off the border stroke.
	 */
	private void drawMask(Canvas canvas) {
		float cropRectLeft = cropRect.left - 3;
		float cropRectTop = cropRect.top - 3;
		float cropRectRight = cropRect.right + 3;
		float cropRectBottom = cropRect.bottom + 3;

		canvas.drawRect(viewRect.left, viewRect.top, viewRect.right, cropRectTop, maskPaint);
		canvas.drawRect(viewRect.left, cropRectBottom, viewRect.right, viewRect.bottom, maskPaint);
		canvas.drawRect(viewRect.left, cropRectTop, cropRectLeft, cropRectBottom, maskPaint);
		canvas.drawRect(cropRectRight, cropRectTop, viewRect.right, cropRectBottom, maskPaint);
	}

	private float cropWidth, cropHeight;

	private void getBorderEdgeLength() {
		getBorderEdgeWidth();
		getBorderEdgeHeight();
	}

	private void getBorderEdgeWidth() {
		cropWidth = cropRect.width();
	}

	private void getBorderEdgeHeight() {
		cropHeight = cropRect.height();
	}

	/**
	 * Handle chosen at touch down: one of the constants below, or -1.
	 */
	private int touchMode;

	private static final int LEFT_TOP = 0;
	private static final int RIGHT_TOP = 1;
	private static final int LEFT_BOTTOM = 2;
	private static final int RIGHT_BOTTOM = 3;
	private static final int CENTER_TOP = 4;
	private static final int CENTER_BOTTOM = 5;
	private static final int LEFT_MIDDLE = 6;
	private static final int RIGHT_MIDDLE = 7;
	private static final int CENTER = 8;

	/**
	 * dx and dy arrive as absolute touch coordinates and are turned into the step since the last
	 * event here.
	 */
	private void moveHandle(float dx, float dy) {
		dx = dx - lastTouch.x;
		dy = dy - lastTouch.y;

		switch (touchMode) {
			// Moves the whole box at its cached size and clamps it inside the view. Example: view
			// right 1000, width 800, left moved to 250 is clamped to 200, giving right 1000.
			case CENTER:
				cropRect.left = cropRect.left + dx;
				if (cropRect.left < viewRect.left) cropRect.left = viewRect.left;
				if (cropRect.left > viewRect.right - cropWidth) {
					cropRect.left = viewRect.right - cropWidth;
				}

				cropRect.top = cropRect.top + dy;
				if (cropRect.top < viewRect.top) cropRect.top = viewRect.top;
				if (cropRect.top > (viewRect.bottom - cropHeight)) {
					cropRect.top = viewRect.bottom - cropHeight;
				}

				cropRect.right = cropRect.left + cropWidth;
				cropRect.bottom = cropRect.top + cropHeight;

				break;
			case LEFT_TOP:
				// Once either side is under 100dp, only a drag inward on both axes is refused.
				// The same holds for the other corners.
				if ((cropRect.width() < 100 * density || cropRect.height() < 100 * density) && dx > 0 && dy > 0) {
					// A refused step returns before invalidate; the caller still saves the
					// position, so that step is dropped, not carried into the next move.
					return;
				}
				moveTop(dy);
				moveLeft(dx);
				break;
			case RIGHT_TOP:
				if ((cropRect.width() < 100 * density || cropRect.height() < 100 * density) && dx < 0 && dy > 0) {
					return;
				}
				moveTop(dy);
				moveRight(dx);
				break;
			case LEFT_BOTTOM:
				if ((cropRect.width() < 100 * density || cropRect.height() < 100 * density) && dx > 0 && dy < 0) {
					return;
				}
				moveBottom(dy);
				moveLeft(dx);
				break;
			case RIGHT_BOTTOM:
				if ((cropRect.width() < 100 * density || cropRect.height() < 100 * density) && dx < 0 && dy < 0) {
					return;
				}
				moveBottom(dy);
				moveRight(dx);
				break;
			case CENTER_TOP:
				// Edge handles use the same gate on one axis: below 100 dp only a shrinking drag
				// is refused, so growing is always allowed.
				if (cropRect.height() < 100 * density && dy > 0) {
					return;
				}
				moveTop(dy);
				break;
			case CENTER_BOTTOM:
				if (cropRect.height() < 100 * density && dy < 0) {
					return;
				}
				moveBottom(dy);
				break;
			case LEFT_MIDDLE:
				if (cropRect.width() < 100 * density && dx > 0) {
					return;
				}
				moveLeft(dx);
				break;
			case RIGHT_MIDDLE:
				if (cropRect.width() < 100 * density && dx < 0) {
					return;
				}
				moveRight(dx);
				break;
			default:
				break;
		}

		invalidate();
	}

	/**
	 * Tests zones in order: an inner area inset 60 pixels on each side is CENTER; then bands 60
	 * pixels either side of each edge, leaving out 30 pixels at the corners; then corner squares
	 * from 60 pixels outside to 30 inside. Edge bands are tested before corners, so where they
	 * overlap the edge wins. A box under 120 pixels tall or wide has no CENTER zone.
	 */
	private int getHandleAt(float x, float y) {
		int handle;

		if ((x > cropRect.left + 2 * 30 && x < cropRect.right - 2 * 30)
				&& (y > cropRect.top + 2 * 30 && y < cropRect.bottom - 2 * 30)) {
			handle = CENTER;
		} else {
			if (x > cropRect.left + 30 && x < cropRect.right - 30) {
				if ((y > cropRect.top - 2 * 30 && y < cropRect.top + 2 * 30)) {
					return CENTER_TOP;
				}
				if ((y > (cropRect.bottom - 2 * 30) && y < (cropRect.bottom + 2 * 30))) {
					return CENTER_BOTTOM;
				}
			}
			if (y > (cropRect.top + 30) && y < (cropRect.bottom - 30)) {
				if ((x > (cropRect.left - 2 * 30) && x < (cropRect.left + 2 * 30))) {
					return LEFT_MIDDLE;
				}
				if ((x > (cropRect.right - 2 * 30) && x < (cropRect.right + 2 * 30))) {
					return RIGHT_MIDDLE;
				}
			}

			// Example: box left 100, top 200, touch at 110, 210: not in the inner area, left of
			// the top band's start at 130, above the side band's start at 230, so it lands here
			// and returns LEFT_TOP.
			if (x > (cropRect.left - 2 * 30) && x < (cropRect.left + 30)) {
				if ((y > (cropRect.top - 2 * 30) && y < (cropRect.top + 30))) {
					return LEFT_TOP;
				}
				if ((y > (cropRect.bottom - 30) && y < (cropRect.bottom + 2 * 30))) {
					return LEFT_BOTTOM;
				}
			}

			if (x > (cropRect.right - 30) && x < (cropRect.right + 2 * 30)) {
				if ((y > (cropRect.top - 2 * 30) && y < (cropRect.top + 30))) {
					return RIGHT_TOP;
				}
				if ((y > (cropRect.bottom - 30) && y < (cropRect.bottom + 2 * 30))) {
					return RIGHT_BOTTOM;
				}
			}
			handle = -1;
		}
		return handle;
	}

	private void setLastPosition(MotionEvent event) {
		lastTouch.x = event.getX();
		lastTouch.y = event.getY();
	}

	/**
	 * The width is refreshed before clamping, because the clamp checks the minimum against it,
	 * and again after, because the clamp may move the edge.
	 */
	private void moveLeft(float dx) {
		cropRect.left = cropRect.left + dx;
		getBorderEdgeWidth();
		clampLeft();
		getBorderEdgeWidth();
	}

	private void moveTop(float dy) {
		cropRect.top = cropRect.top + dy;
		getBorderEdgeHeight();
		clampTop();
		getBorderEdgeHeight();
	}

	private void moveRight(float dx) {
		cropRect.right = cropRect.right + dx;
		getBorderEdgeWidth();
		clampRight();
		getBorderEdgeWidth();
	}

	private void moveBottom(float dy) {
		cropRect.bottom = cropRect.bottom + dy;
		getBorderEdgeHeight();
		clampBottom();
		getBorderEdgeHeight();
	}

	/**
	 * Expects cropWidth refreshed for the moved edge. Keeps the left edge inside the view, then
	 * pushes it back so the width is at least 60 pixels: right 900 with left dragged to 860 gives
	 * width 40, so left becomes 840. The minimum wins over the view bound.
	 */
	private void clampLeft() {
		if (cropRect.left < viewRect.left) cropRect.left = viewRect.left;
		if (cropWidth < 60) cropRect.left = cropRect.right - 60;
	}

	private void clampTop() {
		if (cropRect.top < viewRect.top) cropRect.top = viewRect.top;
		if (cropHeight < 60) cropRect.top = cropRect.bottom - 60;
	}

	/**
	 * Same rule as clampLeft for the right edge: the view bound first, then the 60 pixel minimum
	 * measured from the left edge.
	 */
	private void clampRight() {
		if (cropRect.right > viewRect.right) cropRect.right = viewRect.right;
		if (cropWidth < 60) cropRect.right = cropRect.left + 60;
	}

	private void clampBottom() {
		if (cropRect.bottom > viewRect.bottom) cropRect.bottom = viewRect.bottom;
		if (cropHeight < 60) cropRect.bottom = cropRect.top + 60;
	}

}
