/*
 * Stand-in for the SlidingMenu library's view: a menu behind the content that slides in and out.
 * Only the members the app calls.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int TOUCHMODE_NONE = 2;

	private View mMenu;
	private View mContent;
	private int mBehindOffset;
	private int mTouchMode = TOUCHMODE_MARGIN;
	private float mFadeDegree;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View menu) {
		if (mMenu != null) removeView(mMenu);
		mMenu = menu;
		mMenu.setVisibility(GONE);
		addView(mMenu, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View content) {
		if (mContent != null) removeView(mContent);
		mContent = content;
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public boolean isMenuShowing() {
		return mMenu != null && mMenu.getVisibility() == VISIBLE;
	}

	/**
	 * Jumps straight to the menu; the library slides it in with an animation.
	 */
	public void showMenu() {
		if (mMenu == null) return;
		mMenu.setVisibility(VISIBLE);
		mMenu.setPadding(0, 0, mBehindOffset, 0);
		if (mContent != null) {
			mContent.setTranslationX(getWidth() - mBehindOffset);
			mContent.setAlpha(1f - mFadeDegree);
		}
	}

	public void showContent() {
		if (mMenu != null) mMenu.setVisibility(GONE);
		if (mContent != null) {
			mContent.setTranslationX(0);
			mContent.setAlpha(1f);
		}
	}

	public void toggle() {
		if (isMenuShowing()) showContent();
		else showMenu();
	}

	public void setBehindOffsetRes(int resId) {
		mBehindOffset = getResources().getDimensionPixelSize(resId);
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
	}

	/**
	 * resId is ignored, so no shadow is drawn; the library draws this drawable beside the content.
	 */
	public void setShadowDrawable(int resId) {
		setForeground(null);
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}
}
