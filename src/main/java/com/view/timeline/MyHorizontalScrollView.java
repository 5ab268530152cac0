package com.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.sylato.bean.BitMapTimeData;

import java.util.Calendar;

/**
 * The recording time line under the live picture: one day drawn as a ruler (rulerView), with the
 * recorded spans of setNoteInfoData marked. The centre of the view is the play position. When the
 * user lets go after dragging, the second under the centre goes to the CameraEventCallback
 * (TimeLinePlayStatecallback, in UTC seconds); while dragging, TimeLinePlayRockTimecallback gets the
 * second of the day. resetToLive scrolls back to now and tells the DeviceStateListener.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

	/** The ruler: pixels per second follow timeUnit (seconds per 10 px). */
	public static class RulerView extends View {
		private int timeUnit = 60;
		private BitMapTimeData data;
		private final Paint paint = new Paint();
		private int startTime;

		public RulerView(Context context) {
			super(context);
		}

		public int getTimeUnit() {
			return timeUnit;
		}

		void setTimeUnit(int unit) {
			timeUnit = unit;
			requestLayout();
		}

		int widthFor(int seconds) {
			return seconds * 10 / timeUnit;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int pad = ((View) getParent() != null) ? ((View) getParent()).getWidth() : 0;
			setMeasuredDimension(widthFor(86400) + pad, MeasureSpec.getSize(heightMeasureSpec));
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int half = ((View) getParent()).getWidth() / 2;
			paint.setColor(Color.rgb(60, 160, 90));
			if (data != null) {
				for (int[] s : data.spans) {
					canvas.drawRect(half + widthFor(s[0] - startTime), 0, half + widthFor(s[1] - startTime),
							getHeight(), paint);
				}
			}
			paint.setColor(Color.WHITE);
			for (int h = 0; h <= 24; h++) {
				float x = half + widthFor(h * 3600);
				canvas.drawLine(x, getHeight() / 2f, x, getHeight(), paint);
			}
		}
	}

	public final RulerView rulerView;
	public boolean isTouching;
	public boolean isDragging;
	public boolean isFlinging;
	public boolean isScrolling;
	public boolean isOperating;

	private CameraEventCallback playCallback;
	private DeviceStateListener rollBackCallback;
	private int year, month, day;

	public MyHorizontalScrollView(Context context) {
		this(context, null);
	}

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		rulerView = new RulerView(context);
		addView(rulerView);
		initCurrentDate();
	}

	public void setTimeLinePlayCallBackInterface(CameraEventCallback callback) {
		playCallback = callback;
	}

	public void setRollBackToCurrentTimeCallbackInterface(DeviceStateListener callback) {
		rollBackCallback = callback;
	}

	public void setNoteInfoData(BitMapTimeData data) {
		rulerView.data = data;
		rulerView.invalidate();
	}

	public void initCurrentDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH) + 1;
		day = c.get(Calendar.DAY_OF_MONTH);
		rulerView.startTime = getToadyStartTime();
	}

	public int getCurrentYear() {
		return year;
	}

	public int getCurrentDay() {
		return day;
	}

	public void setCurrentYear(int year) {
		this.year = year;
		rulerView.startTime = getToadyStartTime();
	}

	public void setCurrentMonth(int month) {
		this.month = month;
		rulerView.startTime = getToadyStartTime();
	}

	/** Days past the month's end roll over, as Calendar does. */
	public void setCurrentDay(int day) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day);
		this.year = c.get(Calendar.YEAR);
		this.month = c.get(Calendar.MONTH) + 1;
		this.day = c.get(Calendar.DAY_OF_MONTH);
		rulerView.startTime = getToadyStartTime();
	}

	/** Midnight of the shown day, in seconds since 1970. */
	public int getToadyStartTime() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, day, 0, 0, 0);
		return (int) (c.getTimeInMillis() / 1000L);
	}

	public int getToadyEndTime() {
		return getToadyStartTime() + 86400 - 1;
	}

	/** The scroll position of the current time of day. */
	public int getInitialPosition() {
		Calendar c = Calendar.getInstance();
		int sec = c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
		return rulerView.widthFor(sec);
	}

	public void scrollToPosition(int x) {
		scrollTo(x, 0);
	}

	/** Puts second-of-day sec under the centre line. */
	public void scrollToSecond(int sec) {
		scrollTo(rulerView.widthFor(sec), 0);
	}

	public void moveToTime(int sec) {
		if (!isTouching) {
			scrollToSecond(sec);
		}
	}

	/** Jumps (as the user would) to second-of-day sec and starts playback there. */
	public void seekToTime(int sec) {
		scrollToSecond(sec);
		if (playCallback != null) {
			playCallback.TimeLinePlayStatecallback(getToadyStartTime() + sec);
		}
	}

	public void scrollToCurrentTime() {
		initCurrentDate();
		scrollToPosition(getInitialPosition());
	}

	public void resetScroll() {
		isTouching = isDragging = isFlinging = isScrolling = isOperating = false;
	}

	public void resetToLive() {
		resetScroll();
		scrollToCurrentTime();
		if (rollBackCallback != null) {
			Calendar c = Calendar.getInstance();
			rollBackCallback.RollBackToCurrentTimecallback((int) (c.getTimeInMillis() / 1000L));
		}
	}

	/** Zooming in shows more detail: fewer seconds per 10 px. */
	public void setZoomIn(boolean zoomIn) {
		int sec = secondAtCentre();
		int unit = rulerView.getTimeUnit();
		rulerView.setTimeUnit(zoomIn ? Math.max(15, unit / 2) : Math.min(240, unit * 2));
		int left = rulerView.getLeft();
		rulerView.layout(left, rulerView.getTop(), left + rulerView.widthFor(86400) + getWidth(), rulerView.getBottom());
		scrollToSecond(sec);
	}

	private int secondAtCentre() {
		return getScrollX() * rulerView.getTimeUnit() / 10;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			isTouching = true;
			isOperating = true;
			break;
		case MotionEvent.ACTION_MOVE:
			isDragging = true;
			isScrolling = true;
			if (playCallback != null) {
				playCallback.TimeLinePlayRockTimecallback(secondAtCentre());
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean dragged = isDragging;
			resetScroll();
			if (dragged && playCallback != null) {
				playCallback.TimeLinePlayStatecallback(getToadyStartTime() + secondAtCentre());
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
