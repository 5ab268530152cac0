/*
 * Draws a volume prompt panel: a rounded background, then either a small arc-and-lines icon with
 * one to seven stacked bars for levels 1 to 7 or, when level is -1, a centered countdown number,
 * and finally a tip string centered near the bottom. Callers push new values through a(level,
 * count), which stores them and requests a redraw. onDraw reads only these fields and the view
 * size, building its paints on every pass.
 */
package com.pgyersdk.h;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.view.View;
import com.pgyersdk.g.f;

/**
 * 音量提示框
 *
 */
public class t extends View {

	private Context context;
	/**
	 * Compared against "mdpi" and "hdpi" in onDraw to pick the tip text size.
	 */
	private String densityBucket;
	/**
	 * @Fields level 音量等级
	 */
	private int level = 0;

	/**
	 * @Fields count 倒计时
	 */
	private int count = 10;

	public t(Context context) {
		super(context);
		this.context = context;
		densityBucket = com.pgyersdk.e.a.h(context);
	}

	/**
	 * 记录音量和倒计时
	 */
	public void a(int level, int count) {
		this.level = level;
		this.count = count;

		// postInvalidate may be called from any thread and schedules onDraw on the UI thread.
		postInvalidate();
	}

	/**
	 * 画出volume和倒计时
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#5f000000"));

		Paint linePaint = new Paint();
		linePaint.setColor(Color.WHITE);
		linePaint.setStyle(Style.STROKE);
		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);

		int margin = f.a(context, 15);
		int inX = f.a(context, 18);
		int ail_X = f.a(context, 13);
		/**圆弧区域**/
		RectF arcRect = new RectF(-f.a(context, inX), margin, getHeight() - margin * 2 - inX, getHeight()
				- margin);
		/**整个背景**/
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), f.a(context, 10), f.a(
				context, 10), bgPaint);

		// Level -1 switches to the countdown; 0 draws the icon with no bars, and any level above 7
		// looks the same as 7.
		if (level != -1) { // 音量显示，静音时，显示倒计时
			/**音量条**/
			Paint tempPaint = new Paint();
			tempPaint.setColor(Color.WHITE);
			tempPaint.setStyle(Style.FILL_AND_STROKE);
			tempPaint.setStrokeWidth(2);
			tempPaint.setAntiAlias(true);
			RectF voluemRect = new RectF(inX, margin, inX + f.a(context, 10), margin
					+ f.a(context, 24));
			canvas.drawRoundRect(voluemRect, f.a(context, 5), f.a(context, 5), tempPaint);
			/**左边音量标识**/
			canvas.drawArc(new RectF(ail_X, f.a(context, 25), ail_X + f.a(context, 20),
					f.a(context, 45)), 0, 180, false, linePaint);

			canvas.drawLine(f.a(context, 23), f.a(context, 45), f.a(context, 23),
					f.a(context, 53), linePaint);
			canvas.drawLine(f.a(context, 18), f.a(context, 53), f.a(context, 28),
					f.a(context, 53), linePaint);

			int space = f.a(context, 6); //间距
			int width = f.a(context, 2.5f); //宽度
			int sx = f.a(context, 5); //误差

			// 显示当前音量
			if (level >= 1) {
				canvas.drawLine(f.a(context, 35) + sx, f.a(context, 53), f.a(
						context, 40) + sx, f.a(context, 53), linePaint);
			}
			if (level >= 2) {
				canvas.drawLine(f.a(context, 35) + sx, f.a(context, 53) - space, f.a(
						context, 40) + sx + width, f.a(context, 53) - space, linePaint);
			}
			if (level >= 3) {
				canvas.drawLine(f.a(context, 35) + sx, f.a(context, 53) - space * 2, f.a(
						context, 40) + sx + width * 2, f.a(context, 53) - space * 2, linePaint);
			}
			if (level >= 4) {
				canvas.drawLine(f.a(context, 35) + sx, f.a(context, 53) - space * 3, f.a(
						context, 40) + sx + width * 3, f.a(context, 53) - space * 3, linePaint);
			}
			if (level >= 5) {
				canvas.drawLine(f.a(context, 35) + sx, f.a(context, 53) - space * 4, f.a(
						context, 40) + sx + width * 4, f.a(context, 53) - space * 4, linePaint);
			}
			if (level >= 6) {
				canvas.drawLine(f.a(context, 35) + sx, f.a(context, 53) - space * 5, f.a(
						context, 40) + sx + width * 5, f.a(context, 53) - space * 5, linePaint);
			}
			if (level >= 7) {
				canvas.drawLine(f.a(context, 35) + sx, f.a(context, 53) - space * 6, f.a(
						context, 40) + sx + width * 6, f.a(context, 53) - space * 6, linePaint);
			}
		} else { // "静音"时候显示的倒计时
			Paint rotundityPaint = new Paint();
			rotundityPaint.setColor(Color.WHITE);
			rotundityPaint.setTextSize(80);
			String mCount  = "" + count;
			// Negative counts are shown as 0, and the field itself is clamped to 0.
			if(count <= 0){
				count = 0;
				mCount = "0";
			}
			float TextSize_X = rotundityPaint.measureText(mCount);
			FontMetrics fm = rotundityPaint.getFontMetrics();
			float fontHeight = fm.bottom - fm.top;
			// Centers the text box vertically: the top gap is (height - fontHeight) / 2,
			// subtracting fm.bottom turns the box bottom into the baseline, and the last term
			// raises it a little more.
			float mY = getHeight() - (getHeight() - fontHeight) / 2 - fm.bottom - f.a(context, 5);
			canvas.drawText(mCount, (getWidth() - TextSize_X) / 2, mY, rotundityPaint);
		}
		Paint textPaint = new Paint();
		textPaint.setColor(Color.WHITE);
		// Text sizes are raw pixel values chosen by density bucket: 13 for mdpi, 14 for hdpi and
		// 17 for any other value, including null.
		if ("mdpi".equals(densityBucket)) {
			textPaint.setTextSize(13);
		} else if ("hdpi".equals(densityBucket)) {
			textPaint.setTextSize(14);
		} else {
			textPaint.setTextSize(17);
		}

		String tips = com.pgyersdk.b.b.a(1076);
		// The tip is measured so it can be centered horizontally; its baseline sits fontHeight
		// above the bottom edge, moved down by a small offset.
		float textSize_X = textPaint.measureText(tips);

		FontMetrics fm = textPaint.getFontMetrics();

		float fontHeight = fm.bottom - fm.top;

		float mY = getHeight() - fontHeight + f.a(context, 2);

		canvas.drawText(tips, (getWidth() - textSize_X) / 2, mY, textPaint);
	}
}
