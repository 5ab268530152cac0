package com.sylato;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;

/** The channels of the NVR that holds the camera given as extra deviceInfo, with their cameras. */
public class ReplaceIPCActivity extends DeviceSubListActivity {
	@Override
	protected int titleRes() {
		return R.string.h5_nvr_channels;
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
}
