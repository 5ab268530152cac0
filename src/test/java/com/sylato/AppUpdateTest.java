/*
 * Robolectric tests of the update check against the server that StartTest.serve starts before each
 * test. The check replies from another thread, so waitFor alternates short sleeps with running the
 * main looper until a dialog, toast or started activity appears. tearDown resets StartTest and
 * puts UbiaApplication.isFirstCheckUpdate back to true, the value autoCheckAtStartShowsDialogOnce
 * also sets before its start-up check.
 */
package com.sylato;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.service.ApplicationUpdateService;
import com.sylato.util.PreferenceUtil;
import com.velbevo.AppUpdateManangerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The version file on the update server; a higher versionCode brings the dialog, OK downloads
 * the APK and hands it to the package installer; an equal one says the app is up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
	@Before
	public void setUp() throws Exception {
		StartTest.serve();
	}

	@After
	public void tearDown() {
		StartTest.reset();
		UbiaApplication.isFirstCheckUpdate = true;
	}

	static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
		// Polls at most 100 times with a 50 ms sleep each, about five seconds in all. If the
		// condition never holds, it returns quietly and the caller's asserts fail instead.
		for (int i = 0; i < 100 && !condition.call(); i++) {
			Thread.sleep(50);
			// Running the main looper executes whatever the checking thread has posted, so the UI
			// reacts between polls.
			ShadowLooper.idleMainLooper();
		}
	}

	static AlertDialog waitForDialog() throws Exception {
		// Robolectric keeps the most recently shown AlertDialog; this stays null until the
		// server's reply has produced one.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private AppUpdateManangerActivity openFromMenu() {
		MainActivity main = StartTest.start();
		main.findViewById(R.id.velbevo_check_update).performClick();
		// The Intent started by the menu click; reading it also removes it from the queue.
		Intent next = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(AppUpdateManangerActivity.class, next).setup().get();
	}

	@Test
	public void newerVersionFromMenuShowsDialogAndDownloads() throws Exception {
		AppUpdateManangerActivity screen = openFromMenu();
		screen.findViewById(R.id.check_update_rl).performClick();
		AlertDialog dialog = waitForDialog();
		assertTrue(dialog.isShowing());
		// The dialog shows the version name and description that StartTest's server sends.
		assertEquals("2.0.0", ((TextView) dialog.findViewById(R.id.update_version_name_tv)).getText().toString());
		assertEquals("Faster live view", ((TextView) dialog.findViewById(R.id.update_describe_tv)).getText().toString());
		// OK starts ApplicationUpdateService, which is then looked for among the services the
		// application started.
		dialog.findViewById(R.id.name_change_ok).performClick();

		Application app = org.robolectric.RuntimeEnvironment.getApplication();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ApplicationUpdateService.class.getName(), service.getComponent().getClassName());
		// The APK file name carries the server's version name, 2.0.0.
		assertEquals("Gaotong_2.0.0.apk", service.getStringExtra("Key_App_Name"));
		// Robolectric does not run started services by itself; create then startCommand, with
		// flags 0 and start id 1, runs the download.
		Robolectric.buildService(ApplicationUpdateService.class, service).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent installer = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The mask tests only the NEW_TASK bit, so other flags on the installer Intent do not
		// matter.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		try (java.io.InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
			// The file behind the installer's URI must hold exactly StartTest.NEW_APK, which shows
			// the download was written whole.
			assertArrayEquals(StartTest.NEW_APK, in.readAllBytes());
		}
	}

	@Test
	public void newerVersionFoundAfterScreenClosedShowsNoDialog() throws Exception {
		AppUpdateManangerActivity screen = openFromMenu();
		screen.findViewById(R.id.check_update_rl).performClick();
		// left_ll closes the screen while the check is still running.
		screen.findViewById(R.id.left_ll).performClick();
		assertTrue(screen.isFinishing());
		// the check's thread has posted the server's reply to the closed screen; then it is handled
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Waits up to ten seconds for each thread whose class is named CheckUpdateThread, so
			// its reply is posted before the looper runs.
			if (t.getClass().getSimpleName().equals("CheckUpdateThread")) {
				t.join(10000);
			}
		}
		// Runs the reply against the finished screen; it must show neither a dialog nor a toast.
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void equalVersionSaysLatest() throws Exception {
		android.content.pm.PackageInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo("com.pixpo.gaotong", 0);
		// Serves version.txt with the installed versionName and versionCode, so the versions
		// compare equal.
		StartTest.server.setVersion("version.txt", info.versionName, info.versionCode, "same");
		AppUpdateManangerActivity screen = openFromMenu();
		screen.findViewById(R.id.check_update_rl).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(screen.getString(R.string.current_version_is_latest), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void autoCheckAtStartShowsDialogOnce() throws Exception {
		AppUpdateManangerActivity screen = openFromMenu();
		screen.findViewById(R.id.auto_checkUpdate_img).performClick();
		// The auto-check switch is stored under IS_AUTO_CHECK_UPDATE, which the next start reads.
		assertTrue(PreferenceUtil.getInstance().getBoolean("IS_AUTO_CHECK_UPDATE", false));
		// Setting this flag makes the next start run its first-start check again.
		UbiaApplication.isFirstCheckUpdate = true;
		StartTest.start();
		// The dialog comes from the start itself; the update screen's button is not pressed.
		assertTrue(waitForDialog().isShowing());
	}
}
