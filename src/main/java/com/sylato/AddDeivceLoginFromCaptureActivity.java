/*
 * Collects a name, account and password for a device whose UID arrives in the launching intent,
 * then saves it as a new device record and returns the new row id. onCreate reads the extras
 * "cameraUid", "enterType" and "isOne", builds the form in initView, and, when isOne is set, plays
 * a one-shot sound that onDestroy releases. Type 0 binds the facing-direction and VR controls; any
 * other type hides the VR rows. onClick updates faceDirection and isVRmode, and loginOk writes
 * both into the record. The finish button and the keyboard's done action both go through
 * configureFinish and then loginOk, which rejects UIDs already in MainCameraFragment.DeviceList
 * before saving and finishing with result code 2.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;

public class AddDeivceLoginFromCaptureActivity extends BaseActivity implements View.OnClickListener
{
    private static String TAG = "AddDeivceLoginFromCaptureActivity";
	private ImageView back;
	private TextView title;
	
	private String cameraUid;
	private boolean isVRmode;
	
	private PopupWindow popWindow;
	private TextView selectuid_tv ;
	
	private LinearLayout scan_camera_root;
	
	private EditText login_camera_name_et, login_account_et;
	private EditTextDrawable login_pwd_et;
	private String cameraName,loginAccount,loginPwd;

	/**
	 * True means the password is shown in plain text; it starts true, so the first toggleShowpsd
	 * call in initView shows the password and the "seen" icon.
	 */
	private boolean flag_showpsd = true;
	private Drawable showpsdOn, showpsdOff;
	/**
	 * Row id returned by DatabaseManager.addDevice, sent back to the caller under the "db_id"
	 * extra.
	 */
	private long db_id;
	MediaPlayer alarmAudio;
	private boolean isOne = false;
	/**
	 * 0 shows the IPC controls (direction and VR) and the IPC label; 1 shows the NVR title and
	 * label; any other value gets the IPC title and label but hides the VR rows.
	 */
	private int enterType = 0;
	
	 private ImageView face_down_iv,face_horizon_iv,vrmode_mark_iv;
	 private LinearLayout vrmode_mark_change_ll;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_add_device_login_camera2);
		cameraUid = getIntent().getStringExtra("cameraUid");
		enterType = getIntent().getIntExtra("enterType", 0);
		isOne = getIntent().getBooleanExtra("isOne", false);
		initView();
		if(isOne){
			if(MainCameraFragment.isChinaSetting())
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
			else
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
			alarmAudio.setLooping(false);
			alarmAudio.start();
		}
	}
	@Override
	protected void onDestroy() {
		// The player exists only when isOne was set in onCreate, so it is stopped and released
		// only in that case and then cleared.
		if(alarmAudio != null){
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
		super.onDestroy();
	}
	
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		
		@Override
		public void onLeft() {

		}

		@Override
		public void onRight() {
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}
	};
	
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.login_camera));
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		 
		login_camera_name_et = (EditText) findViewById(R.id.login_camera_name_et);
		// Only type 0 gets the camera icon at the left of the name field, sized to its minimum
		// width and height.
		if(enterType==0){
			Drawable drawable= getResources().getDrawable(R.drawable.guide_connect_step03_icon_camera);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			login_camera_name_et.setCompoundDrawables(drawable, null, null, null);
		}
		// This prefix name is overwritten below by the labelled name, for example the IPC label, a
		// space and StringUtils.substring(cameraUid, 0, 3).
		login_camera_name_et.setText(StringUtils.substring(cameraUid, 0, 3));
		
		login_account_et = (EditText) findViewById(R.id.login_account_et);
	    scan_camera_root = (LinearLayout) findViewById(R.id.scan_camera_root);
	    
		login_pwd_et = (EditTextDrawable) findViewById(R.id.login_pwd_et);
		selectuid_tv =  (TextView) findViewById(R.id.selectuid_tv);

		
		findViewById(R.id.camera_login_uid_delete).setOnClickListener(this);
		selectuid_tv.setText(cameraUid);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		findViewById(R.id.cancel_bt).setOnClickListener(this);

		showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		showpsdOff = getResources().getDrawable(
				R.drawable.guide_connect_step03_icon_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
				showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
				showpsdOff.getIntrinsicHeight());

		// The listener must be attached before toggleShowpsd so later taps on the icon reach
		// onRight.
		login_pwd_et.setDrawableListener(drawableListener);
		toggleShowpsd();
	

		login_pwd_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				// Only the Done action is consumed: the keyboard is hidden and the form is
				// submitted exactly as the finish button does; other actions return false for
				// default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) view.getContext()
							.getSystemService(INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(
								view.getApplicationWindowToken(), 0);
					}
					configureFinish();
					return true;
				}
				return false;
			}
		});
		
		if(enterType==1){
			title.setText(getResources().getString(R.string.login_camera_nvr));
			login_camera_name_et.setText(getString(R.string.camera_NVR) + " " + StringUtils.substring(cameraUid, 0, 3));
		}else{
			title.setText(getResources().getString(R.string.login_camera));
			login_camera_name_et.setText(getString(R.string.ipc_camera)+" "+StringUtils.substring(cameraUid, 0, 3));
		}
		
		// The direction and VR views are bound only here, and switchFaceDirection and switchVRmode
		// dereference them, so those methods must run only for type 0, where their click listeners
		// are also set.
		if( enterType==0){//IPC 
			face_horizon_iv=(ImageView) findViewById(R.id.face_horizon_iv);
			face_down_iv=(ImageView) findViewById(R.id.face_down_iv);	
			vrmode_mark_iv=(ImageView) findViewById(R.id.vrmode_mark_iv);
			vrmode_mark_change_ll=(LinearLayout)findViewById(R.id.vrmode_mark_change_ll);
			
			findViewById(R.id.face_down_ll).setOnClickListener(this);
			findViewById(R.id.face_horizon_ll).setOnClickListener(this);
			findViewById(R.id.face_down_iv).setOnClickListener(this);
			findViewById(R.id.face_horizon_iv).setOnClickListener(this);
			findViewById(R.id.vrmode_mark_change_rl).setOnClickListener(this);
			
			// This follows the app-wide UbiaApplication.ISVRMODE, but switchVRmode runs next with
			// isVRmode false and hides vrmode_mark_change_ll again, so only the switch row stays
			// visible until VR is turned on.
			if(!UbiaApplication.ISVRMODE ){
				findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
				findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
			}else{
				findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.VISIBLE);
				findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.VISIBLE);
			}
			
			// With faceDirection still -1 neither branch matches, so the images from the layout
			// stay until the user picks a direction.
			switchFaceDirection();
			switchVRmode();
			
		}else{//NVR
			findViewById(R.id.vrmode_mark_change_rl).setVisibility(View.GONE);
			findViewById(R.id.vrmode_mark_change_ll).setVisibility(View.GONE);
		}
	}

	// 2: facing down, 4: facing front, -1: not chosen
	int faceDirection =-1;
	/**
	 * 2 highlights the face-down image and 4 highlights the face-front image; any other value
	 * leaves both images as they are.
	 */
	protected void switchFaceDirection() {
		 if(2 == faceDirection ){//Facing Down
			 face_down_iv.setImageResource(R.drawable.facedown_on);
			 face_horizon_iv.setImageResource(R.drawable.facefront);
	     }
	     else if (4 == faceDirection){
			 face_down_iv.setImageResource(R.drawable.facedown);
			 face_horizon_iv.setImageResource(R.drawable.facefront_on);
	     } 
	}
	
	/**
	 * The switch image and the vrmode_mark_change_ll row both follow isVRmode: the row shows only
	 * while VR mode is on.
	 */
	protected void switchVRmode() {
		if(isVRmode){
			vrmode_mark_iv.setImageResource(R.drawable.setting_switch_on);
			vrmode_mark_iv.setImageResource(R.drawable.setting_switch_on);
		}else{
			vrmode_mark_iv.setImageResource(R.drawable.setting_switch_off);
			vrmode_mark_iv.setImageResource(R.drawable.setting_switch_off);
		}
		
		if(isVRmode){
			vrmode_mark_change_ll.setVisibility(View.VISIBLE);
		}else{
			vrmode_mark_change_ll.setVisibility(View.GONE);
		}
		
	}	
	
	/**
	 * All three fields are trimmed, so input made only of spaces counts as empty; if any one is
	 * empty a toast is shown and nothing is saved.
	 */
	private void configureFinish() 	{
		cameraName = login_camera_name_et.getText().toString().trim();
        loginAccount = login_account_et.getText().toString().trim();
        loginPwd = login_pwd_et.getText().toString().trim();
        if(loginAccount.length() > 0 && loginPwd.length() > 0 && cameraName.length()>0){
            loginOk();
        }else{
        	showToast(R.string.configuration_information);
        }	
    }
	
	private void loginOk() {
		// These empty checks repeat ones configureFinish already made, so they matter only if
		// loginOk is called from somewhere else.
		if (cameraName.length() == 0) {   
			getHelper().showMessage(R.string.tips_camera_name);
			return;
        }
		int ret = 0;
    	if (loginPwd.length() == 0) {
    		getHelper().showMessage(R.string.tips_dev_security_code);
			return;
        }
        
        Log.i("mycamera", "camera:"+MainCameraFragment.DeviceList.size());
        // UIDs are compared case-insensitively against the shared device list; the first match
        // stops the scan and blocks saving.
        for (DeviceInfo tmpDevice: MainCameraFragment.DeviceList) {
        	if(cameraUid.equalsIgnoreCase(tmpDevice.UID)){
                ret = 1;
                break;           		
            }
        }
        
        if(ret != 0){
			getHelper().showMessage(R.string.tips_add_camera_duplicated);
			return;
        }
        DatabaseManager Db = new DatabaseManager(this);
        // The stored name is the edited camera name. The user
        // is always "admin", and the flag after 4 is 1 for IPC and 0 for NVR.
        db_id = Db.addDevice(cameraName,cameraUid, "","", "admin", loginPwd, 3, 0, 0,0,0,4,enterType==0?1:0,faceDirection,isVRmode?1:0);
        Toast.makeText(this, getText(R.string.tips_add_camera_ok).toString(), Toast.LENGTH_SHORT).show();
		// App-wide flag marking that a camera has just been added.
		UbiaApplication.add_mycamera = true;
		Intent intent = new Intent();	
		intent.putExtra("db_id", db_id);
		// Result code 2 makes AddDeivceMatchActivity finish itself as well when this screen was
		// opened with request 1.
		setResult(2, intent);
		finish();//关闭本Activity窗口
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.camera_login_uid_delete:
			login_camera_name_et.setText("");
			break;
		case R.id.finish_bt:
			configureFinish();
			break;
		case R.id.left_ll:
		case R.id.cancel_bt:
			// The popup is built once on first cancel and reused on later ones; the dismiss and
			// confirm cases rely on it already existing.
			if(popWindow == null){
				showCancelPopWindow();			
			}
			popWindow.showAtLocation(scan_camera_root, Gravity.NO_GRAVITY, 0, 0);
			break;	
			
			
		case R.id.dismess_outside:
			popWindow.dismiss(); 
			break;
		case R.id.popup_create_group_cancel_d://取消
			popWindow.dismiss(); 
			break;
		// Confirming the cancel opens MainActivity and closes this screen without saving anything.
		case R.id.popup_create_group_create_d://确定
			Intent intent = new Intent(AddDeivceLoginFromCaptureActivity.this,
					MainActivity.class);
			
			startActivity(intent);
			popWindow.dismiss(); 
			finish();
			break;
		case R.id.vrmode_mark_change_rl:// 全景化图片的点击
		case R.id.vrmode_mark_iv:// 全景化图片的点击
			// Flips VR mode, then refreshes the switch image and the row's visibility.
			isVRmode = !isVRmode ? true : false;
			switchVRmode();
			break;
		case R.id.face_horizon_ll:
		case R.id.face_horizon_iv://平放
			faceDirection = 4;
			switchFaceDirection();
			break;
		case R.id.face_down_ll:
		case R.id.face_down_iv://仰放
			faceDirection = 2;
			switchFaceDirection();
			break;
		default:
			break;
		}

	}
	

	/**
	 * The popup fills the screen and accepts outside touches; its three buttons send their clicks
	 * back to this activity's onClick.
	 */
	private void showCancelPopWindow() {
		View popup_view = LayoutInflater.from(AddDeivceLoginFromCaptureActivity.this)
				.inflate(R.layout.popup_cancel_add_camera, null);
		popWindow = new PopupWindow(popup_view,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popWindow.setOutsideTouchable(true);
		
		popup_view.findViewById(R.id.popup_create_group_cancel_d).setOnClickListener(this);
		popup_view.findViewById(R.id.dismess_outside).setOnClickListener(this);
		popup_view.findViewById(R.id.popup_create_group_create_d).setOnClickListener(this);
	}
	

	/**
	 * Only the right drawable (index 2) is swapped; the left, top and bottom drawables are read
	 * back and kept.
	 */
	private void toggleShowpsd() {
		if (flag_showpsd) {
			login_pwd_et.setCompoundDrawables(
					login_pwd_et.getCompoundDrawables()[0],
					login_pwd_et.getCompoundDrawables()[1], showpsdOn,
					login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			login_pwd_et.setCompoundDrawables(
					login_pwd_et.getCompoundDrawables()[0],
					login_pwd_et.getCompoundDrawables()[1], showpsdOff,
					login_pwd_et.getCompoundDrawables()[3]);
			login_pwd_et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());

		}
		// Puts the cursor back at the end of the text after the transformation method changes.
		login_pwd_et.setSelection(login_pwd_et.getText().length());
	}

}
