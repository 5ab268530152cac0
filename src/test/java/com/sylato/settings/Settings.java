package com.sylato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sylato.MainActivity;
import com.sylato.StartTest;
import com.sylato.db.DatabaseManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Runs the app from its start to its settings screens as a user would. */
public final class Settings {
	private Settings() {
	}

	/** Stores a device as the add screens do: an NVR has is_nvrhost 0. */
	public static void store(String name, String uid, boolean nvr) {
		new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice(name, uid, "", "", "admin", "admin", 0, 0, 0, nvr ? 4 : 0, 0, 4, nvr ? 0 : 1, 0, 0);
	}

	/** Splash, then MainActivity with its camera list. */
	public static MainActivity start() {
		MainActivity main = StartTest.start();
		idle();
		return main;
	}

	public static ListView cameraList(Activity main) {
		return StartTest.cameraList(main);
	}

	/** Row position of the camera list, laid out. */
	public static View row(Activity main, int position) {
		ListView list = cameraList(main);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list.getAdapter().getView(position, null, (ViewGroup) list);
	}

	/** The settings screen cls of the first listed device, opened with its row's settings button. */
	public static <T extends Activity> T openSettings(Activity main, Class<T> cls) {
		row(main, 0).findViewById(com.pixpo.gaotong.R.id.item_main_setting_btn).performClick();
		return open(main, cls);
	}

	/** Opens the screen started last from from, checking it is cls. */
	public static <T extends Activity> T open(Activity from, Class<T> cls) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
		assertEquals(cls.getName(), started.getComponent().getClassName());
		T child = Robolectric.buildActivity(cls, started).setup().get();
		idle();
		return child;
	}

	public static void idle() {
		ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 100 && !cond.call(); i++) {
			Thread.sleep(20);
			idle();
		}
	}
}
