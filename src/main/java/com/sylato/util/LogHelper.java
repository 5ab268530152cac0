/*
 * Sends tagged messages to the Android log at four levels, all gated by one static switch, isLog.
 * The tip helpers only choose a level: info for plain tips, debug for frame messages.
 */
package com.sylato.util;

import android.util.Log;

/**
 * Log switch and tagged log output used across the app.
 */
public class LogHelper {
	public static boolean isLog = true;

	public static void v(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before Log receives it.
		if (isLog) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (isLog) Log.d(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d("LogHelper", msg);
	}

	public static void i(String tag, String msg) {
		if (isLog) Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		if (isLog) Log.e(tag, String.valueOf(msg));
	}

	public static void tipOutPut(String tag, String msg) {
		i(tag, msg);
	}

	public static void tipOutPut_FrameChange(String tag, String msg) {
		d(tag, msg);
	}

	public static void tipOutPut_FrameSuccess(String tag, String msg) {
		d(tag, msg);
	}
}
