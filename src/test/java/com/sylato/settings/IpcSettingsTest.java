/*
 * Drives a stored camera's settings screen the way a user would, through the Settings helper:
 * store a database row, start the app, tap the first row's settings button, then open each screen
 * that the tap launched. Each test registers its device with StandInDevice.addCamera and then
 * asserts on that object's fields, such as timeZone, name, password, connectedSsid and sdFreeMb,
 * after Settings.idle has drained the main looper. Static state in MainCameraFragment and
 * StartTest outlives a test, so tearDown resets it after each test.
 */
package com.sylato.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.StartTest;
import com.sylato.DeviceInfoIpcSettingActivity;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.MainActivity;
import com.sylato.PresetListInIpcActivity;
import com.sylato.RecodeTimeListInIpcActivity;
import com.sylato.Select_Timezone_PIXPO_Activity;
import com.sylato.fragment.MainCameraFragment;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A stored camera's settings, opened from the camera list, changed and read back. */
@RunWith(RobolectricTestRunner.class)
public class IpcSettingsTest {
	/**
	 * Passed both to StandInDevice.addCamera and to Settings.store, so the list row and the device
	 * object refer to the same camera.
	 */
	static final String UID = "IPCS-000001-ABCDE";

	@After
	public void tearDown() {
		// The formatting flag is static. A test that stopped mid-format would leave the next
		// test's format tap refused with the in-progress message.
		MainCameraFragment.setFormattingSD(false);
		StartTest.reset();
	}

	/**
	 * Callers must pass an id that is a TextView on that activity; any other view type throws
	 * ClassCastException.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void timeZoneAndNameChangedAndReadBack_wrongOldPasswordRefused() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		// This is the label before any change is made, so the later read-back at the end of the
		// test shows a real difference.
		assertEquals("(GMT -12:00) International Date Line West", text(set, R.id.time_zone_tv));

		// time zone: GMT +08:00 from the list
		set.findViewById(R.id.time_zone_change_rl).performClick();
		// Settings.open asserts that the last started intent targets this class and then builds
		// it, so a tap that launched nothing fails here.
		Select_Timezone_PIXPO_Activity tz = Settings.open(set, Select_Timezone_PIXPO_Activity.class);
		ListView zones = (ListView) tz.findViewById(R.id.timezonelistview);
		// Row views are built straight from the adapter because Robolectric lays out no list
		// children. The row layout reuses the time_zone_change_rl id, and its click sends the zone
		// for position 20.
		zones.getAdapter().getView(20, null, zones).findViewById(R.id.time_zone_change_rl).performClick();
		Settings.idle();
		// The test pins the value the device received for row 20 exactly as it stands.
		assertEquals(56, cam.timeZone);

		// name
		set.findViewById(R.id.nike_name_change_rl).performClick();
		// The dialog is the one the name-row tap just showed. Its EditText is filled before OK is
		// pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.camera_name_et)).setText("Garden");
		dialog.findViewById(R.id.name_change_ok).performClick();
		// No idle is needed before this check: the name reaches the device during the OK click
		// itself.
		assertEquals("Garden", cam.name);

		// a wrong old password is refused with its message, and nothing is sent
		set.findViewById(R.id.camera_pwd_change_rl).performClick();
		// Settings.store saved the password as "admin", so "nimda" cannot match and the dialog
		// must refuse it.
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.camera_old_pwd_et)).setText("nimda");
		((EditText) dialog.findViewById(R.id.camera_new_pwd_et)).setText("secret");
		dialog.findViewById(R.id.name_change_ok).performClick();
		assertEquals(set.getString(R.string.tips_old_password_is_wrong), ShadowToast.getTextOfLatestToast());
		// The device still holds the stored password, which proves the refused change was never
		// sent.
		assertEquals("admin", cam.password);
		// The screen is finished so that the next openSettings builds a new instance, one that
		// reads its labels from the device rather than from the old screen's fields.
		set.finish();

		// reopened, the screen shows what the device now holds
		DeviceIpcSettingActivity again = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		// The label comes back from the device, not from the selector screen, which is finished by
		// now.
		assertEquals("(GMT +08:00) Beijing, Hong Kong, Singapore, Taipei", text(again, R.id.time_zone_tv));
		assertEquals("Garden", text(again, R.id.nike_name_tv));
	}

	/** The row of TimeZoneList whose label starts with prefix, e.g. "(GMT +05:30)". */
	private static int zoneRow(android.app.Activity a, String prefix) {
		// The array is scanned in order and the first label starting with the prefix wins. For
		// example, "(GMT +05:30)" yields the index of the first row whose label begins with that
		// text.
		String[] zones = a.getResources().getStringArray(R.array.TimeZoneList);
		for (int i = 0; i < zones.length; i++) {
			if (zones[i].startsWith(prefix)) return i;
		}
		// A missing row fails the test with the prefix named, instead of returning -1 and
		// comparing against it.
		throw new AssertionError("no " + prefix + " row in TimeZoneList");
	}

