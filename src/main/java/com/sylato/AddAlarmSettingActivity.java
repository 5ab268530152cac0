/*
 * Edits the type and the start and end minute of the day of one CameraAlarm with two 24-hour time
 * pickers. With no "cameraAlarm" extra it starts a new period covering the whole day. Save writes
 * the picker values back into that same object and returns it together with isAdd.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.CameraAlarm;

/**
 * Edits one alarm period (workdays or weekends, start and end time). Given "cameraAlarm" it edits
 * that period, else it makes a new one; the result carries "cameraAlarm" and "isAdd".
 */
public class AddAlarmSettingActivity extends BaseActionBarActivity {
	private CameraAlarm cameraAlarm;
	private boolean isAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_alarm_setting);
		setTitle(R.string.device_alarm_setting);
		cameraAlarm = (CameraAlarm) getIntent().getSerializableExtra("cameraAlarm");
		isAdd = cameraAlarm == null;
		if (isAdd) {
			cameraAlarm = new CameraAlarm();
			cameraAlarm.setStartTime(new CameraAlarm.AlarmTime(0));
			// 23 * 60 + 59 = 1439 minutes, that is 23:59, so a new period runs from 00:00 to the
			// last minute of the day.
			cameraAlarm.setEndTime(new CameraAlarm.AlarmTime(23 * 60 + 59));
		}
		final RadioGroup rgType = (RadioGroup) findViewById(R.id.rgType);
		final TimePicker tpStart = (TimePicker) findViewById(R.id.tpStart);
		final TimePicker tpEnd = (TimePicker) findViewById(R.id.tpEnd);
		tpStart.setIs24HourView(true);
		tpEnd.setIs24HourView(true);
		rgType.check(cameraAlarm.getType() == 0 ? R.id.rbWorkday : R.id.rbWeekends);
		showTime(tpStart, cameraAlarm.getStartTime());
		showTime(tpEnd, cameraAlarm.getEndTime());
		findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 0 means workdays and any other checked button means weekends (1), the same
				// mapping that onCreate uses to check a button.
				cameraAlarm.setType(rgType.getCheckedRadioButtonId() == R.id.rbWorkday ? 0 : 1);
				// Times are stored as minutes since midnight, so 8:30 becomes 8 * 60 + 30 = 510.
				cameraAlarm.setStartTime(new CameraAlarm.AlarmTime(tpStart.getHour() * 60 + tpStart.getMinute()));
				cameraAlarm.setEndTime(new CameraAlarm.AlarmTime(tpEnd.getHour() * 60 + tpEnd.getMinute()));
				setResult(RESULT_OK, new Intent().putExtra("cameraAlarm", cameraAlarm).putExtra("isAdd", isAdd));
				finish();
			}
		});
	}

	private void showTime(TimePicker picker, CameraAlarm.AlarmTime time) {
		// Turns minutes back into hour and minute: 510 gives hour 510 / 60 = 8 and minute 510 % 60
		// = 30.
		picker.setHour(time.toMinute() / 60);
		picker.setMinute(time.toMinute() % 60);
	}
}
