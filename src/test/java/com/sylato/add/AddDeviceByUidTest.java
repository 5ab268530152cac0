package com.sylato.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.pixpo.gaotong.R;
import com.sylato.AddDeivceIpcMatchActivity;
import com.sylato.AddDeivceLoginFromCaptureActivity;
import com.sylato.AddDeviceFirstChooseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J12: a typed camera UID is checked (length, duplicate), then named, stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceByUidTest {

	@Test
	public void typedUidIsCheckedThenStoredAndListed() {
		Activity list = AddFlow.cameraListWith("AAAAAAAAAAAAAAAAAAA1");
		AddDeviceFirstChooseActivity choose = AddFlow.openAddChooser(list);
		choose.findViewById(R.id.choose_add_ipc).performClick();
		AddDeivceIpcMatchActivity match = AddFlow.open(choose, AddDeivceIpcMatchActivity.class);
		EditText uid = match.findViewById(R.id.camera_uid_barcode_et);

		String[][] refused = { { "", "tips_dev_uid_character" }, { "ABCDEFGHIJ123456789", "tips_dev_uid_character" },
				{ "ABCDEFGHIJ12345678901", "tips_dev_uid_character" }, { "aaaaaaaaaaaaaaaaaaa1", "tips_add_camera_duplicated" } };
		for (String[] r : refused) {
			uid.setText(r[0]);
			match.findViewById(R.id.next_step_tv).performClick();
			assertEquals(r[0], AddFlow.text(match, r[1]), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(match).peekNextStartedActivity());
			assertFalse(match.isFinishing());
		}

		uid.setText("abcdefghij1234567890");
		match.findViewById(R.id.next_step_tv).performClick();
		AddDeivceLoginFromCaptureActivity login = AddFlow.open(match, AddDeivceLoginFromCaptureActivity.class);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret");
		login.findViewById(R.id.finish_bt).performClick();

		assertEquals(2, shadowOf(login).getResultCode());
		assertEquals("secret", AddFlow.stored(login, "ABCDEFGHIJ1234567890")[0]);
		AddFlow.assertListed(list, "ABCDEFGHIJ1234567890");
	}
}
