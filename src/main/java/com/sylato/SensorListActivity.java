package com.sylato;

import com.pixpo.gaotong.R;

/** The 433 MHz alarm system of the device (its arm state), opened from the sensor settings. */
public class SensorListActivity extends AlarmAreaListActivity {
	@Override
	protected int titleRes() {
		return R.string.sensors;
	}
}
