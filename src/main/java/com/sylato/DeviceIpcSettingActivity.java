/*
 * Shows and edits the settings of one camera, picked by the "dev_uid" extra and looked up in
 * MainCameraFragment's device list. On each resume initData registers this activity and several
 * singleton callbacks, then asks the device through MainCameraFragment.channelIpcManagement for
 * its advanced settings, WiFi state and list, record schedule, protection state and privacy mode.
 * Replies arrive on the callback methods, which either post work to the UI thread or hand a
 * message to handler; handler and the set* view helpers redraw the rows from mDeviceInfo and the
 * cached m* fields. Most taps in onClick, once the device is online and isGetSuccess is set, open
 * an option dialog whose choice goes to a sendChange* or toggle method that shows mProgressBar and
 * sends a set command. The matching set callback dismisses the progress bar, shows a toast and
 * requests the advanced settings again, so the reply redraws the screen through message 961.
 */
package com.sylato;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.ProtectStatebackInterface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.e.a.a.d;
import com.wifilist.callback.WifiListCallback;
import com.wifilist.manager.WifiListManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Packet;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.http.HttpClient;
import com.sylato.manager.PrivacyModeCallback;
import com.sylato.manager.callbackif.PrivacyModeInterface;
import com.sylato.util.LogHelper;
import com.sylato.util.NetworkUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * Acts as the click listener for every setting row and as the system-parameter callback target;
 * the callbacks only start arriving after initData has passed this activity to
 * setCallBack_GSetSystemParmCallbackResult, which happens in onResume.
 */
