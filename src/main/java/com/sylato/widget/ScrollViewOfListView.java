package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A ListView inside another list: it measures tall enough to show all its rows. */
public class ScrollViewOfListView extends ListView {
	public ScrollViewOfListView(Context context) {
		super(context);
	}

	public ScrollViewOfListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
