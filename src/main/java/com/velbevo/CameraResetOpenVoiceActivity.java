/*
 * Instruction step in camera setup that takes the Wi-Fi name, key, retry flag and entry type from
 * its intent and passes them unchanged to FastConfigureCameraActivity. onCreate reads the extras,
 * and the next button starts that screen with request code 1113 and then finishes this one.
 */
package com.velbevo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.FastConfigureCameraActivity;
import com.sylato.base.BaseActionBarActivity;

public class CameraResetOpenVoiceActivity extends BaseActionBarActivity implements View.OnClickListener
{
	/**
	 * Stays -1 when the caller sends no enterType extra, and is forwarded as is.
	 */
	private int enterType = -1;
	private boolean failAgain;
	private String ssid;
	private String key;
	
	private void initNextButton(){
		findViewById(R.id.camera_reset_next).setOnClickListener(this);
	}
	
	private void initTitleBar(){
		((ImageView)findViewById(R.id.back)).setBackgroundResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText(R.string.camera_resetphonevoice);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		  case R.id.left_ll:
			  finish();
			break;
		  case R.id.camera_reset_next:
			  Intent intent4 = new Intent(CameraResetOpenVoiceActivity.this,
					FastConfigureCameraActivity.class);
			// The incoming "isFailAgain" flag is forwarded under the key "isShowFailMore".
			intent4.putExtra("isShowFailMore", failAgain);
			intent4.putExtra("ssidStr", ssid);
			intent4.putExtra("key", key);
			intent4.putExtra("enterType", enterType);
			startActivityForResult(intent4, 1113);
			finish();
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setTitle(R.string.app_name);
		setContentView(R.layout.camera_resetopenvoice);
		failAgain = getIntent().getBooleanExtra("isFailAgain", false);
		ssid = getIntent().getStringExtra("ssidStr");
		key = getIntent().getStringExtra("key");
		enterType= getIntent().getIntExtra("enterType", -1);
		initTitleBar();
		initNextButton();
	}

}
