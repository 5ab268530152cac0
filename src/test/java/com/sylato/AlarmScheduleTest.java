/*
 * Robolectric tests of CameraAlarmSettingActivity against a camera that connectedYard stores and
 * connects. The period editor is driven through its time pickers and type button. Its result is
 * handed back to the alarm screen by hand, because Robolectric does not deliver activity results
 * itself. Save is found by its label text. After each save, the push tag is checked with contains
 * on what com.xiaomi.mipush.sdk.b.d returns. StartTest.reset clears the shared state after each
 * test.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.widget.MySwitch;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A period made in the period editor joins the alarm list; saving with the switch on sets the
 * camera's push tag, with it off unsets it; saved periods go to the camera, which lists them when the
 * screen opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmScheduleTest {
	/**
	 * The UID registered with StandInDevice and stored in the database; the push-tag checks look
	 * for this exact string.
	 */
	private static final String UID = "ALARMSCHED0000000AAA";

	/** Taps the action bar's Save. */
	private static void tapSave(Activity screen) {
		// findViewsWithText matches the localized save label anywhere under the decor view. get(0)
		// throws if nothing matches; otherwise the first match is the one tapped.
		java.util.ArrayList<View> found = new java.util.ArrayList<View>();
		screen.getWindow().getDecorView().findViewsWithText(found, screen.getString(R.string.save), View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	@After
	public void tearDown() {
		StartTest.reset();
	}

	/** Adds the weekend period 08:30-12:00 through the period editor. */
	private static void addPeriod(CameraAlarmSettingActivity screen) {
		// btnNewAlarm starts the editor. Its Intent is kept because receiveResult matches the
		// reply against the request that started it.
		screen.findViewById(R.id.btnNewAlarm).performClick();
		Intent editorIntent = shadowOf(screen).getNextStartedActivity();
		AddAlarmSettingActivity editor = Robolectric.buildActivity(AddAlarmSettingActivity.class, editorIntent).setup().get();
		((TimePicker) editor.findViewById(R.id.tpStart)).setHour(8);
		((TimePicker) editor.findViewById(R.id.tpStart)).setMinute(30);
		((TimePicker) editor.findViewById(R.id.tpEnd)).setHour(12);
		((TimePicker) editor.findViewById(R.id.tpEnd)).setMinute(0);
		// rbWeekends sets the period's type, which the list row shows as the type_weekends string.
		editor.findViewById(R.id.rbWeekends).performClick();
		editor.findViewById(R.id.btnSave).performClick();
		// The editor must finish with RESULT_OK before its result is handed to the alarm screen.
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Gives the editor's result Intent to the alarm screen as if the editor had returned, so
		// the new period reaches its list.
		shadowOf(screen).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
	}

	private static CameraAlarmSettingActivity open(DeviceInfo device) {
		CameraAlarmSettingActivity screen = Robolectric.buildActivity(CameraAlarmSettingActivity.class,
				new Intent().putExtra("device", device)).setup().get();
		// Runs the tasks posted during setup before the screen is returned, so its list is filled
		// when checked.
		ShadowLooper.idleMainLooper();
		return screen;
	}

	/** The list shows just the period addPeriod adds. */
	private static void assertListsAddedPeriod(CameraAlarmSettingActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Exactly one row. A leftover or doubled period would fail here.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		// tvTime joins the zero-padded start and end: 8:30 and 12:00 give 08:30-12:00.
		assertEquals("08:30-12:00", ((TextView) row.findViewById(R.id.tvTime)).getText().toString());
		assertEquals(screen.getString(R.string.type_weekends), ((TextView) row.findViewById(R.id.tvType)).getText().toString());
	}

	/** The stand-in camera Yard, stored and connected by a start from the launcher. */
	static DeviceInfo connectedYard() {
		StandInDevice.addCamera(UID);
		// The camera is stored before StartTest.start, so the main list loads it and connects it.
		new DatabaseManager(UbiaApplication.getInstance()).addDevice("Yard", UID, "", "", "admin", "admin", 3, 0, 0, 0, 0, 4, 0, 0, 0);
		StartTest.start();
		// Gives the connection up to two seconds of main-looper time before the device is fetched.
		ShadowLooper.idleMainLooper(2000, java.util.concurrent.TimeUnit.MILLISECONDS);
		// Returns the listed DeviceInfo, which open passes in the "device" extra.
		return com.sylato.fragment.MainCameraFragment.getexistDevice(UID);
	}

	@Test
	public void periodAddedAndPushTagFollowsSwitch() {
		DeviceInfo device = connectedYard();
		CameraAlarmSettingActivity screen = open(device);
		addPeriod(screen);
		assertListsAddedPeriod(screen);

		((MySwitch) screen.findViewById(R.id.swhAlarm)).setChecked(true);
		tapSave(screen);
		assertTrue(com.xiaomi.mipush.sdk.b.d(screen).contains(UID));
		// Reopening builds a fresh screen for the same device. The tag the first save set must now
		// be removed by saving with the switch off.
		screen = open(device);
		((MySwitch) screen.findViewById(R.id.swhAlarm)).setChecked(false);
		tapSave(screen);
		assertFalse(com.xiaomi.mipush.sdk.b.d(screen).contains(UID));
	}

	@Test
	public void savedPeriodsAreTheCamerasWhenReopened() {
		DeviceInfo device = connectedYard();
		CameraAlarmSettingActivity screen = open(device);
		// The add button is visible when the screen opens.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.btnNewAlarm).getVisibility());
		addPeriod(screen);
		tapSave(screen);
		ShadowLooper.idleMainLooper();
		// A save finishes the screen. The screen opened next must list the period read back from
		// the camera.
		assertTrue(screen.isFinishing());
		assertListsAddedPeriod(open(device));
	}

	@Test
	public void fivePeriodsOfOneTypeSave() {
		CameraAlarmSettingActivity screen = open(connectedYard());
		// Five weekend periods, each added through its own editor run, must still save and finish
		// the screen.
		for (int i = 0; i < 5; i++) addPeriod(screen);
		tapSave(screen);
		ShadowLooper.idleMainLooper();
		assertTrue(screen.isFinishing());
	}
}
