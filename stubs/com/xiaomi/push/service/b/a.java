/*
 * Stand-in for the push SDK's keep-alive timer (obfuscated a): one strategy per process, the
 * JobScheduler one (c); a_2 is the strategy's interface.
 */
package com.xiaomi.push.service.b;

import android.content.Context;

public class a {
	private static a_2 strategy;

	public interface a_2 {
		/** Stop. */
		void a();

		/** Schedule the next run; forced aligns it to the interval. */
		void a(boolean forced);

		/** Whether a run is scheduled. */
		boolean b();
	}

	public static synchronized void a(Context context) {
		if (strategy == null) strategy = new c(context.getApplicationContext());
	}

	public static synchronized void a(boolean forced) {
		if (strategy != null) strategy.a(forced);
	}

	public static synchronized void a() {
		if (strategy != null) strategy.a();
	}

	public static synchronized boolean b() {
		return strategy != null && strategy.b();
	}
}
