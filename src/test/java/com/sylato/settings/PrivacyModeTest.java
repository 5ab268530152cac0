/*
 * Switches a stored camera's privacy mode from its settings screen, checks the value the device
 * now holds, and checks the switch image again on a freshly opened screen. The image is compared
 * by the resource id it was created from.
 */
package com.sylato.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import com.pixpo.gaotong.R;
import com.sylato.StartTest;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.MainActivity;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Privacy mode of a stored camera, switched on its settings screen and read back. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyModeTest {
	/**
	 * The same UID is used for the device object and for the stored row.
	 */
	static final String UID = "IPCP-000002-PRIVA";

	@After
	public void tearDown() {
		StartTest.reset();
	}

	private static int switchImage(DeviceIpcSettingActivity a) {
		// Works only while the ImageView holds a drawable created from a resource, so the
		// comparison is by resource id.
		return shadowOf(((ImageView) a.findViewById(R.id.privacy_mode_img)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void privacySwitchedOnIsTheDevicesModeWhenReopened() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		// the device reports P2P version 8, so the row stays offered
		assertEquals(View.VISIBLE, set.findViewById(R.id.privacy_mode_rl).getVisibility());
		assertEquals(R.drawable.setting_switch_off, switchImage(set));

		// One tap both sends the new mode and, after the device answers, shows the success toast.
		set.findViewById(R.id.privacy_mode_rl).performClick();
		Settings.idle();
		// The test pins the value the device stores after the switch is turned on.
		assertEquals(2, cam.privacyMode);
		assertEquals(set.getString(R.string.update_success), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.setting_switch_on, switchImage(set));
		set.finish();

		DeviceIpcSettingActivity again = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.privacy_mode_rl).getVisibility());
		// The new screen shows "on" because it reads the mode from the device.
		assertEquals(R.drawable.setting_switch_on, switchImage(again));
	}
}
