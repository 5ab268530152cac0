package com.sylato.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pager of the NVR live view's channel grids: one page per grid of channels, with the number of
 * grid rows per page kept for the pages it shows.
 */
public class SteViewPage extends ViewPager {

	private int rowNum = 1;

	public SteViewPage(Context context) {
		super(context);
	}

	public SteViewPage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRowNum(int rowNum) {
		this.rowNum = rowNum;
	}

	public int getRowNum() {
		return rowNum;
	}
}
