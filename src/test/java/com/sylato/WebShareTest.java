/*
 * Tests of CameraAdvanceSettingActivity against StandInDevice and StandInWebServer. One test taps
 * reboot and counts restarts on the device. The other shares a camera to a friend, lists and
 * removes that share, then makes the camera public, checking the server's records and the device
 * table. Server replies arrive off the main thread, so each step waits with AppUpdateTest.waitFor
 * before asserting. nextDialog chains the dialogs by telling the newest one apart from the one
 * before.
 */
package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.widget.Button;
import android.widget.EditText;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.tutk.IOTC.StandInDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import server.web.StandInWebServer;

/**
 * A camera shared to a friend through the web API shows in the sharer list and is removed
 * again; making it public is kept on the server and in the device table.
 */
@RunWith(RobolectricTestRunner.class)
public class WebShareTest {
	/**
	 * Twenty characters, the same length as the other camera UIDs.
	 */
	private static final String UID = "WEBSHARE0000000000AA";
	private StandInWebServer server;

	@After
	public void tearDown() {
		// server stays null in the reboot test, which starts no web server.
		if (server != null) server.stop();
		// Clears the shared static state that StartTest keeps.
		StartTest.reset();
	}

	private static AlertDialog nextDialog(AlertDialog previous) throws Exception {
		// Compares by identity: it returns once a dialog other than previous has been shown.
		AppUpdateTest.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != previous);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void rebootRestartsTheCameraOnce() {
		// AlarmScheduleTest.connectedYard supplies a DeviceInfo whose UID is known to
		// StandInDevice.get.
		DeviceInfo device = AlarmScheduleTest.connectedYard();
		CameraAdvanceSettingActivity screen = Robolectric.buildActivity(CameraAdvanceSettingActivity.class,
				new android.content.Intent().putExtra("device", device)).setup().get();
		screen.findViewById(R.id.btnReboot).performClick();
		ShadowLooper.idleMainLooper();
		// Exactly one restart: a second command for the single tap would fail this check.
		assertEquals(1, StandInDevice.get(device.UID).restarts);
		assertEquals(screen.getString(R.string.label_camera_rebooted), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareListRemoveAndPublic() throws Exception {
		server = StandInWebServer.start();
		long dbId = new DatabaseManager(org.robolectric.RuntimeEnvironment.getApplication()).addDevice("Garden", UID, "", "", "admin",
				"admin", 0, 0, 0, 0, 0, 4, 0, 0, 0);
		// The DeviceInfo carries the database id returned above, which is the _id the
		// camera_public check reads at the end.
		DeviceInfo device = new DeviceInfo(dbId, "Garden", UID, "admin", "admin", 0, 0, false, false);
		CameraAdvanceSettingActivity screen = Robolectric.buildActivity(CameraAdvanceSettingActivity.class,
				new android.content.Intent().putExtra("device", device)).setup().get();

		screen.findViewById(R.id.rlShareToFriend).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) share.findViewById(R.id.edtShareFriendAccount)).setText("friend@example.org");
		((EditText) share.findViewById(R.id.edtShareMessage)).setText("my garden");
		share.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The share request finishes on another thread, so the check waits until the server has
		// recorded it.
		AppUpdateTest.waitFor(() -> !server.sharesOf(UID).isEmpty());
		assertEquals(Collections.singleton("friend@example.org"), server.sharesOf(UID));

		screen.findViewById(R.id.rlShareUserManage).performClick();
		AlertDialog sharers = nextDialog(share);
		assertEquals(1, sharers.getListView().getCount());
		assertEquals("friend@example.org", sharers.getListView().getItemAtPosition(0));
		android.widget.ListView list = sharers.getListView();
		// Clicking item 0 selects that sharer before the positive button removes it.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		sharers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppUpdateTest.waitFor(() -> server.sharesOf(UID).isEmpty());
		assertTrue(server.sharesOf(UID).isEmpty());

		Button shareToAll = (Button) screen.findViewById(R.id.btnShareToAll);
		shareToAll.performClick();
		// The share-to-all button opens a confirmation dialog; its positive button makes the
		// camera public.
		nextDialog(sharers).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button text changing to the cancel-public string marks that the server's reply has
		// been handled.
		AppUpdateTest.waitFor(() -> screen.getString(R.string.cancel_public_to_all).contentEquals(shareToAll.getText()));
		assertTrue(server.isPublic(UID));
		Cursor c = new DatabaseManager(screen).getReadableDatabase().rawQuery(
				"SELECT camera_public FROM device WHERE _id = ?", new String[] {String.valueOf(dbId)});
		assertTrue(c.moveToFirst());
		// 1 in camera_public means public.
		assertEquals(1, c.getInt(0));
		c.close();
	}
}
