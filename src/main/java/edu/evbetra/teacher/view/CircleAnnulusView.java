/*
 * Draws a progress ring of eight 45 degree segments, each worth 12.5 percent. onDraw lays a white
 * disc, eight gray segments, then coloured segments for the progress, then a smaller white disc
 * that cuts out the centre so only a ring is left, and writes the percentage in the middle. onDraw
 * sets density and sweepFraction before drawArcs reads them.
 */
package edu.evbetra.teacher.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环
 */
public class CircleAnnulusView extends View {

	private Paint grayPaint;
	private Paint whitePaint;
	private Paint redPaint;
	private Paint bluePaint;
	private Paint textPaint;

	/**
	 * 进度百分比
	 */
	private int progress;

	/**
	 * 颜色类型
	 * colorType = 1 蓝色
	 * colorType != 1 红色
	 */
	private int colorType;
	private Context context;
	private double sweepFraction;
	private float density;

	public CircleAnnulusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		grayPaint = new Paint();
		whitePaint = new Paint();
		redPaint = new Paint();
		bluePaint = new Paint();
		textPaint = new Paint();

		grayPaint.setARGB(255, 216, 216, 216);
		whitePaint.setARGB(255, 255, 255, 255);
		redPaint.setARGB(255, 247, 88, 103);
		bluePaint.setARGB(255, 118, 206, 255);
		textPaint.setARGB(255, 51, 51, 51);
		textPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		redPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		redPaint.setAntiAlias(true);
		bluePaint.setAntiAlias(true);
		whitePaint.setAntiAlias(true);
		grayPaint.setAntiAlias(true);
		textPaint.setAntiAlias(true);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	/**
	 * Wedges start at multiples of 45 degrees and sweep 45 - 3 × density degrees, so the gap grows
	 * with density: 3 degrees at density 1, 9 at density 3. num -1 paints all eight gray; any
	 * other num paints num full wedges and then a partial one in the next slot, sized by
	 * sweepFraction.
	 */
	private void drawArcs(Canvas canvas, RectF rectF, int num) {
		if (num == -1) { // 全部灰色
			for (int i = 0; i < 8; i++) {
				grayPaint.setStyle(Paint.Style.FILL);
				canvas.drawArc(rectF, i * 45, 45 - 3 * density, true, grayPaint);
			}
		} else {
			for (int i = 0; i < num; i++) {
				if (colorType == 1) {
					bluePaint.setStyle(Paint.Style.FILL);
					canvas.drawArc(rectF, i * 45, 45 - 3 * density, true, bluePaint);
				} else {
					redPaint.setStyle(Paint.Style.FILL);
					canvas.drawArc(rectF, i * 45, 45 - 3 * density, true, redPaint);
				}
			}

			// A zero fraction, as at exactly 100 percent where num is 8, adds no partial wedge.
			if (sweepFraction != 0) {
				if (colorType == 1) {
					canvas.drawArc(rectF, num * 45, (float) sweepFraction * (45 - 3 * density), true, bluePaint);
				} else {
					canvas.drawArc(rectF, num * 45, (float) sweepFraction * (45 - 3 * density), true, redPaint);
				}
			}
		}
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = this.getWidth(); //获取组件的宽度
		int height = this.getHeight(); //获取控件的高度

		density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(20 * density);
		// Positions are fixed in dp, not taken from the view size: the ring is centred at 40, 40
		// dp with outer radius 35 and inner radius 25, leaving a band 10 dp wide.
		canvas.drawCircle(40 * density, 40 * density, 35 * density, whitePaint); //绘制一个圆
		RectF rectF = new RectF(5 * density, 5 * density, 75 * density, 75 * density);
		drawArcs(canvas, rectF, -1);
		// Example: progress 30 gives num 2 and fraction 0.4, so two full segments and 40% of the
		// third. Below 12.5, num is 0 and only the partial first segment is drawn.
		int num = (int) Math.floor(progress / 12.5);
		double fraction = (double) ((progress - num * 12.5) / 12.5);
		sweepFraction = (double) fraction;
		drawArcs(canvas, rectF, num);
		canvas.drawCircle(40 * density, 40 * density, 25 * density, whitePaint); //绘制一个小圆
		canvas.drawText(progress + "%", 23 * density, 48 * density, textPaint);
	}
}
