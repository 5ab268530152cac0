/*
 * Final step of adding a camera. It takes the UID and password chosen on an earlier screen from
 * the launching intent and prefills a camera name. On the finish button it validates the input,
 * rejects a UID already in MainCameraFragment.DeviceList, stores the camera through
 * DatabaseManager and returns to MainActivity. onCreate must read the extras before calling
 * initView, because initView builds the default name from mSelectUid, and configureFinish reads
 * both values later.
 */
package com.sylato;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;

public class AddDeivceConfigureActivity extends BaseActivity implements View.OnClickListener{

	private static String TAG = "AddDeivceConfigureActivity";
	private int faceDirection;
	private boolean isVRmode;

	private ImageView back;
	private TextView title;
	
	private LinearLayout ll_default;
	private ImageView camera_now_iv;
	private EditText camera_name_et;
	
	/**
	 * Both are replaced in onCreate by the selectUID and selectPWD extras, and are only read after
	 * that.
	 */
	private String mSelectUid = "";
    private String mSelectPwd = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The stock action bar is hidden, and the layout's own back image and title view, set up
		// in initView, take its place.
		this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		this.getSupportActionBar().hide();

		setContentView(R.layout.activity_add_device_configure);
		
		Intent intent=this.getIntent();
		mSelectUid = intent.getStringExtra("selectUID");
		mSelectPwd = intent.getStringExtra("selectPWD");
		
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_ll:
			finish();
			break;
		case R.id.finish_tv:
			configureFinish();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, showing one message: empty name,
	 * empty UID, UID not exactly 20 characters after trimming, then empty password. For example, a
	 * trimmed UID of 19 characters passes the second check and shows tips_dev_uid_character.
	 */
	private void configureFinish() {
		String mNickName = camera_name_et.getText().toString().trim();
		String mUIDCode = mSelectUid.trim();
		String mViewPwd = mSelectPwd.trim();
		if (mNickName.length() == 0)
			getHelper().showMessage(R.string.tips_camera_name);
		else if (mUIDCode.length() == 0)
			getHelper().showMessage(R.string.tips_dev_uid);
		else if (mUIDCode.length() != 20)
			getHelper().showMessage(R.string.tips_dev_uid_character);
		else if (mViewPwd.length() == 0)
			getHelper().showMessage(R.string.tips_dev_security_code);
		else {

			boolean bFound = false;
			Log.i("mycamera", "camera:" + MainCameraFragment.DeviceList.size());
			// search in Device list
			for (DeviceInfo device : MainCameraFragment.DeviceList) {
				if (mUIDCode.equalsIgnoreCase(device.UID)) {
					bFound = true;
					break;
				}
			}

			if (bFound) {
				getHelper().showMessage(R.string.tips_add_camera_duplicated);
			} else {
				DatabaseManager dbManager = new DatabaseManager(this);
				// Fixed values for a new camera: account admin, event 3 and video quality 4, with
				// zeros for security, selection, defense and default channel.
				long ID = -1;
				String mDeviceName ="";
				String mDevicePWD ="";
				String mViewAccount = "admin";
				int mEvent = 3;
				int mSecurity =0;
				int isSelect =0;
				int defense =0;
				int mDef_chan =0;
				int mVideoquality = 4;
				// The two calls differ only in the last argument: 1 when isVRmode is true, 0
				// otherwise.
				if(isVRmode){
					ID = dbManager.addDevice(mNickName, mUIDCode, mDeviceName, mDevicePWD, mViewAccount, mViewPwd, mEvent, mSecurity,
							isSelect, defense, mDef_chan, mVideoquality, 1,faceDirection,1);
				}else{
					ID = dbManager.addDevice(mNickName, mUIDCode, mDeviceName, mDevicePWD, mViewAccount, mViewPwd, mEvent, mSecurity,
							isSelect, defense, mDef_chan, mVideoquality, 1,faceDirection,0);
				}

				Toast.makeText(this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
				// Raises the application-wide add_mycamera flag, which the LAN search screen also
				// sets when it closes.
				UbiaApplication.add_mycamera = true;
				// The result carries the new database row id and the stored name, UID and
				// credentials, while video_quality and camera_channel are sent as 0.
				Bundle bundle = new Bundle();
				bundle.putLong("db_id", ID);
				bundle.putString("dev_nickname", mNickName);
				bundle.putString("dev_uid", mUIDCode);
				bundle.putString("dev_name", mDeviceName);
				bundle.putString("dev_pwd", mDevicePWD);
				bundle.putString("view_acc", mViewAccount);
				bundle.putString("view_pwd", mViewPwd);
				bundle.putInt("video_quality", 0);
				bundle.putInt("camera_channel", 0);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				this.setResult(Activity.RESULT_OK, intent);
				
				// Besides setting the result, the activity opens MainActivity directly and then
				// finishes itself.
				Intent it = new Intent();
				it.setClass(AddDeivceConfigureActivity.this, MainActivity.class);
				startActivity(it);
				finish();
			}
		}
	}	
	
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.configure_camera));
		
		back.setImageResource(R.drawable.selector_back_img );
		back.setVisibility(View.VISIBLE);

		camera_name_et=(EditText) findViewById(R.id.camera_name_et);
		// The default name is the camera_IPC string followed by the first three characters of the
		// selected UID, so a UID starting with ABC gives that prefix plus ABC.
		camera_name_et.setText(getString(R.string.camera_IPC) + StringUtils.substring(mSelectUid, 0,3));
		ll_default=(LinearLayout) findViewById(R.id.ll_default);
		camera_now_iv = (ImageView) findViewById(R.id.camera_now_iv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_tv).setOnClickListener(this);
		
		// The rot_img view spins with the image_rotation animation from the moment the screen is
		// built.
		Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_rotation);
		findViewById(R.id.rot_img).startAnimation(operatingAnim);
	}

}
