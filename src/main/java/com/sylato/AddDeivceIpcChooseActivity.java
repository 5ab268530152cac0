/*
 * Menu for choosing how to add a camera: each of four options opens a different setup activity,
 * and the back area closes the menu. Only the automatic-configuration option is started for a
 * result. When that result returns, this screen passes the same result code and data to its own
 * caller and closes, so the outcome reaches whatever started the menu.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.velbevo.AddNvrOrIPCWithWifiActivity;
import com.velbevo.WireInstallActivity;

public class AddDeivceIpcChooseActivity extends BaseActivity implements View.OnClickListener{

	private static String TAG = "AddDeivceChooseActivity";


	private ImageView back;
	private TextView title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.app_name); 

		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().hide();

		setContentView(R.layout.activity_add_device_ipc_choose);

		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.add_new_camera_tv:
			Intent it = new Intent();
			it.setClass(AddDeivceIpcChooseActivity.this, AddNvrOrIPCWithWifiActivity.class);
			startActivity(it);
			break;
		case R.id.add_new_camera_so_tv:
			it = new Intent();
			it.setClass(AddDeivceIpcChooseActivity.this, AddDeivceIpcMatchActivity.class);
			startActivity(it);
			break;
		case R.id.add_using_camera_tv:
			it = new Intent();
			it.setClass(AddDeivceIpcChooseActivity.this, WireInstallActivity.class);
			// enterType 0 goes to WireInstallActivity, the only option here that sends an extra.
			it.putExtra("enterType", 0);
			startActivity(it);
			break;
		case R.id.automatic_configuration_tv:
			it = new Intent();
			it.setClass(AddDeivceIpcChooseActivity.this, WIfiAddDeviceIpcActivity.class);
			// Request code 1113 is matched in onActivityResult; the other options use plain
			// startActivity and never report a result back here.
			startActivityForResult(it,1113);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1113:
			// Any result code is forwarded unchanged, a cancel included, and the screen finishes
			// in every case for this request.
			this.setResult(resultCode, data);
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.add_device));
		
		back.setImageResource(R.drawable.selector_back_img );
		back.setVisibility(View.VISIBLE);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.add_new_camera_tv).setOnClickListener(this);
		findViewById(R.id.add_new_camera_so_tv).setOnClickListener(this);
		findViewById(R.id.add_using_camera_tv).setOnClickListener(this);
		findViewById(R.id.automatic_configuration_tv).setOnClickListener(this);
	}

}
