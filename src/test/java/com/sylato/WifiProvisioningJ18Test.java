package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.Nvr_Manager;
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
import java.util.Collections;

/** J18: a camera is sent the NVR's access point and joins it as a child on a free channel. */
@RunWith(RobolectricTestRunner.class)
public class WifiProvisioningJ18Test {
	static final String NVR = "NVRA1234EFGH5678IJKL";
	private WifiConfigCamera camera;
	private ActivityController<FastConfigureNVRChildActivity> screen;

	@Before
	public void setUp() {
		StandInDevice nvr = StandInDevice.addNvr(NVR, 4);
		nvr.apAccount = "nvr-ap";
		nvr.apPassword = "apkey12";
		MainCameraFragment.channelManagement.StartPPPP("nvr", NVR, "admin", "admin", "");
	}

	@After
	public void tearDown() {
		if (screen != null) {
			screen.pause().stop().destroy();
		}
		if (camera != null) {
			camera.stop();
		}
		MainCameraFragment.channelManagement.StopPPPP(NVR);
		StandInDevice.clear();
	}

	/** The Wi-Fi entry, given the NVR (channel 0 taken), opens the NVR-child screen with the AP typed in. */
	private FastConfigureNVRChildActivity open() {
		DeviceInfo nvr = new DeviceInfo();
		nvr.UID = NVR;
		nvr.nickName = "nvr";
		DeviceInfo child = new DeviceInfo();
		child.setiChannel(0);
		nvr.setNvrList(Collections.singletonList(child));
		Intent in = new Intent().putExtra("deviceInfoNVR", nvr);
		WIfiAddDeviceActivity entry = Robolectric.buildActivity(WIfiAddDeviceActivity.class, in).setup().get();
		((EditText) entry.findViewById(R.id.wifi_ssid_et)).setText("nvr-ap");
		((EditText) entry.findViewById(R.id.wifi_key_et)).setText("apkey12");
		entry.findViewById(R.id.wifi_next_bt).performClick();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(FastConfigureNVRChildActivity.class.getName(), next.getComponent().getClassName());
		WifiProvisioningJ17Test.registerPrompts();
		screen = Robolectric.buildActivity(FastConfigureNVRChildActivity.class, next).setup();
		return screen.get();
	}

	@Test
	public void cameraJoinsTheNvrOnAFreeChannel() throws Exception {
		camera = new WifiConfigCamera(WifiProvisioningJ17Test.UID);
		camera.start();
		FastConfigureNVRChildActivity a = open();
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
		assertEquals(1, picked.getiChannel());
		assertEquals("nvr-ap", camera.ssid);
	}

	@Test
	public void anotherStatusToastsAndReturns1112() {
		FastConfigureNVRChildActivity a = open();
		Nvr_Manager.getInstance().nvrChildConectInfo(null, 4);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
		assertEquals(1112, shadowOf(a).getResultCode());
		assertEquals(a.getString(R.string.addfail), ShadowToast.getTextOfLatestToast());
	}
}
