/*
 * Stand-in for the push SDK's client API (its obfuscated class b): keeps the accounts set for this
 * app and the accept-time window on this device. No push server is reached.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class b {
	private static final List<String> accounts = new ArrayList<String>();
	private static int[] acceptTime = {0, 0, 23, 59};
	private static boolean registered = true;

	/** Accept pushes all day. */
	public static void a(Context context, String category) {
		acceptTime = new int[] {0, 0, 23, 59};
	}

	/** Accept pushes only in the window (arguments as the app passes them). */
	public static void a(Context context, int endHour, int endMin, int startHour, int startMin, String category) {
		acceptTime = new int[] {endHour, endMin, startHour, startMin};
	}

	/** Set a user account (the app uses a device UID as its tag). */
	public static synchronized void c(Context context, String account, String category) {
		if (!accounts.contains(account)) accounts.add(account);
	}

	/** Accounts now set. */
	public static synchronized List<String> d(Context context) {
		return new ArrayList<String>(accounts);
	}

	/** Unset a user account. */
	public static synchronized void d(Context context, String account, String category) {
		accounts.remove(account);
	}

	/** Unregister this app from push. */
	public static synchronized void g(Context context) {
		registered = false;
		accounts.clear();
	}
}
