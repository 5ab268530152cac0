/*
 * Opens a camera's sensor hub from its settings, reads the alarm state line of the sensor list,
 * and starts a match-code countdown. The camera's capability bits are set before the app starts,
 * so the settings screen offers the sensor row. The countdown is ended with the group popup's
 * cancel id.
 */
package com.sylato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.pixpo.gaotong.R;
import com.sylato.StartTest;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.MainActivity;
import com.sylato.SensorListActivity;
import com.sylato.SmartHomeListInIpcActivity;
import com.sylato.UbiaApplication;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A 433 MHz camera's sensor settings, opened from its settings: the sensor list and the match code. */
@RunWith(RobolectricTestRunner.class)
public class SensorsTest {
	/**
	 * The same UID is used for the device object and for the stored row.
	 */
	static final String UID = "SENS-000001-ABCDE";

	@After
	public void tearDown() {
		// The match-code flag is static and is set by the countdown, so it is cleared here to keep
		// the next test from starting in match-code mode.
		UbiaApplication.ISMATCHCODING = false;
		StartTest.reset();
	}

	@Test
	public void sensorListShowsAlarmState_matchCodeStarts() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		cam.capability |= 1 << 1; // reports 433 MHz (RF) support
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		View sensors = set.findViewById(R.id.sensor_setting_rl);
		assertEquals(View.VISIBLE, sensors.getVisibility());
		sensors.performClick();
		SmartHomeListInIpcActivity hub = Settings.open(set, SmartHomeListInIpcActivity.class);

		hub.findViewById(R.id.rlsensor_setting).performClick();
		SensorListActivity list = Settings.open(hub, SensorListActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		// The first item is the alarm state line: the localized label, then ": ", then the
		// disarmed text.
		assertEquals(list.getString(R.string.alarm_state) + ": " + list.getString(R.string.disarmed),
				rows.getAdapter().getItem(0));

		// the countdown's "connecting" prompt, known to the media player stand-in
		for (int raw : new int[] { R.raw.connecting, R.raw.connecting_ch1 }) {
			// Robolectric's media player can prepare only sources it has media info for. Each
			// prompt is registered with a 1000 ms duration, so playing it does not fail the
			// countdown.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.pixpo.gaotong/" + raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
		}
		hub.findViewById(R.id.rlmatchcode_setting).performClick();
		Settings.await(() -> UbiaApplication.ISMATCHCODING);
		// The flag is asserted on its own because Settings.await gives up silently after its
		// tries.
		assertTrue(UbiaApplication.ISMATCHCODING);
		// the group popup's cancel ends the countdown
		View cancel = new View(hub);
		cancel.setId(R.id.popup_create_group_cancel);
		// A bare View carrying the cancel id is passed straight to onClick, which ends the
		// countdown without a popup being shown.
		hub.onClick(cancel);
	}
}
