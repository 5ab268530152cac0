package com.sylato;

import android.content.Intent;
import android.os.Bundle;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

/**
 * The channels of the NVR that holds the camera given as extra deviceInfo, with their cameras. A tap
 * starts the Wi-Fi provisioning of a new camera for the NVR (WIfiAddDeviceActivity with deviceInfoNVR,
 * then FastConfigureNVRChildActivity); when it ends, result 1112 goes back to the settings screen.
 */
public class ReplaceIPCActivity extends DeviceSubListActivity {
	@Override
	protected int titleRes() {
		return R.string.nvr_channels;
	}

	@Override
	protected void load() {
		DeviceInfo nvr = MainCameraFragment.getexistDevice(dev_uid);
		if (nvr != null && nvr.getNvrList() != null) {
			for (DeviceInfo ch : nvr.getNvrList()) {
				rows.add("CH" + (ch.getiChannel() + 1) + ": " + ch.nickName
						+ (ch.getNvrIpStr() == null ? "" : " (" + ch.getNvrIpStr() + ")"));
			}
		}
		show();
	}

	@Override
	protected void onRowClick(int position) {
		if (mDeviceInfo == null) {
			return;
		}
		Intent intent = new Intent(this, WIfiAddDeviceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("deviceInfoNVR", mDeviceInfo);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1111);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1111 && resultCode == RESULT_OK) {
			setResult(1112, data);
			finish();
		}
	}
}
