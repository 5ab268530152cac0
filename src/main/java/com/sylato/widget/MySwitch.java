/*
 * Switch subclass for the settings layouts. Its two constructors cover creation in code and from
 * XML, and it adds no behaviour.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the settings screens.
 */
public class MySwitch extends Switch {

	public MySwitch(Context context) {
		super(context);
	}

	public MySwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
