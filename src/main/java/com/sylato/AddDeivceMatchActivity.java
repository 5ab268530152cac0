/*
 * Lets the user give a device UID by typing it, scanning a barcode or choosing a LAN search
 * result, then passes it to AddDeivceLoginFromCaptureActivity. inspection upper-cases the text,
 * requires exactly 20 characters and rejects UIDs already in MainCameraFragment.DeviceList.
 * Request code 0 is the scanner and 1 is shared by LAN search and login. A scan result is cleaned
 * and checked at once; a LAN result only fills the field. Result code 2 on request 1 closes this
 * screen too.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pixpo.gaotong.R;
import com.tutk.IOTC.LanSearchResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.zbar.lib.CaptureActivity;

public class AddDeivceMatchActivity extends BaseActivity implements
		View.OnClickListener {
	private static String TAG = "AddDeivceMatchActivity";
	private ImageView back;
	private TextView title;

	private LanSearchResult mLanSearchResult;
	private int enterType;

	private EditText cameraUidBarcode_et;
	private ProgressDialog progressdlg = null;

	/**
	 * Case-insensitive linear search of the shared device list; returns true on the first match
	 * and false for an empty list.
	 */
	private boolean checkCameraUid(String mtr) {
		boolean bytesae = false;
		for (DeviceInfo tmpDevice : MainCameraFragment.DeviceList) {
			if (mtr.equalsIgnoreCase(tmpDevice.UID)) {
				bytesae = true;
				break;
			}
		}
		return bytesae;
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.match_camera_nvr));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);

		cameraUidBarcode_et = (EditText) findViewById(R.id.camera_uid_barcode_et);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_uid_delete).setOnClickListener(this);
		findViewById(R.id.next_step_tv).setOnClickListener(this);
		findViewById(R.id.indicator_no_light_tv).setOnClickListener(this);
		findViewById(R.id.ll_scan_barcode).setOnClickListener(this);
		findViewById(R.id.ll_lan_search).setOnClickListener(this);

		// One dialog is created here, shown while the scanner runs and dismissed on any activity
		// result.
		progressdlg = new ProgressDialog(AddDeivceMatchActivity.this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_add_device_match);
		initView();
		// Defaults to -1 when the extra is absent, and the value is forwarded unchanged to the
		// login screen.
		enterType = getIntent().getIntExtra("enterType", -1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_scan_barcode:
			scanBarCode();
			break;
		case R.id.ll_lan_search:
			lanSearch();
			break;
		case R.id.camera_uid_delete:
			cameraUidBarcode_et.setText("");
			break;
		case R.id.next_step_tv:
			inspection();
			break;
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	private void inspection() {
		String dev_uid = cameraUidBarcode_et.getText().toString().toUpperCase();
		// The length is checked after upper-casing, so "abc…" with 20 characters passes, while 19
		// or 21 characters are rejected.
		if (dev_uid.length() != 20) {
			getHelper().showMessage(R.string.tips_dev_uid_character);
			return;
		}
		if (checkCameraUid(dev_uid)) {
			getHelper().showMessage(R.string.tips_add_camera_duplicated);
			return;
		}
		Intent intent = new Intent(AddDeivceMatchActivity.this,
				AddDeivceLoginFromCaptureActivity.class);
		intent.putExtra("cameraUid", dev_uid);
		intent.putExtra("enterType", enterType);
		startActivityForResult(intent, 1);
	}

	private void lanSearch() {
		Intent lans = new Intent(getApplicationContext(),
				AddDeivceLanSearchActivity.class);
		startActivityForResult(lans, 1);
		AddDeivceMatchActivity.this.overridePendingTransition(
				R.anim.in_from_right, R.anim.out_to_left);

	}

	private void scanBarCode() {
		progressdlg.setMessage(getResources().getString(
				R.string.start_qrcode_to_add_device));
		progressdlg.setCancelable(false);
		progressdlg.show();
		Intent openCameraIntent = new Intent(getApplicationContext(),
				CaptureActivity.class);
		// The scanner always receives enterType 1, whatever enterType this screen has.
		openCameraIntent.putExtra("enterType", 1);
		startActivityForResult(openCameraIntent, 0);
		AddDeivceMatchActivity.this.overridePendingTransition(
				R.anim.in_from_right, R.anim.out_to_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The progress dialog is dismissed for every request and result code, including a
		// cancelled scan.
		progressdlg.dismiss();
		LogHelper.v("", "onActivityResult   resultCode   = " + resultCode
				+ "   requestCode=" + requestCode);
		// Request 0 is the barcode scan and request 1 is lan search or login.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// If there is no "SCAN_RESULT" extra, the "result" string from the extras bundle is
			// used instead.
			String temp_barcode = data.getStringExtra("SCAN_RESULT");
			if (null == temp_barcode) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					temp_barcode = bundle.getString("result");
				}
			}
			if (null != temp_barcode) {
				String uid = temp_barcode;
				// A code longer than 20 characters keeps only uppercase letters and digits, so
				// "UID:AB12-…" loses the lowercase letters, colon and dashes; lowercase is
				// dropped, not upper-cased.
				if (temp_barcode.length() > 20) {
					uid = "";
					for (int i = 0; i < temp_barcode.length(); i++) {
						String ds = temp_barcode.substring(i, i + 1);
						if (!ds.matches("[A-Z0-9]{1}"))// 排除非法字符
							continue;
						uid = uid + ds;
					}

				}
				// A code with more than 5 characters starting with "PIX-" (any case) is ignored
				// and the field is left unchanged.
				if (temp_barcode.length() > 5
						&& temp_barcode.substring(0, 4).toUpperCase().equals("PIX-"))
					return;

				// Dashes are removed from codes of 20 characters or fewer, then inspection
				// validates and forwards the result automatically.
				uid = StringUtils.replaceStr(uid, "-", "");
				cameraUidBarcode_et.setText(uid);
				inspection();
			}
			return;
		}
		// A LAN search result only fills the field, and the user must tap next to validate it;
		// result code 2 from the login screen closes this screen as well.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			mLanSearchResult = bundle.getParcelable("lanSearchInfo");
			if (mLanSearchResult != null) {
				cameraUidBarcode_et.setText(mLanSearchResult.UID);
			}
		} else if (requestCode == 1 && resultCode == 2) // 退出本界面
			finish();
	}
}
