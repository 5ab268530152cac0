/*
 * Finishes adding a camera: the user enters a new password, the activity connects to the device,
 * asks it to replace its current password, and on success stores the device in the local database
 * and returns its row id. enterType selects the channel manager: 1 uses channelManagement with its
 * NVR calls, and any other value uses channelIpcManagement. Status notices reach
 * callBackMessageNotify, are filtered by UID and posted to PPPPMsgHandler, which sends the
 * password change, retries a failed connection or logs in. The result of the password change
 * arrives in CallBack_SetNewPasswordParamCallback and is posted to mHandler, which either saves
 * the device or reports failure. onDestroy detaches both managers and drops pending result
 * messages.
 */
package com.sylato;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.CPPPPChannelManagement;
import com.tutk.IOTC.CPPPPIPCChannelManagement;
import com.tutk.IOTC.LanSerchNVRResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;

import java.util.Iterator;

/**
 * Implements both BridgeService callback interfaces so it can register itself on either channel
 * manager; only a few of the interface methods do anything here.
 */
public class AddDeivceLoginCameraActivity extends BaseActivity implements View.OnClickListener,
		BridgeService.CallBack_GSetSystemParmCallbackResult ,BridgeService.PlayInterface {
	private static String TAG = "AddDeivceLoginCameraActivity";
	private ImageView back;
	private TextView title;
	/**
	 * LAN search result passed as "deviceInfo2"; when present, its UID, channel count and AP-mode
	 * support are used for the database row instead of device_uid.
	 */
	private LanSerchNVRResult deviceInfo;
	/**
	 * device_pwd holds the device's current password; it is used for the connection, for the login
	 * and as the old password in the change request.
	 */
	private String device_uid, device_name, device_pwd,device_nickname;
	private MyProgressBar mprogress;
	private TextView device_indicate;
	private TextView selectuid_tv;
	/**
	 * Only one of these two managers is used in an activity's life, picked by enterType == 1 at
	 * each call site.
	 */
	private CPPPPChannelManagement channelManagement=new CPPPPChannelManagement();
	private CPPPPIPCChannelManagement channelIpcManagement=new CPPPPIPCChannelManagement();
	private EditTextDrawable login_pwd_et;// 密码editText
	private EditText login_account_et,login_camera_name_et;// 账号editText
	private Drawable showpsdOn, showpsdOff;// 显示密码
	/**
	 * Starts true, so initView shows the password as plain text until the eye icon is tapped.
	 */
	private boolean flag_showpsd = true;
	private boolean isOne = false;
	private int enterType = -1;
	private String did;

	MediaPlayer alarmAudio;
	
	private String loginAccount, loginPwd,cameraUid;
	private TextView camera_init_pwd;
	private long db_id;
	private boolean hasAdd;
	/**
	 * Neither this field nor faceDirection is assigned anywhere in this class, so the database row
	 * always gets 0 for both.
	 */
	private boolean isVRmode ; // VR模式
	private int faceDirection;  //正反向
	/**
	 * Counts success messages in mHandler so the device is added once and a late failure is not
	 * reported after a success.
	 */
	private int count=0;
	private String cameraName;
	/**
	 * Handler created with the no-argument constructor, so it runs on the thread that built the
	 * activity; callbacks post here so database and UI work happen on that thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Worked example: the first success takes count from 0 to 1, matches, bumps it to 2
			// and saves; a second success takes it to 3 and is ignored.
			case 1111:
				count++;
				if (count==1) {
					count++;
					addDeviceToLocalDB();
				}
				break;

			// A failure only shows the toast while count is still 0, meaning no success has been
			// handled yet.
			case 1112:
				if (count==0) {
					if (mprogress != null) {
						mprogress.dismiss();
					}
					showToast(R.string.add_device_faila_with_pwd);
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_add_device_login_camera);

		// getIntExtra returns -1 when the key is absent; the bundle fallback below then returns 0
		// for an absent key, so a missing enterType ends up as 0.
		enterType = getIntent().getIntExtra("enterType", -1);
		device_uid = getIntent().getStringExtra("device_uid");
		device_name = getIntent().getStringExtra("device_name");
		device_pwd = getIntent().getStringExtra("device_pwd");
		device_nickname=getIntent().getStringExtra("device_nickname");

		// The launching intent must carry extras, since the bundle is dereferenced without a null
		// check.
		Bundle bundle = this.getIntent().getExtras();
		deviceInfo = (LanSerchNVRResult) bundle
				.getSerializable("deviceInfo2");
		if (enterType == -1) {
			enterType = bundle.getInt("enterType");
		}
		
		cameraUid = getIntent().getStringExtra("cameraUid");
		isOne = getIntent().getBooleanExtra("isOne", false);

		initView();

		// isOne plays a one-shot confirmation sound, choosing the Chinese recording when
		// MainCameraFragment.isChinaSetting() returns true.
		if (isOne) {
			if (MainCameraFragment.isChinaSetting()) {
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful_ch2);
			} else {
				alarmAudio = MediaPlayer.create(this, R.raw.connection_successful);
			}
			alarmAudio.setLooping(false);
			alarmAudio.start();
		}


	}

	@Override
	protected void onDestroy() {
		// Stops and releases the player so its native resources are freed with the activity.
		if (alarmAudio != null) {
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio=null;
		}
		// Removing queued result messages keeps addDeviceToLocalDB or the failure toast from
		// running on an activity that is already being destroyed.
		mHandler.removeMessages(1111);
		mHandler.removeMessages(1112);
		// Clearing these listeners stops the managers from calling back into this destroyed
		// activity.
		channelIpcManagement.setPlayInterface(null);
		channelManagement.setPlayInterface(null);
		channelManagement.setCallBack_GSetSystemParmCallbackResult(null);
		channelIpcManagement.setCallBack_GSetSystemParmCallbackResult(null);
		super.onDestroy();
	}
	private void addDeviceToLocalDB() {
		// 判断设备是否已经添加
		boolean flag_add_faill = false;
		// Walks the shared MainCameraFragment.DeviceList and compares UIDs case-insensitively, so
		// "abc123" and "ABC123" count as the same device.
		Iterator<DeviceInfo> iterator = MainCameraFragment.DeviceList
				.iterator();
		Log.i("mycamera", "camera:"+String.valueOf(MainCameraFragment.DeviceList.size()));
		while (iterator.hasNext()) {
			// The UID compared is deviceInfo.UID when a LAN search result was passed, otherwise
			// device_uid; each loop step consumes exactly one list entry.
			if (deviceInfo==null) {
				if (device_uid.equalsIgnoreCase(iterator.next().UID)) {
					flag_add_faill = true;
					break;
				}
			}else {
				if (deviceInfo.UID.equalsIgnoreCase(iterator.next().UID)) {
					flag_add_faill = true;
					break;
				}
			}

		}

		// A duplicate only shows a message and leaves the activity open, with no database write
		// and no result.
		if (flag_add_faill) {
			// 设备重复提示
			getHelper()
					.showMessage(R.string.tips_add_camera_duplicated);
		} else {
			if (deviceInfo==null) {
				DatabaseManager dbm = new DatabaseManager(this);
				// Without LAN search data, the channel-count and AP-mode arguments are 0; the flag
				// after the 4 is 1 only when enterType is 0.
				db_id = dbm.addDevice(device_nickname, device_uid,
						"",  "", "admin", loginPwd,  3, 0, 0, 0, 0,4,(enterType == 0?1:0),faceDirection,isVRmode?1:0);
			}else {
				DatabaseManager dbm = new DatabaseManager(this);
				// With LAN search data, its max channel count and AP-mode support fill those two
				// slots; the other arguments match the branch above.
				db_id = dbm.addDevice(device_nickname, deviceInfo.UID,
						"", "", "admin", loginPwd,
						3, 0, 0, deviceInfo
						.getDwSupportMaxChannelNs(), deviceInfo
						.getFgSupportApMode(), 4,(enterType == 0?1:0),faceDirection,isVRmode?1:0);
			}


			Toast.makeText(AddDeivceLoginCameraActivity.this,
					getText(R.string.tips_add_camera_ok).toString(),
					Toast.LENGTH_SHORT).show();

			UbiaApplication.add_mycamera = true;


			// Returns the new row id as "db_id" with result code 1114, delivered to the caller
			// when this activity was started for a result.
			Intent intent = new Intent();
			intent.putExtra("db_id", db_id);

			setResult(1114, intent);
			finish();
		}
	}

	// 完成按钮
	private void configureFinish() {
		// Trimming means a password made only of spaces counts as empty and is rejected with a
		// toast.
		loginPwd = login_pwd_et.getText().toString().trim();
		if (loginPwd.length() <= 0) {
			showToast(R.string.configuration_information);
		} else 
		{

			loginOk();
		}
	}

	/**
	 * Hides the UID and name rows, prefills the camera name with the UID's leading three
	 * characters and shows the full UID, preferring deviceInfo's UID over the cameraUid extra.
	 */
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.edit_init_pwd));


		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);
		device_indicate = (TextView) findViewById(R.id.device_indicate);
		device_indicate.setText(R.string.device_online_indicate2);// 在线
		findViewById(R.id.device_uid_ll).setVisibility(View.GONE);
		findViewById(R.id.device_uid_div).setVisibility(View.GONE);
		findViewById(R.id.device_name_ll).setVisibility(View.GONE);
		findViewById(R.id.device_name_div).setVisibility(View.GONE);

		((TextView)findViewById(R.id.login_pwd)).setText(R.string.pwdd);
		findViewById(R.id.finish_bt).setOnClickListener(this);
		login_pwd_et = (EditTextDrawable) findViewById(R.id.login_pwd_et2);
		selectuid_tv = (TextView) findViewById(R.id.selectuid_tv);
		login_camera_name_et = (EditText) findViewById(R.id.login_camera_name_et);
		// enterType 0 adds a camera icon at the left of the name field; setBounds is needed
		// because setCompoundDrawables draws only drawables that have bounds.
		if (enterType==0) {
			Drawable drawable = getResources().getDrawable(R.drawable.guide_connect_step03_icon_camera);
			drawable.setBounds(
					0, 0,
					drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			login_camera_name_et.setCompoundDrawables(drawable, null, null, null);
		}
		if (deviceInfo!=null) {
			login_camera_name_et.setText(StringUtils.substring(deviceInfo.UID,0,3));
			selectuid_tv.setText(deviceInfo.UID);
		}else {
			login_camera_name_et.setText(StringUtils.substring(cameraUid,0,3));
			selectuid_tv.setText(cameraUid);
		}
		login_account_et = (EditText) findViewById(R.id.login_account_et);
		findViewById(R.id.camera_login_uid_delete).setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		// 显示密码
		showpsdOn = getResources().getDrawable(
				R.drawable.add_icon_seen_press);
		showpsdOff = getResources().getDrawable(R.drawable.add_icon_seen);
		// Bounds are set once here since toggleShowpsd reuses these two drawables on every tap.
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
				showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
				showpsdOff.getIntrinsicHeight());
		login_pwd_et.setDrawableListener(drawableListener);
		// Applies the initial state of flag_showpsd, which shows the password and the pressed eye
		// icon.
		toggleShowpsd();
	}

	// 用户确认登录
	private void loginOk() {

		if (loginPwd.length() == 0) {
			getHelper().showMessage(R.string.tips_dev_security_code);
			return;
		}
		// The progress dialog is created once and reused if the user taps finish again.
		if (mprogress == null) {
			mprogress = new MyProgressBar(AddDeivceLoginCameraActivity.this);
		}
		mprogress.show();
		// Connects as "admin" with device_uid and the current password; the new password in
		// loginPwd is sent only after the device reports status 2.
		StartPPPP(device_nickname, device_uid, "admin", device_pwd);
		channelIpcManagement.setPlayInterface(this);
		channelManagement.setPlayInterface(this);

	}

	/**
	 * Only the right-hand icon is wired; tapping it flips flag_showpsd and reapplies the display
	 * mode.
	 */
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {

		@Override
		public void onRight() {
			flag_showpsd = !flag_showpsd;
			toggleShowpsd();
		}

		@Override
		public void onLeft() {

		}
	};

	private void toggleShowpsd() {
		if (flag_showpsd) {
			// Reads the current compound drawables so only the right icon is swapped and the
			// others are kept.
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
		// Puts the cursor at the end of the text after the transformation method changes.
		login_pwd_et.setSelection(login_pwd_et.getText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.finish_bt:
			configureFinish();

			break;
		case R.id.left_ll:
			finish();
			break;
		case R.id.camera_login_uid_delete:
			login_camera_name_et.setText("");
			break;
		default:
			break;
		}
	}
	/**
	 * Not reset anywhere in this class, so the retry budget covers all connection failures during
	 * this activity's life.
	 */
	private int mTryCount = 0;
	/**
	 * Receives status notices from callBackMessageNotify; msg.what carries the notice kind and the
	 * bundle carries its parameter and device UID.
	 */
	private Handler PPPPMsgHandler = new Handler() {

		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			// Updates the did field on every notice, so later calls in this handler target the
			// device that sent it.
			did = bd.getString(STR_DID);
			Log.i("hu", "did==" + did + "  msgType=" + msgType + "   msgParam =" + msgParam);
			switch (msgType) {
				case 0:
					if (msgParam == 2) {
						// 设备在线，发送密码
						if (enterType == 1) {
							// Passes the current password as the old one and the user's entry as
							// the new one; the outcome comes back through
							// CallBack_SetNewPasswordParamCallback.
							channelManagement.SetNewPasswordForNvr(did, device_pwd, loginPwd);
						} else {
							channelIpcManagement.SetNewPasswordParam(did, device_pwd, loginPwd);
						}
					}

					// Any of these statuses stops the connection before a reconnect is tried or
					// the attempt is given up.
					if (msgParam == 5 ||
							msgParam == 3 ||
							msgParam == 6 ||
							msgParam == 7 ||
							msgParam == 8) {
						if (enterType == 1) {
							channelManagement.StopPPPP(did);
						} else {
							channelIpcManagement.StopPPPP(did);
						}
						// Post-increment compares the old value: counts 0 to 4 reconnect, so five
						// retries happen and the sixth failure dismisses the dialog and shows the
						// failure message.
						if (mTryCount++ < 5) {
							// Retries pass "admin" as the nickname and use the did from the notice
							// instead of device_uid.
							StartPPPP("admin", did, "admin", device_pwd);
						} else {
							// The dialog and message are posted through runOnUiThread so they
							// touch views on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (mprogress != null) {
										mprogress.dismiss();
									}
									getHelper().showMessage(R.string.add_failed_cannot_connect);
								}
							});
							// 呈现连接失败对话框
						}
					}

					// 鉴权失败
					if (msgParam == 9) {
						// Status 9 only stops the connection on the active manager.
						if (enterType == 1) {
							channelManagement.StopPPPP(did);
						} else {
							channelIpcManagement.StopPPPP(did);
						}
					}
					// 初始化密码
					if (msgParam == 10) {

						// Status 10 logs in as "admin" with the current password on the manager
						// that matches enterType.
						if (enterType == 1) {
							channelManagement.Logindevice(did, "admin", device_pwd);
						} else {
							channelIpcManagement.Logindevice(did, "admin", device_pwd);
						}

					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Starts a connection on the manager chosen by enterType and registers this activity for
	 * system-parameter callbacks right after.
	 */
	public void StartPPPP(String nickname, String cameraUid, String user, String pwd) {
		// cameraUid must be non-null and at least three characters long, otherwise substring
		// throws.
		String uidPrefix = cameraUid.substring(0, 3);
		// The prefix check only writes a log line and does not change which manager or arguments
		// are used.
		if (uidPrefix.equalsIgnoreCase("XTS")
				|| uidPrefix.equalsIgnoreCase("XIP")
				|| uidPrefix.equalsIgnoreCase("UID")
				|| uidPrefix.equalsIgnoreCase("SID")
				|| uidPrefix.equalsIgnoreCase("AID")
				|| uidPrefix.equalsIgnoreCase("MGW")
				|| uidPrefix.equalsIgnoreCase("XDB")
				|| uidPrefix.equalsIgnoreCase("PCS")) {
			LogHelper.d("server", "server-\u01bd\u0328LNK");
		}

		LogHelper.d("test", "server:" + uidPrefix);
		if (enterType == 1) {
			channelManagement.StartPPPP(nickname, cameraUid, user, pwd, "AVTDHXIDAULKEHHYPLHUPFSWEEARTAPKPNSTPDPGAOLNHXEISQSXLPPAASEHLQLXARLUSULKLVPEHUSTHWHZEEIAPDIHPHIEAOIFEMSQLNENLRPALOEGEJERIBHYLKEIEPHUHXEKEEEHEOEL-$$");
			channelManagement.setCallBack_GSetSystemParmCallbackResult(this);
		} else {
			channelIpcManagement.StartPPPP(nickname, cameraUid, user, pwd, "AVTDHXIDAULKEHHYPLHUPFSWEEARTAPKPNSTPDPGAOLNHXEISQSXLPPAASEHLQLXARLUSULKLVPEHUSTHWHZEEIAPDIHPHIEAOIFEMSQLNENLRPALOEGEJERIBHYLKEIEPHUHXEKEEEHEOEL-$$");
			channelIpcManagement.setCallBack_GSetSystemParmCallbackResult(this);
		}
	}
	/**
	 * Of the callbacks from here on, only CallBack_SetNewPasswordParamCallback and
	 * callBackMessageNotify have bodies; the others exist to satisfy the implemented interfaces.
	 */
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
											  int result) {

	}

	@Override
	public void callBackGetSystemParamsResult(String did, int paramType,
											  int result) {

	}
	@Override
	public void CallBackCameraAdvanceInfo(String did, String UserName,
										  String Psw, int LEDState, int minEV, int maxEV, int MotionArmedState,
										  int Sensitivity, int ExposureValue, int MotionArmedDay,
										  int MotionArmedTime, int DefenceAreaTop, int DefenceAreaBottom,
										  int DefenceAreaLeft, int DefenceAreaRight, int record,
										  int recordtime, int record_audio, int alarm_audio,
										  int videomode, int alarmrecord, int alarmrecordtime,
										  int envirment, int lensCorrection, int movementtracking,
										  int wakeup, int screenheight, int soundlight, int linenum,
										  byte[] cardInfo, String strAPMac,
										  String strAPName, String strAPPass, String strManageName,
										  String strManagePass, int iAPType) {

	}

	@Override
	public void CallBackGetWIFIList(String did, byte[] arrayWifiSSID,
									int nwifiSSIDNum) {

	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, byte[] weekTime,
												 int result) {

	}

	@Override
	public void Callback_GetPresetList(String did, int count, boolean isSuss) {

	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean isSuss) {
	}

	@Override
	public void callback_presetAddSuccess(boolean isSuss) {
	}

	@Override
	public void callback_presetReSuccess(boolean isSuss) {
	}

	@Override
	public void callback_presetDelOneSuccess(boolean isSuss) {
	}

	@Override
	public void CallBack_DelSensorToPreset(boolean isSuss) {
	}

	@Override
	public void callback_GetPresetGuradsInfo(String did, String name,
											 int open, int InfoId, int time) {

	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did,
												   int videomode, int result) {
		
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did,
														 int envirment, int result) {
		
	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, int soundlight,
												   int result) {
		
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, int volume,
											   int result) {
		
	}

	@Override
	public void CallBack_SetNewPasswordParamCallback(String did, int result,
													 int type) {
		// Result 0 is treated as success and posts 1111; any other value posts 1112, leaving the
		// decision to mHandler's count guard.
		if (result == 0) {
			mHandler.sendEmptyMessage(1111);
		}else {
			mHandler.sendEmptyMessage(1112);
		}
	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String did, int result,
												  int type) {
		
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, int result,
												  int type) {
		
	}

	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, int result,
													int type) {
		
	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, int result,
												 int type) {
		
	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did,
												  byte[] recorddate, int types, int val, int three,int four,int flase,int atts,int qualcomm) {
		
	}

	@Override
	public void CallBack_SetPIRParamCallback(String did, int result, int type) {
		
	}

	@Override
	public void CallBack_SetWifiParamCallback(String did, int result, int type) {
		
	}

	@Override
	public void callBack_PushEventData(String did, byte[] data, int channel,
									   int ioiType, int sensorType, int index, int mutiSensorIoType,int is_disabled,	int timestamp, 	int timezone) {
		
	}

	@Override
	public void CallBack_Get_Updatefileinfo(String did, UpdateType type) {
		
	}

	@Override
	public void callBackH264Data(String did, byte[] buf, int length,
								 int type, int timestamp,int width,int height,AVFrame frame) {
		
	}

	@Override
	public void callBaceVideoData(String did, byte[] videobuf, int h264Data,
								  int len, int width, int height, int timestamp) {

	}

	@Override
	public void playStartError(int i) {
		
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, int result,
													  int type) {
		
	}

	@Override
	public void CallBack_SetIRParamCallback(String did, int result, int type) {
		
	}

	@Override
	public void CallBack_SetIRLedParamCallback(String did, int result, int type) {
		
	}

	@Override
	public void CallBack_SetMICParamCallback(String did, int result, int type) {
		
	}

	@Override
	public void getNvrDeviceInfoCallback(String did, String mcuVer,
										 String sysVer, String videoFormat, String devType,
										 String recordSchedule, String motionDetection, byte[] date) {
		
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did,String snapshot,String SDindex,
											  int micflag,int floodlightflag,int VideoClipFlag,
											  int AlarmRecordFlag,int IRLedflag,int lensCorrectionFlag,
											  int screenheightFlag,int FishFlag,int year,
											  int SnapQuicknessFlag, int SnapQuicknessIndex,
											  int Camera_JH_Flag,int TumbleFlag,int Update08BoardFlag,
											  int LowPowerFlag,int SetBatteryFlag,int RecordCutFlag,
											  int SupportFishEradicationFlag,int SupportTumbleSenseFlag,
											  int SupportLowPowerFlag,int SupportSetBatteryFlag,
											  int SupportSetFtpFlag,int SupportSetSdFlag,
											  int SupportTf32,int SupportMotionDetectExFlag,int ADChargeFlag,
											  int reservedFlag){

	}

	@Override
	public void callBackAudioData(byte[] pcm, int len, int timestamp, long stringCt) {

	}

	@Override
	public void callBack433Data(String did, byte[] param, int type, int defense, int pirType, int enabled, int security, int ad, int volt) {

	}


	@Override
	public void getWifiState(String did, int state, int value) {

	}

	@Override
	public void callBack_PlayBackControlResult(String did, int result, int resultType) {

	}

	@Override
	public void callBackCameraParamNotify(String did, int osd, int mira, int sdcard_exception,
										  int sdcard_ft, int osd_zoom, int doublestream,int alerm) {

	}

	@Override
	public void callBackCameraAdvanceInfo(String did, String adminName, String PassWord, int ledStat, int cameraAwb, int ae, int motionSwitch, int monitoring, int motionWeek, int motionTime, int x, int x1, int x2, int y1, int y2, int recordStreamType, int recordTime, int audioSwitch, int audioType, int capturePicStatus, int recordLevel, int motionRecordTime, int talkVolume, int overScene, int powerMod, int snapQuality, int reserved1, int reserved2, int reserved3, byte[] cardInfo, String strAPMac, String strAPName, String strAPPass, String strManageName, String strManagePass, int iAPType) {

	}

	@Override
	public void callBackGetWIFIList(String did, byte[] arrayWifiSSID, int nwifiSSIDNum) {

	}

	@Override
	public void callBackRecordFileSearchResult(String did, byte[] recordDate, int result,long time, int player, int role, int filter, int direct) {

	}

	@Override
	public void callBackCameraParamInfo(String did, String adminName, String PassWord, int ledStat, int videoQuality, int positionCorrection, int motionSwitch, int monitoring, int motionWeek, int motionTime, int x, int x1, int x2, int y1, int y2) {

	}

	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo data) {

	}

	@Override
	public void callBackIpcAllConfiguration(boolean b) {

	}

	@Override
	public void callBackMessageNotify(String did, int position, int type) {
		LogHelper.i("MainCameraFragment", "MainCameraFragment>>>>>>>>>>>>>callBackMessageNotify   did =" + did + "   type:" + position + " param:" + type);
		// Forwards a notice only when MainCameraFragment.getRunningActivityName accepts this
		// class's simple name and the did is non-null and equal to device_uid.
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName()) && did != null) {
			if (did.equals(device_uid)) {
				Bundle bd = new Bundle();
				Message msg = PPPPMsgHandler.obtainMessage();
				// position becomes msg.what and type becomes the STR_MSG_PARAM value, which
				// PPPPMsgHandler reads back as msgType and msgParam.
				msg.what = position;
				bd.putInt(STR_MSG_PARAM, type);
				bd.putString(STR_DID, did);
				msg.setData(bd);
				PPPPMsgHandler.sendMessage(msg);
			}
		}
	}
	

	/**
	 * Bundle keys shared by callBackMessageNotify, which writes them, and PPPPMsgHandler, which
	 * reads them.
	 */
	private static final String STR_MSG_PARAM = "msgparam";
	private static final String STR_DID = "did";


}
