/*
 * Turns the DeviceInfo stored on the phone into rows and shows them at once, without asking the
 * device.
 */
package com.sylato;

import com.pixpo.gaotong.R;
import com.sylato.bean.DeviceInfo;

/** The device's details as it reported them: name, UID, model, firmware, SD card, MAC and IP. */
public class DeviceInfoSettingActivity extends DeviceSubListActivity {
	@Override
	protected int titleRes() {
		return R.string.device_information;
	}

	@Override
	protected void load() {
		DeviceInfo d = mDeviceInfo;
		String ip = getIntent().getStringExtra("dev_ip");
		rows.add(getString(R.string.name) + ": " + d.nickName);
		rows.add("UID: " + d.UID);
		rows.add(getString(R.string.model) + ": " + (d.jmodel == null ? "" : d.jmodel));
		rows.add(getString(R.string.firmware) + ": " + (d.sAppVer == null ? "" : d.sAppVer));
		// SD sizes appear only when sdTotal is above zero, e.g. sdFree 2000 and sdTotal 30000 give
		// "2000 / 30000 MB"; otherwise the none text is shown.
		rows.add(getString(R.string.sd_card) + ": " + (d.sdTotal > 0 ? d.sdFree + " / " + d.sdTotal + " MB" : getString(R.string.none)));
		rows.add("MAC: " + (d.getMacAddress() == null ? "" : d.getMacAddress()));
		// A dev_ip extra takes precedence over the NVR IP stored on the device.
		rows.add("IP: " + (ip != null ? ip : d.getNvrIpStr() == null ? "" : d.getNvrIpStr()));
		show();
	}
}
