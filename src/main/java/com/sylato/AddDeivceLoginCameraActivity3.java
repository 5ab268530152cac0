/*
 * Sends the entered camera password to the NVR for the chosen channel and acts on the NVR's
 * answer. A press on finish_bt registers a fresh Answer with the Nvr_Manager singleton, then asks
 * the shared channel manager to edit that channel's password, passing "admin" and the typed text.
 * The answer arrives through editNvrDevicePwd and is posted to the main thread. On success the
 * screen ends with result 1114 and "dev_uid"; on failure it shows a toast. onDestroy drops pending
 * posts and takes this screen's listener off again.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.callbackif.NvrManagerInterface;

/**
 * Login of a camera that joined an NVR's access point: the NVR (Bundle "deviceInfo", with the free
 * channel picked and the camera's address) is given the camera's password for that channel; on
 * the NVR's answer the screen returns 1114, or tells that adding failed.
 */
public class AddDeivceLoginCameraActivity3 extends BaseActionBarActivity implements View.OnClickListener {
	private DeviceInfo deviceInfo;
	private EditText pwdEt;
	/**
	 * editNvrDevicePwd posts through this handler, so the toast, setResult and finish run on the
	 * main thread whatever thread delivers the answer.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Kept so that onDestroy can remove exactly the listener this screen registered; it stays null
	 * until finish_bt is first pressed.
	 */
	private Answer answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_device_login_camera3);
		deviceInfo = (DeviceInfo) getIntent().getExtras().getSerializable("deviceInfo");
		pwdEt = (EditText) findViewById(R.id.login_pwd_et);
		String pwd = getIntent().getStringExtra("selectPWD");
		pwdEt.setText(pwd == null ? "admin" : pwd);
		((TextView) findViewById(R.id.child_info_tv)).setText(getString(R.string.nvr_child_channel,
				deviceInfo.nickName, deviceInfo.getiChannel(), deviceInfo.getNvrIpStr()));
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_ll) {
			finish();
			return;
		}
		// The listener is registered before the request is sent, so the answer cannot arrive while
		// no listener is set.
		answer = new Answer();
		Nvr_Manager.getInstance().setmCallback(answer);
		MainCameraFragment.channelManagement.editDevicePwdFromNvr(deviceInfo.UID, deviceInfo.getiChannel(), "admin",
				pwdEt.getText().toString());
	}

	@Override
	protected void onDestroy() {
		// Drops any answer still queued, so finish or a toast cannot run for a screen that is
		// already destroyed.
		handler.removeCallbacksAndMessages(null);
		// Takes off only its own listener; the screen it returns to has set its own again.
		Nvr_Manager.getInstance().removeCallback(answer);
		super.onDestroy();
	}

	private class Answer extends NvrAnswer {
		@Override
		public void editNvrDevicePwd(String uid, final boolean isSuccessful) {
			handler.post(new Runnable() {
				public void run() {
					if (isSuccessful) {
						// The toast puts the channel number and the NVR's nickname between two
						// fixed strings. The NVR's UID then goes back with result code 1114 to the
						// screen that started this one.
						showToastLong(getString(R.string.add_ipc_tip1) + deviceInfo.getiChannel()
								+ getString(R.string.add_ipc_tip2) + deviceInfo.nickName);
						Intent data = new Intent();
						data.putExtra("dev_uid", deviceInfo.UID);
						setResult(1114, data);
						finish();
					} else {
						showToast(R.string.addfail);
					}
				}
			});
		}
	}

	/** Ignores every NVR answer but the one overridden. */
	public static class NvrAnswer implements NvrManagerInterface {
		public void searchNvrDeviceInfo(boolean isSuccessful, DeviceInfo device) {}
		public void getNvrDeviceList(String uid, boolean isSuccessful, DeviceInfo device) {}
		public void startApConnectionListener(boolean isSuccessful) {}
		public void addNvrDevice(String uid, boolean isSuccessful) {}
		public void delNvrDevice(String uid, boolean isSuccessful) {}
		public void editNvrDevice(String uid, boolean isSuccessful) {}
		public void channelHasNewChange(String uid) {}
		public void getNvrInfo(String uid, boolean isMfgMode, int nvrMaxChannelNs, int nvrApMode) {}
		public void replaceNvrChildChannel(boolean isSuccessful) {}
		public void startPlayLive(boolean isSuccessful) {}
		public void getNvrApAccout(String apAccout, String apPassword, boolean hasAp) {}
		public void nvrChildConectInfo(DeviceInfo camera, int resultCode) {}
		public void getNvrChildDeviceConnectionState(String nvrUid, int status, int channel, int conState, boolean isEnd) {}
		public void editNvrDevicePwd(String nvrUid, boolean isSuccessful) {}
	}
}
