package com.sylato;

import com.pixpo.gaotong.R;

/** AlarmAreaListActivity for a camera opened from its settings screen. */
public class AlarmListInIpcActivity extends AlarmAreaListActivity {
	@Override
	protected int titleRes() {
		return R.string.alarmarea_setting;
	}
}
