/*
 * Stand-in for the push SDK's logger (obfuscated c).
 */
package com.xiaomi.a.a.c;

import android.util.Log;

public class c {
	public static void c(String message) {
		Log.i("MiPush", message);
	}
}
