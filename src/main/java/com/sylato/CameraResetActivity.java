package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActionBarActivity;

/**
 * Asks the user to reset the camera before its Wi-Fi is sent again, then opens the Wi-Fi entry
 * screen with the extras it was given (isFailAgain).
 */
public class CameraResetActivity extends BaseActionBarActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_reset);
		((TextView) findViewById(R.id.title)).setText(R.string.camera_resetphonevoice);
		((TextView) findViewById(R.id.tv)).setText(R.string.camera_reset_tip);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_reset_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.camera_reset_next) {
			Intent intent = new Intent(this, WIfiAddDeviceActivity.class);
			intent.putExtras(getIntent());
			startActivity(intent);
		}
		finish();
	}
}
