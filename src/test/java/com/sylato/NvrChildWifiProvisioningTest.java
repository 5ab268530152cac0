/*
 * Robolectric tests of adding a camera as a child of an NVR. setUp registers the NVR with
 * StandInDevice and gives it an access point account and password, which open types into the Wi-Fi
 * entry. open marks channels as taken on the listed NVR, then goes through its settings, replace
 * device and a channel row to FastConfigureNVRChildActivity. Results are handed back by hand with
 * receiveResult to follow codes 1114 and 1112 up the chain of screens. tearDown destroys the
 * screen, stops the camera, calls StopPPPP for the NVR and resets StartTest.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.Nvr_Manager;
import com.sylato.settings.Settings;
import com.tutk.IOTC.StandInDevice;

import device.wifi.WifiConfigCamera;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A camera is sent the NVR's access point and joins it as a child on a free channel. */
@RunWith(RobolectricTestRunner.class)
public class NvrChildWifiProvisioningTest {
	static final String NVR = "NVRA1234EFGH5678IJKL";
	private WifiConfigCamera camera;
	private ActivityController<FastConfigureNVRChildActivity> screen;
	private DeviceSettingActivity settings;
	private ReplaceIPCActivity replace;
	private WIfiAddDeviceActivity entry;

	@Before
	public void setUp() {
		// These access point values are the ones open types into the entry, and the ssid the
		// camera is checked to receive.
		StandInDevice nvr = StandInDevice.addNvr(NVR, 4);
		nvr.apAccount = "nvr-ap";
		nvr.apPassword = "apkey12";
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
		// Called for the NVR in every test, whether or not that test connected to it.
		MainCameraFragment.channelManagement.StopPPPP(NVR);
		StartTest.reset();
	}

	/**
	 * From the start: the NVR's settings, "replace device", a channel row, then the Wi-Fi entry with
	 * the NVR's access point typed in opens the NVR-child screen. Channel 0 is taken, as the live view
	 * would have listed it.
	 */
	private FastConfigureNVRChildActivity open() {
		// Only channel 0 is taken.
		return open(1);
	}

	/** As open(), with channels 0 to taken - 1 taken. */
	private FastConfigureNVRChildActivity open(int taken) {
		// The NVR is stored before Settings.start so the main list loads it.
		Settings.store("nvr", NVR, true);
		MainActivity main = Settings.start();
		// Each child carries only its channel number: taken = 3 gives children on channels 0, 1
		// and 2.
		List<DeviceInfo> children = new ArrayList<DeviceInfo>();
		for (int i = 0; i < taken; i++) {
			DeviceInfo child = new DeviceInfo();
			child.setiChannel(i);
			children.add(child);
		}
		// The taken channels are set on the listed DeviceInfo after start, so the screens opened
		// next read them.
		MainCameraFragment.getexistDevice(NVR).setNvrList(children);
		settings = Settings.openSettings(main, DeviceSettingActivity.class);
		settings.findViewById(R.id.replace_device_rel).performClick();
		replace = Settings.open(settings, ReplaceIPCActivity.class);
		ListView channels = (ListView) replace.findViewById(R.id.list);
		// The first channel row leads to the Wi-Fi entry.
		channels.performItemClick(null, 0, 0);
		WIfiAddDeviceActivity entry = Settings.open(replace, WIfiAddDeviceActivity.class);
		((EditText) entry.findViewById(R.id.wifi_ssid_et)).setText("nvr-ap");
		((EditText) entry.findViewById(R.id.wifi_key_et)).setText("apkey12");
		entry.findViewById(R.id.wifi_next_bt).performClick();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(FastConfigureNVRChildActivity.class.getName(), next.getComponent().getClassName());
		// Kept so anotherStatusToastsAndReturns1112ToTheSettings can send results back through the
		// entry.
		this.entry = entry;
		CameraWifiProvisioningTest.registerPrompts();
		screen = Robolectric.buildActivity(FastConfigureNVRChildActivity.class, next).setup();
		return screen.get();
	}

	@Test
	public void cameraJoinsTheNvrOnAFreeChannel() throws Exception {
		camera = new WifiConfigCamera(CameraWifiProvisioningTest.UID);
		camera.start();
		FastConfigureNVRChildActivity a = open();
		// ll_layout_anim starts sending the access point to the camera.
		a.findViewById(R.id.ll_layout_anim).performClick();
		Intent next = null;
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			next = shadowOf(a).getNextStartedActivity();
		}
		assertNotNull(next);
		assertEquals(AddDeivceLoginCameraActivity3.class.getName(), next.getComponent().getClassName());
		DeviceInfo picked = (DeviceInfo) next.getExtras().getSerializable("deviceInfo");
		assertEquals(NVR, picked.UID);
		// With channel 0 taken, the picked channel is 1.
		assertEquals(1, picked.getiChannel());
		assertEquals("nvr-ap", camera.ssid);
		// the camera's login given to the NVR: stored there, and this screen ends as added
		AddDeivceLoginCameraActivity3 login = Robolectric.buildActivity(AddDeivceLoginCameraActivity3.class, next).setup().get();
		login.findViewById(R.id.finish_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1114, shadowOf(login).getResultCode());
		// Handing the login's 1114 back makes this screen finish with 1112.
		shadowOf(a).receiveResult(next, 1114, shadowOf(login).getResultIntent());
		assertTrue(a.isFinishing());
		assertEquals(1112, shadowOf(a).getResultCode());
	}

	/** With all 32 channels taken, the camera that reached the NVR still gets its login screen. */
	@Test
	public void cameraReachingAFullNvrOpensTheLogin() {
		// Channels 0 to 31 are all taken.
		FastConfigureNVRChildActivity a = open(32);
		DeviceInfo reached = new DeviceInfo();
		reached.UID = NVR;
		// Calls nvrChildConectInfo directly with a DeviceInfo holding the NVR's UID and 5, without
		// any sending.
		Nvr_Manager.getInstance().nvrChildConectInfo(reached, 5);
		// Its handling is posted to the main looper, so idling runs it before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AddDeivceLoginCameraActivity3.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anotherStatusToastsAndReturns1112ToTheSettings() {
		FastConfigureNVRChildActivity a = open();
		// With a null device and 4, the screen toasts addfail, finishes and returns 1112.
		Nvr_Manager.getInstance().nvrChildConectInfo(null, 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(1112, shadowOf(a).getResultCode());
		assertEquals(a.getString(R.string.addfail), ShadowToast.getTextOfLatestToast());
		// the result travels back through the Wi-Fi entry and the channel list to the settings
		shadowOf(entry).receiveResult(new Intent(entry, FastConfigureNVRChildActivity.class), 1112, shadowOf(a).getResultIntent());
		shadowOf(replace).receiveResult(new Intent(replace, WIfiAddDeviceActivity.class), shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
		shadowOf(settings).receiveResult(new Intent(settings, ReplaceIPCActivity.class), shadowOf(replace).getResultCode(), shadowOf(replace).getResultIntent());
		// The 1112 reaches the settings screen, which finishes with it as well.
		assertTrue(settings.isFinishing());
		assertEquals(1112, shadowOf(settings).getResultCode());
	}
}
