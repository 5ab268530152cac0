package com.sylato.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.pixpo.gaotong.R;
import com.sylato.AddDeviceFirstChooseActivity;
import com.sylato.MainActivity;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** Follows the add-device screens as a user would: opens each started screen, hands results back. */
final class AddFlow {
	private AddFlow() {
	}

	private static final java.util.Map<Activity, Intent> startedBy = new java.util.HashMap<Activity, Intent>();

	/** Opens the screen that was started last, checking it is cls. */
	static <T extends Activity> T open(Activity from, Class<T> cls) {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), started);
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		T child = Robolectric.buildActivity(cls, started.intent).setup().get();
		startedBy.put(child, started.intent);
		return child;
	}

	/** Hands child's result to from, as the system does when child finishes. */
	static void back(Activity from, Activity child) {
		shadowOf(from).receiveResult(startedBy.get(child), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Runs the main thread until cond holds (replies come from other threads). */
	static void await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200 && !cond.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private static org.robolectric.android.controller.ActivityController<MainActivity> main;

	/** Starts the app at its camera list, with these cameras already stored. */
	static Activity cameraListWith(String... uids) {
		DatabaseManager db = new DatabaseManager(org.robolectric.RuntimeEnvironment.getApplication());
		for (String uid : uids) {
			db.addDevice("cam", uid, "", "", "admin", "admin", 3, 0, 0, 0, 0, 4, 1, -1, 0);
		}
		MainCameraFragment.mainCameraFragment = null;
		MainCameraFragment.mCameraLoaded = false;
		MainCameraFragment.DeviceList.clear();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		for (String uid : uids) {
			assertTrue(MainCameraFragment.CheckgetexistDevice(uid));
		}
		return main.get();
	}

	/** Taps the camera list's add button. */
	static AddDeviceFirstChooseActivity openAddChooser(Activity list) {
		list.findViewById(R.id.main_add_btn).performClick();
		return open(list, AddDeviceFirstChooseActivity.class);
	}

	/** Back on the camera list, the camera is listed. */
	static void assertListed(Activity list, String uid) {
		main.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(uid + " not listed", MainCameraFragment.CheckgetexistDevice(uid));
	}

	static boolean inSearchHistory(Activity any, String uid) {
		SQLiteDatabase db = new DatabaseManager(any).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT _id FROM search_history WHERE dev_uid = ?", new String[] { uid });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
			db.close();
		}
	}

	/** Row of the device table for uid: {view_pwd, maxChannel, is_nvrhost}, or null. */
	static String[] stored(Activity any, String uid) {
		SQLiteDatabase db = new DatabaseManager(any).getReadableDatabase();
		Cursor c = db.rawQuery("SELECT view_pwd, maxChannel, is_nvrhost FROM device WHERE dev_uid = ?", new String[] { uid });
		try {
			return c.moveToFirst() ? new String[] { c.getString(0), c.getString(1), c.getString(2) } : null;
		} finally {
			c.close();
			db.close();
		}
	}
}
