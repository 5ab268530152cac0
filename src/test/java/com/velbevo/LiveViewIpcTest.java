package com.velbevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pixpo.gaotong.R;
import com.sylato.StartTest;
import com.sylato.UbiaApplication;
import com.sylato.bean.PresetInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

/** A stored camera opened from the camera list shows video, takes a snapshot, keeps and calls presets. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewIpcTest {
	private static final String UID = "IPCA-000123-LIVEV";
	private static final String UID2 = "IPCA-000124-LIVEV";

	@After
	public void tearDown() {
		// No camera keeps streaming into the next test's screens.
		MainCameraFragment.channelIpcManagement.Free();
		StartTest.reset();
	}

	@Test
	public void storedCameraShowsVideoSnapshotAndPresets() throws Exception {
		final LiveViewYLianIPCActivity live = openLiveView().get();

		// The settings panel shows the addresses the camera reports.
		final TextView ip = (TextView) live.findViewById(R.id.ip_tv);
		await(() -> "127.0.0.1".equals(ip.getText().toString()));
		final TextView mac = (TextView) live.findViewById(R.id.macaddress_tv);
		await(() -> mac.getText().toString().equalsIgnoreCase("02:00:5E:10:00:01"));

		// The picture moves: two frames shown by the Monitor differ.
		final Monitor monitor = (Monitor) live.findViewById(R.id.monitorLayout);
		await(() -> monitor.getLastPlayingView() != null);
		Bitmap first = monitor.getLastPlayingView().copy(Bitmap.Config.ARGB_8888, false);
		await(() -> !first.sameAs(monitor.getLastPlayingView().copy(Bitmap.Config.ARGB_8888, false)));
		assertFalse(first.sameAs(monitor.getLastPlayingView().copy(Bitmap.Config.ARGB_8888, false)));

		// Snapshot: the camera button writes a picture under the photo folder.
		File dir = new File(UbiaApplication.PHOTO_SAVE_URL + UID);
		live.findViewById(R.id.live_camera_fl).performClick();
		assertTrue(countFiles(dir) > 0);

		// Preset: added through the dialog, listed, then deleted from the list.
		live.findViewById(R.id.right_image2).performClick();
		live.findViewById(R.id.add_preset_ll).performClick();
		android.app.Dialog add = ShadowDialog.getLatestDialog();
		((EditText) add.findViewById(R.id.add_preset_name_et)).setText("Gate");
		add.findViewById(R.id.name_change_ok).performClick();
		final ListView presets = (ListView) live.findViewById(R.id.liv_preset_lv);
		await(() -> presets.getAdapter().getCount() == 1 && "Gate".equals(((PresetInfo) presets.getAdapter().getItem(0)).getPresetName()));
		assertEquals(1, StandInDevice.get(UID).channel(0).presets.size());
		// Tapping its name turns the camera to it.
		presets.getAdapter().getView(0, null, presets).findViewById(R.id.preset_name_tv).performClick();
		assertEquals(((PresetInfo) presets.getAdapter().getItem(0)).getPresetIndex(), StandInDevice.get(UID).channel(0).presetCalled);
		Thread.sleep(5200); // the delete button works once the 5-second loop has opened it
		View row = presets.getAdapter().getView(0, null, presets);
		row.findViewById(R.id.del_tv).performClick();
		await(() -> presets.getAdapter().getCount() == 0);
		assertEquals(0, StandInDevice.get(UID).channel(0).presets.size());
	}

	/** Leaving with Home once a picture showed hands the last snapshot to the gallery; the system then ends the screen. */
	@Test
	public void leavingAfterPictureHandsSnapshotToGallery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		openLiveView().pause().stop().destroy();
		File last = new File(Environment.getExternalStorageDirectory(), "LastSnapshot/" + UID + "/" + UID + ".jpg");
		assertTrue(last.isFile());
		assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(last.getAbsolutePath()));
	}

	/** Each settings tab of the live view shows the page of its own name. */
	@Test
	public void settingsTabShowsItsOwnPage() throws Exception {
		LiveViewYLianIPCActivity live = openLiveView().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the camera's settings answer after 1 s
		live.findViewById(R.id.right_image).performClick();
		ViewGroup tabs = (ViewGroup) live.findViewById(R.id.menu_content_ll);
		int[] names = { R.string.store_setting, R.string.volume_setting, R.string.image_setting, R.string.alarm_setting_live, R.string.device_info };
		int[] pages = { R.id.store_panel_ll, R.id.volume_panel_ll, R.id.image_panel_ll, R.id.alarm_panel_ll, R.id.deviceinfo_panel_ll };
		assertEquals(names.length, tabs.getChildCount());
		for (int i = 0; i < tabs.getChildCount(); i++) {
			String label = ((TextView) tabs.getChildAt(i).findViewById(i)).getText().toString();
			tabs.getChildAt(i).performClick();
			for (int k = 0; k < names.length; k++) {
				if (live.getString(names[k]).equals(label)) assertEquals(label, View.VISIBLE, live.findViewById(pages[k]).getVisibility());
			}
		}
	}

	/** A camera that reports presets shows the Presets button on its first live view, without leaving the screen. */
	@Test
	public void firstOpenShowsPresetsButton() throws Exception {
		final LiveViewYLianIPCActivity live = openLiveView().get();
		await(() -> live.findViewById(R.id.right_image2).getVisibility() == View.VISIBLE);
	}

	/** The quality popup switches the camera's stream, and the label follows. */
	@Test
	public void qualityPopupSwitchesStreamAndLabel() throws Exception {
		LiveViewYLianIPCActivity live = openLiveView().get();
		TextView label = (TextView) live.findViewById(R.id.live_regulate_tv);
		live.findViewById(R.id.live_regulate_vertical_rl).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pop_vga_fl).performClick();
		assertEquals(1, StandInDevice.get(UID).channel(0).videoQuality);
		assertEquals(live.getString(R.string.vga), label.getText().toString());
		live.findViewById(R.id.live_regulate_vertical_rl).performClick();
		popup.getContentView().findViewById(R.id.pop_hd_fl).performClick();
		assertEquals(0, StandInDevice.get(UID).channel(0).videoQuality);
		assertEquals(live.getString(R.string.hd), label.getText().toString());
	}

	/** Opened with the phone sideways, then turned upright and back, the live view shows its picture in the landscape layout. */
	@Test
	public void turningThePhoneShowsLandscapeLayoutWithPicture() throws Exception {
		turn(null, "land");
		ActivityController<LiveViewYLianIPCActivity> live = openLiveView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the camera's settings answer after 1 s
		LiveViewYLianIPCActivity screen = live.get();
		turn(live, "port");
		assertEquals(View.VISIBLE, live.get().findViewById(R.id.live_cameralist_panel_ll).getVisibility());
		turn(live, "land");
		assertSame("the screen turns itself, it is not re-created", screen, live.get());
		assertEquals(View.GONE, live.get().findViewById(R.id.live_cameralist_panel_ll).getVisibility());
		final Monitor monitor = (Monitor) live.get().findViewById(R.id.monitorLayout);
		await(() -> monitor.getLastPlayingView() != null);
		// Left soon after turning: the delayed re-setup must not run against the ended screen.
		live.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
	}

	/** Turned sideways, the live view hides its bars after a while and keeps playing: it is not set up again. */
	@Test
	public void landscapeBarsHideWithoutRestartingTheView() throws Exception {
		ActivityController<LiveViewYLianIPCActivity> live = openLiveView();
		turn(live, "land");
		View title = live.get().findViewById(R.id.live_title);
		Monitor monitor = (Monitor) live.get().findViewById(R.id.monitorLayout);
		assertEquals(View.VISIBLE, title.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertSame("the view is not set up again", monitor, live.get().findViewById(R.id.monitorLayout));
		assertEquals("the title bar hides", View.GONE, title.getVisibility());
		assertEquals("the bottom bar hides", View.GONE, live.get().findViewById(R.id.control_bottom_new).getVisibility());
	}

	/** Tapping another online camera in the live view's camera grid, while talking to the first, switches the view to that camera. */
	@Test
	public void tappingAnotherCameraInTheGridSwitchesToIt() throws Exception {
		final LiveViewYLianIPCActivity live = openLiveView(UID2).get();
		assertEquals("Door", ((TextView) live.findViewById(R.id.title)).getText().toString());
		// The first camera talks and listens at once (duplex): a tap on the talk button keeps talk open.
		StandInDevice.get(UID).capability |= 1 << 3;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the camera's settings answer after 1 s
		View talk = live.findViewById(R.id.live_loudspeaker_iv);
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
		await(() -> StandInDevice.get(UID).talking);
		assertEquals(View.VISIBLE, live.findViewById(R.id.voice_state).getVisibility());
		// The screen has laid out the talk sign, as a phone does before the next tap.
		await(() -> !live.getWindow().getDecorView().isLayoutRequested());
		GridView grid = (GridView) live.findViewById(R.id.camera_gv);
		assertTrue(grid.isShown());
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		// The view is set up again for the tapped camera, with its name in the title.
		await(() -> UID2.equals(((TextView) live.findViewById(R.id.title)).getText().toString()));
	}

	/** The video playback row of the playback panel keeps the playback panel; it does not open the settings. */
	@Test
	public void videoPlaybackRowKeepsThePlaybackPanel() throws Exception {
		LiveViewYLianIPCActivity live = openLiveView().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the camera's settings (SD card) answer after 1 s
		live.findViewById(R.id.live_calendar_vertical_rl).performClick();
		View row = live.findViewById(R.id.viedo_playback_ll);
		assertTrue(row.isShown());
		row.performClick();
		assertEquals("the playback panel shows", View.VISIBLE, live.findViewById(R.id.live_playback_panel_ll).getVisibility());
		assertEquals("the settings panel stays hidden", View.GONE, live.findViewById(R.id.live_setting_panel_ll).getVisibility());
	}

	/** Turns the phone (qualifiers and display rotation), and tells the activity when there is one. */
	private static void turn(ActivityController<?> activity, String orientation) throws Exception {
		RuntimeEnvironment.setQualifiers("+" + orientation);
		if (activity != null) {
			activity.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
			await(() -> true);
		}
	}

	/**
	 * Opens the stored camera from the camera list, as a tap on its row does, and waits for its picture.
	 * More cameras (named by their UID) are stored after it and are online when it opens.
	 */
	private static ActivityController<LiveViewYLianIPCActivity> openLiveView(String... moreUids) throws Exception {
		StandInDevice.addCamera(UID);
		for (String uid : moreUids) StandInDevice.addCamera(uid);
		// A new app start gets a new camera-list fragment, loaded from the database.
		MainCameraFragment.mainCameraFragment = null;
		MainCameraFragment.mCameraLoaded = false;
		MainCameraFragment.DeviceList.clear();
		SherlockFragmentActivity home = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		new DatabaseManager(home).addDevice("Door", UID, "", "", "admin", "admin", 1, 0, 0, 0, 0, 0, 1, 0, 0);
		for (String uid : moreUids) new DatabaseManager(home).addDevice(uid, uid, "", "", "admin", "admin", 1, 0, 0, 0, 0, 0, 1, 0, 0);
		MainCameraFragment cameras = MainCameraFragment.getInstance();
		home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cameras).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		await(() -> MainCameraFragment.getexistDevice(UID) != null && MainCameraFragment.getexistDevice(UID).online);
		for (String uid : moreUids) await(() -> MainCameraFragment.getexistDevice(uid) != null && MainCameraFragment.getexistDevice(uid).online);

		ListView list = (ListView) cameras.getView().findViewById(R.id.main_camera_list);
		list.performItemClick(null, 0, 0);
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(LiveViewYLianIPCActivity.class.getName(), open.getComponent().getClassName());
		ActivityController<LiveViewYLianIPCActivity> live = Robolectric.buildActivity(LiveViewYLianIPCActivity.class, open).setup();
		final Monitor monitor = (Monitor) live.get().findViewById(R.id.monitorLayout);
		await(() -> monitor.getLastPlayingView() != null);
		return live;
	}

	private static int countFiles(File f) {
		if (f.isFile()) return 1;
		int n = 0;
		File[] children = f.listFiles();
		if (children != null) for (File c : children) n += countFiles(c);
		return n;
	}

	private static void await(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 200 && !cond.call(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
		}
		assertTrue("condition not reached", cond.call());
	}
}
