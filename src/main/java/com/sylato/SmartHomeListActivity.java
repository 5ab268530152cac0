package com.sylato;

import com.pixpo.gaotong.R;

/** The 433 MHz alarm system of the device (its arm state), opened from the settings screen. */
public class SmartHomeListActivity extends AlarmAreaListActivity {
	@Override
	protected int titleRes() {
		return R.string.h5_sensors;
	}
}
