/*
 * Collects the Wi-Fi name and key for a new device and forwards them, with enterType, to
 * CameraResetOpenVoiceActivity under request 1113. The SSID box is prefilled from the phone's
 * current connection. Only a 1114 answer from that screen is passed up to the caller, together
 * with its data, and then this screen closes. Any other answer leaves it open so the user can
 * correct the entries.
 */
package com.velbevo;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;

/**
 * Adds a camera (enterType 0) or NVR (1) over Wi-Fi: asks for the name and key of the Wi-Fi the
 * device is to join, then hands them to the reset and sound-wave setup. A device stored by that
 * setup is reported back with result 1114.
 */
public class AddNvrOrIPCWithWifiActivity extends BaseActivity implements View.OnClickListener {
	private EditText ssidEdit;
	private EditText keyEdit;
	/**
	 * Passed on unchanged to the next screen; it is 0 (camera) when the caller sets no extra.
	 */
	private int enterType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_add_nvr_or_ipc_with_wifi);
		enterType = getIntent().getIntExtra("enterType", 0);
		((TextView) findViewById(R.id.title)).setText(R.string.wifi_add);
		((ImageView) findViewById(R.id.back)).setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		ssidEdit = (EditText) findViewById(R.id.wifi_ssid_et);
		keyEdit = (EditText) findViewById(R.id.wifi_key_et);
		WifiInfo info = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		// getSSID wraps the name in double quotes when it can be read as text, so only that form
		// is used: "\"Home\"" becomes Home. The length check keeps a lone quote from reaching
		// substring with an end before its start.
		if (info != null && info.getSSID() != null && info.getSSID().length() > 1 && info.getSSID().startsWith("\"")) {
			ssidEdit.setText(info.getSSID().substring(1, info.getSSID().length() - 1));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.next_step_tv:
			String ssid = ssidEdit.getText().toString();
			// An SSID made only of spaces counts as empty. The key is not checked and may be
			// empty.
			if (ssid.trim().length() == 0) {
				getHelper().showMessage(R.string.tips_dev_ssid_key);
				return;
			}
			Intent intent = new Intent().setClassName(this, "com.velbevo.CameraResetOpenVoiceActivity");
			intent.putExtra("ssidStr", ssid);
			intent.putExtra("key", keyEdit.getText().toString());
			intent.putExtra("enterType", enterType);
			startActivityForResult(intent, 1113);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(resultCode, data);
			finish();
		}
	}
}
