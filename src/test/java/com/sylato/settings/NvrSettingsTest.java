package com.sylato.settings;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.pixpo.gaotong.R;
import com.sylato.DeviceSettingActivity;
import com.sylato.MainActivity;
import com.sylato.Select_Timezone_PIXPO_Activity;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J21/J23: an NVR's settings, opened from the camera list; time zone and OSD changed and read back. */
@RunWith(RobolectricTestRunner.class)
public class NvrSettingsTest {
	static final String UID = "NVRS-000001-ABCDE";

	@After
	public void tearDown() {
		MainCameraFragment.DeviceList.clear();
		MainCameraFragment.mCameraLoaded = false;
		MainCameraFragment.mainCameraFragment = null;
		StandInDevice.clear();
	}

	private static DeviceSettingActivity openSettings(MainActivity main) {
		Settings.row(main, 0).findViewById(R.id.item_main_setting_btn).performClick();
		return Settings.open(main, DeviceSettingActivity.class);
	}

	@Test
	public void timeZoneAndOsdChangedAndReadBack() throws Exception {
		StandInDevice nvr = StandInDevice.addNvr(UID, 4);
		Settings.store("Shop", UID, true);
		MainActivity main = Settings.start();
		DeviceSettingActivity set = openSettings(main);

		set.findViewById(R.id.time_zone_change_rl).performClick();
		Select_Timezone_PIXPO_Activity tz = Settings.open(set, Select_Timezone_PIXPO_Activity.class);
		ListView zones = (ListView) tz.findViewById(R.id.timezonelistview);
		zones.getAdapter().getView(7, null, zones).findViewById(R.id.time_zone_change_rl).performClick();
		Settings.idle();
		assertEquals(14, nvr.timeZone);

		int osd = nvr.channel(0).osd;
		set.findViewById(R.id.clock_watermark_change_rl).performClick();
		Settings.idle();
		assertEquals(1 - osd, nvr.channel(0).osd);
		set.finish();

		// reopened, the time zone list opens on the zone the device now holds
		DeviceSettingActivity again = openSettings(main);
		again.findViewById(R.id.time_zone_change_rl).performClick();
		assertEquals(7, org.robolectric.Shadows.shadowOf(again).getNextStartedActivity().getIntExtra("TimezoneIndex", -1));
	}
}
