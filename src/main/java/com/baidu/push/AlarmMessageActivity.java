/*
 * Shows an AlarmMessage passed as the serializable "alarmMessage" extra in three text views and
 * closes when the OK button is pressed.
 */
package com.baidu.push;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.bean.AlarmMessage;

/**
 * Shows one pushed alarm: the device's nickname, its UID and the alarm text.
 */
public class AlarmMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alarm_message);
		setTitle(R.string.alarm_message);
		AlarmMessage alarmMessage = (AlarmMessage) getIntent().getSerializableExtra("alarmMessage");
		// Without the extra there is nothing to show, so the screen closes at once; the return
		// keeps the view code below from reading fields of a null message.
		if (alarmMessage == null) {
			finish();
			return;
		}
		((TextView) findViewById(R.id.tvName)).setText(alarmMessage.nickName);
		((TextView) findViewById(R.id.tvUid)).setText(alarmMessage.uid);
		((TextView) findViewById(R.id.tvDescription)).setText(alarmMessage.description);
		findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
