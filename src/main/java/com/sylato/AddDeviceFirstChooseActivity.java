/*
 * A menu of four entries, each opening a different add-device flow with request code 1113; the
 * camera and NVR match screens get "enterType" 0 and 1. Any result other than RESULT_CANCELED is
 * passed on unchanged and closes the menu, so a finished add goes back past it to the caller.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.fragment.AddCarmeraFragmentActivity;

/**
 * First step of adding a device: camera or NVR by UID, QR code or LAN search, the other ways to
 * set up a camera, or the Wi-Fi and search list. Closes once the chosen screen reports an add.
 */
public class AddDeviceFirstChooseActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The support action bar is hidden because the layout draws its own title and a back row
		// (left_ll).
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_add_device_first_choose);
		((TextView) findViewById(R.id.title)).setText(R.string.add_device);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.choose_add_ipc).setOnClickListener(this);
		findViewById(R.id.choose_add_nvr).setOnClickListener(this);
		findViewById(R.id.choose_add_ipc_other).setOnClickListener(this);
		findViewById(R.id.choose_add_wifi_lan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			return;
		case R.id.choose_add_ipc:
			intent = new Intent(this, AddDeivceIpcMatchActivity.class);
			intent.putExtra("enterType", 0);
			break;
		case R.id.choose_add_nvr:
			intent = new Intent(this, AddDeivceMatchActivity.class);
			intent.putExtra("enterType", 1);
			break;
		case R.id.choose_add_ipc_other:
			intent = new Intent(this, AddDeivceIpcChooseActivity.class);
			break;
		case R.id.choose_add_wifi_lan:
			intent = new Intent(this, AddCarmeraFragmentActivity.class);
			break;
		// Unknown ids return here, so startActivityForResult is never reached with a null intent.
		default:
			return;
		}
		startActivityForResult(intent, 1113);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Custom codes such as 1114 also count as done here; only a cancel keeps the menu open.
		if (resultCode != RESULT_CANCELED) {
			setResult(resultCode, data);
			finish();
		}
	}
}
