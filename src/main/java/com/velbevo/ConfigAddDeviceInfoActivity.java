/*
 * Last step of adding a camera or NVR: shows the UID, proposes a nickname and admin credentials,
 * and saves the device in the local database. Input arrives either as a scanned UID string or as a
 * LanSerchNVRResult from a LAN search; when present, the LAN result supplies the UID and its extra
 * capability values. With hasAdd true, the finish button checks MainCameraFragment.DeviceList for
 * the same UID, writes a row through DatabaseManager and returns the new row id with result 1114.
 * Otherwise it forwards to AddDeivceLoginCameraActivity and relays that screen's 1114 result. Only
 * enterType 0 shows the face-direction and VR-mode controls.
 */
package com.velbevo;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gaotong.DeviceMode;
import com.pixpo.gaotong.R;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.AddDeivceLoginCameraActivity;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;

import java.util.Iterator;
import java.util.List;

public class ConfigAddDeviceInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView uidView;
	private EditText nameEdit;
	private EditTextDrawable pwdEdit;
	private String uid;
	private RelativeLayout pwdLayout;
	private Button nextButton;
	/** 标题 */
	private TextView titleView;
	/** 返回图片 */
	private ImageView backImage;
	private boolean hasAdd;
	private String nickname;
	private String devicePassword;
	private LinearLayout vrModeLayout;
	/**
	 * -1 means no direction chosen; taps set 2 for face down and 4 for horizontal.
	 */
	int faceDirection = -1;
	private boolean vrMode;
	private long dbId;
	private ImageView faceHorizonImage;
	private ImageView faceDownImage;
	private ImageView vrModeImage;
	private Drawable eyeOpenIcon;
	private Drawable eyeClosedIcon;
	/**
	 * True at start, so the default password is first shown as plain text.
	 */
	private boolean passwordVisible = true;
	private LanSerchNVRResult nvrResult;
	private int enterType = -1;
	private String defaultName = "admin";
	private String defaultPassword = "admin";
	/*
	 * 1:nvr 0 ipc
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_add_device_login_camera);
		enterType = getIntent().getIntExtra("enterType", -1);
		uid = getIntent().getStringExtra("scanResult");
		hasAdd = true;
		Bundle bundle = getIntent().getExtras();
		nvrResult = (LanSerchNVRResult) bundle
				.getSerializable("deviceInfo2");
		// Both reads use the same extras, so this runs only when no enterType was sent. enterType
		// then becomes 0, and hasAdd takes the "hasAdd" extra, false if absent.
		if (enterType == -1) {
			enterType = bundle.getInt("enterType");
			hasAdd = bundle.getBoolean("hasAdd");
		}
		initViews();

	}

	private void initViews() {

		backImage = (ImageView) findViewById(R.id.back);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(getResources().getString(R.string.login_camera));
		backImage.setImageResource(R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);

		uidView = (TextView) findViewById(R.id.selectuid_tv);
		nameEdit = (EditText) findViewById(R.id.login_camera_name_et);
		pwdEdit = (EditTextDrawable) findViewById(R.id.login_pwd_et2);

		nextButton = (Button) findViewById(R.id.finish_bt);

		uidView.setText(uid);
		nameEdit.setText(defaultName);
		nextButton.setText(R.string.next_step);
		nextButton.setOnClickListener(this);

		pwdLayout = (RelativeLayout) findViewById(R.id.pwd_rel);
		pwdLayout.setVisibility(View.GONE);

		findViewById(R.id.left_ll).setOnClickListener(this);

		// The password row is shown and prefilled with the default, and the button reads "finish"
		// in every case.
		pwdLayout.setVisibility(View.VISIBLE);
		pwdEdit.setText(defaultPassword);
		nextButton.setText(R.string.finish);

		// init eye icon
		eyeOpenIcon = getResources().getDrawable(
				R.drawable.add_icon_seen_press);
		eyeClosedIcon = getResources().getDrawable(
				R.drawable.add_icon_seen);
		eyeOpenIcon.setBounds(0, 0, eyeOpenIcon.getIntrinsicWidth(),
				eyeOpenIcon.getIntrinsicHeight());
		eyeClosedIcon.setBounds(0, 0,
				eyeClosedIcon.getIntrinsicWidth(),
				eyeClosedIcon.getIntrinsicHeight());

		pwdEdit.setDrawableListener(drawableListener);

		updatePasswordVisibility();
		
		if(nvrResult!=null){
			if (nvrResult.isNVR) {
				nameEdit.setText(getString(R.string.camera_NVR)+" "+StringUtils.substring(nvrResult.UID, 0, 3));
			}
			
			if (nvrResult.iscamera) {
				nameEdit.setText(getString(R.string.ipc_camera)+" "+StringUtils.substring(nvrResult.UID, 0, 3));
			}
			// This runs after the isNVR/iscamera checks and overwrites their name: enterType 1
			// gives the NVR label, any other value the IPC label, each followed by
			// StringUtils.substring of the UID from 0 to 3.
			if(enterType == 1){
				titleView.setText(getResources().getString(
						R.string.login_camera_nvr));
				nameEdit.setText(getString(R.string.camera_NVR)+" "+StringUtils.substring(nvrResult.UID, 0, 3));
			}else{
				titleView.setText(getResources().getString(
						R.string.login_camera));
				nameEdit.setText(getString(R.string.ipc_camera)+" "+StringUtils.substring(nvrResult.UID, 0, 3));
			}
			uidView.setText(nvrResult.UID);
			
			
		}else{
			if(enterType == 1){
				titleView.setText(getResources().getString(
						R.string.login_camera_nvr));
				nameEdit.setText(getString(R.string.camera_NVR)+" "+StringUtils.substring(uid, 0, 3));
			}else{
				titleView.setText(getResources().getString(
						R.string.login_camera));
				nameEdit.setText(getString(R.string.ipc_camera)+" "+StringUtils.substring(uid, 0, 3));
			}
			uidView.setText(uid);
		}

		// These views and their click listeners are bound only for enterType 0, so
		// updateFaceDirectionView and updateVrModeView only run when the views exist.
		if (enterType == 0) {
			faceHorizonImage = (ImageView) findViewById(R.id.face_horizon_iv);
			faceDownImage = (ImageView) findViewById(R.id.face_down_iv);
			vrModeImage = (ImageView) findViewById(R.id.vrmode_mark_iv);
			vrModeLayout = (LinearLayout) findViewById(R.id.vrmode_mark_change_ll);
			findViewById(R.id.face_down_ll).setOnClickListener(this);
			findViewById(R.id.face_horizon_ll).setOnClickListener(
					this);
			findViewById(R.id.face_down_iv).setOnClickListener(this);
			findViewById(R.id.face_horizon_iv).setOnClickListener(
					this);
			findViewById(R.id.vrmode_mark_change_rl).setOnClickListener(
					this);

			// The VR row appears only when ISVRMODE is set and versionNameSub is not "26".
			if (UbiaApplication.ISVRMODE&&!UbiaApplication.getInstance().getVersionNameSub().equals("26")) {
				findViewById(R.id.vrmode_mark_change_rl).setVisibility(
						View.VISIBLE);
				findViewById(R.id.vrmode_mark_change_ll).setVisibility(
						View.VISIBLE);
			} else {
				findViewById(R.id.vrmode_mark_change_rl)
						.setVisibility(View.GONE);
				findViewById(R.id.vrmode_mark_change_ll)
						.setVisibility(View.GONE);
			}

			updateFaceDirectionView();

			updateVrModeView();

		} else {
			findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
			findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
		}

	}

	/**
	 * Only the right compound drawable is swapped to the eye icon, keeping the other three. The
	 * cursor is then placed after the last character.
	 */
	private void updatePasswordVisibility() {
		if (passwordVisible) {
			pwdEdit
					.setCompoundDrawables(pwdEdit.getCompoundDrawables()[0],
							pwdEdit.getCompoundDrawables()[1], eyeOpenIcon,
							pwdEdit.getCompoundDrawables()[3]);
			pwdEdit.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			pwdEdit
					.setCompoundDrawables(pwdEdit.getCompoundDrawables()[0],
							pwdEdit.getCompoundDrawables()[1], eyeClosedIcon,
							pwdEdit.getCompoundDrawables()[3]);
			pwdEdit.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		pwdEdit.setSelection(pwdEdit.getText().length());
	}

	/**
	 * With faceDirection -1 neither image changes, leaving the layout's defaults.
	 */
	protected void updateFaceDirectionView() {
		if (2 == faceDirection) {
			faceDownImage.setImageResource(R.drawable.facedown_on);
			faceHorizonImage.setImageResource(R.drawable.facefront);

		} else if (4 == faceDirection) {
			faceDownImage.setImageResource(R.drawable.facedown);
			faceHorizonImage.setImageResource(R.drawable.facefront_on);

		}
	}

	/**
	 * The VR options layout is visible only while vrMode is on.
	 */
	protected void updateVrModeView() {

		if (vrMode) {
			vrModeImage.setImageResource(R.drawable.setting_switch_on);
			vrModeImage.setImageResource(R.drawable.setting_switch_on);
		} else {
			vrModeImage.setImageResource(R.drawable.setting_switch_off);
			vrModeImage.setImageResource(R.drawable.setting_switch_off);
		}
		if (vrMode) {

			vrModeLayout.setVisibility(View.VISIBLE);
		} else {
			vrModeLayout.setVisibility(View.GONE);

		}

	}

	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		@Override
		public void onRight() {
			passwordVisible = !passwordVisible;
			updatePasswordVisibility();
		}

		@Override
		public void onLeft() {

		}
	};

	private void saveDevice() {
		List<DeviceInfo> deviceList = MainCameraFragment.DeviceList;
		Iterator<DeviceInfo> iterator = deviceList.iterator();
		Log.i("mycamera", "camera:" + deviceList.size());
		boolean contained = false;
		// For versionNameSub "26", DeviceMode.mode overrides the user's choice: 0 gives VR on and
		// direction 4, 1 gives VR on and 2, and 2 to 4 give VR off and 4. Any other mode keeps the
		// current values.
		if(UbiaApplication.getInstance().getVersionNameSub().equals("26")){
			if (DeviceMode.mode == 0) {
				vrMode=true;
				faceDirection=4;

			} else if (DeviceMode.mode == 1) {
				vrMode=true;
				faceDirection=2;

			} else if (DeviceMode.mode == 2) {
				vrMode=false;
				faceDirection=4;

			} else if (DeviceMode.mode == 3) {
				vrMode=false;
				faceDirection=4;

			} else if (DeviceMode.mode == 4) {
				vrMode=false;
				faceDirection=4;

			} 
		}
		
		
		while (iterator.hasNext()) {
			// UIDs are matched ignoring case, against nvrResult.UID when a LAN result exists and
			// the scanned uid otherwise.
			if (null == nvrResult) {
				DeviceInfo info = iterator.next();
				if (uid.equalsIgnoreCase(info.UID)) {
					contained = true;
					break;
				}
			} else {

				DeviceInfo info = iterator.next();
				if (nvrResult.UID.equalsIgnoreCase(info.UID)) {
					contained = true;
					break;
				}

			}
		}
		
		// VR on without a face direction blocks the save and is checked before duplicates. With
		// mode "26" values 0 or 1 a direction is always set above.
		if(vrMode&&faceDirection==-1){
			getHelper().showMessage(R.string.page6_tips_add_camera_facedirection);
		}
		else if (contained) {
			getHelper().showMessage(R.string.tips_add_camera_duplicated);
		} else {
			if (nvrResult == null) {
				
				DatabaseManager dbm = new DatabaseManager(this);
				// The last three arguments are 1 for enterType 0 and 0 otherwise, faceDirection,
				// and vrMode as 1 or 0. The LAN path passes nvrResult's max-channel and AP-mode
				// values where this passes 0.
				dbId = dbm.addDevice(nickname, uid, "", "", "admin",
						devicePassword, 3, 0, 0, 0, 0, 4,
						(enterType == 0? 1 : 0), faceDirection, (vrMode ? 1
								: 0));
			} else {

				DatabaseManager dbm = new DatabaseManager(this);
				dbId = dbm.addDevice(nickname, nvrResult.UID, "", "",
						"admin", devicePassword, 3, 0, 0, nvrResult.getDwSupportMaxChannelNs(),
						nvrResult.getFgSupportApMode(), 4, (enterType == 0 ? 1
								: 0), faceDirection, (vrMode ? 1 : 0));
			}

			Toast.makeText(this,
					getText(R.string.tips_add_camera_ok).toString(),
					Toast.LENGTH_SHORT).show();
			// The static flag and result 1114 carrying db_id tell the caller a row was added.
			UbiaApplication.add_mycamera = true;

			Intent intent = new Intent();
			intent.putExtra("db_id", dbId);

			setResult(1114, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relays a 1114 result from AddDeivceLoginCameraActivity, started with 1113 below, to this
		// screen's caller and closes it.
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(1114, data);
			finish();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.vrmode_mark_change_rl:
		case R.id.vrmode_mark_iv:
			vrMode = !vrMode;
			updateVrModeView();
			break;
		case R.id.face_horizon_ll:
		case R.id.face_horizon_iv:
			faceDirection = 4;
			updateFaceDirectionView();
			break;
		case R.id.face_down_ll:
		case R.id.face_down_iv:
			faceDirection = 2;
			updateFaceDirectionView();
			break;
		case R.id.finish_bt:
			// When adding here, both nickname and password must be non-empty. Otherwise only the
			// nickname is checked and the default admin credentials are forwarded instead of the
			// typed password.
			if (hasAdd) {
				nickname = nameEdit.getText().toString();
				devicePassword = pwdEdit.getText().toString();

				if (!StringUtils.isEmpty(nickname)
						&& !StringUtils.isEmpty(devicePassword)) {
					saveDevice();
				} else {
					showToast(R.string.configuration_information);
				}
			} else {
				nickname = nameEdit.getText().toString();
				if (!StringUtils.isEmpty(nickname)) {

					Intent intent = new Intent(this,
							AddDeivceLoginCameraActivity.class);
					intent.putExtra("device_uid", nvrResult != null ? nvrResult.UID : uid);
					intent.putExtra("device_name", defaultName);
					intent.putExtra("device_pwd", defaultPassword);
					intent.putExtra("enterType", enterType);
					intent.putExtra("device_nickname", nickname);
					intent.putExtra("hasAdd", hasAdd);
					startActivityForResult(intent, 1113);

				} else {
					showToast(R.string.configuration_information);
				}

			}

			break;
		}

	}

}