	@Test
	public void automaticTimeZoneKeepsHalfHour_rowTapKeepsWholeHour() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		set.findViewById(R.id.time_zone_change_rl).performClick();
		Select_Timezone_PIXPO_Activity tz = Settings.open(set, Select_Timezone_PIXPO_Activity.class);
		// The JVM default zone is saved so it can be restored. The automatic button reads the
		// phone's zone, and a changed default would leak into later tests in the same JVM.
		java.util.TimeZone phone = java.util.TimeZone.getDefault();
		// Asia/Kolkata is a half-hour offset (+05:30), so the test checks that the automatic
		// choice keeps the half hour and does not round it.
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Kolkata"));
		try {
			tz.findViewById(R.id.auto_time_zone_change_rl).performClick();
			Settings.idle();
		} finally {
			// The zone is restored in finally, so a failing click still leaves the default as it
			// was.
			java.util.TimeZone.setDefault(phone);
		}
		// For the automatic path, the value the device receives is expected to equal the list
		// index of the +05:30 label.
		assertEquals(zoneRow(tz, "(GMT +05:30)"), cam.timeZone);

		// the "(GMT -03:00)" row is sent as a -03:00 zone, not as Newfoundland's -03:30
		ListView zones = (ListView) tz.findViewById(R.id.timezonelistview);
		zones.getAdapter().getView(9, null, zones).findViewById(R.id.time_zone_change_rl).performClick();
		Settings.idle();
		assertEquals(zoneRow(tz, "(GMT -03:00)"), cam.timeZone);
	}

	@Test
	public void deletedCameraLeavesListAndDatabase() throws Exception {
		StandInDevice.addCamera(UID);
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		// Tapping delete only shows a confirmation dialog. Nothing is removed until its positive
		// button is pressed and the looper idles.
		set.findViewById(R.id.del_camera_tv).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Settings.idle();
		// The camera must be gone from all three places: the in-memory list, the local lookup and
		// the channel manager.
		assertEquals(0, MainCameraFragment.DeviceList.size());
		assertEquals(null, MainCameraFragment.getLoaclDevice(UID));
		assertEquals(null, MainCameraFragment.channelIpcManagement.getexistCamera(UID));
	}

	/**
	 * The text compared is the adapter item's toString. This works only on screens whose list uses
	 * the id R.id.list.
	 */
	private static String row(android.app.Activity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.list);
		return rows.getAdapter().getItem(position).toString();
	}

	@Test
	public void subScreensShowAndChangeWhatTheDeviceHolds() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		// The presets are added through the channel manager before the settings screen opens, so
		// the preset screen can list them when it is created.
		MainCameraFragment.channelIpcManagement.addPreset(UID, "door", 0);
		MainCameraFragment.channelIpcManagement.addPreset(UID, "gate", 1);
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);

		set.findViewById(R.id.preset_change_ll).performClick();
		PresetListInIpcActivity presets = Settings.open(set, PresetListInIpcActivity.class);
		// The two presets added before opening are expected, with no duplicates and none dropped.
		assertEquals(2, ((ListView) presets.findViewById(R.id.list)).getAdapter().getCount());

		set.findViewById(R.id.camera_details_rl).performClick();
		DeviceInfoIpcSettingActivity info = Settings.open(set, DeviceInfoIpcSettingActivity.class);
		// Row 1 is the second item of the device info list, the one carrying the UID.
		assertEquals("UID: " + UID, row(info, 1));

		// the record schedule: "all day" chosen, sent, and marked as the device answers
		set.findViewById(R.id.recodetime_settings_change_rl).performClick();
		RecodeTimeListInIpcActivity record = Settings.open(set, RecodeTimeListInIpcActivity.class);
		((ListView) record.findViewById(R.id.list)).performItemClick(null, 1, 1);
		Settings.idle();
		// The test pins the value the device stores in the first slot of channel 0's schedule for
		// the "all day" row.
		assertEquals(7, cam.channel(0).recordSchedule[0]);
		// The check mark appears only after the device answers, which is why the idle comes first.
		assertTrue(row(record, 1).startsWith("\u2713"));
	}

	@Test
	public void sdCardFormatted_anotherFormatRefusedWhileItRunsAllowedAfter() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		// The free space is set to a figure the format is expected to overwrite with the total.
		cam.sdFreeMb = 100;
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		set.findViewById(R.id.format_sd_card_tv).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The looper is drained before OK is pressed, so work queued by opening the dialog cannot
		// mix with the single task run below.
		Settings.idle();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask(); // the OK tap; the device's answer stays queued
		// tapped again before the device answers: refused with the in-progress message
		set.findViewById(R.id.format_sd_card_tv).performClick();
		assertEquals(set.getString(R.string.tips_format_sdcard_successing), ShadowToast.getTextOfLatestToast());
		// The refused tap shows no new dialog; the latest dialog is still the first confirmation.
		assertEquals(confirm, ShadowAlertDialog.getLatestAlertDialog());
		// Draining the looper now delivers the device's queued answer, which ends the format.
		Settings.idle();
		assertEquals(cam.sdTotalMb, cam.sdFreeMb);
		// the device reported the format over: a new format is asked for again
		set.findViewById(R.id.format_sd_card_tv).performClick();
		// Once the device reports the format over, a tap opens a new confirmation instead of the
		// in-progress message.
		assertTrue(confirm != ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void wifiPickedAndJoined_shortKeyRefused() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		// The arguments after the network name are passed through unchanged. They give two listed
		// networks, so index 1 in the spinner is "office".
		cam.addWifi("home", 4, 80);
		cam.addWifi("office", 4, 60);
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		// The row is checked to be showing before it is clicked, since a hidden row would still
		// accept performClick.
		assertTrue(set.findViewById(R.id.wifi_change_rl).isShown());
		set.findViewById(R.id.wifi_change_rl).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.spinWiFiSSID)).setSelection(1);
		// The spinner's selection listener runs through the looper, so the selected network's
		// details are filled in only after this idle.
		Settings.idle();
		EditText key = (EditText) dialog.findViewById(R.id.edtWiFiPassword);
		// A five-character key is refused here, while the ten-character key below is accepted.
		key.setText("short");
		dialog.findViewById(R.id.name_change_ok).performClick();
		// The refusal is shown as a toast, and the dialog stays open so the key can be corrected
		// in place.
		assertEquals(set.getString(R.string.input_wifi_pwd8), ShadowToast.getTextOfLatestToast());
		key.setText("office-key");
		dialog.findViewById(R.id.name_change_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the device's push, before the screen's own 500 ms re-check
		// The device has joined the second network, the one selected in the spinner.
		assertEquals("office", cam.connectedSsid);
		assertEquals(set.getString(R.string.set_wifi_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wifiWithoutEncryptionJoinedWithoutKey() throws Exception {
		StandInDevice cam = StandInDevice.addCamera(UID);
		cam.addWifi("home", 4, 80);
		// Adding "cafe" with 1 as its second argument leads the dialog to show "None" as its
		// security, as the assertion below checks.
		cam.addWifi("cafe", 1, 60);
		Settings.store("Hall", UID, false);
		MainActivity main = Settings.start();
		DeviceIpcSettingActivity set = Settings.openSettings(main, DeviceIpcSettingActivity.class);
		set.findViewById(R.id.wifi_change_rl).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((Spinner) dialog.findViewById(R.id.spinWiFiSSID)).setSelection(1);
		Settings.idle();
		// With "None" shown, OK is pressed without any key being typed.
		assertEquals("None", ((TextView) dialog.findViewById(R.id.txtWiFiSecurity)).getText().toString());
		dialog.findViewById(R.id.name_change_ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("cafe", cam.connectedSsid);
		assertEquals(set.getString(R.string.set_wifi_success), ShadowToast.getTextOfLatestToast());
	}
}
