/*
 * Robolectric tests of adding a camera over Wi-Fi. The UI is clicked through from MainActivity via
 * the chooser, the Wi-Fi entry and the sending screens, while a WifiConfigCamera started by the
 * test receives the network and records its ssid and key. Each step follows the Intent the
 * previous screen started, often through Settings.open. Controllers and the camera are kept in
 * fields so tearDown can destroy the screens, stop the camera and reset StartTest even when a test
 * fails midway. Answers from the camera are awaited by sleeping and advancing the main looper in
 * bounded loops.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;

import com.multicast.sender.MultiCastSender;
import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.AddCarmeraFragmentActivity;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.settings.Settings;
import com.tutk.IOTC.StandInDevice;
import com.velbevo.CameraResetOpenVoiceActivity;
import com.velbevo.ConfigAddDeviceInfoActivity;
import com.velbevo.LiveViewYLianIPCActivity;

import device.wifi.WifiConfigCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

/** Wi-Fi entry, reset/voice screen, sound-wave screen; the stand-in camera answers. */
@RunWith(RobolectricTestRunner.class)
public class CameraWifiProvisioningTest {
	/**
	 * The UID the camera answers with. It becomes the scanResult extra and the stored device's
	 * UID, and NvrChildWifiProvisioningTest uses it too.
	 */
	static final String UID = "ABCD1234EFGH5678IJKL";
	private WifiConfigCamera camera;
	private ActivityController<FastConfigureCameraActivity> screen;
	private ActivityController<FastConfigureIpcActivity> ipcScreen;
	/**
	 * Set by enterWifi so a test can return to the Wi-Fi entry after the sending screen has
	 * closed.
	 */
	private WIfiAddDeviceActivity entry;

