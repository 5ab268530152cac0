/*
 * Screens built on this class get one ActivityHelper, made in onCreate, and send their toast
 * messages through it by resource id or by text.
 */
package com.sylato.base;

import android.os.Bundle;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.sylato.util.ActivityHelper;

/**
 * Base of the app's screens: an ActionBarSherlock activity with the screen helper.
 */
public class BaseActivity extends SherlockFragmentActivity {
	private ActivityHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHelper = new ActivityHelper(this);
	}

	public ActivityHelper getHelper() {
		// Also creates the helper when it is read before onCreate has run, so callers never get
		// null.
		if (mHelper == null) mHelper = new ActivityHelper(this);
		return mHelper;
	}

	public void showToast(int resId) {
		getHelper().showMessage(resId);
	}

	public void showToast(String text) {
		getHelper().showMessage(text);
	}
}
