/*
 * Drives the add-camera screens with a typed UID. The first test starts with one stored camera and
 * shows that each refused input raises its toast, starts no screen and leaves the screen open. It
 * then adds a valid UID through the login screen. The second test adds a UID and then types it
 * again to get the duplicate warning. The third checks that the typed name becomes the listed
 * nickname.
 */
package com.sylato.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.pixpo.gaotong.R;
import com.sylato.AddDeivceIpcMatchActivity;
import com.sylato.AddDeivceLoginFromCaptureActivity;
import com.sylato.AddDeviceFirstChooseActivity;
import com.sylato.fragment.MainCameraFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A typed camera UID is checked (length, duplicate), then named, stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceByUidTest {

	@Test
	public void typedUidIsCheckedThenStoredAndListed() {
		// This camera is stored before the start, so its lowercase form below counts as a
		// duplicate.
		Activity list = AddFlow.cameraListWith("AAAAAAAAAAAAAAAAAAA1");
		AddDeviceFirstChooseActivity choose = AddFlow.openAddChooser(list);
		choose.findViewById(R.id.choose_add_ipc).performClick();
		AddDeivceIpcMatchActivity match = AddFlow.open(choose, AddDeivceIpcMatchActivity.class);
		EditText uid = (EditText) match.findViewById(R.id.camera_uid_barcode_et);
		// Unlike the NVR screen, this screen shows the fast Wi-Fi configuration row.
		assertEquals(View.VISIBLE, match.findViewById(R.id.one_fast_configure).getVisibility());

		// The first three inputs are of length 0, 19 and 21 and are refused as wrong UIDs; the
		// fourth is the stored UID in lower case, refused as a duplicate, so the duplicate check
		// ignores case.
		String[] refused = { "", "ABCDEFGHIJ123456789", "ABCDEFGHIJ12345678901", "aaaaaaaaaaaaaaaaaaa1" };
		int[] why = { R.string.tips_dev_uid_character, R.string.tips_dev_uid_character, R.string.tips_dev_uid_character,
				R.string.tips_add_camera_duplicated };
		for (int i = 0; i < refused.length; i++) {
			uid.setText(refused[i]);
			match.findViewById(R.id.next_step_tv).performClick();
			// The input is the assertion message, so a failure names the case.
			assertEquals(refused[i], match.getString(why[i]), ShadowToast.getTextOfLatestToast());
			// peek does not remove the intent, so a screen started by an earlier case would still
			// show up here.
			assertNull(shadowOf(match).peekNextStartedActivity());
			assertFalse(match.isFinishing());
		}

		// A 20-character lowercase UID is accepted; the database lookup below uses the uppercase
		// form.
		uid.setText("abcdefghij1234567890");
		match.findViewById(R.id.next_step_tv).performClick();
		AddDeivceLoginFromCaptureActivity login = AddFlow.open(match, AddDeivceLoginFromCaptureActivity.class);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret");
		login.findViewById(R.id.finish_bt).performClick();

		// The login screen sets result code 2 when it finishes.
		assertEquals(2, shadowOf(login).getResultCode());
		assertEquals("secret", AddFlow.stored(login, "ABCDEFGHIJ1234567890")[0]);
		AddFlow.assertListed(list, "ABCDEFGHIJ1234567890");
	}

	@Test
	public void justAddedUidTypedAgainIsRefused() {
		Activity list = AddFlow.cameraListWith();
		AddDeviceFirstChooseActivity choose = AddFlow.openAddChooser(list);
		// The first pass adds the UID; the second types the same UID on a new match screen and
		// returns once the duplicate toast is checked.
		for (int i = 0; i < 2; i++) {
			choose.findViewById(R.id.choose_add_ipc).performClick();
			AddDeivceIpcMatchActivity match = AddFlow.open(choose, AddDeivceIpcMatchActivity.class);
			((EditText) match.findViewById(R.id.camera_uid_barcode_et)).setText("BBBBBBBBBBBBBBBBBBB2");
			match.findViewById(R.id.next_step_tv).performClick();
			if (i == 1) {
				assertEquals(match.getString(R.string.tips_add_camera_duplicated), ShadowToast.getTextOfLatestToast());
				assertNull(shadowOf(match).peekNextStartedActivity());
				return;
			}
			AddDeivceLoginFromCaptureActivity login = AddFlow.open(match, AddDeivceLoginFromCaptureActivity.class);
			((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret");
			login.findViewById(R.id.finish_bt).performClick();
			// Handing the login result back lets the first match screen complete before the
			// chooser opens the next one.
			AddFlow.back(match, login);
		}
	}

	@Test
	public void typedCameraNameIsStoredAndListed() {
		Activity list = AddFlow.cameraListWith();
		AddDeviceFirstChooseActivity choose = AddFlow.openAddChooser(list);
		choose.findViewById(R.id.choose_add_ipc).performClick();
		AddDeivceIpcMatchActivity match = AddFlow.open(choose, AddDeivceIpcMatchActivity.class);
		((EditText) match.findViewById(R.id.camera_uid_barcode_et)).setText("CCCCCCCCCCCCCCCCCCC3");
		match.findViewById(R.id.next_step_tv).performClick();
		AddDeivceLoginFromCaptureActivity login = AddFlow.open(match, AddDeivceLoginFromCaptureActivity.class);
		((EditText) login.findViewById(R.id.login_camera_name_et)).setText("Garden");
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret");
		login.findViewById(R.id.finish_bt).performClick();

		AddFlow.assertListed(list, "CCCCCCCCCCCCCCCCCCC3");
		// getexistDevice reads the in-memory list, so this checks that the typed name reached the
		// listed device.
		assertEquals("Garden", MainCameraFragment.getexistDevice("CCCCCCCCCCCCCCCCCCC3").nickName);
	}
}