	@After
	public void tearDown() {
		// Each field is null when its test did not use it. A test that destroys screen itself
		// nulls it, so it is not destroyed twice.
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (ipcScreen != null) {
			ipcScreen.pause().stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
		StartTest.reset();
	}

	/**
	 * From the start: the list's add button, the Wi-Fi way of the chooser and its fast setup row, then
	 * the Wi-Fi entry leads to the sound-wave screen with the network typed in.
	 */
	private Intent enterWifi(String ssid, String key) {
		AddDeviceFirstChooseActivity chooser = openAddChooser();
		chooser.findViewById(R.id.choose_add_wifi_lan).performClick();
		// The chooser's Wi-Fi button started this screen; Settings.open builds it from that
		// Intent.
		AddCarmeraFragmentActivity way = Settings.open(chooser, AddCarmeraFragmentActivity.class);
		way.findViewById(R.id.rlfast_search).performClick();
		Intent voice = typeWifi(entry = Settings.open(way, WIfiAddDeviceActivity.class), ssid, key);
		// On this path, next on the Wi-Fi entry opens the reset/voice screen, not the sending
		// screen.
		assertEquals(CameraResetOpenVoiceActivity.class.getName(), voice.getComponent().getClassName());
		CameraResetOpenVoiceActivity reset = Robolectric.buildActivity(CameraResetOpenVoiceActivity.class, voice).setup().get();
		reset.findViewById(R.id.camera_reset_next).performClick();
		// next on the reset screen starts the sound-wave screen; its Intent is returned for
		// startSending.
		return shadowOf(reset).getNextStartedActivity();
	}

	private static AddDeviceFirstChooseActivity openAddChooser() {
		MainActivity list = StartTest.start();
		list.findViewById(R.id.main_add_btn).performClick();
		return Settings.open(list, AddDeviceFirstChooseActivity.class);
	}

	/** Types the network into a Wi-Fi entry and presses next; returns the screen it starts. */
	private static Intent typeWifi(WIfiAddDeviceActivity entry, String ssid, String key) {
		((EditText) entry.findViewById(R.id.wifi_ssid_et)).setText(ssid);
		((EditText) entry.findViewById(R.id.wifi_key_et)).setText(key);
		entry.findViewById(R.id.wifi_next_bt).performClick();
		return shadowOf(entry).getNextStartedActivity();
	}

	/** The screens' "connecting" and "connection successful" prompts, known to the media player stand-in. */
	static void registerPrompts() {
		// Each prompt is registered with a 1000 ms duration and no preparation delay, so
		// ShadowMediaPlayer can play these resource URIs.
		for (int raw : new int[] { R.raw.connecting, R.raw.connecting_ch2, R.raw.connection_successful, R.raw.connection_successful_ch2 }) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pixpo.gaotong/" + raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
	}

	private FastConfigureCameraActivity startSending(Intent intent) {
		registerPrompts();
		// The controller is kept in screen so tearDown, or a test, can pause, stop and destroy it.
		screen = Robolectric.buildActivity(FastConfigureCameraActivity.class, intent).setup();
		FastConfigureCameraActivity a = screen.get();
		// voice_control_img starts the sending; without this click nothing reaches the camera.
		a.findViewById(R.id.voice_control_img).performClick();
		return a;
	}

	@Test
	public void cameraAnswersAndTheAddScreenOpens() throws Exception {
		camera = new WifiConfigCamera(UID);
		camera.start();
		FastConfigureCameraActivity a = startSending(enterWifi("home", "secret1"));
		// Before the camera answers, its UID is not yet listed.
		assertNull(MainCameraFragment.getexistDevice(UID));
		Intent next = null;
		// At most 100 rounds. Each one sleeps 50 ms for the camera's thread and advances the main
		// looper 200 ms so timers and posted replies run. The loop stops at the first started
		// activity.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = shadowOf(a).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(ConfigAddDeviceInfoActivity.class.getName(), next.getComponent().getClassName());
		// scanResult carries the UID the camera answered with.
		assertEquals(UID, next.getStringExtra("scanResult"));
		// The camera received exactly the network typed into the entry.
		assertEquals("home", camera.ssid);
		assertEquals("secret1", camera.key);
		// The user names the camera, sets its password and presses OK: stored, then listed.
		ConfigAddDeviceInfoActivity info = Robolectric.buildActivity(ConfigAddDeviceInfoActivity.class, next).setup().get();
		((EditText) info.findViewById(R.id.login_camera_name_et)).setText("door");
		((EditText) info.findViewById(R.id.login_pwd_et2)).setText("pw1");
		info.findViewById(R.id.finish_bt).performClick();
		assertTrue(info.isFinishing());
		// The add screen finishes with result code 1114, the same code the IPC login test checks.
		assertEquals(1114, shadowOf(info).getResultCode());
		assertEquals("door", listedAsCamera("pw1").nickName);
	}

	/** Back on the list, which reads the database again: the camera is listed as a camera and a tap opens its live view. */
	private static DeviceInfo listedAsCamera(String password) {
		// Pausing and resuming the main screen makes it reload the list, so the new device can be
		// read from it.
		StartTest.main.pause().resume();
		DeviceInfo listed = MainCameraFragment.getexistDevice(UID);
		assertNotNull(listed);
		assertEquals(password, listed.viewPassword);
		assertFalse(listed.isNvrHost);
		// Clicks position 0 of the camera list; because isNvrHost is false, the started screen
		// must be LiveViewYLianIPCActivity.
		StartTest.cameraList(StartTest.main.get()).performItemClick(null, 0, 0);
		assertEquals(LiveViewYLianIPCActivity.class.getName(), shadowOf(StartTest.main.get()).getNextStartedActivity().getComponent().getClassName());
		return listed;
	}

	@Test
	public void ipcAutomaticConfigurationSendsTheWifiAndOpensTheLogin() throws Exception {
		camera = new WifiConfigCamera(UID);
		camera.start();
		AddDeviceFirstChooseActivity chooser = openAddChooser();
		// The IPC path goes through automatic configuration to WIfiAddDeviceIpcActivity instead of
		// the fast setup row.
		chooser.findViewById(R.id.choose_add_ipc_other).performClick();
		AddDeivceIpcChooseActivity ways = Settings.open(chooser, AddDeivceIpcChooseActivity.class);
		ways.findViewById(R.id.automatic_configuration_tv).performClick();
		Intent send = typeWifi(Settings.open(ways, WIfiAddDeviceIpcActivity.class), "office", "key2pass");
		assertEquals(FastConfigureIpcActivity.class.getName(), send.getComponent().getClassName());
		registerPrompts();
		// No click follows this setup, yet the camera receives the network, so this screen starts
		// sending by itself.
		ipcScreen = Robolectric.buildActivity(FastConfigureIpcActivity.class, send).setup();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = shadowOf(ipcScreen.get()).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(AddDeivceLoginCameraActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("office", camera.ssid);
		assertEquals("key2pass", camera.key);
		// The user sets the camera's password and presses Finish: the camera takes it, then it is stored.
		AddDeivceLoginCameraActivity login = Robolectric.buildActivity(AddDeivceLoginCameraActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.login_pwd_et2)).setText("pw2");
		login.findViewById(R.id.finish_bt).performClick();
		// The login finishes only after the device has taken the password, so the test waits for
		// isFinishing instead of asserting at once.
		Settings.await(login::isFinishing);
		assertEquals(1114, shadowOf(login).getResultCode());
		// The password now held by the device registered under UID.
		assertEquals("pw2", StandInDevice.get(UID).password);
		listedAsCamera("pw2");
	}

	@Test
	public void entryPickerListsANewScanAfterTheCameraScreenClosed() {
		startSending(enterWifi("home", "secret1"));
		// Destroyed here and nulled so tearDown does not destroy it again.
		screen.pause().stop().destroy();
		screen = null;
		ScanResult garage = new ScanResult();
		garage.SSID = "garage";
		// Sets the scan results the WifiManager shadow returns to a single network named garage.
		shadowOf((WifiManager) entry.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(garage));
		entry.findViewById(R.id.wifi_pick_bt).performClick();
		// The picker dialog's first item is the new scan's SSID, so the entry still reads scans
		// after the sending screen has been destroyed.
		assertEquals("garage", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
	}

	/** The camera's Wi-Fi setup screens hand AddDeivceConfigureActivity its own UID; stored, it is a camera. */
	@Test
	public void cameraStoredAfterItsWifiSetupOpensTheCameraLiveView() {
		// Opens the configure screen directly, with selectUID and selectPWD set.
		Intent configure = new Intent(StartTest.start(), AddDeivceConfigureActivity.class).putExtra("selectUID", UID).putExtra("selectPWD", "admin");
		Robolectric.buildActivity(AddDeivceConfigureActivity.class, configure).setup().get().findViewById(R.id.finish_tv).performClick();
		listedAsCamera("admin");
	}

	@Test
	public void noAnswerEndsInTheFailPopup() throws Exception {
		FastConfigureCameraActivity a = startSending(enterWifi("home", "secret1"));
		// Advances the main looper 241 seconds with no camera started, so nothing answers during
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(241));
		// The popup is a private field, read by reflection to check that it is showing.
		java.lang.reflect.Field f = FastConfigureCameraActivity.class.getDeclaredField("noReciveSoundPopWindow");
		f.setAccessible(true);
		assertTrue(((android.widget.PopupWindow) f.get(a)).isShowing());
		// Sending has stopped and no further screen was started.
		assertFalse(MultiCastSender.isSending);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void tooLongSsidAndKeyAreRefusedBeforeSending() throws Exception {
		camera = new WifiConfigCamera(UID);
		camera.start();
		StringBuilder key = new StringBuilder();
		// A 116-character key, long enough that the screen refuses the network with the
		// tips_dev_ssid_key toast.
		for (int i = 0; i < 116; i++) {
			key.append('k');
		}
		startSending(enterWifi("home", key.toString()));
		// Gives the camera's thread time to receive, so a null ssid means nothing was sent, not
		// just that it had not arrived yet.
		Thread.sleep(300);
		assertEquals(screen.get().getString(R.string.tips_dev_ssid_key), ShadowToast.getTextOfLatestToast());
		assertFalse(MultiCastSender.isSending);
		assertNull(camera.ssid);
	}

	@Test
	public void emptySsidIsRefusedByTheIpcScreen() {
		// An empty ssidStr makes the IPC screen finish at setup with the select_wifi_tip toast,
		// without sending.
		Intent intent = new Intent().putExtra("ssidStr", "").putExtra("key", "x");
		FastConfigureIpcActivity a = Robolectric.buildActivity(FastConfigureIpcActivity.class, intent).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(a.getString(R.string.select_wifi_tip), ShadowToast.getTextOfLatestToast());
		assertFalse(MultiCastSender.isSending);
	}
}
