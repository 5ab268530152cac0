package com.sylato;

import com.pixpo.gaotong.R;

/** SmartHomeListActivity for a camera opened from its settings screen. */
public class SmartHomeListInIpcActivity extends AlarmAreaListActivity {
	@Override
	protected int titleRes() {
		return R.string.h5_sensors;
	}
}
