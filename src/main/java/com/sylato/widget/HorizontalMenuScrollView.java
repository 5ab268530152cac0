package com.sylato.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * The scrolling row of the live view's top menu: shows the left shade while the row can scroll
 * back and the right shade while it can scroll on.
 */
public class HorizontalMenuScrollView extends HorizontalScrollView {
	private View content;
	private View leftShade;
	private View rightShade;
	private int windowWidth;

	public HorizontalMenuScrollView(Context context) {
		super(context);
	}

	public HorizontalMenuScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Hands over the screen width, the row it scrolls, the two shades and the column holding them. */
	public void setParam(Activity activity, int windowWidth, View content, View leftShade, View rightShade, View column) {
		this.windowWidth = windowWidth;
		this.content = content;
		this.leftShade = leftShade;
		this.rightShade = rightShade;
		updateShades(getScrollX());
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateShades(l);
	}

	private void updateShades(int scrollX) {
		if (content == null) {
			return;
		}
		int width = getWidth() > 0 ? getWidth() : windowWidth;
		if (leftShade != null) {
			leftShade.setVisibility(scrollX > 0 ? View.VISIBLE : View.GONE);
		}
		if (rightShade != null) {
			rightShade.setVisibility(content.getWidth() - scrollX > width ? View.VISIBLE : View.GONE);
		}
	}
}
