/*
 * Stand-in for the push SDK's connection settings (obfuscated g): the keep-alive interval.
 */
package com.xiaomi.e;

public class g {
	/** Keep-alive interval in milliseconds. */
	public static long c() {
		return 5 * 60 * 1000L;
	}
}
