/*
 * Drives the app's start the way a user sees it and shares that setup with other test classes.
 * start() builds SplashActivity, advances the main looper clock until the splash has finished, and
 * then builds MainActivity from the intent the splash started. It keeps that controller in the
 * static main so that tests can pause, resume or rotate it. serve() starts a StandInWebServer that
 * offers version 2.0.0. reset() runs after every test and clears the static camera list, the
 * fragment singleton, the StandInDevice registry and the server, because static fields stay set
 * from one test to the next. report() prints the list and renders the window to a PNG file under
 * target.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.StandInDevice;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import server.web.StandInWebServer;

/**
 * The start as a user sees it: the splash, then MainActivity with the camera list and side menu.
 * Also the README's start command, which prints what shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@After
	public void tearDown() {
		// Other test classes also call reset() from their own teardown, so the cleanup is kept in
		// one static method.
		reset();
	}

	/** Forgets the app's static camera list and fragment, and the stand-in devices, between tests; stops the web server. */
	public static void reset() {
		// The list, the loaded flag and the singleton are static, so a later test would otherwise
		// see cameras from an earlier one.
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.mCameraLoaded = false;
		MainCameraFragment.mainCameraFragment = null;
		StandInDevice.clear();
		// server is null when the test never called serve().
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** The APK of the newer version that serve() offers. */
	static final byte[] NEW_APK = "stand-in apk 2.0.0".getBytes();

	/** The stand-in web server of the last serve(), stopped by reset(). */
	public static StandInWebServer server;

	/** Starts the stand-in web server at the app's address, offering version 2.0.0 and its APK. */
	public static StandInWebServer serve() throws Exception {
		server = StandInWebServer.start();
		// The version string set here also names the APK file below, which is built from the
		// application's APK name prefix plus "2.0.0.apk".
		server.setVersion("version.txt", "2.0.0", 1000, "<b>Faster</b> live view");
		server.putUpdateFile(UbiaApplication.UPDATE_APPLICATION_SERVER_APK_NAME + "2.0.0.apk", NEW_APK);
		return server;
	}

	/** The MainActivity of the last start(), to pause and resume it. */
	public static ActivityController<MainActivity> main;

	/** Runs the launcher and returns the activity showing once the splash has passed. */
	public static MainActivity start() {
		// The camera list fragment is a static singleton: a new app start gets a new one.
		com.sylato.fragment.MainCameraFragment.mainCameraFragment = null;
		// Cleared together with the singleton, as reset() also does.
		com.sylato.fragment.MainCameraFragment.mCameraLoaded = false;
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the looper clock by 1000 ms so the splash's delayed step runs; if the splash
		// has not finished by then, the assertion fails.
		ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(splash.isFinishing());
		// Takes the intent the splash started, so MainActivity is built below with the same intent
		// and extras a device would deliver.
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// setup() runs MainActivity from create through resume; the controller stays in main for
		// later lifecycle calls.
		main = Robolectric.buildActivity(MainActivity.class, next).setup();
		// A further 500 ms of looper time lets posted work, such as loading the camera list,
		// finish before callers assert.
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		return main.get();
	}

	public static ListView cameraList(Activity activity) {
		// The cast returns null if the activity's layout has no view with this id.
		return (ListView) activity.findViewById(R.id.main_camera_list);
	}

	@Test
	public void splashOpensMainWithEmptyListAndMenu() throws Exception {
		// The server is started even though nothing here checks it, so the start runs with the
		// app's web address answering.
		serve();
		MainActivity main = start();
		// With no login step, the current user is expected to be "admin" and web mode off.
		assertEquals("admin", com.sylato.manager.UserManager.getInstance().getUser().getUserName());
		assertFalse(UbiaApplication.ISWEB);
		assertEquals(0, cameraList(main).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_empty_tv).getVisibility());
		assertFalse(main.getSlidingMenu().isMenuShowing());
		// report() writes into the target directory, and FileOutputStream fails there if that
		// directory does not exist.
		report(main, "start.png");
		main.findViewById(R.id.main_menu_btn).performClick();
		assertTrue(main.getSlidingMenu().isMenuShowing());
		// isShown needs the menu frame and all of its parents to be visible, not only the frame
		// itself.
		assertTrue(main.findViewById(R.id.menu_frame).isShown());
	}

	@Test
	public void storedCamerasAreListedAndConnect() throws Exception {
		// Both UIDs are registered with StandInDevice before the start, so the app's connection
		// attempts reach a device; the NVR is given 4 channels.
		StandInDevice.addCamera("ABCD1234567890123456");
		StandInDevice.addNvr("NVRA1234567890123456", 4);
		DatabaseManager db = new DatabaseManager(UbiaApplication.getInstance());
		db.addDevice("Door", "ABCD1234567890123456", "", "", "admin", "admin", 3, 0, 0, 0, 0, 4, 1, 0, 0);
		db.addDevice("Shop NVR", "NVRA1234567890123456", "", "", "admin", "admin", 3, 0, 0, 4, 0, 4, 0, 0, 0);
		MainActivity main = start();
		ListView list = cameraList(main);
		assertEquals(2, list.getAdapter().getCount());
		// Two seconds of looper time let the connection results reach the rows before the state
		// text is read.
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Measuring and laying the list out at 480 by 800 gives it a real size; getView with a
		// null convertView then builds a new row for position 0.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Door", ((TextView) row.findViewById(R.id.item_main_name_tv)).getText().toString());
		assertEquals("ABCD1234567890123456", ((TextView) row.findViewById(R.id.item_main_uid_tv)).getText().toString());
		assertEquals(main.getString(R.string.state_connected),
				((TextView) row.findViewById(R.id.item_main_state_tv)).getText().toString());
		// getexistDevice looks the UID up in the fragment's static list, so this checks the
		// in-memory entry and not the database row.
		assertTrue(MainCameraFragment.getexistDevice("NVRA1234567890123456").isNvrHost);
		report(main, "start-two-cameras.png");
	}

	/** A database of version 17 (columns up to fgSupportApMode) is upgraded: its camera is listed and a new one is stored. */
	@Test
	public void camerasStoredByVersion17AreListedAfterTheUpgrade() {
		// The file is written before any DatabaseManager opens it, so the helper finds
		// user_version 17 and runs its upgrade path on this table.
		File file = RuntimeEnvironment.getApplication().getDatabasePath("UBIAcamViewer.db");
		file.getParentFile().mkdirs();
		android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(file, null);
		// This schema ends at fgSupportApMode; any column added after version 17 must come from
		// the upgrade.
		old.execSQL("CREATE TABLE device(_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, dev_nickname NVARCHAR(30) NULL, dev_uid VARCHAR(20) NULL, dev_name VARCHAR(30) NULL, dev_pwd VARCHAR(30) NULL, view_acc VARCHAR(30) NULL, view_pwd VARCHAR(30) NULL, "
				+ "event_notification INTEGER, ask_format_sdcard INTEGER, camera_channel INTEGER, snapshot BLOB, camera_public INTEGER, is_harassment INTEGER, maxChannel INTEGER, fgSupportApMode INTEGER)");
		old.execSQL("CREATE TABLE remove_list(uid VARCHAR(20) NOT NULL PRIMARY KEY)");
		// Only four columns are given, so the other columns of the old row stay NULL and the
		// upgrade must tolerate that.
		old.execSQL("INSERT INTO device(dev_nickname, dev_uid, view_acc, view_pwd) VALUES('Shop NVR', 'NVRA1234567890123456', 'admin', 'admin')");
		old.setVersion(17);
		old.close();
		// Opening through DatabaseManager triggers the upgrade; the new camera is then inserted
		// into the upgraded table.
		new DatabaseManager(UbiaApplication.getInstance()).addDevice("Door", "ABCD1234567890123456", "", "", "admin", "admin", 3, 0, 0, 0, 0, 4, 1, 0, 0);
		ListView list = cameraList(start());
		assertEquals(2, list.getAdapter().getCount());
		// The row from the old file is expected first in the list, with its nickname intact.
		assertEquals("Shop NVR", ((com.sylato.bean.DeviceInfo) list.getAdapter().getItem(0)).nickName);
	}

	@Test
	public void myCamerasAfterAnotherPaneShowsTheListWithItsMenuButton() {
		MainActivity main = start();
		main.findViewById(R.id.main_menu_btn).performClick();
		// The camera settings pane replaces the list, so the steps below check that the list comes
		// back when My Cameras is picked.
		main.findViewById(R.id.fl_camera_setting).performClick();
		// Idling runs the pending fragment transaction before the menu is toggled again.
		shadowOf(Looper.getMainLooper()).idle();
		main.getSlidingMenu().toggle();
		main.findViewById(R.id.my_wise_fl).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View menuButton = main.findViewById(R.id.main_menu_btn);
		assertTrue(menuButton != null && menuButton.isShown());
		assertTrue(main.findViewById(R.id.main_empty_tv).isShown());
	}

	/** Turning the phone keeps the running camera list; a re-created MainActivity would end the process in onDestroy. */
	@Test
	public void turningThePhoneKeepsTheCameraList() {
		MainActivity shown = start();
		// "+land" adds a landscape qualifier to the current configuration instead of replacing it.
		RuntimeEnvironment.setQualifiers("+land");
		main.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
		// Same instance and not finishing means the change reached the running activity and it was
		// not re-created.
		assertTrue(shown == main.get() && !shown.isFinishing());
		assertTrue(shown.findViewById(R.id.main_menu_btn).isShown());
	}

	@Test
	public void playbackEntryPopupShowsNvrAndSdCardRows() {
		MainActivity main = start();
		main.findViewById(R.id.main_menu_btn).performClick();
		main.findViewById(R.id.velbevo_playbackfile_fl).performClick();
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// View.MeasureSpec.UNSPECIFIED passed as a whole spec is unspecified mode with size 0, so
		// each row measures at its wrap size.
		pop.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		String[] words = { "NVR", "SD card" };
		int[] rows = { R.id.pop_nvr_fl, R.id.pop_sd_fl };
		for (int i = 0; i < rows.length; i++) {
			ViewGroup row = (ViewGroup) pop.findViewById(rows[i]);
			assertTrue(row.getMeasuredWidth() > 0 && row.getMeasuredHeight() > 0);
			// The first child of each row holds its label.
			assertEquals(words[i], ((TextView) row.getChildAt(0)).getText().toString());
		}
		pop.findViewById(R.id.pop_sd_fl).performClick();
		// Tapping the SD card row starts EventIpcShowUpActivity from MainActivity itself.
		assertEquals(EventIpcShowUpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void mainStartedWhileRunningBringsTheRunningListBack() throws Exception {
		String uid = "ABCD1234567890123456";
		StandInDevice.addCamera(uid);
		start();
		// Pausing and stopping leaves main alive in the background, as when the user has left the
		// app.
		main.pause().stop();
		// stored as an add screen stores it; then a clicked push alarm for it starts MainActivity
		new DatabaseManager(main.get()).addDevice("Door", uid, "", "", "admin", "admin", 3, 0, 0, 0, 0, 4, 1, 0, 0);
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName())
				.putExtra(PushMessageReceiver.KEY_MESSAGE, new MiPushMessage(uid, "Alarm", "Motion detected", "{}", true)));
		ShadowLooper.idleMainLooper();
		Intent again = shadowOf(app).getNextStartedActivity();
		// singleTask: the system hands the intent to the running MainActivity, as below
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, app.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
		// restart, then newIntent, then resume follows the order the system uses for a singleTask
		// activity that is already running.
		main.restart().newIntent(again).resume();
		ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
		// The camera stored while the activity was stopped must now be row 0 of the list.
		assertEquals(uid, ((com.sylato.bean.DeviceInfo) cameraList(main.get()).getAdapter().getItem(0)).UID);
		assertTrue(cameraList(main.get()).isShown());
		assertTrue(main.get().findViewById(R.id.main_menu_btn).isShown());
	}

	/** Prints the showing activity and its cameras, and draws the screen to target/start.png. */
	static void report(Activity activity, String fileName) throws Exception {
		System.out.println("Showing: " + activity.getClass().getName());
		ListView list = cameraList(activity);
		// The adapter's items are DeviceInfo objects; each line gives nickname, UID and status.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			com.sylato.bean.DeviceInfo info = (com.sylato.bean.DeviceInfo) list.getAdapter().getItem(i);
			System.out.println("  camera: " + info.nickName + " " + info.UID + " " + info.Status);
		}
		View root = activity.getWindow().getDecorView();
		// The decor view is measured and laid out by hand at 480 by 800 to match the bitmap size,
		// because in the test nothing lays it out otherwise.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File out = new File("target", fileName);
		FileOutputStream stream = new FileOutputStream(out);
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		stream.close();
		System.out.println("Screen: " + out.getAbsolutePath());
	}
}
