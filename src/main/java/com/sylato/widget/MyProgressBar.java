/*
 * Untitled waiting dialog that shows only a spinner and ignores touches outside it.
 */
package com.sylato.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A small waiting dialog with a spinning progress bar.
 */
public class MyProgressBar extends Dialog {

	public MyProgressBar(Context context) {
		this(context, null);
	}

	public MyProgressBar(Context context, String message) {
		super(context);
		// The no-title feature must be requested before setContentView, or Android throws an
		// error.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(new ProgressBar(context));
		setCanceledOnTouchOutside(false);
	}
}
