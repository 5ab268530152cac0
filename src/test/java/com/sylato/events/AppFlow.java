package com.sylato.events;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.PopupWindow;

import com.sylato.MainActivity;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.Callable;

/** Starts the app with stored devices and follows the screens it opens, as a user would. */
public final class AppFlow {
	private AppFlow() {
	}

	/** The camera list, with these devices stored ({uid, "nvr"|"ipc"}) and connected. */
	public static MainActivity start(String[]... devices) throws Exception {
		// A new app start: no list loaded yet, so storing the devices connects none of them twice.
		MainCameraFragment.mainCameraFragment = null;
		MainCameraFragment.mCameraLoaded = false;
		MainCameraFragment.DeviceList.clear();
		DatabaseManager db = new DatabaseManager(RuntimeEnvironment.getApplication());
		for (String[] d : devices) {
			db.addDevice(d[0], d[0], "", "", "admin", "admin", 3, 0, 0, 0, 0, 4, "nvr".equals(d[1]) ? 0 : 1, -1, 0);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (final String[] d : devices) {
			await(new Callable<Boolean>() {
				public Boolean call() {
					return MainCameraFragment.getexistDevice(d[0]) != null && MainCameraFragment.getexistDevice(d[0]).online;
				}
			});
		}
		return main;
	}

	/** Opens the screen started last from `from` (for a result or not). */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
		org.junit.Assert.assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Runs the main thread until cond holds (the device answers from other threads). */
	static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200 && !cond.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		org.junit.Assert.assertTrue("timed out", cond.call());
	}

	static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Seconds since 1970 of today at hour h (local time). */
	static long todayAt(int h) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, h);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	static int[] pixels(Bitmap b) {
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return px;
	}

	/** Waits until the monitor's picture is no longer the one given. */
	static void awaitPictureChange(final Callable<Bitmap> picture, final int[] before) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				Bitmap b = picture.call();
				return b != null && !Arrays.equals(before, pixels(b));
			}
		});
	}
}
