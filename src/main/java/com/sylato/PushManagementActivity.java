package com.sylato;

import com.pixpo.gaotong.R;
import com.sylato.db.DatabaseManager;

/** Whether alarms of this device are pushed to the phone (its event notification, kept in the database). */
public class PushManagementActivity extends DeviceSubListActivity {
	@Override
	protected int titleRes() {
		return R.string.push_management;
	}

	@Override
	protected void load() {
		rows.clear();
		rows.add(getString(R.string.alarm_push) + ": " + getString(mDeviceInfo.EventNotification != 0 ? R.string.on : R.string.off));
		show();
	}

	@Override
	protected void onRowClick(int position) {
		mDeviceInfo.EventNotification = mDeviceInfo.EventNotification != 0 ? 0 : 1;
		new DatabaseManager(this).updateDeviceInfoByDBID(mDeviceInfo.DBID, mDeviceInfo.UID, mDeviceInfo.nickName, "", "",
				mDeviceInfo.viewAccount, mDeviceInfo.viewPassword, mDeviceInfo.EventNotification,
				mDeviceInfo.channelIndex, mDeviceInfo.isPublic);
		load();
	}
}
