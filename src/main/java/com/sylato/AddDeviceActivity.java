/*
 * Checks the entered UID and password in turn, then stores the camera through DatabaseManager and
 * returns the new row id as "db_id". The checks are: 20 characters after normalising, not already
 * in MainCameraFragment.DeviceList, and a non-empty password. onActivityResult fills the UID field
 * from the scanner, or forwards the LAN list's result and closes. The scanner or list is launched
 * by itself only on a fresh start.
 */
package com.sylato;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.DeviceSearchResult;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.zbar.lib.CaptureActivity;

/**
 * Adds a camera from its UID and password. The UID is typed, comes from a search result
 * ("searchResult"), or is read by the QR scanner ("string" = "scan" starts it at once);
 * "string" = "lan" opens the LAN search list instead, whose pick comes back here. Ends with RESULT_OK once a camera is stored.
 */
public class AddDeviceActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes that let onActivityResult tell a scanner result from a LAN list result.
	 */
	private static final int REQUEST_SCAN = 0;
	private static final int REQUEST_LAN = 1;
	private EditText uidEdit;
	private EditText pwdEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.add_device);
		setContentView(R.layout.activity_add_device);
		uidEdit = (EditText) findViewById(R.id.add_device_uid_et);
		pwdEdit = (EditText) findViewById(R.id.add_device_pwd_et);
		findViewById(R.id.add_device_scan).setOnClickListener(this);
		findViewById(R.id.add_device_lan).setOnClickListener(this);
		findViewById(R.id.add_device_ok).setOnClickListener(this);
		DeviceSearchResult result = (DeviceSearchResult) getIntent().getSerializableExtra("searchResult");
		if (result != null) {
			uidEdit.setText(result.UID);
		}
		// On a recreation the launched screen already exists, so starting it again would stack a
		// second copy.
		if (savedInstanceState == null) {
			String how = getIntent().getStringExtra("string");
			if ("scan".equals(how)) {
				startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
			} else if ("lan".equals(how)) {
				startLanSearch();
			}
		}
	}

	private void startLanSearch() {
		Intent intent = new Intent(this, DeviceListActivity.class);
		intent.putExtra("searchType", DeviceListActivity.WIFI_SEARCH_TYPE);
		startActivityForResult(intent, REQUEST_LAN);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_device_scan:
			startActivityForResult(new Intent(this, CaptureActivity.class), REQUEST_SCAN);
			break;
		case R.id.add_device_lan:
			startLanSearch();
			break;
		case R.id.add_device_ok:
			addDevice();
			break;
		}
	}

	private void addDevice() {
		// Spaces at the ends and every hyphen are removed and letters become upper case, so
		// "abcd-efgh-ijkl-mnop-qrst" (24 characters) becomes the 20 characters the next check
		// requires.
		String uid = uidEdit.getText().toString().trim().replace("-", "").toUpperCase();
		String pwd = pwdEdit.getText().toString().trim();
		if (uid.length() != 20) {
			getHelper().showMessage(R.string.tips_dev_uid_character);
			return;
		}
		// Compared case-insensitively against the in-memory device list, so a camera already shown
		// is refused before anything is stored.
		for (DeviceInfo dev : MainCameraFragment.DeviceList) {
			if (uid.equalsIgnoreCase(dev.UID)) {
				getHelper().showMessage(R.string.tips_add_camera_duplicated);
				return;
			}
		}
		if (pwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
			return;
		}
		// The name is the camera label, a space and the first three UID characters (ABC for
		// ABCD...); substring(0, 3) cannot fail because the UID has 20 characters here.
		long dbId = new DatabaseManager(this).addDevice(getString(R.string.ipc_camera) + " " + uid.substring(0, 3),
				uid, "", "", "admin", pwd, 3, 0, 0, 0, 0, 4, 1, -1, 0);
		Toast.makeText(this, getText(R.string.tips_add_camera_ok), Toast.LENGTH_SHORT).show();
		UbiaApplication.add_mycamera = true;
		Intent data = new Intent();
		data.putExtra("db_id", dbId);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SCAN && resultCode == RESULT_OK && data != null) {
			String code = data.getStringExtra("SCAN_RESULT");
			if (code != null) {
				uidEdit.setText(code);
			}
		} else if (requestCode == REQUEST_LAN && resultCode == RESULT_OK) {
			// A LAN pick is not stored here; that screen's result data is passed on unchanged to
			// this screen's caller.
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
