package com.sylato;

import com.pixpo.gaotong.R;

/** AlarmAreaListActivity for an NVR channel opened from its settings screen. */
public class AlarmListInNvrActivity extends AlarmAreaListActivity {
	@Override
	protected int titleRes() {
		return R.string.alarmarea_setting;
	}
}
