/*
 * Exercises an NVR's settings two ways: from the camera list's settings button, and from one
 * channel of the live view through its settings click handler. Each change is checked on the
 * StandInDevice channel it should reach, and then again on a reopened screen, so the values shown
 * are known to come from the device. The second test depends on an order of steps: pick the
 * channel tile, wait for its title, open settings, switch the OSD, copy it to all channels,
 * reopen, then delete.
 */
package com.sylato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.StartTest;
import com.sylato.DeviceSettingActivity;
import com.sylato.MainActivity;
import com.sylato.Select_Timezone_PIXPO_Activity;
import com.tutk.IOTC.StandInDevice;
import com.velbevo.LiveViewNvrTest;
import com.velbevo.LiveViewYLianNvrActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * An NVR's settings, opened from the camera list; time zone and OSD changed and read back.
 * A channel's settings, opened from the live view, go to the other channels; its camera is deleted
 * from the NVR.
 */
@RunWith(RobolectricTestRunner.class)
public class NvrSettingsTest {
	/**
	 * Used both for the NVR device with four channels and for its database row, which is stored
	 * with nvr set to true.
	 */
	static final String UID = "NVRS-000001-ABCDE";

	@After
	public void tearDown() {
		// Resets the static app state that the next test would otherwise inherit.
		StartTest.reset();
	}

	@Test
	public void timeZoneAndOsdChangedAndReadBack() throws Exception {
		StandInDevice nvr = StandInDevice.addNvr(UID, 4);
		Settings.store("Shop", UID, true);
		MainActivity main = Settings.start();
		DeviceSettingActivity set = Settings.openSettings(main, DeviceSettingActivity.class);

		set.findViewById(R.id.time_zone_change_rl).performClick();
		Select_Timezone_PIXPO_Activity tz = Settings.open(set, Select_Timezone_PIXPO_Activity.class);
		ListView zones = (ListView) tz.findViewById(R.id.timezonelistview);
		zones.getAdapter().getView(7, null, zones).findViewById(R.id.time_zone_change_rl).performClick();
		Settings.idle();
		// The test pins the value the NVR received for row 7.
		assertEquals(14, nvr.timeZone);

		// The OSD value is captured first. The expected 1 - osd then works whether the channel
		// started with 0 or 1.
		int osd = nvr.channel(0).osd;
		set.findViewById(R.id.clock_watermark_change_rl).performClick();
		Settings.idle();
		assertEquals(1 - osd, nvr.channel(0).osd);
		set.finish();

		// reopened, the time zone list opens on the zone the device now holds
		DeviceSettingActivity again = Settings.openSettings(main, DeviceSettingActivity.class);
		again.findViewById(R.id.time_zone_change_rl).performClick();
		// The selector is started with the device's current zone as its index, and it must be the
		// row 7 picked earlier. The default of -1 makes a missing extra fail.
		assertEquals(7, org.robolectric.Shadows.shadowOf(again).getNextStartedActivity().getIntExtra("TimezoneIndex", -1));
	}

	@Test
	public void channelSettingsGivenToAllChannels_channelCameraDeleted() throws Exception {
		final StandInDevice nvr = StandInDevice.addNvr(UID, 4);
		Settings.store("Shop", UID, true);
		MainActivity main = Settings.start();
		// Tapping the first camera row (the NVR) opens its live view. Settings.row lays the list
		// out first, so the row view has a size.
		Settings.cameraList(main).performItemClick(Settings.row(main, 0), 0, 0);
		final LiveViewYLianNvrActivity live = Settings.open(main, LiveViewYLianNvrActivity.class);
		final List<View> tiles = new ArrayList<View>();
		// Settings.await does not assert on its own. If four tiles never appear, the tiles.get(2)
		// call after the loop fails instead.
		Settings.await(new Callable<Boolean>() {
			public Boolean call() {
				tiles.clear();
				LiveViewNvrTest.collectTiles(live.getWindow().getDecorView(), tiles);
				return tiles.size() == 4;
			}
		});
		// Index 2 is the third tile, so the title becomes "CH3" and the settings opened next
		// belong to channel 2.
		tiles.get(2).performClick();
		Settings.await(new Callable<Boolean>() {
			public Boolean call() {
				return "CH3".equals(((TextView) live.findViewById(R.id.title)).getText().toString());
			}
		});
		// the live view's settings icon (its click handler; the icon itself is not shown)
		live.findViewById(R.id.right_image).performClick();
		DeviceSettingActivity set = Settings.open(live, DeviceSettingActivity.class);
		// the channel's OSD switched, then given to the other channels
		int osd = nvr.channel(2).osd;
		set.findViewById(R.id.clock_watermark_change_rl).performClick();
		Settings.idle();
		assertEquals(1 - osd, nvr.channel(2).osd);
		// Applying to all channels asks for confirmation first. Channel 0 receives channel 2's new
		// OSD only after the positive button is pressed.
		set.findViewById(R.id.work_for_all_ipc).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Settings.idle();
		assertEquals(1 - osd, nvr.channel(0).osd);
		set.finish();

		// reopened, the channel's settings show the OSD the camera now holds; its camera is deleted
		live.findViewById(R.id.right_image).performClick();
		set = Settings.open(live, DeviceSettingActivity.class);
		// Reads the resource id the switch image was created from, which shows whether it is drawn
		// as on or off.
		int shown = shadowOf(((ImageView) set.findViewById(R.id.clock_watermark_iv)).getDrawable()).getCreatedFromResId();
		// If the OSD started at 0, the switch must now show on; if it started at 1, off.
		assertEquals(osd == 0 ? R.drawable.setting_switch_on : R.drawable.setting_switch_off, shown);
		set.findViewById(R.id.del_camera_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Settings.idle();
		assertTrue(nvr.channel(2).removed);
		// Only the selected channel is removed; the others stay on the NVR.
		assertFalse(nvr.channel(0).removed);
		assertTrue(set.isFinishing());
		// The screen finishes with result code 100 and a success toast after the channel's camera
		// is deleted.
		assertEquals(100, shadowOf(set).getResultCode());
		assertEquals(set.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
	}
}
