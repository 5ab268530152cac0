/*
 * Wraps one Activity for common screen tasks: short and long toasts, an OK/Cancel dialog, string
 * settings in the ubia_config preferences, and a screen wake lock. The wake lock exists only after
 * initPower, and openPower and closePower do nothing before that.
 */
package com.sylato.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.widget.Toast;

/**
 * Screen helper: toasts, a confirm dialog, the saved account values and the screen wake lock.
 */
public class ActivityHelper {
	private final Activity mActivity;
	private PowerManager.WakeLock mWakeLock;

	public ActivityHelper(Activity activity) {
		mActivity = activity;
	}

	public void showMessage(int resId) {
		Toast.makeText(mActivity, resId, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(String text) {
		Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
	}

	public void showMessageLong(int resId) {
		Toast.makeText(mActivity, resId, Toast.LENGTH_LONG).show();
	}

	public String getString(int resId) {
		return mActivity.getString(resId);
	}

	/**
	 * OK reports true and Cancel reports false. Closing the dialog another way, such as with Back,
	 * calls the callback with neither.
	 */
	public void showDialog(String title, String message, final ShowDialogCallback callback) {
		new AlertDialog.Builder(mActivity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.callback(true);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						callback.callback(false);
					}
				}).show();
	}

	/**
	 * A missing key reads as the empty string, never as null.
	 */
	public String getConfig(String key) {
		return mActivity.getSharedPreferences("ubia_config", Context.MODE_PRIVATE).getString(key, "");
	}

	public void saveConfig(String key, String value) {
		mActivity.getSharedPreferences("ubia_config", Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public boolean isSDCardValid() {
		return FileUtils.isSDCardValid();
	}

	/** Keeps the screen on while video plays. */
	public void initPower() {
		PowerManager pm = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
		// Each call replaces the previous lock object without releasing it, so closePower should
		// run before initPower is called again.
		mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "ubia:play");
	}

	/**
	 * The isHeld checks mean repeated calls neither stack acquires nor release a lock that is not
	 * held.
	 */
	public void openPower() {
		if (mWakeLock != null && !mWakeLock.isHeld()) mWakeLock.acquire();
	}

	public void closePower() {
		if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
	}
}
