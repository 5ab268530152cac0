/*
 * Opens the config form directly with the extras a provisioning screen sends, names the camera and
 * finishes, which starts the login screen. The new password is entered on the login screen.
 * StandInDevice.addCamera registers the camera that receives the password. The test waits for the
 * login screen's result 1114 and passes it back to the config screen. It then checks the camera's
 * own password, the config screen's result, the stored password and the camera list.
 */
package com.sylato.add;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.pixpo.gaotong.R;
import com.sylato.AddDeivceLoginCameraActivity;
import com.tutk.IOTC.StandInDevice;
import com.velbevo.ConfigAddDeviceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new camera's default password is replaced over P2P, then the camera is stored and listed. */
@RunWith(RobolectricTestRunner.class)
public class SetDevicePasswordTest {

	@Test
	public void newPasswordIsSetOnTheCameraThenStored() throws Exception {
		StandInDevice camera = StandInDevice.addCamera("PWDCAMAAAAAAAAAAAAA1");
		Activity list = AddFlow.cameraListWith();
		// what a provisioning screen hands on for a camera still on its default password
		Intent intent = new Intent(list, ConfigAddDeviceInfoActivity.class);
		intent.putExtra("scanResult", "PWDCAMAAAAAAAAAAAAA1");
		// With hasAdd false, the finish button leads on to the login screen opened below.
		intent.putExtra("hasAdd", false);
		ConfigAddDeviceInfoActivity config = Robolectric.buildActivity(ConfigAddDeviceInfoActivity.class, intent).setup().get();
		((EditText) config.findViewById(R.id.login_camera_name_et)).setText("Door");
		config.findViewById(R.id.finish_bt).performClick();

		AddDeivceLoginCameraActivity login = AddFlow.open(config, AddDeivceLoginCameraActivity.class);
		((EditText) login.findViewById(R.id.login_pwd_et2)).setText("s3cret");
		login.findViewById(R.id.finish_bt).performClick();
		// The password is set from another thread; await runs the main looper until the login
		// screen has set result 1114.
		AddFlow.await(() -> shadowOf(login).getResultCode() == 1114);
		AddFlow.back(config, login);

		// The camera object itself holds the new password, so the change reached the camera and
		// was not only stored.
		assertEquals("s3cret", camera.password);
		assertEquals(1114, shadowOf(config).getResultCode());
		assertEquals("s3cret", AddFlow.stored(login, "PWDCAMAAAAAAAAAAAAA1")[0]);
		AddFlow.assertListed(list, "PWDCAMAAAAAAAAAAAAA1");
	}
}