public class DeviceIpcSettingActivity extends BaseActivity implements
		View.OnClickListener, BridgeService.CallBack_GSetSystemParmCallbackResult {

	private TextView title, camera_uid_tv, ir_tv, irLed_tv;
	private RelativeLayout wifi_change_rl;
	/**
	 * Flipped in onClick before setPrivacyModeSwitch sends it, then overwritten from the device's
	 * answer in message 1115 and in setPrivacyImg.
	 */
	private boolean isPrivateMode = false;
	private boolean isFlipSupported = false;
	private boolean isEnvironmentModeSupported = false;
	private TextView environment_tx;
	public static Handler cameraListHandle;
	public static HttpClient mHttpClient;
	private PopupWindow popWindow;
	private View view2;
	private ImageView back, camera_iv, protection_enable_iv;
	private TextView camera_name_tv, filp_tx, 
			motion_detection_tv, event_notification_tv,
			record_model_tv, sdcard_free_size_tv;
	private TextView format_sd_card_tv;
	private ImageView clock_watermark_iv, pir_iv;
	private RelativeLayout motiondetect_enable_change_rl, clock_watermark_change_rl,
			recodetime_settings_change_rl, alarm_enable_change_rl,
			irled_change_rl, privacy_mode_rl;
	private RelativeLayout pir_change_ll,preset_change_ll;
	private RelativeLayout camera_voice_change_rl;
	/** 设备wifi列表 */
	private static List<AVIOCTRLDEFs.SWifiAp> m_wifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();
	private TextView txtWiFiSSID;
	private ImageView wifi_signl_iv,wifi_lock_iv,motion_enable_iv;
	/**
	 * isWifiManager turns true on message 1112 and false on state 0 or message 1; changeStatus
	 * turns true once a connected access point is found and is what WifiCheckThread waits for.
	 */
	private boolean isWifiManager = false, isGetWifiTableSuccess = false,
			changeStatus = false;
	private String currentSSID;
	/**
	 * -1 means the device has not reported the value yet. sendChangeIR-style methods refuse to
	 * send while their field is still -1, and CallBackCameraAdvanceInfo fills every one of them.
	 * isMotionEnable starts at 1 so the sensitivity row is visible before the first reply.
	 */
	private int mTotalSize = -1, mVideoFlip = -1, mEnvMode = -1,
			mAlarmmode = -1, mRecordType = -1, isMotionEnable = 1, mMotionDetection = -1,
			mTimeZoneType = -1;

	/**
	 * Seek bar positions for speaker and microphone in the range 0..255; CallBackCameraAdvanceInfo
	 * replaces any reported value outside that range with 155.
	 */
	public int micvalue = 0,spvalue=0;
	private int msdFreeSize;
	/** 时区列表 */
	private String[] timeZoneList,pixpotimeZoneList;
	/**
	 * Set to 1 by message 929 just before the label update that reads it.
	 */
	private int TimeZoneEnable;
	private boolean isOSD = false;
	private int mIRType = -1;
	private int mIRLedType = -1;
	private boolean isPIR = false, isIROk = false, isVoice = false;
	/**
	 * mProtectionIsAlarm mirrors the last state passed to setProtection (true for state 0) and
	 * decides which protection code a tap on the global protection row sends.
	 * isProtectionCanChange turns true on the first protection reply in message 8459 and gates the
	 * arm and disarm sounds.
	 */
	private int mProtectionType = -1, mProtectionNewType = -1;
	private boolean isProtection = false;
	private boolean isProtectionCanChange;
	private boolean mProtectionIsAlarm = false;
	private MyProgressBar mProgressBar;
	/**
	 * Exit flag of the WifiCheckThread loop; cleared by the thread's constructor and set again by
	 * the thread itself, by the handler when a connected access point is found, and by onStop.
	 */
	boolean stopCheck = true;
	/**
	 * Null whenever no check thread is meant to run, so checkWiFi can start a fresh one; the
	 * handler nulls it when it sees a connected access point.
	 */
	protected WifiCheckThread m_threadCheck = null;
	private long lastCheckTime = 0;// 最后一次检查wifi时间
	private boolean isWifiLock = false,isGetSuccess=false;//isGetSuccess 获取到设备参数后才能进行修改，否则只弹出提示
	/**
	 * Holds the last reported signal strength; -1 means none yet.
	 */
	private int mWifiSingal = -1;
	private int privacyMode;
	private liveViewFinish mliveFinish;
	public interface liveViewFinish {

	}
	/**
	 * Values that arrive in msg.arg1 of message 1112; states 0 and 1 are handled as plain literals
	 * in the same switch.
	 */
	public class eP2P_MISC_WIFI_LINK_STATE_ENUM {
		public static final int eP2P_MISC_WIFI_LINK_STATE_LINK_OK = 0;
		public static final int eP2P_MISC_WIFI_LINK_STATE_LINK_FAIL = 1;
		public static final int WIFI_PLUSH_STATE_CONNECTTING_USE_BACK_LAST_CONN = 2;
		public static final int WIFI_PLUSH_STATE_CONNECT_OK_USE_BACK_LAST_CONN = 3;
		public static final int WIFI_PLUSH_STATE_CONNECT_FAIL_USE_BACK_LAST_CONN = 4;
	}
	private boolean isLiveViewFinish=false,isOpenAudio=false;
	private ImageView qr_code_iv;
	private DeviceInfo mDeviceInfo;
	private TextView nike_name_tv;
	/**
	 * Size in pixels requested from QRCodeWriter; the bitmap shown ends up smaller because
	 * createQRImage cuts away the white margin.
	 */
	private int QR_WIDTH = 220, QR_HEIGHT = 220;
	/**
	 * Only read in quit; while it is false, quit(false) takes the plain cancel path and quit(true)
	 * takes the last branch.
	 */
	private boolean mIsModifyAdvancedSettingAndNeedReconnect=false;
	String dev_uid;
	private TextView time_zone_tv;
	/**
	 * May be null when MainCameraFragment has no camera object for this UID; every use checks for
	 * null first.
	 */
	private MyCamera mMyCamera;
	private ImageView privacy_mode_img;
	/**
	 * Released before each new sound in setProtection and again in onDestroy, so at most one
	 * player is held at a time.
	 */
	MediaPlayer alarmAudio;//播放布防撤防声音
	/**
	 * Created with the no-argument constructor, so it is bound to the main thread that builds the
	 * activity. Device callbacks that run elsewhere post here, which keeps every view change on
	 * the UI thread. It receives both device replies (833, 8459 and the like) and messages this
	 * activity sends to itself (961, 222, 1112 and 1).
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			// For empty messages getData yields an empty bundle and data is null; only the 8459
			// and 833 branches read it, and those messages come from callBack433Data and
			// CallBackGetWIFIList, which always attach a byte array.
			byte[] data = b.getByteArray("data");

			switch (msg.what) {
			// Protection state reply routed by callBack433Data, which uses the command type as
			// msg.what. Only a final packet (EndFlag 0) carrying exactly four bytes is used: the
			// little-endian int is the state. isProtectionCanChange is set before setProtection so
			// later callback-driven updates may play a sound, but this call passes false and stays
			// silent.
			case 8459:
				mProgressBar.dismiss();
				if(b.getInt("EndFlag") ==0){
				if(data.length ==4){
					int type = Packet.byteArrayToInt_Little(data, 0);
				isProtectionCanChange = true;
				setProtection(type,false);
				}
				}
				break;
			// Redraws every row from mDeviceInfo; sent by onResume for the cached values and by
			// CallBackCameraAdvanceInfo after each fresh reply.
			case 961:
				mProgressBar.dismiss();
				// An SD total of -1 and of 0 each show their own message. A positive total is
				// shown in gigabytes with one decimal, taking the values as megabytes: sdFree 3072
				// and sdTotal 30720 give "3.0G/30.0G".
				if(mDeviceInfo.sdTotal <=0){
				if(mDeviceInfo.sdTotal<=0){
					if(mDeviceInfo.sdTotal ==-1){	
						sdcard_free_size_tv.setText(""+getString(R.string.comfirm_del_device_content));
					}else if(mDeviceInfo.sdTotal==0){
						sdcard_free_size_tv.setText(""+getString(R.string.comfirm_del_device_content_2));
					}
				}
				}else{
					sdcard_free_size_tv.setText(String.format("%.1f",((float)mDeviceInfo.sdFree)/1024.0)+"G/"+String.format("%.1f",((double)mDeviceInfo.sdTotal)/1024)+"G");
				}
				
				// The format button is hidden only for a total of exactly 0, so a total of -1
				// still shows it.
				if(mDeviceInfo.sdTotal!=0){
					format_sd_card_tv.setVisibility(View.VISIBLE);
				}else{
					format_sd_card_tv.setVisibility(View.GONE);
				}
				// The label changes only for 0 <= mTimeZoneType < length - 1, so -1 and the last
				// list entry leave the previous text in place.
				if(mTimeZoneType<pixpotimeZoneList.length){
					if(mTimeZoneType<pixpotimeZoneList.length && mTimeZoneType>=0)
						if(mTimeZoneType>=0 && mTimeZoneType<pixpotimeZoneList.length-1)
					time_zone_tv.setText(pixpotimeZoneList[mTimeZoneType]);}
				
				if (mDeviceInfo.getFgSupportTimerRf() == 1) {
				}
				// These helpers only pick texts and switch images, except setMotionsensitivity,
				// which also rewrites mMotionDetection and re-applies the motion enable switch.
				setIR(mDeviceInfo.irsetting);
				setPIR(mDeviceInfo.pirsetting == 1);
				setIRLed(mDeviceInfo.ir_led_mode);
				// Uses isMotionEnable, which CallBackCameraAdvanceInfo copies from the device,
				// rather than a field of mDeviceInfo.
				setMotion_enable(isMotionEnable == 1);
				setMotionsensitivity(mDeviceInfo.motionsensitivity);
				setAlarmmode(mDeviceInfo.alarmmode);
				setRecordmode(mDeviceInfo.recordmode);
				setFilp(mDeviceInfo.videoflips);
				setEnvironment(mDeviceInfo.envmode);
				
				setOSD(mDeviceInfo.osdEnable == 1);

				isOpenAudio = true;
				// The privacy row is offered only to devices reporting p2p version 8 or higher.
				if(mDeviceInfo != null && mDeviceInfo.getP2pVersion() >= 8){
					privacy_mode_rl.setVisibility(View.VISIBLE);
				}else{
					privacy_mode_rl.setVisibility(View.GONE);
				}

				break;
			// Scans the current list for an access point with status 0 or 3, which the code treats
			// as the connected one, and updates the label, tips, stop flags and lock icon exactly
			// as the 833 parser does.
			case 10241:
				for (AVIOCTRLDEFs.SWifiAp ap : m_wifiList) { // 循环显示Wifi列表

					if (ap.status == 0 || ap.status == 3) {
						txtWiFiSSID.setText(getString(ap.ssid));
						txtWiFiSSID.setTypeface(null, Typeface.BOLD);
						wifiTips = getString(R.string.tips_wifi_connected);
						changeStatus = true;
						stopCheck = true;
						m_threadCheck = null;
						currentSSID = getString(ap.ssid);
						wifiLockShow();
					}
				}
				break;
			
			// Sent 500 ms after a new WiFi network is submitted in showWifiDialog; asks the device
			// for its WiFi state again and shows the connecting text meanwhile.
			case 222:
				MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
				ToastUtils.showLong(DeviceIpcSettingActivity.this, ""+getString(R.string.tips_wifi_remote_device_connecting));
				txtWiFiSSID.setText(""+getString(R.string.tips_wifi_remote_device_connecting));
				break;
			// Parses the access point table. The first four bytes hold the little-endian count;
			// records of getwifiTotalSize() = 36 bytes follow from offset 4, each a 32-byte SSID
			// and then mode, enctype, signal and status bytes. The list is cleared even when the
			// count is 0, so showWifiDialog later sees it empty.
			case 833:// 获取WiFi列表，判断现在连接的wiFi
				int _count = data.length >= 4 ? Packet.byteArrayToInt_Little(data, 0) : 0;
				int WiFiTableTotal = getwifiTotalSize();
				m_wifiList.clear();
				isGetWifiTableSuccess = true;
				wifiTips =  getString(R.string.tips_wifi_remote_device_timeout);
				// 40 bytes is the count plus one whole record; shorter payloads leave the list
				// empty and wifiTips at the timeout text.
				if (_count > 0 && data.length >= 40) {

					// Stops at the reported count or at the first record that would run past the
					// end. With 76 bytes and a count of 3, records 0 (bytes 4..39) and 1 (bytes
					// 40..75) are read, since (1+1)*36+4 = 76 fits, while record 2 would need 112
					// bytes.
					for (int i = 0; i < _count && (i + 1) * WiFiTableTotal + 4 <= data.length; i++) {
						byte[] _ssid = new byte[32];
						System.arraycopy(data, i * WiFiTableTotal + 4, _ssid, 0,
								32);
						// Record i starts at i*36+4, so its bytes 32..35 sit at i*36+36..i*36+39.
						byte m = data[i * WiFiTableTotal + 36];
						byte enctype = data[i * WiFiTableTotal + 37];
						byte signal = data[i * WiFiTableTotal + 38];
						byte status = data[i * WiFiTableTotal + 39];
						AVIOCTRLDEFs.SWifiAp ap = new AVIOCTRLDEFs.SWifiAp(_ssid, m, enctype, signal,
								status);
						m_wifiList.add(ap);
						// Status 0 or 3 marks the connected network: the label shows its SSID,
						// changeStatus and stopCheck end any running check thread, and clearing
						// m_threadCheck lets checkWiFi start a new one later.
						if (status == 0 || status == 3) {
							txtWiFiSSID.setText(getString(_ssid));
							txtWiFiSSID.setTypeface(null, Typeface.BOLD);
							wifiTips = getString(R.string.tips_wifi_connected);
							changeStatus = true;
							stopCheck = true;
							m_threadCheck = null;
							currentSSID = getString(_ssid);
							wifiLockShow();
						}
					}
				}
				break;
			// WiFi state, either from getWifiState (arg1 = State, obj = the Uid) or from
			// showWifiDialog, which posts arg1 2 with no obj. States 2, 3 and 4 keep the row
			// visible with a connecting, obj-based or failed label; 0 hides the row as
			// unsupported; 1 shows the ready text.
			case 1112:
				isWifiManager = true;
				int wifiStatus = msg.arg1;
				switch (wifiStatus) {

				case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECTTING_USE_BACK_LAST_CONN:
					wifi_change_rl.setVisibility(View.VISIBLE);
					configurationWifi(getString(R.string.tips_wifi_remote_device_connecting));
					break;
				case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECT_OK_USE_BACK_LAST_CONN:

					wifi_change_rl.setVisibility(View.VISIBLE);
					// The label shows msg.obj, which getWifiState fills with the Uid argument;
					// only the getWifiState path can reach this state, because showWifiDialog
					// sends state 2.
					configurationWifi(msg.obj.toString());
					break;
				case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECT_FAIL_USE_BACK_LAST_CONN:
					wifi_change_rl.setVisibility(View.VISIBLE);
						configurationWifi(getString(R.string.tips_wifi_connect_failed));
						break;
				case 0:
					isWifiManager = false;
					txtWiFiSSID.setText(getText(R.string.wifi_no_support));
					wifi_change_rl.setVisibility(View.GONE);
					break;
				case 1:
				wifi_change_rl.setVisibility(View.VISIBLE);	
				configurationWifi(getString(R.string.tips_wifi_ready));
					break;
				}
				break;

			// Setting privacy mode succeeded; asking for the mode again makes the device's real
			// value come back through message 1115.
			case 1113:
				ToastUtils.show(DeviceIpcSettingActivity.this, getString(R.string.update_success), 
						Toast.LENGTH_SHORT);
				MainCameraFragment.channelIpcManagement.getPrivateMode(mDeviceInfo.UID);
				break;
			case 1114:
				ToastUtils.show(DeviceIpcSettingActivity.this, getString(R.string.update_error), 
						Toast.LENGTH_SHORT);
				break;
			// Privacy mode value from getPrivateModeCallback: 0 turns the switch off, 2 turns it
			// on and any other value changes nothing.
			case 1115:
				int value = (Integer)msg.obj;
				
				switch (value) {
				case 0:
					isPrivateMode = false;
					setPrivacyImg(isPrivateMode);
					privacy_mode_rl.setVisibility(View.VISIBLE);
					break;
				case 2:
					BitmapFactory.decodeResource(getResources(), R.drawable.home_pics_defualt);
					isPrivateMode = true;
					setPrivacyImg(true);
					privacy_mode_rl.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
				
				break;
			// Time zone reply: the result is an index into pixpotimeZoneList and is shown only
			// when it is above 0 and inside the list, so index 0 never changes the label here.
			case 929:
				TimeZoneEnable = 1;
				mProgressBar.dismiss();
				mTimeZoneType = b.getInt("Result");
				if (TimeZoneEnable == 1 && mTimeZoneType < pixpotimeZoneList.length && mTimeZoneType>0) {
					time_zone_tv.setText(pixpotimeZoneList[mTimeZoneType]);
				}
				break;
			// Posted by WifiCheckThread when the wait for a connected access point runs out.
			case 1:
				wifiTips = getString(R.string.tips_wifi_remote_device_timeout);
				isWifiManager = false;
				break;
			default:
				break;
			}
		}
	};



/**
 * Asks for confirmation first. On OK the global formatting flag is raised before FormatSD is sent,
 * so the SD card row in onClick refuses a second format until CallBack_SetFormatSDParamCallback
 * clears the flag; Cancel only closes the dialog.
 */
private void formatSDCard() {
	AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceIpcSettingActivity.this)
	.setIcon(android.R.drawable.ic_dialog_alert)
	.setTitle(getText(R.string.tips_warning))
	.setMessage(getText(R.string.tips_format_sdcard_confirm))
	.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			MainCameraFragment.setFormattingSD(true);
			MainCameraFragment.channelIpcManagement.FormatSD(dev_uid);
		}
	})
	.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	});
	dialog.show();
}

	/**
	 * Eye icons for the WiFi password field, created with bounds in showWifiDialog; toggleShowpsd
	 * relies on them being set, because setCompoundDrawables uses each drawable's bounds as they
	 * are.
	 */
	private Drawable showpsdOff;
	private Drawable showpsdOn;

	/** 连接设备密码 */
	private String connectionPWD;

	/**
	 * Text describing the WiFi state, rewritten by messages 833, 10241 and 1.
	 */
	private String wifiTips;
	private String wifiSSID;
	/** wifi密码输入 */
	private EditTextDrawable wifi_new_pwd_et;
	private EditTextDrawable camera_new_pwd_et;

	private Drawable changePWDshowpsdOff;
	private Drawable changePWDshowpsdOn;

	/**
	 * The starting intent must carry extras with "dev_uid"; getExtras returns null otherwise and
	 * the next line fails. When no DeviceInfo exists for the UID the activity toasts and finishes;
	 * finishing inside onCreate skips onStart and onResume, so the code that reads mDeviceInfo
	 * there is never reached with null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view2 = LayoutInflater.from(this).inflate(
				R.layout.activity_device_ipc_setting, null);
		setContentView(view2);
		getSupportActionBar().hide();
		Bundle bundle = getIntent().getExtras();
		bundle.getString("dev_uuid");
		dev_uid = bundle.getString("dev_uid");
		// When true, deleting the device sets result 3 for the live view screen that opened this
		// one.
		isLiveViewFinish = getIntent().getBooleanExtra("liveViewGoSetting", false);
		mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
		
		// Looked up by the same UID; may be null, which the voice dialog and the capability
		// callback check before reading mBIpcType.
		mMyCamera = MainCameraFragment.channelManagement.getexistCamera(dev_uid);
		if(mDeviceInfo ==null){
			ToastUtils.showShort(DeviceIpcSettingActivity.this, getString(R.string.no_get_device_info));
			finish();
		}else{
			initView();
			// Built after initView so every view exists before any request can show it.
			mProgressBar = new MyProgressBar(this, null);
			camera_uid_tv.setText(dev_uid);
			TextView uid_tv = (TextView) findViewById(R.id.uid_tv);
			uid_tv.setText(dev_uid);
			initWiFiSSID();
		}

	}

	/**
	 * flag_showpsd true shows the password as plain text with the open-eye icon, false masks it
	 * with the closed-eye icon. Only the right-hand drawable is swapped; left, top and bottom are
	 * passed back unchanged. The cursor is put back after the last character once the text is
	 * re-rendered.
	 */
	private void toggleShowpsd() {
		if (flag_showpsd) {
			wifi_new_pwd_et.setCompoundDrawables(
					wifi_new_pwd_et.getCompoundDrawables()[0],
					wifi_new_pwd_et.getCompoundDrawables()[1], showpsdOn,
					wifi_new_pwd_et.getCompoundDrawables()[3]);
			wifi_new_pwd_et
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			wifi_new_pwd_et.setCompoundDrawables(
					wifi_new_pwd_et.getCompoundDrawables()[0],
					wifi_new_pwd_et.getCompoundDrawables()[1], showpsdOff,
					wifi_new_pwd_et.getCompoundDrawables()[3]);
			wifi_new_pwd_et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		wifi_new_pwd_et.setSelection(wifi_new_pwd_et.getText().length());
	}
//是否点击查看密码
	private boolean changePwdFlagShowpsd = true;
	/**
	 * A tap on the right-hand icon of the new password field flips the flag and redraws; the null
	 * check covers a tap before showPWDDialo has bound the field.
	 */
	EditTextDrawable.DrawableListener changePWDDrawableListener = new EditTextDrawable.DrawableListener() {
		@Override
		public void onLeft() {

		}

		@Override
		public void onRight() {
			if (camera_new_pwd_et != null) {
				changePwdFlagShowpsd = !changePwdFlagShowpsd;
				changePWDtoggleShowpsd();
			}
		}
	};

	/**
	 * Same show and hide logic as toggleShowpsd, applied to the new password field with the icons
	 * made in showPWDDialo.
	 */
	private void changePWDtoggleShowpsd() {
		if (changePwdFlagShowpsd) {
			camera_new_pwd_et.setCompoundDrawables(
					camera_new_pwd_et.getCompoundDrawables()[0],
					camera_new_pwd_et.getCompoundDrawables()[1],
					changePWDshowpsdOn,
					camera_new_pwd_et.getCompoundDrawables()[3]);
			camera_new_pwd_et
					.setTransformationMethod(HideReturnsTransformationMethod
							.getInstance());
		} else {
			camera_new_pwd_et.setCompoundDrawables(
					camera_new_pwd_et.getCompoundDrawables()[0],
					camera_new_pwd_et.getCompoundDrawables()[1],
					changePWDshowpsdOff,
					camera_new_pwd_et.getCompoundDrawables()[3]);
			camera_new_pwd_et
					.setTransformationMethod(PasswordTransformationMethod
							.getInstance());
		}
		camera_new_pwd_et.setSelection(camera_new_pwd_et.getText().length());
	}

	/**
	 * Starts true, and showWifiDialog calls toggleShowpsd once without flipping it, so the WiFi
	 * password starts readable and later dialogs keep the last choice.
	 */
	private boolean flag_showpsd = true;

	/**
	 * Right-hand icon taps on the WiFi password field flip flag_showpsd and redraw.
	 */
	EditTextDrawable.DrawableListener drawableListener = new EditTextDrawable.DrawableListener() {
		@Override
		public void onLeft() {

		}

		@Override
		public void onRight() {
			if (wifi_new_pwd_et != null) {
				flag_showpsd = !flag_showpsd;
				toggleShowpsd();
			}
		}
	};

	/**
	 * Puts a status text in the WiFi row in bold, replacing the bold italic used while retrieving.
	 */
	private void configurationWifi(String tips) {

		txtWiFiSSID.setText(tips);
		txtWiFiSSID.setTypeface(null, Typeface.BOLD);
	}



		private void checkWiFi() {
			// Starts a check thread only when none is recorded; the handler sets m_threadCheck
			// back to null once a connected access point is found.
			if (m_threadCheck == null) {
				m_threadCheck = new WifiCheckThread();
				m_threadCheck.start();
			}
		}


	/**
	 * Waits for changeStatus to become true. Each pass compares the clock with lastCheckTime; once
	 * more than 60000 ms have passed without a connection it posts message 1 and sets stopCheck,
	 * then restarts the timer. The loop ends as soon as stopCheck is true.
	 */
	class WifiCheckThread extends Thread {

		public WifiCheckThread() {
			// Cleared here, before start, so the loop in run does not end on its first pass.
			stopCheck = false;
		}

		@Override
		public void run() {

			while (true) {

				long nowTime = System.currentTimeMillis();

				if (nowTime - lastCheckTime > 50000 && !changeStatus)
					;

				// lastCheckTime starts at 0, so on the first pass of the first thread the gap is
				// already above 60000 ms: unless changeStatus is already true, message 1 is posted
				// at once and the loop ends.
				if (nowTime - lastCheckTime > 60000) {
					if (!changeStatus) {
						Message message = new Message();
						message.what = 1;
						handler.sendMessage(message);
						changeStatus = false;
						stopCheck = true;
					}
					lastCheckTime = System.currentTimeMillis();
				}
				if (stopCheck) {
					break;
				}

			}

		}

	}

	/**
	 * Deletes the camera. With ISWEB the server is asked first and the local cleanup runs in the
	 * success override; when mHttpClient is null nothing happens at all. Otherwise the cleanup
	 * runs at once, the result is set for the live view case, the connection is stopped and the
	 * activity finishes.
	 */
	private void doDeleteMyDevice() {

		String viewPassword = mDeviceInfo.viewPassword;
		String UID = mDeviceInfo.UID;
		String nickName = mDeviceInfo.nickName;
		if(UbiaApplication.ISWEB){
			if (mHttpClient != null) {
			mHttpClient.removeDevice(getHelper().getConfig("USER_NAME"), nickName, viewPassword, UID, new d() {

				@Override
				public void a(int statusCode, JSONObject response) {
					// Runs once the server call reports success: deletes snapshot files, removes
					// the device and its snapshots from the database and the in-memory list, and
					// tells the camera list to refresh with message -3.
					super.a(statusCode, response);
					LogHelper.d("url", "removeDevice:" + response.toString());
					DatabaseManager manager = new DatabaseManager(DeviceIpcSettingActivity.this);

					if (manager != null) {
						SQLiteDatabase dbReader = manager.getReadableDatabase();
						// "_id LIMIT 4" in the order clause limits the scan to the first four
						// snapshot rows by id, so at most four files are deleted from disk;
						// removeSnapshotByUID then drops the rows by UID.
						Cursor cursor = dbReader.query("snapshot", new String[] { "_id", "dev_uid", "file_path", "time" }, "dev_uid = ?",
								new String[] { mDeviceInfo.UID }, null, null, "_id LIMIT 4");
						while (cursor.moveToNext()) {
							String filepath = cursor.getString(2);
							File deletefile = new File(filepath);
							// Files already missing are skipped, so a stale row does not stop the
							// cleanup.
							if (deletefile.exists()) {
								deletefile.delete();
							}
						}
						cursor.close();
						dbReader.close();

						manager.removeSnapshotByUID(mDeviceInfo.UID);
						manager.removeDeviceByUID(mDeviceInfo.UID);
						MainCameraFragment.DeviceList.remove(mDeviceInfo);
						if (cameraListHandle != null)
							cameraListHandle.sendEmptyMessage(-3);
					}



					MainCameraFragment.showAlert(DeviceIpcSettingActivity.this, DeviceIpcSettingActivity.this.getText(R.string.tips_warning),
							DeviceIpcSettingActivity.this.getText(R.string.tips_remove_camera_ok), DeviceIpcSettingActivity.this.getText(R.string.ok));
				}

				@Override
				public void a(Throwable error, JSONObject errorResponse) {
					super.a(error, errorResponse);
				}

				@Override
				public void c() {
					super.c();
				}

			});
		}
		}else{
			// Rebuilds the UID through getStringFromByte before it is used as the query argument
			// and as the key for every removal below.
			mDeviceInfo.UID = StringUtils.getStringFromByte(mDeviceInfo.UID.getBytes());
			//不是通过web，直接进行操作
			DatabaseManager manager = new DatabaseManager(DeviceIpcSettingActivity.this);

			if (manager != null) {
				SQLiteDatabase dbReader = manager.getReadableDatabase();
				Cursor cursor = dbReader.query("snapshot", new String[] { "_id", "dev_uid", "file_path", "time" }, "dev_uid = ?",
						new String[] { mDeviceInfo.UID.trim() }, null, null, "_id LIMIT 4");
				while (cursor.moveToNext()) {
					String filepath = cursor.getString(2);
					File deletefile = new File(filepath);
					if (deletefile.exists()) {
						deletefile.delete();
					}
				}
				manager.removeSnapshotByUID(mDeviceInfo.UID);
				manager.removeDeviceByUID(mDeviceInfo.UID);
				MainCameraFragment.DeviceList.remove(mDeviceInfo);
				// Unlike the server path, this one also removes the UID from the search history.
				MainCameraFragment.removeByUidDeviceList_SearchHistory(mDeviceInfo.UID);
				cursor.close();
				dbReader.close();
				if (cameraListHandle != null)
					cameraListHandle.sendEmptyMessage(-3);
			}
			if(isLiveViewFinish){
				// Result 3 goes back only when this screen was opened from live view.
				setResult(3);
			}
			MainCameraFragment.channelIpcManagement.StopPPPP(mDeviceInfo.UID);
			this.finish();
		}

	}

	/**
	 * Builds the WiFi change dialog. The spinner lists the SSIDs of m_wifiList; an empty list
	 * disables both the spinner and OK. Selecting an entry records it in wifiAp and shows its
	 * security and signal. OK checks the password, sends the chosen network, then schedules
	 * message 222 after 500 ms and state 2 of message 1112 after 1000 ms so the row shows
	 * connecting.
	 */
	private void showWifiDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceIpcSettingActivity.this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		View contentView = layoutInflater.inflate(R.layout.manage_device_wifi, null);
		dialog.setView(contentView);
		final Spinner spinner = (Spinner) contentView.findViewById(R.id.spinWiFiSSID);
		final TextView wifi_signal_tv = (TextView) contentView.findViewById(R.id.txtWiFiSignal);
		final TextView wifi_security_tv = (TextView) contentView.findViewById(R.id.txtWiFiSecurity);
		wifi_new_pwd_et = (EditTextDrawable) contentView.findViewById(R.id.edtWiFiPassword);
		// 设置密码显隐图片
		showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		// setBounds is needed here because setCompoundDrawables draws each drawable at its current
		// bounds.
		showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());
		wifi_new_pwd_et.setDrawableListener(drawableListener);
		// Applies the saved show or hide state once, without flipping it, so the field starts
		// matching flag_showpsd.
		toggleShowpsd();
		final TextView name_change_ok = (TextView) contentView.findViewById(R.id.name_change_ok);
		TextView name_change_cancel = (TextView) contentView.findViewById(R.id.name_change_cancel);

		String[] itemsWifiSSID = new String[m_wifiList.size()];
		for (int i = 0; i < m_wifiList.size(); i++) {
			itemsWifiSSID[i] = getString(m_wifiList.get(i).ssid);
		}
		// With no networks there is nothing to pick, so OK stays disabled and no empty selection
		// can reach the click handler.
		if (m_wifiList.size() == 0) {
			spinner.setEnabled(false);
			name_change_ok.setEnabled(false);

		}

		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, itemsWifiSSID);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView parent, View v, int position, long id) {
				// Stores the selection in the wifiAp field, which the OK handler reads to decide
				// whether a password is required.
				AVIOCTRLDEFs.SWifiAp wifiAp = m_wifiList.get(position);
				DeviceIpcSettingActivity.this.wifiAp = wifiAp;
				String security = "";
				// Maps the encryption code to a label: 0 Open, 1 None, 2 WEP, 3 to 10 the WPA and
				// WPA2 variants, anything else Unknown; wifiLockShow uses the same table.
				if (wifiAp.enctype == 0) {
					security = "Open";
				} else if (wifiAp.enctype == 1) {
					security = "None";
				} else if (wifiAp.enctype == 2) {
					security = "WEP";
				} else if (wifiAp.enctype == 6) {
					security = "WPA2 AES";
				} else if (wifiAp.enctype == 5) {
					security = "WPA2 TKIP";
				} else if (wifiAp.enctype == 4) {
					security = "WPA AES";
				} else if (wifiAp.enctype == 3) {
					security = "WPA TKIP";
				} else if (wifiAp.enctype == 7) {
					security = "WPA PSK TKIP";
				} else if (wifiAp.enctype == 8) {
					security = "WPA PSK AES";
				} else if (wifiAp.enctype == 9) {
					security = "WPA2 PSK TKIP";
				} else if (wifiAp.enctype == 10) {
					security = "WPA2 PSK AES";
				} else {
					security = "Unknown";
				}

				wifi_security_tv.setText(security);
				// The signal byte is shown as a percentage as it stands.
				wifi_signal_tv.setText(wifiAp.signal + " %");
			}

			@Override
			public void onNothingSelected(AdapterView parent) {
			}

		});

		float density = getResources().getDisplayMetrics().density;

		name_change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String pwd = wifi_new_pwd_et.getText().toString();
				// 加密的wifi需要输入密码: types 0 (Open) and 1 (None) take none
				if (wifiAp.enctype > 1 && wifiAp.enctype < 11) {
					// For encrypted networks an empty password and one shorter than 8 characters
					// each get their own prompt, and the dialog stays open.
					if (pwd.length() <= 0) {

						showToast(R.string.input_wifi_pwd);
						return;
					} else if (pwd.length() < 8) {
						showToast(R.string.input_wifi_pwd8);
						return;
					}
				}

				// The network is taken again from the spinner's current position; its SSID is
				// trimmed with StringUtils.tirmString before sending, and mode and enctype are
				// sent as reported by the device.
				AVIOCTRLDEFs.SWifiAp ap = m_wifiList
						.get(spinner.getSelectedItemPosition());
				String ssid = getString(ap.ssid);
				ssid = StringUtils.tirmString(ssid);
				LogHelper.v("test", " new String(var3.ssid) = " + ssid);
				MainCameraFragment.channelIpcManagement.SetWifiConnection(mDeviceInfo.UID,
						ssid, pwd, ap.mode,
						ap.enctype);
				handler.sendEmptyMessageDelayed(222, 500);
				Message msg = new Message();
				msg.what = 1112;
				msg.arg1 = 2;
				handler.sendMessageDelayed(msg, 1000);
				
				dialog.dismiss();
			}
		});

		name_change_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	

	/**
	 * Static overload that turns a fixed-length byte field into text through
	 * StringUtils.getStringFromByte; the byte[] parameter keeps it apart from the Activity's
	 * getString(int) used for resources.
	 */
	private static String getString(byte[] byts) {

		
		return  StringUtils.getStringFromByte(byts);
	}

	/**
	 * Finds the entry whose SSID equals currentSSID, treats encryption codes 2..10 as locked and
	 * sets the signal icon from NetworkUtil.getWifiLevelRes. When nothing matches, isWifiLock
	 * keeps its previous value and the lock icon follows that old value.
	 */
	private void wifiLockShow() {

		for (int i = 0; i < m_wifiList.size(); i++) {

			
			AVIOCTRLDEFs.SWifiAp ap = m_wifiList.get(i);
			if (currentSSID != null && currentSSID.equals(getString(ap.ssid))) {
				String security = "";
				if (ap.enctype >= 2 && ap.enctype <= 10) {
					isWifiLock = true;
				}else{
					isWifiLock = false;
				}
				if (ap.enctype == 0) {
					security = "Open";
				} else if (ap.enctype == 1) {
					security = "None";
				} else if (ap.enctype == 2) {
					security = "WEP";
				} else if (ap.enctype == 6) {
					security = "WPA2 AES";
				} else if (ap.enctype == 5) {
					security = "WPA2 TKIP";
				} else if (ap.enctype == 4) {
					security = "WPA AES";
				} else if (ap.enctype == 3) {
					security = "WPA TKIP";
				} else if (ap.enctype == 7) {
					security = "WPA PSK TKIP";
				} else if (ap.enctype == 8) {
					security = "WPA PSK AES";
				} else if (ap.enctype == 9) {
					security = "WPA2 PSK TKIP";
				} else if (ap.enctype == 10) {
					security = "WPA2 PSK AES";
				} else {
					security = "Unknown";
				}
				System.out.println("wifi加密方式: "+security);
				wifi_signl_iv.setBackgroundResource(NetworkUtil.getWifiLevelRes(ap.signal));
			}

		}
		if (isWifiLock) {
			wifi_lock_iv.setVisibility(View.VISIBLE);
		}
		else {
			wifi_lock_iv.setVisibility(View.GONE);
		}

	}

	/**
	 * Last network picked in the WiFi dialog's spinner; read by the OK handler for the password
	 * rule.
	 */
	AVIOCTRLDEFs.SWifiAp wifiAp;

	/**
	 * Runs on every return to the screen, so all device requests in initData are sent again each
	 * time. Row visibility is set from the capability flags already stored on mDeviceInfo, and
	 * message 961 draws the cached values at once; the device replies redraw them later.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isOpenAudio = true;
		if(camera_name_tv != null)
		camera_name_tv.setText(mDeviceInfo.nickName);
		initData();
		initprotectManager();
		handler.sendEmptyMessageDelayed(111, 1000);
		// RF or Zigbee support shows the sensor row; the alarm area row is hidden in both
		// branches.
		if (mDeviceInfo.getFgSupportRF() ==1 || mDeviceInfo.getFgSupportZibeeMode()==1) {

			RelativeLayout sensor_setting_rl = (RelativeLayout) findViewById(R.id.sensor_setting_rl);
			sensor_setting_rl.setVisibility(View.VISIBLE);
			RelativeLayout alarmarea_setting_rl = (RelativeLayout) findViewById(R.id.alarmarea_setting_rl);
			alarmarea_setting_rl.setVisibility(View.GONE);
		} else {
			RelativeLayout sensor_setting_rl = (RelativeLayout) findViewById(R.id.sensor_setting_rl);
			sensor_setting_rl.setVisibility(View.GONE);
			RelativeLayout alarmarea_setting_rl = (RelativeLayout) findViewById(R.id.alarmarea_setting_rl);
			alarmarea_setting_rl.setVisibility(View.GONE);
		}
		RelativeLayout global_protection_ll = (RelativeLayout) findViewById(R.id.global_protection_ll);
		// The global protection row needs both fgNoGlobalDefense 0 and an app version suffix of
		// "26".
		if(mDeviceInfo.getfgNoGlobalDefense()==0){
			if(UbiaApplication.getInstance().getVersionNameSub().equals("26")){
				global_protection_ll.setVisibility(View.VISIBLE);
			}else{
				global_protection_ll.setVisibility(View.GONE);
			}
		}else{
			global_protection_ll.setVisibility(View.GONE);
		}
		if(mDeviceInfo.getFgIrLedUseArrayLed()==0){
			irled_change_rl.setVisibility(View.GONE);
		}else{
			irled_change_rl.setVisibility(View.VISIBLE);
		}
		if(mDeviceInfo.getFgSupportPreset()==0){
			preset_change_ll.setVisibility(View.GONE);
		}else{
			preset_change_ll.setVisibility(View.VISIBLE);
		}
		if(mDeviceInfo.getFgSupportPir()==0){
			pir_change_ll.setVisibility(View.GONE);
		}else{
			pir_change_ll.setVisibility(View.VISIBLE);
		}
		handler.sendEmptyMessage(961);
		
	}


	/**
	 * Registers a callback on the protection manager singleton. For this device's UID an alarm
	 * report arms the switch (state 0) and anything else disarms it (state 1); both calls pass
	 * true, so setProtection may play the matching sound. The work is moved to the UI thread
	 * because it touches views.
	 */
	private void initprotectManager() {

		GetProtectStateCallback_Manager.getInstance().setmCallback(new ProtectStatebackInterface() {
			
			@Override
			public void getAlarmProtectcallback(final String uid, final int alarmStartFlag, final boolean isAlarm) {
				DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {			
					@Override
					public void run() {
						
						if(mProgressBar != null){
							mProgressBar.hide();
						}
						if(uid.equals(mDeviceInfo.UID)){
							if(isAlarm)
								setProtection(0, true);
							else
								setProtection(1, true);	
						}	
					}
				});
			}
		});
	}

	/**
	 * Shows the progress bar and requests the advanced settings; the reply refreshes spvalue and
	 * micvalue.
	 */
	private void initSpeakVolume() {
		mProgressBar.show();
		MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(dev_uid);
	}

	/**
	 * Binds the views and makes this activity the click listener of every setting row.
	 */
	private void initView() {
		
		back = (ImageView)findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		
		title = (TextView) findViewById(R.id.title);
		back.setVisibility(View.VISIBLE);
		// The if/else that follows always overrides this title: devices that are not an NVR host
		// get camera_setting_ipc, NVR hosts get camera_setting.
		if(mDeviceInfo!=null &&  mDeviceInfo.isNvr){
			title.setText(getResources().getString(R.string.camera_setting));	
		}
		if(mDeviceInfo!=null && !mDeviceInfo.isNvrHost){
			title.setText(getResources().getString(R.string.camera_setting_ipc));
		}else{
			title.setText(getResources().getString(R.string.camera_setting));
		}

		camera_iv = (ImageView) findViewById(R.id.camera_iv);
		camera_name_tv = (TextView) findViewById(R.id.camera_name_tv);
		camera_uid_tv = (TextView) findViewById(R.id.camera_uid_tv);
		ir_tv = (TextView) findViewById(R.id.ir_tv);
		irLed_tv = (TextView) findViewById(R.id.irled_tv);
		sdcard_free_size_tv = (TextView) findViewById(R.id.sdcard_free_size_tv);
		txtWiFiSSID = (TextView) findViewById(R.id.txtWiFiSSID);
		wifi_signl_iv = (ImageView)findViewById(R.id.wifi_signl_iv);
		wifi_lock_iv = (ImageView)findViewById(R.id.wifi_lock_iv);
		time_zone_tv = (TextView)findViewById(R.id.time_zone_tv);
		filp_tx = (TextView) findViewById(R.id.filp_tx);
		environment_tx = (TextView) findViewById(R.id.environment_tx);
		protection_enable_iv = (ImageView) findViewById(R.id.protection_enable_iv);
		motion_detection_tv = (TextView) findViewById(R.id.motion_detection_tv);
		event_notification_tv = (TextView) findViewById(R.id.event_notification_tv);
		record_model_tv = (TextView) findViewById(R.id.record_model_tv);
		clock_watermark_iv = (ImageView) findViewById(R.id.clock_watermark_iv);
		pir_change_ll = (RelativeLayout)findViewById(R.id.pir_change_ll);
		preset_change_ll = (RelativeLayout)findViewById(R.id.preset_change_ll);
		pir_iv = (ImageView)findViewById(R.id.pir_iv);
		motiondetect_enable_change_rl = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
		findViewById(R.id.auto_time_zone_change_rl).setOnClickListener(this);
		clock_watermark_change_rl = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
		clock_watermark_change_rl.setOnClickListener(this);
		motion_enable_iv = (ImageView) findViewById(R.id.motion_enable_iv);
		recodetime_settings_change_rl = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
		alarm_enable_change_rl = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);
		irled_change_rl = (RelativeLayout) findViewById(R.id.irled_change_rl);
		format_sd_card_tv = (TextView)findViewById(R.id.format_sd_card_tv);
		format_sd_card_tv.setOnClickListener(this);
		pir_change_ll.setOnClickListener(this);
		preset_change_ll.setOnClickListener(this);
		irled_change_rl.setOnClickListener(this);
		motiondetect_enable_change_rl.setOnClickListener(this);
		recodetime_settings_change_rl.setOnClickListener(this);
		alarm_enable_change_rl.setOnClickListener(this);
		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_details_rl).setOnClickListener(this);
		wifi_change_rl = (RelativeLayout) findViewById(R.id.wifi_change_rl);
		wifi_change_rl.setOnClickListener(this);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(this);
		findViewById(R.id.filp_change_rl).setOnClickListener(this);
		findViewById(R.id.environment_change_rl).setOnClickListener(this);
		findViewById(R.id.motion_detection_change_rl).setOnClickListener(this);
		findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
		findViewById(R.id.ir_change_rl).setOnClickListener(this);
		findViewById(R.id.global_protection_ll).setOnClickListener(this);
		findViewById(R.id.record_model_change_rl).setOnClickListener(this);
		findViewById(R.id.del_camera_tv).setOnClickListener(this);
		findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
		findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
		camera_voice_change_rl = (RelativeLayout) findViewById(R.id.camera_voice_change_rl);
		camera_voice_change_rl.setOnClickListener(this);
		findViewById(R.id.push_management_rl).setOnClickListener(this);
		findViewById(R.id.info_check_rl).setOnClickListener(this);
		qr_code_iv = (ImageView)findViewById(R.id.fq_code_iv);

		nike_name_tv = (TextView) findViewById(R.id.nike_name_tv);
		findViewById(R.id.nike_name_change_rl).setOnClickListener(this);
		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);
		privacy_mode_rl = (RelativeLayout) findViewById(R.id.privacy_mode_rl);
		privacy_mode_img = (ImageView)findViewById(R.id.privacy_mode_img);
		privacy_mode_rl.setOnClickListener(this);
	}

	/**
	 * Also dismisses the progress bar that setPrivacyModeSwitch showed, and keeps isPrivateMode
	 * equal to the switch image.
	 */
	private void setPrivacyImg(boolean isPrivacy){
		if(mProgressBar != null)
			mProgressBar.dismiss();
		if(isPrivacy){
			privacy_mode_img.setImageResource(R.drawable.setting_switch_on);
			isPrivateMode = true;
		}else{
			privacy_mode_img.setImageResource(R.drawable.setting_switch_off);
			isPrivateMode = false;
		}
	}
	private void initWiFiSSID() {

		// Placeholder in bold italic until the first WiFi state or list reply replaces it with a
		// bold status.
		txtWiFiSSID.setText(getText(R.string.tips_wifi_retrieving));
		txtWiFiSSID.setTypeface(null, Typeface.BOLD_ITALIC);
	}

	/**
	 * 切换红外
	 * 
	 * @param infraredType
	 */
	private void sendChangeIR(int infraredType) {
		// Does nothing until the device has reported an IR mode (-1) or when the choice equals the
		// current mode; otherwise it shows progress, which CallBack_SetIRParamCallback dismisses.
		if (mIRType != -1)
			if (mIRType != infraredType) {
				mProgressBar.show();
				MainCameraFragment.channelIpcManagement.SetIRParam(mDeviceInfo.UID, infraredType);
			}

	}

	private void sendChangeIRLed(int infraredType) {
		// Same guard as sendChangeIR, against the reported IR LED mode;
		// CallBack_SetIRLedParamCallback dismisses the progress bar.
		if (mIRLedType != -1)
			if (mIRLedType != infraredType) {
				mProgressBar.show();
				MainCameraFragment.channelIpcManagement.SetIRLedParam(mDeviceInfo.UID, infraredType);
			}

	}

	private void sendChangeEnvironment(int environmentType) {
		// Same guard as sendChangeIR, against the reported environment mode.
		if (mEnvMode != -1)
			if (mEnvMode != environmentType) {
				mProgressBar.show();
				MainCameraFragment.channelIpcManagement.SetEnvironmentModeParam(mDeviceInfo.UID, environmentType);
			}

	}

	private void sendChangeProtection(int protectType) {
		// Has no guard: it always sends the protection code through Write433Data, and the answer
		// comes back in callBack433Data and message 8459, where the progress bar is dismissed.
		LogHelper.v("main","设置 防区 = "+protectType);
		mProgressBar.show();
		MainCameraFragment.channelIpcManagement.Write433Data(dev_uid, 0x210a,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(protectType, 0x00, 0x00, 0x00, Packet.intToByteArray_Little(0x00)), 0x10);
	}

	private void sendChangeRecord(int recordType) {
		// Needs recordtime to be filled by CallBack_GetRecordTimeWeekResult first; it writes
		// recordType little-endian into bytes 52..55 of the cached block and sends the whole
		// block.
		if (mRecordType != -1)
			if (mRecordType != recordType) {
				mProgressBar.show();
				System.arraycopy(Packet.intToByteArray_Little(recordType), 0, recordtime, 52, 4);
				MainCameraFragment.channelIpcManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 0x40);

			}
	}

	private void sendChangeAlarm(int alarmmode) {
		// No guard: the alarm mode is sent even when it equals the current one.
		mProgressBar.show();
		MainCameraFragment.channelIpcManagement.SetAlarmModeParam(mDeviceInfo.UID, alarmmode);

	}

	private void sendChangeFilp(int videoFlip) {
		// Same guard as sendChangeIR, against the reported flip mode.
		if (mVideoFlip != -1)
			if (mVideoFlip != videoFlip) {
				mProgressBar.show();
				MainCameraFragment.channelIpcManagement.SetVideoModeParam(mDeviceInfo.UID, videoFlip);
			}

	}

	private void sendChangeMotionsensitivity(int motionsensitivity) {
		// Only skips an unchanged value; there is no -1 check. The current isMotionEnable is sent
		// along so the enable state does not change.
		if (mMotionDetection != motionsensitivity) {
			mProgressBar.show();
			MainCameraFragment.channelIpcManagement.SetMotiondetectParam(mDeviceInfo.UID, motionsensitivity, isMotionEnable);
		}

	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child screen that returns 123 closes this screen too and passes 123 on.
		if (resultCode == 123) {
			setResult(123);
			finish();
		}
	}

	private void showTimeZoneDialo() {
		// Opens the time zone picker with the current index; only result 123 is acted on in
		// onActivityResult.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("dev_uuid", mDeviceInfo.UUID);
		bundle.putString("dev_uid", mDeviceInfo.UID);
		bundle.putInt("TimezoneIndex", mTimeZoneType);
		
		intent.putExtras(bundle);
		intent.setClass(this, Select_Timezone_PIXPO_Activity.class);
		startActivityForResult(intent,0);
	}

	/**
	 * 移除摄像机
	 */
	private void RemoveCamera() {
		// Asks for confirmation before doDeleteMyDevice runs; Cancel only closes the dialog.
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.tips_warning))
				.setMessage(getText(R.string.tips_remove_camera_confirm))
				.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						doDeleteMyDevice();
					}
				})
				.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	@Override
	public void onClick(View v) {
		// Most rows first refuse with a toast when the device is offline, then when isGetSuccess
		// is false, that is before the first advanced settings reply. The details, delete,
		// nickname, schedule and push rows skip both checks; the motion enable, preset and
		// password rows check only online.
		switch (v.getId()) {
		case R.id.record_model_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showRecordDialo();
			break;
		case R.id.info_check_rl:
		case R.id.camera_details_rl:
			Intent iDeviceInfo = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid", mDeviceInfo.UUID);
			bundle.putString("dev_uid", mDeviceInfo.UID);
			iDeviceInfo.putExtras(bundle);
			iDeviceInfo.setClass(this, DeviceInfoIpcSettingActivity.class);
			startActivityForResult(iDeviceInfo,0);
			break;
		case R.id.del_camera_tv:
			RemoveCamera();
			break;
		case R.id.nike_name_change_rl:
			showNameDialo();
			break;
		case R.id.ir_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showIRDialo();
			break;
		case R.id.irled_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showIRLedDialo();
			break;
		case R.id.camera_voice_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			}else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showVoiceDialo();
			break;
		case R.id.time_zone_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showTimeZoneDialo();

			break;
		case R.id.left_ll:
			// quit(false) already finishes when no reconnect is pending; the finish after it
			// covers the other path.
			quit(false);
			finish();
			break;
		case R.id.wifi_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			} else if(m_wifiList == null ||  m_wifiList!=null && m_wifiList.size() ==0){
				showToast(R.string.this_wifi_no_support);
			}
			else
				showWifiDialog();
			break;
		case R.id.auto_time_zone_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			}else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else{
				// Local UTC offset in whole hours, shifted by +12 to index pixpotimeZoneList. For
				// example, UTC+8 gives 20 and UTC-5 gives 7. Characters 6..7 of an entry hold its
				// hours and 9..10 its minutes, matched against the offset's leftover minutes.
				// Indices below 12 are matched in the first 32 timeZoneList entries, and the rest
				// from index 32 on. The found index is sent together with the shifted offset and
				// the minutes as hundredths of an hour.
				TimeZone.getTimeZone("GMT");  
		        int zone = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60 * 60); 
		        // getOffset is in milliseconds and integer division truncates toward zero. For
		        // UTC-3:30 the offset is -12600000: zone is -3 and minutes is abs(-210 % 60) = 30.
		        int minutes = Math.abs(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / (1000 * 60) % 60);
		        int GMTzone = 0;
		        int timeZoneIndex = 0;
		        // Both branches add 12, so GMTzone is the offset in hours plus 12 whatever its
		        // sign: UTC-3:30 gives 9, UTC+8 gives 20.
		        if(zone < 0){
		        	zone+=12;
		        	GMTzone = Math.abs(zone);
		        }else{
		        	zone+=12;
		        	GMTzone =  Math.abs(zone);
		        }
		        
		        if(GMTzone<12){
		        	int currentTimeZone = Integer.parseInt(""+pixpotimeZoneList[GMTzone].subSequence(6, 8));
		        	// When no entry matches, timeZoneIndex stays 0 and index 0 is sent.
		        	for(int i=0;i<32;i++){
		        		int timezoneId = Integer.parseInt(""+timeZoneList[i].subSequence(6, 8));
		        		if(currentTimeZone == timezoneId && minutes == Integer.parseInt(""+timeZoneList[i].subSequence(9, 11))){
		        			timeZoneIndex = i;
		        			break;
		        		}
		        	}
		        }else{
		        	int currentTimeZone = Integer.parseInt(""+pixpotimeZoneList[GMTzone].subSequence(6, 8));
		        	for(int i=32;i<timeZoneList.length;i++){
		        		int timezoneId = Integer.parseInt(""+timeZoneList[i].subSequence(6, 8));
		        		if(currentTimeZone == timezoneId && minutes == Integer.parseInt(""+timeZoneList[i].subSequence(9, 11))){
		        			timeZoneIndex = i;
		        			break;
		        		}
		        	}
		        }
				// The minutes go out as hundredths of an hour: 30 becomes 50 and 45 becomes 75.
				// The answer arrives in CallBack_SetTimeZoneParamCallback.
				MainCameraFragment.channelIpcManagement.SetTimeZoneParam(mDeviceInfo.UID,timeZoneIndex,GMTzone,minutes * 100 / 60);
			}

			break;
		case R.id.filp_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showFilpDialo();
			break;
		case R.id.environment_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showEnviromentDialo();
			break;
		case R.id.motion_detection_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showMotionsensitivityDialo();
			break;
		case R.id.motiondetect_enable_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			}
			else
				setMotionEnableSwitch();
			break;
		case R.id.motion_enable_iv:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			}
			else
				setMotionEnableSwitch();
			break;
		case R.id.event_notification_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				showAlarmDialo();
			break;
		case R.id.clock_watermark_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			} else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				setOSDSwitch();
			break;
		case R.id.recodetime_settings_change_rl:
			Intent irecodetime = new Intent();
			Bundle bundle2 = new Bundle();
			bundle2.putString("dev_uuid", mDeviceInfo.UUID);
			bundle2.putString("dev_uid", mDeviceInfo.UID);
			// The schedule screen gets the record mode reported by the device, -1 before the first
			// reply.
			bundle2.putInt("mRecordType", mRecordType);
			irecodetime.putExtras(bundle2);
			irecodetime.setClass(this, RecodeTimeListInIpcActivity.class);
			startActivity(irecodetime);
			break;
			case R.id.push_management_rl:
				Intent intent =new Intent(this,PushManagementInIpcActivity.class);
				intent.putExtra("uid",dev_uid);
				startActivity(intent);
				break;
		case R.id.global_protection_ll:
			if (mDeviceInfo != null) {
				if (!mDeviceInfo.online) {
					showToast(R.string.this_camera_offline);
				}else if(!isGetSuccess){
					showToast(R.string.device_get_list);
				}
				else{
					// When not armed the code sends 3, when armed 4; showProtectionDialo uses the
					// same two codes for its two options.
					if(!mProtectionIsAlarm)
						sendChangeProtection(3);
					else
						sendChangeProtection(4);
				}
			}

			break;
		case R.id.pir_change_ll:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			}else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else
				setPIRSwitch();
			break;
		case R.id.preset_change_ll:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			}else{
				Bundle bundlePreset = new Bundle();
				Intent i4 = new Intent();
				// The notification count of this device is reset before the preset list opens.
				mDeviceInfo.n_gcm_count = 0;
				bundlePreset.putLong("db_id", mDeviceInfo.DBID);
				bundlePreset.putString("dev_uuid", mDeviceInfo.UUID);
				bundlePreset.putString("dev_uid", mDeviceInfo.UID);
				bundlePreset.putString("dev_nickName", mDeviceInfo.nickName);
				bundlePreset.putString("view_acc", mDeviceInfo.viewAccount);
				bundlePreset.putString("view_pwd", mDeviceInfo.viewPassword);
				bundlePreset.putInt("camera_channel", mDeviceInfo.channelIndex);
				i4.putExtras(bundlePreset);
				i4.setClass(this,PresetListInIpcActivity.class);
				startActivity(i4);
			}
			break;
		case R.id.privacy_mode_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			}
			else if(!isGetSuccess){
				showToast(R.string.device_get_list);
			}
			else{
				// The flag is flipped first so setPrivacyModeSwitch sends the new wanted state: 2
				// to turn it on, 0 to turn it off.
				isPrivateMode = !isPrivateMode?true:false;
				setPrivacyModeSwitch();
			}
			break;
			case R.id.sensor_setting_rl:
					if (!mDeviceInfo.online) {
						showToast(R.string.this_camera_offline);
					}else if(!isGetSuccess){
						showToast(R.string.device_get_list);
					}
					else{

						Intent iSensorInList = new Intent();
						Bundle bundleSensorIn = new Bundle();

						String Activity_name = "SmartHomeListActivity";
						bundleSensorIn.putString("Activity", Activity_name);
						bundleSensorIn.putLong("db_id", mDeviceInfo.DBID);
						bundleSensorIn.putString("dev_uuid", mDeviceInfo.UUID);
						bundleSensorIn.putString("dev_uid", mDeviceInfo.UID);
						bundleSensorIn.putString("view_acc", mDeviceInfo.viewAccount);
						bundleSensorIn.putString("view_pwd", mDeviceInfo.viewPassword);
						bundleSensorIn.putString("dev_nickName", mDeviceInfo.nickName);
						bundleSensorIn.putInt("camera_channel", mDeviceInfo.channelIndex);
						bundleSensorIn.putInt("camera_public", mDeviceInfo.isPublic ? 1 : 0);
						iSensorInList.putExtras(bundleSensorIn);
						iSensorInList.setClass(this,SmartHomeListInIpcActivity.class);
						startActivity(iSensorInList);
					}
				break;

			case R.id.alarmarea_setting_rl:
					if (!mDeviceInfo.online) {
						showToast(R.string.this_camera_offline);
					}else if(!isGetSuccess){
						showToast(R.string.device_get_list);
					}
					else{
					Intent iAlarmareaInList = new Intent();
					Bundle bundleAlarmareaIn = new Bundle();

					mDeviceInfo.n_gcm_count = 0;
					bundleAlarmareaIn.putLong("db_id", mDeviceInfo.DBID);
					bundleAlarmareaIn.putString("dev_uuid", mDeviceInfo.UUID);
					bundleAlarmareaIn.putString("dev_uid", mDeviceInfo.UID);
					bundleAlarmareaIn.putString("dev_nickName", mDeviceInfo.nickName);
					bundleAlarmareaIn.putString("view_acc", mDeviceInfo.viewAccount);
					bundleAlarmareaIn.putString("view_pwd", mDeviceInfo.viewPassword);
					bundleAlarmareaIn.putInt("camera_channel", mDeviceInfo.channelIndex);
					iAlarmareaInList.putExtras(bundleAlarmareaIn);
					iAlarmareaInList.setClass(this,AlarmListInIpcActivity.class);
					startActivity(iAlarmareaInList);
					}

				break;
			case R.id.format_sd_card_tv:
				if (!mDeviceInfo.online) {
					showToast(R.string.this_camera_offline);
				}else if(!isGetSuccess){
					showToast(R.string.device_get_list);
				}
				else{
				// While a format started here or elsewhere is still running, the global flag makes
				// the row show a toast instead of the dialog.
				if(MainCameraFragment.FormattingSD){
					showToast(R.string.tips_format_sdcard_successing);
				}else{
					formatSDCard();
			}
			}
			break;
		case R.id.camera_pwd_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
			}
			else
				showPWDDialo();
			break;
		
		}

	}

	/**
	 * quit(false) with no pending reconnect returns RESULT_CANCELED and finishes. Saving checks,
	 * in order, the camera name, a UID of exactly 20 characters and a non-empty connectionPWD; the
	 * first failure shows a message and nothing is saved. Changed values are written to
	 * mDeviceInfo and the database before the activity finishes with RESULT_OK.
	 */
	private void quit(boolean isSave) {



		if (isSave == false && mIsModifyAdvancedSettingAndNeedReconnect == false) {
			setResult(RESULT_CANCELED, new Intent());
			finish();
		} else {
			if (!isSave && mIsModifyAdvancedSettingAndNeedReconnect) {
			}
			if (isSave && mIsModifyAdvancedSettingAndNeedReconnect) {

				String camera_detail_name_et = camera_name_tv.getText().toString();
				String camera_details_uid_tx = camera_uid_tv.getText().toString();
				String viewAccount = mDeviceInfo.viewAccount;
				if (camera_detail_name_et.length() == 0)
					getHelper().showMessage(R.string.tips_camera_name);
				else if (camera_details_uid_tx.length() == 0)
					getHelper().showMessage(R.string.tips_dev_uid);
				else if (camera_details_uid_tx.length() != 20)
					getHelper().showMessage(R.string.tips_dev_uid_character);
				else if (connectionPWD == null || connectionPWD.length() <= 0)
					getHelper().showMessage(R.string.tips_dev_security_code);
				else {

					// Compared without case; viewAccount is taken from mDeviceInfo itself, so only
					// the name, UID and password can differ here.
					if (!camera_detail_name_et.equalsIgnoreCase(mDeviceInfo.nickName)
							|| !camera_details_uid_tx.equalsIgnoreCase(mDeviceInfo.UID)
							|| !viewAccount.equalsIgnoreCase(mDeviceInfo.viewAccount)
							|| !connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)) {
						mDeviceInfo.nickName = camera_detail_name_et;
						mDeviceInfo.UID = camera_details_uid_tx;
						mDeviceInfo.viewAccount = viewAccount;
						mDeviceInfo.viewPassword = connectionPWD;
						DatabaseManager manage = new DatabaseManager(this);
						manage.updateDeviceInfoByDBID(mDeviceInfo.DBID, mDeviceInfo.UID, mDeviceInfo.nickName, "", "", mDeviceInfo.viewAccount, mDeviceInfo.viewPassword,
								mDeviceInfo.EventNotification, mDeviceInfo.channelIndex, mDeviceInfo.isPublic);
					}

					Toast.makeText(this, getText(R.string.tips_edit_camera_ok).toString(), Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK, new Intent());
					finish();

				}
			}


			else if (isSave && !mIsModifyAdvancedSettingAndNeedReconnect) {
				String camera_detail_name_et = camera_name_tv.getText().toString();
				String camera_details_uid_tx = camera_uid_tv.getText().toString();
				String viewAccount = mDeviceInfo.viewAccount;
				if (camera_detail_name_et.length() == 0)
					getHelper().showMessage(R.string.tips_camera_name);
				else if (camera_details_uid_tx.length() == 0)
					getHelper().showMessage(R.string.tips_dev_uid);
				else if (camera_details_uid_tx.length() != 20)
					getHelper().showMessage(R.string.tips_dev_uid_character);
				else if (connectionPWD == null || connectionPWD.length() <= 0)
					getHelper().showMessage(R.string.tips_dev_security_code);
				else {

					if (!camera_detail_name_et.equalsIgnoreCase(mDeviceInfo.nickName)
							|| !camera_details_uid_tx.equalsIgnoreCase(mDeviceInfo.UID)
							|| !viewAccount.equalsIgnoreCase(mDeviceInfo.viewAccount)
							|| !connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)) {
						// Only this branch marks a password change on the DeviceInfo, for whatever
						// code reads ChangePassword.
						if (!connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)) {
							mDeviceInfo.ChangePassword = true;
						}
						mDeviceInfo.nickName = camera_detail_name_et;
						mDeviceInfo.UID = camera_details_uid_tx;
						mDeviceInfo.viewAccount = viewAccount;
						mDeviceInfo.viewPassword = connectionPWD;
						DatabaseManager manage = new DatabaseManager(this);
						manage.updateDeviceInfoByDBID(mDeviceInfo.DBID, mDeviceInfo.UID, mDeviceInfo.nickName, "", "", mDeviceInfo.viewAccount, mDeviceInfo.viewPassword,
								mDeviceInfo.EventNotification, mDeviceInfo.channelIndex, mDeviceInfo.isPublic);
					}

					setResult(RESULT_OK, new Intent());
					finish();

				}
			}
		}

	}

	/**
	 * Returns null when the file is missing. The stream is closed once BitmapFactory has read it.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		Bitmap bitmap;
		// Any other I/O failure also gives null, and so does a file BitmapFactory cannot decode,
		// since decodeStream returns null for it.
		try (FileInputStream in = new FileInputStream(path)) {
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		} catch (IOException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
	
	/** 最后一次截图 */
	public Bitmap getlastsnap(DeviceInfo deviceInfo) {
		// Reads external storage/LastSnapshot/<UID>/<UID>.jpg; returns null when storage is not
		// mounted or the file does not exist.
		Bitmap _bitmap = null;
		if (isSDCardValid()) {
			File file = new File(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/LastSnapshot/" + deviceInfo.UID + "/" + deviceInfo.UID + ".jpg");
			if(file.exists()){
				_bitmap = getLoacalBitmap(file.getAbsoluteFile() + "");
			}
		}
		return _bitmap;
	}
	
	private static boolean isSDCardValid() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * Length in bytes of one access point record in the 833 table; the parser's field offsets
	 * 32..35 assume it.
	 */
	public int getwifiTotalSize() {
		return 36;
	}

	/**
	 * Both seek bars run 0..255 and start from spvalue and micvalue. The microphone row is shown
	 * or hidden only for cameras whose mBIpcType is 1, following the speaker support flag; for
	 * other or missing camera objects the layout's own visibility stays. Values are sent when the
	 * finger is lifted, not while dragging.
	 */
	private void showVoiceDialo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(DeviceIpcSettingActivity.this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		View contentView = layoutInflater.inflate(R.layout.item_voice_setting_choose, null);
		dialog.setView(contentView);
		TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		setting_title_tv.setText(getString(R.string.txtVolumeSetting));

		SeekBar seekBarspeak = (SeekBar)contentView.findViewById(R.id.seekBarspeak);
		seekBarspeak.setMax(255);
		seekBarspeak.setProgress(spvalue);
		SeekBar seekBarmic = (SeekBar)contentView.findViewById(R.id.seekBarmic);
		ImageView mic_div = (ImageView)contentView.findViewById(R.id.mic_div);
		TextView mic_voice = (TextView)contentView.findViewById(R.id.mic_voice);
		LinearLayout mic_ll = (LinearLayout)contentView.findViewById(R.id.mic_ll);
		if(mMyCamera != null && mMyCamera.mBIpcType == 1){
		if(mDeviceInfo.getFgSupportSpeaker()==1){
			mic_div.setVisibility(View.VISIBLE);
			mic_voice.setVisibility(View.VISIBLE);
			mic_ll.setVisibility(View.VISIBLE);
		}else{
			mic_div.setVisibility(View.GONE);
			mic_voice.setVisibility(View.GONE);
			mic_ll.setVisibility(View.GONE);
		}
		}
		seekBarmic.setMax(255);
		seekBarmic.setProgress(micvalue);

		TextView voice_change_ok = (TextView) contentView.findViewById(R.id.voice_change_ok);

		voice_change_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});

		// 设置SeekBar监听事件
		seekBarspeak.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar sb) {

				// After each change the advanced settings are requested again so spvalue and
				// micvalue match the device the next time the dialog opens; the set callback
				// dismisses the progress bar.
				MainCameraFragment.channelIpcManagement.SetSpeakParam(mDeviceInfo.UID, sb.getProgress());
				MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				mProgressBar.show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar sb) {
				LogHelper.i("deviceinfo", "oldSpeackValue start=" + sb.getProgress());
			}

			@Override
			public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {

			}
		});

		seekBarmic.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar sb) {
				LogHelper.i("deviceinfo", "onStopTrackingTouch..............=" + sb.getProgress());
				MainCameraFragment.channelIpcManagement.SetMICParam(mDeviceInfo.UID, sb.getProgress());
				MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				mProgressBar.show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar sb) {
				LogHelper.i("deviceinfo", "oldMicValue start =" + sb.getProgress());
			}

			@Override
			public void onProgressChanged(SeekBar sb, int progress, boolean fromUser) {
				LogHelper.i("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().=" + sb.getProgress() + "    ,progress=" + progress);
			}
		});
		dialog.show();
	}

	/**
	 * An empty trimmed name shows a message and keeps the dialog open. The compare ignores case,
	 * so a change in case only is not saved. The database is updated first, then memory and the
	 * label, and the new name is sent to the device.
	 */
	private void showNameDialo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_camera_name_change, null);
		dialog.setView(view);
		final EditText camera_name_et = (EditText) view.findViewById(R.id.camera_name_et);
		TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
		camera_name_et.setText(mDeviceInfo.nickName);
		name_change_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String camera_name = camera_name_et.getText().toString().trim();
				if (camera_name.length() == 0) {

					getHelper().showMessage(R.string.tips_camera_name);
				} else {
					if (!camera_name.equalsIgnoreCase(mDeviceInfo.nickName)) {
						DatabaseManager manage = new DatabaseManager(DeviceIpcSettingActivity.this);
						manage.updateDeviceInfoByDBID(mDeviceInfo.DBID, mDeviceInfo.UID, camera_name, "", "", mDeviceInfo.viewAccount, mDeviceInfo.viewPassword,
								mDeviceInfo.EventNotification, mDeviceInfo.channelIndex, mDeviceInfo.isPublic);
						mDeviceInfo.nickName = camera_name;
						mDeviceInfo.nickName = camera_name;
						nike_name_tv.setText(camera_name);
						MainCameraFragment.channelIpcManagement.LogindeviceSetPushName(mDeviceInfo.UID, mDeviceInfo.nickName);
					}
					dialog.dismiss();
				}
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Checks that both fields are filled, that the old password equals the stored one and that the
	 * new one differs, in that order. The new password is kept in the static newPassword until
	 * CallBack_SetNewPasswordParamCallback confirms it.
	 */
	private void showPWDDialo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater inflater = dialog.getLayoutInflater();
		View view = inflater.inflate(R.layout.item_camera_pwd_change, null);
		dialog.setView(view);
		final EditText camera_old_pwd_et = (EditText) view.findViewById(R.id.camera_old_pwd_et);
		camera_new_pwd_et = (EditTextDrawable) view.findViewById(R.id.camera_new_pwd_et);
		TextView name_change_cancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) view.findViewById(R.id.name_change_ok);
		name_change_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String camera_old_pwd = camera_old_pwd_et.getText().toString();
				String camera_new_pwd = camera_new_pwd_et.getText().toString();

				if (camera_old_pwd_et.getText().length() == 0 || camera_new_pwd.length() == 0) {
					getHelper().showMessage(R.string.configuration_info);
				} else if (!camera_old_pwd.equals(mDeviceInfo.viewPassword)) {
					showToast(R.string.tips_old_password_is_wrong);
				} else if (camera_old_pwd.equals(camera_new_pwd))
					showToast(R.string.password_new_old_equal);
				else {
					// The command is sent only with device info present, but the progress bar is
					// shown either way.
					if (mDeviceInfo != null) {
						MainCameraFragment.channelIpcManagement.SetNewPasswordParam(mDeviceInfo.UID, camera_old_pwd, camera_new_pwd);
					}
					newPassword = camera_new_pwd;
					dialog.dismiss();
					mProgressBar.show();
				}
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Icons are created with bounds before changePWDtoggleShowpsd runs, since that call draws
		// them.
		changePWDshowpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		changePWDshowpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		changePWDshowpsdOn.setBounds(0, 0, changePWDshowpsdOn.getIntrinsicWidth(), changePWDshowpsdOn.getIntrinsicHeight());
		changePWDshowpsdOff.setBounds(0, 0, changePWDshowpsdOff.getIntrinsicWidth(), changePWDshowpsdOff.getIntrinsicHeight());
		camera_new_pwd_et.setDrawableListener(changePWDDrawableListener);
		changePWDtoggleShowpsd();
		dialog.show();
	}
	/** 修改的新密码  */
	private static String newPassword;

	/**
	 * The options map to flip codes 0 normal, 2 horizontal, 1 vertical and 3 both, matching
	 * setFilp; the current code is shown in blue and a pick goes through sendChangeFilp.
	 */
	private void showFilpDialo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		final View contentView = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentView);
		final TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) contentView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) contentView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) contentView.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) contentView.findViewById(R.id.options04_tv);
		setting_title_tv.setText(getString(R.string.txtVideoFlip) + " " + getText(R.string.select));
		options01_tv.setText(getString(R.string.normal_p));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.transverse));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.vertical));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.transverse_vertical));
		options04_tv.setVisibility(View.VISIBLE);

		if (mVideoFlip == 0) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mVideoFlip == 2) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mVideoFlip == 1) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mVideoFlip == 3) {
			options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}

		options01_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeFilp(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeFilp(2);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeFilp(1);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeFilp(3);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Options map to environment codes 0 to 3 in order and go through sendChangeEnvironment, which
	 * ignores the current mode.
	 */
	private void showEnviromentDialo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		final View contentView = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentView);
		final TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) contentView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) contentView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) contentView.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) contentView.findViewById(R.id.options04_tv);
		setting_title_tv.setText(getString(R.string.txtEnvironment) + " " + getText(R.string.select));
		options01_tv.setText(getString(R.string.indoor_model50));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.indoor_model60));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.outdoor_model));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.night_model));

		if (mEnvMode == 0) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mEnvMode == 1) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mEnvMode == 2) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mEnvMode == 3) {
			options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeEnvironment(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeEnvironment(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeEnvironment(2);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeEnvironment(3);
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	

	/**
	 * Five levels map to codes 0 to 4. For version suffix "26" only 0, 2 and 4 are offered, and a
	 * current 1 or 3 is highlighted on the option above it; the first highlight block may also
	 * have coloured a hidden option, which has no effect.
	 */
	private void showMotionsensitivityDialo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		final View contentView = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentView);
		final TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) contentView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) contentView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) contentView.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) contentView.findViewById(R.id.options04_tv);
		TextView options05_tv = (TextView) contentView.findViewById(R.id.options05_tv);
		setting_title_tv.setText(getString(R.string.evttype_motion_detection));
		options01_tv.setText(getString(R.string.lowest));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.lower));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.high));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.higher));
		options04_tv.setVisibility(View.VISIBLE);
		options05_tv.setText(getString(R.string.highest));
		options05_tv.setVisibility(View.VISIBLE);

		if (mMotionDetection == 0) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mMotionDetection == 1) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mMotionDetection == 2) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mMotionDetection == 3) {
			options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mMotionDetection == 4) {
			options05_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		if("26".equals(UbiaApplication.versionNameSub)){
			
			options02_tv.setVisibility(View.GONE);
			options04_tv.setVisibility(View.GONE);
			if(mMotionDetection == 0){
				options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
			}else if(mMotionDetection==2 || mMotionDetection == 1){
				options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
			}else if(mMotionDetection == 4 || mMotionDetection==3){
				options05_tv.setTextColor(getResources().getColor(R.color.blue_light));
			}
			
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(2);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(3);
				dialog.dismiss();
			}
		});
		options05_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(4);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Options map to alarm codes 0 to 3; sendChangeAlarm sends even the current mode.
	 */
	private void showAlarmDialo() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		final View contentView = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentView);
		final TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) contentView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) contentView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) contentView.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) contentView.findViewById(R.id.options04_tv);
		setting_title_tv.setText(getString(R.string.txtEventNotification) + " " + getText(R.string.select));
		options01_tv.setText(getString(R.string.quiet_model));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.sound_model));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.vibrate_model));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.vibrate_sound_model));
		options04_tv.setVisibility(View.VISIBLE);

		if (mAlarmmode == 0) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mAlarmmode == 1) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mAlarmmode == 2) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mAlarmmode == 3) {
			options04_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(2);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(3);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Options map to IR codes 2 day, 1 night and 0 auto, the same mapping setIR shows.
	 */
	private void showIRDialo() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		final View contentView = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentView);
		final TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) contentView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) contentView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) contentView.findViewById(R.id.options03_tv);
		setting_title_tv.setText(getString(R.string.infrared_mode));
		options01_tv.setText(getString(R.string.day_ir));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.night_ir));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.auto_pir));
		options03_tv.setVisibility(View.VISIBLE);

		if (mIRType == 2) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mIRType == 1) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mIRType == 0) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeIR(2);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeIR(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeIR(0);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Offers IR LED codes 0 to 2; setIRLed can also show code 3, which this dialog does not offer.
	 */
	private void showIRLedDialo() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		final View contentView = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentView);
		final TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) contentView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) contentView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) contentView.findViewById(R.id.options03_tv);
		setting_title_tv.setText(getString(R.string.irled_mode));
		options01_tv.setText(getString(R.string.irled_auto));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.irled_forceon));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.irled_forceoff));
		options03_tv.setVisibility(View.VISIBLE);

		if (mIRLedType == 0) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mIRLedType == 1) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mIRLedType == 2) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeIRLed(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeIRLed(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeIRLed(2);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * Each option writes its code little-endian into bytes 0..3 of the cached schedule block and
	 * sends the whole block. Nothing is sent while recordtime is null, that is before a block of
	 * at least 60 bytes has arrived, and no progress bar is shown.
	 */
	private void showRecordDialo() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		final View contentView = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentView);
		final TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) contentView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) contentView.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) contentView.findViewById(R.id.options03_tv);
		setting_title_tv.setText(getString(R.string.txtRecordSetting));
		options01_tv.setText(getString(R.string.close_record));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.all_day_record));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.alarm_record));
		options03_tv.setVisibility(View.VISIBLE);

		if (mRecordType == 0) {
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mRecordType == 1) {
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
		} else if (mRecordType == 2) {
			options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
		}
		options01_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordtime != null) {
					System.arraycopy(Packet.intToByteArray_Little(0), 0, recordtime, 0, 4);
					MainCameraFragment.channelIpcManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 0x40);

				}
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordtime != null) {
					System.arraycopy(Packet.intToByteArray_Little(7), 0, recordtime, 0, 4);
					MainCameraFragment.channelIpcManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 0x40);

				}
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (recordtime != null) {
					System.arraycopy(Packet.intToByteArray_Little(3), 0, recordtime, 0, 4);
					MainCameraFragment.channelIpcManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 0x40);

				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * The first option sends protection code 4 and the second code 3; the current state is taken
	 * from mProtectionIsAlarm.
	 */
	private void showProtectionDialo() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.create();

		LayoutInflater layoutInflater = dialog.getLayoutInflater();
		final View contentView = layoutInflater.inflate(R.layout.item_ipc_setting_choose, null);
		dialog.setView(contentView);
		final TextView setting_title_tv = (TextView) contentView.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) contentView.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) contentView.findViewById(R.id.options02_tv);

		setting_title_tv.setText(getString(R.string.alarmarea_setting));
		options01_tv.setText(getString(R.string.setting_alarmdis));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.setting_allalarm));
		options02_tv.setVisibility(View.VISIBLE);

		if(mProtectionIsAlarm == false){
			options01_tv.setTextColor(getResources().getColor(R.color.blue_light));		
		}else if(mProtectionIsAlarm == true){
			options02_tv.setTextColor(getResources().getColor(R.color.blue_light));	
		}

		options01_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeProtection(4);
				dialog.dismiss();

			}
		});
		options02_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeProtection(3);
				dialog.dismiss();

			}
		});

		dialog.show();

	}



	@Override
	protected void onPause() {
		super.onPause();
		isOpenAudio = false;
	}

	@Override
	protected void onStop() {
		// Ends any running WiFi check loop when the screen is no longer visible.
		stopCheck = true;
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the arm or disarm sound player created in setProtection.
		if (alarmAudio != null) {
			alarmAudio.release();
			alarmAudio = null;
		}
		super.onDestroy();
	}

	/**
	 * Order matters here. Labels, QR code and snapshot come first. Then this activity is
	 * registered for system-parameter callbacks, the WiFi state is asked for, and after 500 ms the
	 * advanced settings and the record schedule. Progress is shown only for an online device. The
	 * push WiFi, WiFi list and privacy callbacks are registered, the protection state query
	 * follows after 500 ms, and the time zone arrays are loaded last.
	 */
	private void initData() {
		nike_name_tv.setText(mDeviceInfo.nickName);
		createQRImage(dev_uid);
		// The snapshot field only gates the call; the picture itself is read from the file that
		// getlastsnap finds.
		if(mDeviceInfo.snapshot != null)
		camera_iv.setImageBitmap(getlastsnap(mDeviceInfo));
		camera_name_tv.setText(mDeviceInfo.nickName);
		MainCameraFragment.channelIpcManagement.setCallBack_GSetSystemParmCallbackResult(DeviceIpcSettingActivity.this);
		
		MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);

		// This runnable and the handler run on the main thread, so they cannot run before initData
		// has returned and loaded the time zone arrays that the advanced settings reply reads.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				if (mDeviceInfo != null) {
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(dev_uid);
					MainCameraFragment.channelIpcManagement
							.GetRecordTimeParam(mDeviceInfo.UID, mRecordType);
				}
			}
			
		}, 500);
		if(mDeviceInfo.online == false){
			showToast(R.string.this_camera_offline);
		}
		else
			mProgressBar.show();
		// Reports the result of a WiFi change: 0 success, 1 failure, 2 to 4 three other messages.
		// Each case dismisses the progress bar and asks for the WiFi state again; other values
		// only dismiss it.
		PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {
			
			@Override
			public void PushWifiStatecallback(String did,final int isSuccess) {
				DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {			
					@Override
					public void run() {
						if(mProgressBar !=null)
							mProgressBar.dismiss();
						if(isSuccess == 1){
							ToastUtils.showShort(DeviceIpcSettingActivity.this, getText(R.string.set_wifi_fail));
							MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
						}
						else if(isSuccess == 0){
							ToastUtils.showShort(DeviceIpcSettingActivity.this, getText(R.string.set_wifi_success));
							MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);							
						}else if(isSuccess == 2){
							ToastUtils.showShort(DeviceIpcSettingActivity.this, getText(R.string.set_wifi_2));
							MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);							
						}else if(isSuccess == 3){
							ToastUtils.showShort(DeviceIpcSettingActivity.this, getText(R.string.set_wifi_3));
							MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);							
						}else if(isSuccess == 4){
							ToastUtils.showShort(DeviceIpcSettingActivity.this, getText(R.string.set_wifi_4));
							MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);							
						}
					}
				});
			}
		});
		// Replaces the shared list with the one delivered and posts message 10240 to the handler.
		WifiListManager.getInstance().setWifiListCallback(new WifiListCallback() {
			@Override
			public void onWifiListReceived(List<AVIOCTRLDEFs.SWifiAp> wifiList) {
				m_wifiList.clear();
				m_wifiList.addAll(wifiList);
				handler.sendEmptyMessage(10240);


			}
		});
		try {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {

					// Protection state query; its answer comes back through callBack433Data and
					// message 8459.
					MainCameraFragment.channelIpcManagement.Write433Data(dev_uid, 0x210a,
							AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0x00, 0x00, 0x00,
									Packet.intToByteArray_Little(0x00)), 0x10);


				}
			}, 500);
		} catch (Exception e) {
			e.printStackTrace();
		}
		setPrivacyModeCallback();
		// The answer arrives through the callback registered just above, as message 1115.
		MainCameraFragment.channelIpcManagement.getPrivateMode(mDeviceInfo.UID);
		MainCameraFragment.channelIpcManagement.GetListWifiAp(dev_uid);
		// Loaded here, before onResume posts message 961 that reads pixpotimeZoneList.
		pixpotimeZoneList = getResources().getStringArray(R.array.PixpoTimeZoneList);
		timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
	}

	private void setMotion_enable(boolean value) {

		// When motion detection is off, the sensitivity row is hidden as well as the switch turned
		// off.
		if (value) {
			motion_enable_iv.setImageResource(R.drawable.setting_switch_on);
			RelativeLayout motion_detection_change_rl = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
			motion_detection_change_rl.setVisibility(View.VISIBLE);
		} else {

			motion_enable_iv.setImageResource(R.drawable.setting_switch_off);
			RelativeLayout motion_detection_change_rl = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
			motion_detection_change_rl.setVisibility(View.GONE);
		}
	}
	
	/**
	 * State 0 shows the armed switch and 1 the disarmed one; any other value only clears
	 * mProtectionIsAlarm. A sound plays only when the caller asks for it, ISMATCHCODING is off and
	 * a protection reply has already arrived; the previous player is released first, and the _ch
	 * resource is used when isChinaSetting() is true.
	 */
	private void setProtection(int data,boolean isAlarmEnable) {
		mProtectionIsAlarm = data == 0;
		if(data==0){
				protection_enable_iv.setImageResource(R.drawable.wise_home_switch_on);
				if(isAlarmEnable && !UbiaApplication.ISMATCHCODING && isProtectionCanChange){
					if(alarmAudio != null)
						alarmAudio.release();
					if(UbiaApplication.isChinaSetting())
						alarmAudio = MediaPlayer.create(this, R.raw.arming_success_ch);
					else
						alarmAudio = MediaPlayer.create(this, R.raw.arming_success);
					alarmAudio.setLooping(false);
					alarmAudio.start();
				}
		}
		else if(data==1){
				protection_enable_iv.setImageResource(R.drawable.wise_home_switch_off);
				if(isAlarmEnable && !UbiaApplication.ISMATCHCODING && isProtectionCanChange){
					if(alarmAudio != null)
						alarmAudio.release();
					if(UbiaApplication.isChinaSetting())
						alarmAudio = MediaPlayer.create(this, R.raw.disarming_success_ch);
					else
						alarmAudio = MediaPlayer.create(this, R.raw.disarming_success);
					alarmAudio.setLooping(false);
					alarmAudio.start();
				}
		}
	}
	
	/**
	 * Flips isMotionEnable right away and sends the current sensitivity with the new switch state;
	 * the set callback asks for the settings again, and the reply overwrites the flag with the
	 * device's value.
	 */
	private void setMotionEnableSwitch() {
		mProgressBar.show();
		if (isMotionEnable == 0) {
			MainCameraFragment.channelIpcManagement.SetMotiondetectParam(dev_uid, mMotionDetection, 1);
			isMotionEnable = 1;
		} else {
			MainCameraFragment.channelIpcManagement.SetMotiondetectParam(dev_uid, mMotionDetection, 0);
			isMotionEnable = 0;
		}
	}

	/**
	 * Flips isOSD right away and sends the new watermark state; the next advanced settings reply
	 * sets it from the device again.
	 */
	private void setOSDSwitch() {
		mProgressBar.show();
		if (isOSD) {
			MainCameraFragment.channelIpcManagement.SetOSDItemParam(dev_uid, 0);
			isOSD = false;
		} else {
			MainCameraFragment.channelIpcManagement.SetOSDItemParam(dev_uid, 1);
			isOSD = true;
		}
	}

	/**
	 * Sends the opposite of isPIR without changing it; isPIR is only updated by the next advanced
	 * settings reply.
	 */
	private void setPIRSwitch() {
		mProgressBar.show();
		if (isPIR) {
			MainCameraFragment.channelIpcManagement.SetPIRParam(dev_uid, 0);
		} else {
			MainCameraFragment.channelIpcManagement.SetPIRParam(dev_uid, 1);
		}
	}

	private void setPrivacyModeSwitch() {
		mProgressBar.show();
		// Sends 2 for on and 0 for off, the same values message 1115 reads back.
		if (isPrivateMode) {
			MainCameraFragment.channelIpcManagement.setPrivateMode(mDeviceInfo.UID, 2);
		} else {
			MainCameraFragment.channelIpcManagement.setPrivateMode(mDeviceInfo.UID, 0);
		}
	}

	/**
	 * Registers a callback on the privacy mode singleton that only posts messages: 1113 or 1114
	 * for a set result and 1115 with the value for a read. A read with isOpen false is dropped.
	 */
	public void setPrivacyModeCallback(){
		PrivacyModeCallback.getInstance().setCallback(new PrivacyModeInterface() {
			
			@Override
			public void setPrivateModeCallback(boolean isSuccess) {
				if(isSuccess){
					handler.sendEmptyMessage(1113);
				}else{
					handler.sendEmptyMessage(1114);
				}
			}
			
			@Override
			public void getPrivateModeCallback(boolean isOpen, int value) {
				if (isOpen) { 
					Message message = handler.obtainMessage(1115);
					message.obj =value;
					handler.sendMessage(message);
				}			
			}
		});
	}
	
	/**
	 * 修改录像类型的回调
	 */
	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, final int result, int timeSpan) {
		// Moved to the UI thread because it touches the progress bar and toasts. Unlike most set
		// callbacks here it does not check that this activity is running. It asks for the settings
		// again before showing the result; result 0 means success.
		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressBar.dismiss();
				if(mDeviceInfo !=null)
				MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				if (result == 0) {

					showToast(R.string.update_success);

				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, final int result, int flag) {
		// Acts only when MainCameraFragment.getRunningActivityName reports this activity's class
		// name, so replies meant for another screen are dropped. Then it dismisses progress, asks
		// for fresh settings and shows the result, where 0 means success.
		if(MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass().getSimpleName())){
		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressBar.dismiss();
				if(mDeviceInfo!=null)
				MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				if (result == 0) {

					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
		}
	}

	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, final int result, int resetfactory) {
		// Same pattern as the motion detection callback, for the alarm mode.
		if(MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass().getSimpleName())){

		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressBar.dismiss();
				if(mDeviceInfo !=null)
				MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				if (result == 0) {

					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
		}
	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did, final int result, int resetfactory) {
		// Same pattern as the motion detection callback, for the environment mode.
		if(MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass().getSimpleName())){

		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressBar.dismiss();
				if(mDeviceInfo !=null)
				MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
		}
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did, final int result, int resetfactory) {
		// Same pattern as the motion detection callback, for the flip mode.
		if(MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass().getSimpleName())){

		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressBar.dismiss();
				if(mDeviceInfo!=null)
				MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
		}
	}

	@Override
	public void CallBack_SetIRParamCallback(String did, final int result, int resetfactory) {
		// Same pattern as the motion detection callback, for the IR mode.
		if(MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass().getSimpleName())){

		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mProgressBar.dismiss();
				if(mDeviceInfo!=null)
				MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
		}
	}

	/**
	 * 设置WIFI
	 */
	@Override
	public void CallBack_SetWifiParamCallback(String did, final int result, int resetfactory) {
		// On success the access point list is asked for again after 3 s, and that reply is parsed
		// as message 833; on failure only a toast appears. The progress bar is not touched here.
		if(MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass().getSimpleName())){
		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (result == 0) {
					
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							MainCameraFragment.channelIpcManagement.GetListWifiAp(mDeviceInfo.UID);
						}
					}, 3000);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
		}
	}

	@Override
	public void CallBack_SetSensorAddPreset(final boolean isAdd) {
	}

	@Override
	public void CallBack_DelSensorToPreset(final boolean isAdd) {
	}

	@Override
	public void CallBack_Get_Updatefileinfo(String did, UpdateType type) {
	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] bytes, int userdata, int event_type, int SensorID, int SensorAction, int SensorType,
			int EM100Type, int EM100ID) {
		// Event types 0 to 2 clear ISMATCHCODING, which lets setProtection play its sounds again.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {

			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {

				@Override
				public void run() {


					switch (event_type) {
					case 0:
						UbiaApplication.ISMATCHCODING = false;

						break;
					case 1:
						UbiaApplication.ISMATCHCODING = false;
						
						break;
					case 2:
						UbiaApplication.ISMATCHCODING = false;
						break;
					default:
						break;
					}
				}

			});
		}
	}

	@Override
	public void callBack_PushEventData(String did, byte[] bytes, int what, int session_id, int pushevent_flag, int push_eventtype, int total_recordsize,
			int start, int offset, int nums) {
		
	}

	@Override
	public void CallBack_GetRecordTimeWeekResult(String did, final byte[] btRecordTime, int type) {
		// Blocks shorter than 60 bytes are only logged and the previous block stays cached; a
		// longer one replaces it, and the array reference itself is kept. The 60-byte minimum
		// covers the writes at bytes 0..3 and 52..55.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {

			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {


				@Override
				public void run() {
					LogHelper.v("deviceinfo", "bt.length =" + btRecordTime.length);
					if (btRecordTime.length < 60) {
						LogHelper.v("deviceinfo", "bt.length =" + btRecordTime.length);
					} else {
						recordtime = btRecordTime;
					}
				}

			});
		}
	}

	/**
	 * Cached record schedule block from the device; null until the first reply of at least 60
	 * bytes.
	 */
	private byte[] recordtime;

	/**
	 * Codes 2 day, 1 night, 0 auto; any other value leaves the label unchanged.
	 */
	private void setIR(int value) {
		if (value == 2) {
			ir_tv.setText(getString(R.string.day_ir));
		} else if (value == 1) {
			ir_tv.setText(getString(R.string.night_ir));
		} else if (value == 0) {
			ir_tv.setText(getString(R.string.auto_pir));
		}
	}

	/**
	 * 0 auto, 1 forced on, 2 forced off, and 3 the forced maximum text; any other value leaves the
	 * label unchanged.
	 */
	private void setIRLed(int value) {
		if (value == 0) {
			irLed_tv.setText(getString(R.string.irled_auto));
		} else if (value == 1) {
			irLed_tv.setText(getString(R.string.irled_forceon));
		} else if (value == 2) {
			irLed_tv.setText(getString(R.string.irled_forceoff));
		}
		if (value == 3) {
			irLed_tv.setText(getString(R.string.irled_forcemax));
		}
	}

	private void setPIR(boolean value) {
		if (value) {
			pir_iv.setImageResource(R.drawable.setting_switch_on);
		} else {

			pir_iv.setImageResource(R.drawable.setting_switch_off);
		}
	}

	private void setOSD(boolean value) {
		if (value) {
			clock_watermark_iv.setImageResource(R.drawable.setting_switch_on);
		} else {

			clock_watermark_iv.setImageResource(R.drawable.setting_switch_off);
		}
	}

	/**
	 * The schedule row is shown only for mode 1; other values leave both label and row unchanged.
	 */
	private void setRecordmode(int value) {
		if (value == 0) {
			record_model_tv.setText(getString(R.string.close_record));
			recodetime_settings_change_rl.setVisibility(View.GONE);
		} else if (value == 1) {
			recodetime_settings_change_rl.setVisibility(View.VISIBLE);
			record_model_tv.setText(getString(R.string.all_day_record));
		} else if (value == 2) {
			record_model_tv.setText(getString(R.string.alarm_record));
			recodetime_settings_change_rl.setVisibility(View.GONE);
		}
	}

	/**
	 * Codes 0 to 3 pick the four notification labels; any other value leaves the label unchanged.
	 */
	private void setAlarmmode(int value) {
		if (value == 0) {

			event_notification_tv.setText(getString(R.string.quiet_model));
		} else if (value == 1) {

			event_notification_tv.setText(getString(R.string.sound_model));
		} else if (value == 2) {

			event_notification_tv.setText(getString(R.string.vibrate_model));
		} else if (value == 3) {

			event_notification_tv.setText(getString(R.string.vibrate_sound_model));
		}
	}

	/**
	 * Sets both the label and mMotionDetection. For version suffix "26" odd levels are raised:
	 * device level 3 shows the highest label and stores 4, so picking the highest option later
	 * counts as unchanged and sends nothing. It ends by re-applying the motion enable switch.
	 */
	private void setMotionsensitivity(int value) {

		if (value == 0) {
			motion_detection_tv.setText(getString(R.string.lowest));
			mMotionDetection = 0;
		} else if (value == 1) {
			motion_detection_tv.setText(getString(R.string.lower));
			mMotionDetection = 1;
		} else if (value == 2) {
			motion_detection_tv.setText(getString(R.string.high));
			mMotionDetection = 2;
		} else if (value == 3) {
			motion_detection_tv.setText(getString(R.string.higher));
			mMotionDetection = 3;
		} else if (value == 4) {
			motion_detection_tv.setText(getString(R.string.highest));
			mMotionDetection = 4;
		}
		if(UbiaApplication.versionNameSub.equals("26")){
			if (value == 0) {
				motion_detection_tv.setText(getString(R.string.lowest));
				mMotionDetection = 0;
			} else if (value == 1) {
				motion_detection_tv.setText(getString(R.string.high));
				mMotionDetection = 2;
			} else if (value == 2) {
				motion_detection_tv.setText(getString(R.string.high));
				mMotionDetection = 2;
			} else if (value == 3) {
				motion_detection_tv.setText(getString(R.string.highest));
				mMotionDetection = 4;
			} else if (value == 4) {
				motion_detection_tv.setText(getString(R.string.highest));
				mMotionDetection = 4;
			}
		}

		setMotion_enable(isMotionEnable == 1);
			
	}

	// 0:正常 2:水平翻转 1：垂直翻转 3:水平垂直翻转
	private void setFilp(int value) {

		// Codes follow the comment above; any other value leaves the label unchanged.
		if (value == 0) {
			filp_tx.setText(getString(R.string.normal_p));
		} else if (value == 2) {
			filp_tx.setText(getString(R.string.transverse));
		} else if (value == 1) {
			filp_tx.setText(getString(R.string.vertical));
		} else if (value == 3) {
			filp_tx.setText(getString(R.string.transverse_vertical));
		}
	}

	private void setEnvironment(int value) {

		if (value == 0) {
			environment_tx.setText(getString(R.string.indoor_model50));
		} else if (value == 1) {
			environment_tx.setText(getString(R.string.indoor_model60));
		} else if (value == 2) {
			environment_tx.setText(getString(R.string.outdoor_model));
		} else if (value == 3) {
			environment_tx.setText(getString(R.string.night_model));
		}
	}

	@Override
	public void getNvrDeviceInfoCallback(String did, String server1, String server2, String server3, String server4, String server5, String server6,
			byte[] data) {
	}

	@Override
	public void getWifiState(String Uid, int State, int stopCheck) {

		Message message = new Message();

		message.what = 1112;
		message.obj = Uid;
		message.arg1 = State;
		message.arg2 = stopCheck;
		handler.sendMessage(message);
	}

	@Override
	public void callBackIpcAllConfiguration(final boolean onOff) {
	}

	/**
	 * Runs outside runOnUiThread, so it only updates fields and then posts message 961 to redraw.
	 * Replies for another UID or while this activity is not running are ignored. packetbuf must
	 * hold at least 107 bytes for the capability bytes 105 and 106.
	 */
	@Override
	public void CallBackCameraAdvanceInfo(final String did, final String version, final String model, final int ServerType,
			final int maxipincount, final int Total, final int Free, final int sdValue, final int videoquality, final int videoflips, final int envmode,
			final int motionsensitivity, final int alarmmode, final int recordmode, final int recordinterval, final int pirsetting, final int irsetting,
			final int speakvalue, final int micvalue, final int brightvalue, final int contrastvalue, final int saturationvalue, final int sharpnessvalue,
			int nGMTDiff, final int osdEnable, final int MotionEnableSwitch, final int ir_led_mode, final int capability,
			final byte packetbuf[], final String tableversion, final String mac, final String ConnectState, final String p2pmode,
			final String apilisten, final String wiftime, final int DefenceAreaState) {
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {
				LogHelper.i("IOTCamera", "xiao callBackCameraAdvanceInfo did =" + did + "  total =" + Total + "  free =" + Free + "  valid =" + sdValue
						+ "  videoflips =" + videoflips + "  videoquality =" + videoquality + "  videoflips =" + videoflips + "  envmode =" + envmode
						+ "  motionsensitivity =" + motionsensitivity + "  alarmmode =" + alarmmode + "  recordmode =" + recordmode + "  pirsetting ="
						+ pirsetting + "  irsetting =" + irsetting + "  speakervolume =" + speakvalue + "  micvolume =" + micvalue + "  nGMTDiff =" + nGMTDiff
						+ "  osdEnable =" + osdEnable + "  MotionEnableSwitch =" + MotionEnableSwitch + "  ir_led_mode = " + ir_led_mode + "  capability ="
						+ capability);
				if(did.equals(dev_uid)){
				LogHelper.i("deviceinfo", "IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP...... 返回...... ");
				isMotionEnable = MotionEnableSwitch;
				
				mDeviceInfo.SetCapability106(packetbuf[106]);
				// The last argument is byte 75 shifted right by one as an unsigned value: 0x0B
				// gives 5.
				mDeviceInfo.SetCapability(capability, packetbuf[105]);
				mDeviceInfo.setSettingParam(version, model, ServerType, Total, Free, sdValue, videoquality, videoflips, envmode, motionsensitivity, alarmmode,
						recordmode, recordinterval, pirsetting, irsetting, speakvalue, micvalue, brightvalue, contrastvalue, saturationvalue, sharpnessvalue,
						nGMTDiff, osdEnable, MotionEnableSwitch, ir_led_mode, capability, packetbuf, tableversion, mac, ConnectState, p2pmode, apilisten, wiftime,
						DefenceAreaState,(packetbuf[75]&0xFF)>>>1);
				mIRType = irsetting;
				mIRLedType = ir_led_mode;
				isOSD = osdEnable == 1;
				isPIR = pirsetting == 1;
				mTotalSize = Total;
				mVideoFlip = videoflips;
				msdFreeSize = Free;
				mEnvMode = envmode;
				mAlarmmode = alarmmode;
				mRecordType = recordmode;
				mMotionDetection = motionsensitivity;
				// 将设备时区序号转换为时区列表序号
				if(nGMTDiff!=-1 && nGMTDiff<timeZoneList.length && nGMTDiff < timeZoneList.length && nGMTDiff>0){
					if(nGMTDiff<32){
						int timezoneid = Integer.parseInt(""+timeZoneList[nGMTDiff].subSequence(6, 8));
						for(int i=0;i<12;i++){
							int mtimezoneid = Integer.parseInt(""+pixpotimeZoneList[i].subSequence(6, 8));
							if(timezoneid == mtimezoneid){
								nGMTDiff = i;
								break;
							}
						}
					}else{
						int timezoneid = Integer.parseInt(""+timeZoneList[nGMTDiff].subSequence(6, 8));
						for(int i=12;i<pixpotimeZoneList.length;i++){
							int mtimezoneid = Integer.parseInt(""+pixpotimeZoneList[i].subSequence(6, 8));
							if(timezoneid == mtimezoneid){
								nGMTDiff = i;
								break;
							}
						}
					}
				}
				mTimeZoneType = nGMTDiff;
				mDeviceInfo.nGMTDiff = nGMTDiff;
				// Out-of-range volumes fall back to 155 so the seek bars get a usable start
				// position.
				if (micvalue > 255 || micvalue < 0) {
					DeviceIpcSettingActivity.this.micvalue = 155;
				}else{
					DeviceIpcSettingActivity.this.micvalue = micvalue;
				}

				if (speakvalue > 255 || speakvalue < 0) {
					DeviceIpcSettingActivity.this.spvalue = 155;
				}else{
					DeviceIpcSettingActivity.this.spvalue = speakvalue;
				}
				 mDeviceInfo.EventNotification = mAlarmmode;
				isVoice = true;
				// From here on the guarded rows in onClick accept taps, and the device counts as
				// online.
				isGetSuccess = true;
				mDeviceInfo.online = true;
				mDeviceInfo.offline = false;

				mDeviceInfo.setFgSupportWatchPreset(DefenceAreaState);
				handler.sendEmptyMessage(961);
				
			}
		}
	}

	@Override
	public void CallBackGetWIFIList(String did, byte[] data, int len) {
		LogHelper.v("test", "Device Setting  callBackGetWIFIList len =" + len + "this.getClass().getName() ="
				+ getClass().getSimpleName());
		// Only non-empty tables are passed on, as message 833; len is just logged.
		if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName()) && data.length > 0) {
			Bundle b = new Bundle();
			b.putByteArray("data", data);
			Message message = new Message();
			message.what = 833;
			message.setData(b);
			handler.sendMessage(message);
		}
	}

	/**
	 * An empty or null text hides the image. The text is encoded as a UTF-8 QR code, the white
	 * margin is cut away and the modules are drawn black on white into an ARGB_8888 bitmap.
	 * Encoding errors are printed and leave the image as it was.
	 */
	public void createQRImage(String url) {
        try {
            // 判断URL合法性
            if (url == null || "".equals(url) || url.length() < 1) {
            	qr_code_iv.setVisibility(View.GONE);
                return;
            }
            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);

            // 去掉二维码周围的白边
            int[] rec = bitMatrix.getEnclosingRectangle();
            int resWidth = rec[2] + 1;
            int resHeight = rec[3] + 1;
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (bitMatrix.get(i + rec[0], j + rec[1]))
                        resMatrix.set(i, j);
                }
            }
           
            BitMatrix matrix = resMatrix;
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < height; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    }else{
                    	pixels[y * width + x] = 0xffffffff;	
                    }

                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            qr_code_iv.setImageBitmap(bitmap);
            qr_code_iv.setVisibility(View.VISIBLE);
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {
		
	}

	@Override
	public void callBack433Data(final String did, final byte[] eventData, final int cmdtype, final int EditCmd, final int EventNum, final int SaveIndex,
			final int EndFlag, final int len, final int result) {
		// eventData must be non-null, since its length is read before anything is checked.
		LogHelper.v("callBack433Data", "callBack433Data len="+len+"    callback433data.length  ="+eventData.length+"  cmdtype="+cmdtype+"  result:"+result);
		if(MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())){
		// Empty payloads are dropped. The command type becomes msg.what, so the handler branches
		// on it directly, as with 8459 for the protection state.
		if(eventData.length>0){
				Bundle b = new Bundle();
				b.putByteArray("data", eventData);
				b.putInt("EditCmd", EditCmd);
				b.putInt("SaveIndex", SaveIndex);
				b.putInt("EndFlag", EndFlag);
				Message message = new Message();
				message.what = cmdtype;
				message.setData(b);
				handler.sendMessage(message);
		}
		}
	}

	@Override
	public void CallBack_SetFormatSDParamCallback(String did, final int isSuccess, final int result) {
		
		// Unlike most callbacks it does not check the running activity, so the global formatting
		// flag is cleared whichever screen is showing.
		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The device answers once the format is over: the global flag set when it was
				// sent is cleared, so later formats are allowed. 0 means it succeeded.
				MainCameraFragment.setFormattingSD(false);
				if (isSuccess == 0) {
					showToast(R.string.tips_format_sdcard_successing);
					if(mDeviceInfo != null)
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
				} else {
					showToast(R.string.tips_format_sdcard_failed);
				}
				
			}
		});
		
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, final int result, int recordInterval) {
		// Same pattern as the motion detection callback, for the time zone.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {
			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressBar.dismiss();
					if(mDeviceInfo !=null)
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
					if (result == 0) {
						showToast(R.string.update_success);
					} else {
						showToast(R.string.update_error);
					}
				}
			});
		}
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, final int result, int recordInterval) {
		// Same pattern as the motion detection callback, for the speaker volume.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {

			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBar.dismiss();
					if(mDeviceInfo !=null)
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
					if (result == 0) {
						showToast(R.string.update_success);
					} else {
						showToast(R.string.update_error);
					}
				}
			});
		}
	}

	@Override
	public void CallBack_SetMICParamCallback(String did, final int result, int recordInterval) {
		// Same pattern as the motion detection callback, for the microphone volume.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {

			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mProgressBar.dismiss();
					if(mDeviceInfo !=null)
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
					if (result == 0) {
						showToast(R.string.update_success);
					} else {
						showToast(R.string.update_error);
					}
				}
			});
		}
	}

	@Override
	public void CallBack_SetOSDItemParamCallback(String did, final int result, int recordInterval) {
		// Shows the result first, then asks for fresh settings and dismisses the progress bar
		// last.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {
			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if (result == 0) {
						showToast(R.string.update_success);
					} else {
						showToast(R.string.update_error);
					}
					if(mDeviceInfo!=null)
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
					mProgressBar.dismiss();
				}
			});
		}

	}

	@Override
	public void CallBack_SetIRLedParamCallback(String did, final int result, int recordInterval) {
		// Fresh settings are requested only on success; a failure only dismisses the progress bar
		// and toasts.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {
			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					mProgressBar.dismiss();
					if (result == 0) {
						showToast(R.string.update_success);
						if (mDeviceInfo != null)
							MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
						else
							LogHelper.v("mDeviceInfo", "mDeviceInfo = null");
					} else {
						showToast(R.string.update_error);
					}
				}
			});
		}
	}

	@Override
	public void CallBack_SetPIRParamCallback(String did, final int result, int recordInterval) {
		// Needed for the PIR switch, since setPIRSwitch leaves isPIR unchanged until the new
		// settings arrive.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {
			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(mDeviceInfo != null)
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
					if (result == 0) {
						showToast(R.string.update_success);
					} else {
						showToast(R.string.update_error);
					}
					mProgressBar.dismiss();
				}
			});
		}
	}

	@Override
	public void CallBack_SetNewPasswordParamCallback(String did, final int result, final int recordInterval) {

		// No running-activity check. On result 0 the new password is stored in memory and in the
		// database with "admin" as the account; 500 ms later the device is marked disconnected
		// with connectionStatus 3 and its connection is stopped. Any other result only shows the
		// failure toast.
		DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressBar.hide();
				if (result == 0) {
					showToast(R.string.tips_modify_security_code_ok);
					mDeviceInfo.viewPassword = newPassword;
					DatabaseManager manage = new DatabaseManager(DeviceIpcSettingActivity.this);
					manage.updateDeviceInfoByDBID(mDeviceInfo.DBID, mDeviceInfo.UID, mDeviceInfo.nickName, "", "", "admin", mDeviceInfo.viewPassword,
							mDeviceInfo.EventNotification, mDeviceInfo.channelIndex, mDeviceInfo.isPublic);
					handler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							String Status_disconnected = getHelper().getString(R.string.state_disconnected);
							mDeviceInfo.Status = Status_disconnected;
							mDeviceInfo.online = false;
							mDeviceInfo.offline = true;
							mDeviceInfo.lineing = false;
							mDeviceInfo.connectionStatus = 3;
							MainCameraFragment.channelIpcManagement.StopPPPP(mDeviceInfo.UID);
						}
					}, 500);
					
				} else {
					showToast(R.string.tips_modify_security_code_no);
				}
			}
		});
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String uid, String version, String model, final int fgSupportPir, final int fgSupportRF,
			int capabilityFlag3, int capabilityFlag4, int capabilityFlag5, final int fgIrLedUseArrayLed, int capabilityFlag7,
			int capabilityFlag8, int capabilityFlag9, int capabilityFlag10, int capabilityFlag11, final int fgNoGlobalDefense,
			int capabilityFlag13, int capabilityFlag14, int capabilityFlag15, int capabilityFlag16, final int fgSupportZibeeMode,
			int capabilityFlag18, int capabilityFlag19, final int fgSupportPreset, int capabilityFlag21, int capabilityFlag22,
			int capabilityFlag23, int capabilityFlag24, int capabilityFlag25, final int capability, final int vox) {
		// Applies the same visibility rules as onResume, but from the freshly reported flags.
		if (MainCameraFragment.getRunningActivityName(DeviceIpcSettingActivity.this.getClass()
				.getSimpleName())) {
			DeviceIpcSettingActivity.this.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
				if (fgSupportPir == 0) {
					pir_change_ll.setVisibility(View.GONE);
				}else{
					pir_change_ll.setVisibility(View.VISIBLE);
				}
				if (fgSupportRF == 1 || fgSupportZibeeMode ==1) {
					RelativeLayout sensor_setting_rl = (RelativeLayout) findViewById(R.id.sensor_setting_rl);
					sensor_setting_rl.setVisibility(View.VISIBLE);
					RelativeLayout alarmarea_setting_rl = (RelativeLayout) findViewById(R.id.alarmarea_setting_rl);
					alarmarea_setting_rl.setVisibility(View.GONE);
				} else {
					RelativeLayout sensor_setting_rl = (RelativeLayout) findViewById(R.id.sensor_setting_rl);
					sensor_setting_rl.setVisibility(View.GONE);
					RelativeLayout alarmarea_setting_rl = (RelativeLayout) findViewById(R.id.alarmarea_setting_rl);
					alarmarea_setting_rl.setVisibility(View.GONE);
				}
				RelativeLayout global_protection_ll = (RelativeLayout) findViewById(R.id.global_protection_ll);
				if(fgNoGlobalDefense==0){
					if(UbiaApplication.getInstance().getVersionNameSub().equals("26")){
						global_protection_ll.setVisibility(View.VISIBLE);
					}else{
						global_protection_ll.setVisibility(View.GONE);
					}
				}else{
					global_protection_ll.setVisibility(View.GONE);
				}
				if(fgIrLedUseArrayLed==0){
					irled_change_rl.setVisibility(View.GONE);
				}else{
					irled_change_rl.setVisibility(View.VISIBLE);
				}
				if(fgSupportPreset==0){
					preset_change_ll.setVisibility(View.GONE);
				}else{
					preset_change_ll.setVisibility(View.VISIBLE);
				}
				// Only for cameras whose mBIpcType is 1. Bit 0 of capability shows the motion
				// enable row, bit 1 the clock watermark row, and with vox 0 a clear bit 2 hides
				// the voice row, which this code never shows again. Capability 5 (binary 101)
				// shows the motion row, hides the watermark row and leaves the voice row as it
				// was.
				if (mMyCamera != null && mMyCamera.mBIpcType == 1) {
					if (vox == 0) {
						int per = (capability >> 2) & 1;
						if (per == 0) {
							camera_voice_change_rl.setVisibility(View.GONE);
						}
						
					}
					int IrFlip = (capability >> 1) & 1;
					if (IrFlip == 1) {
						clock_watermark_change_rl.setVisibility(View.VISIBLE);
					} else {
						clock_watermark_change_rl.setVisibility(View.GONE);
					}
					int Alarm = capability & 1;
					if (Alarm == 1) {
						motiondetect_enable_change_rl.setVisibility(View.VISIBLE);
					} else {
						motiondetect_enable_change_rl.setVisibility(View.GONE);
					}
				}
				}
			});
		}		
	}

}
