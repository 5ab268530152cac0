/*
 * Settings screen for one camera or one NVR child channel. It finds the device from the launch
 * extras, sends queries through MainCameraFragment.channelManagement and shows the replies as row
 * labels, switches and dialogs. Replies come in through the bridge callback methods and through
 * callbacks registered on shared managers; any that touch views either switch to the UI thread
 * with runOnUiThread or post a numbered Message to the handler, whose cases parse payloads and
 * redraw rows. Cached values such as mVideoFlip or mRecordType start at -1 until setSettingParams
 * fills them, and it then posts message 961 to redraw every label. Most change actions show the
 * progress bar and send a set request; the matching callback closes the bar, shows the result and
 * asks for the settings again, so labels are redrawn from values read back from the device.
 * onResume reruns initData and initprotectManager, so queries and callback registrations repeat
 * each time the screen returns.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.ProtectStatebackInterface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.network.http.handler.JsonResponseHandler;
import com.wifilist.manager.WifiListManager;
import com.wifilist.callback.WifiListCallback;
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
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.callbackif.NvrManagerInterface;
import com.sylato.util.FileUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.NetworkUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "ClickableViewAccessibility" })
public class DeviceSettingActivity extends BaseActivity implements
		OnClickListener, BridgeService.CallBack_GSetSystemParmCallbackResult {

	// Set from outside this class. When it is non-null, doDeleteMyDevice sends it empty message -3
	// after a device has been removed from the database and from MainCameraFragment.DeviceList.
	public static Handler cameraListHandle;
	// In this class it is read only by the web branch of doDeleteMyDevice. When it is null, that
	// branch sends no request and removes nothing.
	public static HttpClient mHttpClient;
	private ImageView back;
	private TextView title;

	private RelativeLayout push_management_rl;
	private TextView work_for_all_ipc;
	// Player for the arm and disarm confirmation sounds. setProtection releases the previous
	// player before it creates the next one, and onDestroy releases whatever player is left.
	MediaPlayer alarmAudio;
	private TextView motion_detection_tv;
	private RelativeLayout preset_change_ll;
	private RelativeLayout pir_change_ll;
	private RelativeLayout alarm_enable_change_rl;
	private TextView event_notification_tv;
	private ImageView motion_enable_iv, pir_iv;
	private RelativeLayout motiondetect_enable_change_rl;
	private RelativeLayout motion_detection_change_rl;
	private RelativeLayout record_model_change_rl;
	private RelativeLayout recodetime_settings_change_rl;
	private TextView record_model_tv;
	private DeviceInfo deviceInfo;
	private RelativeLayout environment_change_rl;
	private TextView environment_tx;
	private RelativeLayout ir_change_rl;
	private TextView ir_tv;
	private RelativeLayout irled_change_rl;
	private TextView irLed_tv;
	private RelativeLayout clock_watermark_change_rl;
	private RelativeLayout camera_voice_change_rl;
	private RelativeLayout filp_change_rl;
	private TextView filp_tx;
	private RelativeLayout format_sd_card_tv;
	private TextView sdcard_free_size_tv;
	private ImageView clock_watermark_iv;
	private ImageView camera_iv;
	private TextView camera_name_tv, camera_uid_tv;
	private ImageView sd_div, ir_mode_divider, wifi_divider;
	private RelativeLayout wifi_change_rl, sd_rel;
	private TextView txtWiFiSSID;
	private ImageView wifi_signl_iv, wifi_lock_iv;

	private View ir_divider, ir_divider2;
	private ImageView ir_divider3, sd_divide;
	// Root view inflated in onCreate and passed to setContentView.
	private View contentView;

	/**
	 * wifi弹出框相关
	 */
	private PopupWindow popWindow;
	// Static, so the scanned access points are shared by every instance of this screen and outlive
	// any one of them. It is filled either by handler message 833 or by the WifiListCallback, and
	// showWifiDialog and wifiLockShow index into it by position.
	private static List m_wifiList = new ArrayList();
	// Last access point reported by the SSID spinner's selection listener in showWifiDialog. The
	// OK handler reads its enctype to decide whether a password is required.
	AVIOCTRLDEFs.SWifiAp wifiAp;
	// Kept in a field so onDestroy can unregister the same callback instance that initData
	// registered.
	private WifiListCallback wifiListCallback;

	// Unregisters the Wi-Fi list callback first, so a list that arrives late no longer reaches
	// this screen. It then releases any confirmation sound player before the activity is torn
	// down.
	@Override
	protected void onDestroy() {
		WifiListManager.getInstance().removeCallback(wifiListCallback);
		if (alarmAudio != null) {
			alarmAudio.release();
			alarmAudio = null;
		}
		super.onDestroy();
	}

	// Two zone tables loaded at the end of initData. setSettingParams maps an index in
	// timeZoneList onto this table by matching the two characters at positions 6 and 7 of the
	// entries.
	private String[] pixpotimeZoneList;
	private String[] timeZoneList;
	private boolean isFlipSupported = false;
	private boolean isEnvironmentModeSupported = false;
	private boolean isWifiManager = false;

	private DeviceInfo mDeviceInfo;
	private boolean isGetWifiTableSuccess = false;

	// Set when message 833 finds a connected access point. WifiCheckThread posts its timeout
	// message only while this is still false.
	private boolean changeStatus = false;// 网络状态的改变
	// SD card size in MB, as last reported. -1 means no report yet and 0 means the device reported
	// a size of zero; message 961 shows a different text for each of these.
	private int mTotalSize = -1;
	// This field and the cached settings below it stay at -1 until setSettingParams fills them.
	// The sendChange methods for flip, environment, IR, IR LED and record mode refuse to send
	// while their value is still -1.
	private int mVideoFlip = -1;
	private int mEnvMode = -1;
	private int mAlarmmode = -1;
	private int mRecordType = -1;
	// 1 means motion detection is on and 0 means off. It starts at 1, is overwritten by each
	// settings reply, and setMotionEnableSwitch flips it as soon as it sends its request.
	private int isMotionEnable = 1;
	private int mMotionDetection = -1;
	// Zone index passed to the picker as TimezoneIndex. setSettingParams stores the remapped
	// value; message 929 stores the raw Result without remapping.
	private int mTimeZoneType = -1;
	private int TimeZoneEnable;
	// Microphone and speaker volumes in 0..255, the same range the seek bars in showVoiceDialo
	// use. setSettingParams replaces any reading outside that range with 155.
	public int micvalue = 0;
	public int spvalue = 0;
	private boolean isOSD = false;
	private int mIRType = -1;
	private int mIRLedType = -1;
	private boolean isPIR = false;
	private boolean isIROk = false;
	private boolean isVoice = false;
	private int mProtectionType = -1;
	private int mProtectionNewType = -1;
	private boolean isProtection = false;

	// Set once message 8459 delivers a valid protection state. Until then setProtection draws the
	// switch but plays no confirmation sound.
	private boolean isProtectionCanChange;
	// Last protection state drawn by setProtection, true for type 1. The global protection row
	// sends the opposite command based on this value.
	private boolean mProtectionIsAlarm;

	// Channel passed with almost every channel-manager call. -1 from the extras means the device
	// is set up as a whole rather than as an NVR child.
	int mNvrChannel;

	/**
	 * Wifi状态检查线程相关
	 */
	boolean stopCheck = true;
	// Non-null once a check thread has been started. checkWiFi starts a new thread only while this
	// is null, and message 833 sets it back to null when it finds a connected access point.
	protected WifiCheckThread m_threadCheck = null;
	// Time of the last timeout check in WifiCheckThread. Because it starts at 0, the thread's
	// first pass already counts as more than 60 seconds late.
	private long lastCheckTime = 0;

	private boolean isWifiLock = false;
	// Set by setSettingParams when a settings reply arrives. Most rows in onClick refuse to open
	// their dialog until this is true and show device_get_list instead.
	private boolean isGetSuccess = false;
	private int mWifiSingal = -1;
	// True when the screen is launched with the liveViewGoSetting extra. A local delete then sets
	// result code 3 before the screen closes.
	private boolean isLiveViewFinish = false;

	private boolean isOpenAudio = false;
	private ImageView protection_enable_iv;

	// Together with its argument, this flag picks the branch taken in quit. It starts false.
	private boolean mIsModifyAdvancedSettingAndNeedReconnect = false;
	// Channel from the nvrConversionChannel extra. When it is not -1 and differs from mNvrChannel,
	// onCreate looks up the child on this channel instead; it is also forwarded to every
	// sub-screen opened from here.
	int nvrConversionChannel;
	// Record schedule buffer received in CallBack_GetRecordTimeWeekResult. The record dialog and
	// sendChangeRecord write fields into it in place and send 64 bytes of it back. It stays null
	// until a reply of at least 60 bytes arrives.
	private byte[] recordtime;

	// Created in onCreate, and only when the device is found. It is shown while a request is
	// pending and closed by the matching callback or handler case.
	private MyProgressBar mProgressBar;

	// Eye icons that toggleShowpsd sets as the right-hand drawable of the password field.
	// showWifiDialog creates them and gives them bounds before the first toggle.
	private Drawable showpsdOn, showpsdOff;

	// Password field of the Wi-Fi dialog that is currently open. It is replaced each time
	// showWifiDialog runs.
	private EditTextDrawable wifi_new_pwd_et;

	// UID from the launch extras. Most queries use it, while several setters and the delete flow
	// use mDeviceInfo.UID instead.
	String dev_uid;

	// SSID of the access point that message 833 marks as connected. wifiLockShow searches
	// m_wifiList for it.
	private String currentSSID;
	private String wifiSSID;

	// Created on the activity's thread. Callbacks post numbered messages here so that parsing and
	// view updates run on the UI thread. Each case starts by reading the optional data byte array,
	// which is null for empty messages.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] buff = bundle.getByteArray("data");

			switch (msg.what) {
			// Posted by WifiCheckThread when no connected access point was seen in time. Only the
			// tip text and the Wi-Fi manager flag change here; no view is redrawn.
			case 1:
				wifiTips = getString(R.string.tips_wifi_remote_device_timeout);
				isWifiManager = false;
			break;

			// Posted one second after onResume. The SD card info dialog appears only when the
			// cached sdTotal is zero or negative.
			case 111:
				if (mDeviceInfo.sdTotal <= 0) {
					ToastUtils.showSDCardInfoDialog(DeviceSettingActivity.this,
							mDeviceInfo);
				}
			break;

			// Sent by the delNvrDevice callback after RemoveCamera. Result code 100 carries the
			// deleted UID back to the caller before this screen closes.
			case 200:
				showToast(R.string.del_success);
				Intent intent = new Intent();
				Bundle bd = new Bundle();
				bd.putString("dev_uid", mDeviceInfo.UID);
				intent.putExtras(bd);
				setResult(100, intent);
				finish();

			break;

			// Removal failed. The screen stays open and nothing local is changed.
			case 201:
				showToast(R.string.del_error);
			break;

			// Posted 500 ms after a new Wi-Fi connection is sent. It asks for the Wi-Fi state
			// again and shows the connecting text until message 1112 brings the answer.
			case 222:
				MainCameraFragment.channelManagement.getWifiState(dev_uid,
						mNvrChannel);
				ToastUtils
						.showLong(DeviceSettingActivity.this, ""
								+ getString(R.string.tips_wifi_remote_device_connecting));
				txtWiFiSSID
						.setText(""
								+ getString(R.string.tips_wifi_remote_device_connecting));
			break;

			// Outcome of the request sent from showWorkAllIpc, posted by
			// callBackIpcAllConfiguration; 334 is the failure case.
			case 333:
				showToast(R.string.op_success);
			break;

			case 334:
				showToast(R.string.operation_error);
			break;

			// Protection state reply routed through callBack433Data, where cmdtype becomes
			// msg.what. Only a final packet (EndFlag 0) holding exactly a four-byte little-endian
			// int is used; anything else just closes the progress bar and leaves the switch as it
			// was.
			case 8459:
				mProgressBar.dismiss();
				if (msg.getData().getInt("EndFlag") == 0
						&& buff.length == 4) {
					isProtectionCanChange = true;
					isGetProtectionSuccess = true;
					int protectStatus = Packet.byteArrayToInt_Little(buff, 0);
					// Passing false draws the switch without the confirmation sound, so reading
					// the state is silent.
					setProtection(protectStatus, false);
				}
			break;

			// Wifi列表响应消息
			case 833:
				int mTotalSiz = (buff != null && buff.length >= 4) ? Packet
						.byteArrayToInt_Little(buff, 0) : 0;
				int tempSize = getwifiTotalSize();
				// The list is cleared even when the reply holds no entries, so an empty reply
				// leaves the Wi-Fi dialog with nothing to choose.
				m_wifiList.clear();
				isGetWifiTableSuccess = true;
				// The timeout tip is the default here. It is replaced only when one entry reports
				// status 0 or 3.
				wifiTips = getString(R.string.tips_wifi_remote_device_timeout);
				if ((mTotalSiz > 0) && (buff.length >= 4 + tempSize)) {
					int entryCount = Math.min(mTotalSiz,
							(buff.length - 4) / tempSize);
					for (int iLoop = 0; iLoop < entryCount; iLoop++)
					{
						// Entry i starts at byte 4 + i * 36. Bytes 0..31 of the entry are the
						// SSID, and bytes 32..35 are mode, enctype, signal and status.
						byte[] ssid = new byte[32];
						System.arraycopy(buff, 4 + iLoop * tempSize, ssid, 0,
								32);
						byte mode = buff[36 + iLoop * tempSize];
						byte enctype = buff[37 + iLoop * tempSize];
						byte signal = buff[38 + iLoop * tempSize];
						byte status = buff[39 + iLoop * tempSize];
						m_wifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, mode,
								enctype, signal, status));
						// 当前已连接的Wifi
						if ((status == 0) || (status == 3)) {
							// Status 0 or 3 marks the connected access point. Its SSID is shown in
							// bold, the check thread is told to stop and its reference dropped,
							// and the lock icon is checked against it.
							txtWiFiSSID.setText(getString(ssid));
							txtWiFiSSID.setTypeface(null,Typeface.BOLD);
							wifiTips = getString(R.string.tips_wifi_connected);
							changeStatus = true;
							stopCheck = true;
							m_threadCheck = null;
							currentSSID = getString(ssid);
							wifiLockShow();
						}
					}
				}
			break;

			// Stores the raw Result index as the zone without the remapping done in
			// setSettingParams. TimeZoneEnable is set to 1.
			case 929:
				TimeZoneEnable = 1;
				mProgressBar.dismiss();
				mTimeZoneType = msg.getData().getInt("Result");
			break;

			// Wi-Fi state from getWifiState (arg1 is the state and obj the SSID), or the message
			// from showWifiDialog with arg1 set to 2. State 0 hides the Wi-Fi row and its divider;
			// states 1 to 4 show them with a text. Any other state only sets isWifiManager to
			// true.
			case 1112:
				isWifiManager = true;
				switch (msg.arg1) {

				case 0: // MISC_WIFI_NO_SUPPORT
					isWifiManager = false;
					txtWiFiSSID.setText(getText(R.string.wifi_no_support));
					wifi_change_rl.setVisibility(View.GONE);
					sd_divide.setVisibility(View.GONE);
				break;
				case 1: // MISC_WIFI_NOT_YET_CONFIGURED
					wifi_change_rl.setVisibility(View.VISIBLE);
					sd_divide.setVisibility(View.VISIBLE);
					String enabletext = getString(R.string.tips_wifi_ready);
					configurationWifi(enabletext);
				break;

				case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECTTING_USE_BACK_LAST_CONN:
					wifi_change_rl.setVisibility(View.VISIBLE);
					sd_divide.setVisibility(View.VISIBLE);
					String connecting = getString(R.string.tips_wifi_remote_device_connecting);
					configurationWifi(connecting);
				break;

				case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECT_OK_USE_BACK_LAST_CONN:

					wifi_change_rl.setVisibility(View.VISIBLE);
					sd_divide.setVisibility(View.VISIBLE);
					// State 3 shows the SSID carried in msg.obj, which getWifiState fills in. The
					// message sent by showWifiDialog never uses this state.
					String configuration = msg.obj.toString();
					configurationWifi(configuration);
				break;

				case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECT_FAIL_USE_BACK_LAST_CONN:
					wifi_change_rl.setVisibility(View.VISIBLE);
					sd_divide.setVisibility(View.VISIBLE);
					String configurationFail = getString(R.string.tips_wifi_connect_failed);
					configurationWifi(configurationFail);
				break;

				default:
				break;
				}
				// The Wi-Fi divider is shown only while the format row is really on screen.
				// isShown also requires every parent of that row to be visible.
				if(format_sd_card_tv.isShown()){
					wifi_divider.setVisibility(View.VISIBLE);
				}else{
					wifi_divider.setVisibility(View.GONE);
				}
			break;
			// Posted at the end of setSettingParams to redraw every setting from the cached fields
			// on the UI thread.
			case 961:
				mProgressBar.dismiss();
				if(mTotalSize<=0){
					if(mTotalSize<=0){
						// -1 (no report yet) and 0 each get their own text. Other negative sizes
						// leave the previous text in place.
						if(mTotalSize==-1){
							sdcard_free_size_tv.setText(""+getString(R.string.comfirm_del_device_content));
						}else if(mTotalSize==0){
							sdcard_free_size_tv.setText(""+getString(R.string.comfirm_del_device_content_2));
						}
					}
				}else{
					// Sizes are in MB and are shown in GB with one decimal. Example: free 15218
					// and total 30436 give "14.9G/29.7G".
					sdcard_free_size_tv.setText(String.format("%.1f",
							(float) msdFreeSize / 1024.0)
							+ "G/"
							+ String.format("%.1f", mTotalSize / 1024.0)
							+ "G");
				}
				
				// The format row and SD divider appear for any size other than 0, including -1.
				// With size 0 the divider is hidden only if the Wi-Fi row is not showing, since it
				// also separates that row.
				if (mTotalSize != 0) {
					sd_divide.setVisibility(View.VISIBLE);
					format_sd_card_tv.setVisibility(View.VISIBLE);
				} else {
					if(!wifi_change_rl.isShown()){
						sd_divide.setVisibility(View.GONE);
					}
					format_sd_card_tv.setVisibility(View.GONE);
				}
				if(mDeviceInfo.getFgSupportTimerRf() == 1){
				}
				
				// Each of these setters only redraws. A value outside its known range leaves the
				// previous label in place.
				setIR(mIRType);
				setPIR(isPIR);
				setIRLed(mIRLedType);
				setMotion_enable(isMotionEnable == 1 ? true : false);
				setMotionsensitivity(mMotionDetection);
				setAlarmmode(mAlarmmode);
				setRecordmode(mRecordType);
				setFilp(mVideoFlip);
				setEnvironment(mEnvMode);
				setOSD(isOSD);
				isOpenAudio = true;
			break;
			default:
			break;
			}
		}
	};

	// Set when message 8459 parses a valid protection state. The global protection row refuses to
	// toggle until then.
	private boolean isGetProtectionSuccess = false;

	/*
	 * 是否显示密码
	 */
	private boolean flag_showpsd = true;
	// Tapping the right-hand eye icon of the password field flips flag_showpsd and redraws through
	// toggleShowpsd. The left icon does nothing. The null check covers taps made before any Wi-Fi
	// dialog has been built.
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

	// Asks for confirmation, then asks the NVR manager to remove this channel. The answer arrives
	// through the delNvrDevice callback set in initData, which posts 200 or 201 to the handler.
	// Cancel changes nothing.
	private void RemoveCamera() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.tips_warning))
				.setMessage(getText(R.string.tips_remove_camera_confirm))
				.setPositiveButton(getText(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked OK so do some stuff */
								MainCameraFragment.channelManagement
										.delDeviceFromNvr(mDeviceInfo.UID,
												mDeviceInfo.getiChannel());
							}
						})
				.setNegativeButton(getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked Cancel so do some stuff */
							}
						}).show();
	}

	// Starts a WifiCheckThread only when none is referenced. A thread that ended by itself stays
	// referenced until message 833 sets m_threadCheck back to null.
	private void checkWiFi() {
		if (m_threadCheck == null) {
			m_threadCheck = new WifiCheckThread();
			m_threadCheck.start();
		}
	}

	// Writes a status text or an SSID into the Wi-Fi row in bold, replacing the bold italic
	// placeholder style set by initWiFiSSID.
	private void configurationWifi(String enableText) {
		txtWiFiSSID.setText(enableText);
		txtWiFiSSID.setTypeface(null,Typeface.BOLD);
	}

	/**
	 * Deletes the device and its snapshots, either locally or through the web
	 * service.
	 * */
	private void doDeleteMyDevice() {
		// The password, UID and nickname are read before the local branch rewrites
		// mDeviceInfo.UID, so the web request uses the values as they were before.
		String viewPassword = this.mDeviceInfo.viewPassword;
		String deviceID = this.mDeviceInfo.UID;
		String nikeName = this.mDeviceInfo.nickName;

		if (UbiaApplication.ISWEB == false) {
			// The UID is passed through StringUtils.getStringFromByte before it is used as the
			// database key, and it is trimmed again in the query.
			mDeviceInfo.UID = StringUtils.getStringFromByte(mDeviceInfo.UID
					.getBytes());
			DatabaseManager mgr = new DatabaseManager(this);
			SQLiteDatabase snap_db = mgr.getReadableDatabase();
			// "_id LIMIT 4" is passed as the ORDER BY argument, which SQLite accepts as an
			// appended clause. So at most the first four snapshot rows by _id are visited, and
			// only their files are deleted from disk here.
			Cursor c = snap_db.query("snapshot", new String[] { "_id",
					"dev_uid", "file_path", "time" },
					"dev_uid = ?", new String[] { mDeviceInfo.UID.trim() }, null,
					null, "_id LIMIT " + 4);
			while (c.moveToNext()) {
				File file = new File(c.getString(2));
				if (file.exists()) {
					file.delete();
				}
			}
			// Database rows are removed only after the files, because the file paths are read from
			// those rows.
			mgr.removeSnapshotByUID(mDeviceInfo.UID);
			mgr.removeDeviceByUID(mDeviceInfo.UID);
			MainCameraFragment.DeviceList.remove(mDeviceInfo);
			c.close();
			snap_db.close();
			// -3 is the message the camera list handler receives for a removal.
			if (cameraListHandle != null)
				cameraListHandle.sendEmptyMessage(-3);
			if (isLiveViewFinish)
				setResult(3);

			// The device connection is stopped before the screen closes.
			MainCameraFragment.channelManagement.StopPPPP(mDeviceInfo.UID);
			finish();
		} else {
			if (mHttpClient != null) {
				// Web branch: the server removal runs first, and the local cleanup happens only in
				// onSuccess. On failure nothing local changes, and no message is shown from here.
				mHttpClient.removeDevice(
						this.getHelper().getConfig("USER_NAME"), nikeName,
						viewPassword, deviceID, new JsonResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									org.json.JSONObject response) {
								super.onSuccess(statusCode, response);
								LogHelper.d("url",
										"removeDevice:" + response.toString());
								DatabaseManager mgr = new DatabaseManager(
										DeviceSettingActivity.this);
								if (mgr != null) {
									SQLiteDatabase snap_db = mgr
											.getReadableDatabase();
									Cursor c = snap_db
											.query("snapshot",
													new String[] { "_id",
															"dev_uid",
															"file_path",
															"time" },
													"dev_uid = ?",
													new String[] { mDeviceInfo.UID },
													null,
													null, "_id LIMIT " + 4);
									while (c.moveToNext()) {
										File file = new File(c.getString(2));
										if (file.exists()) {
											file.delete();
										}
									}

									c.close();
									snap_db.close();
									mgr.removeSnapshotByUID(mDeviceInfo.UID);
									mgr.removeDeviceByUID(mDeviceInfo.UID);
									MainCameraFragment.DeviceList
											.remove(mDeviceInfo);
									if (cameraListHandle != null)
										cameraListHandle.sendEmptyMessage(-3);
								}

								// Confirms the removal with an alert. Unlike the local branch,
								// this branch does not close the screen.
								MainCameraFragment
										.showAlert(
												DeviceSettingActivity.this,
												getText(R.string.tips_warning),
												getText(R.string.tips_remove_camera_ok),
												getText(R.string.ok));
							}

							@Override
							public void onFailure(Throwable error,
									org.json.JSONObject response) {
								super.onFailure(error, response);
							}

							@Override
							public void onFinish() {
								super.onFinish();
							}
						});
			}
		}
	}

	// Asks for confirmation, then sets the shared FormattingSD flag before sending FormatSD.
	// onClick then blocks a second format until CallBack_SetFormatSDParamCallback clears the flag.
	private void formatSDCard() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.tips_warning))
				.setMessage(getText(R.string.tips_format_sdcard_confirm))
				.setPositiveButton(getText(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked OK so do some stuff */		
								MainCameraFragment.setFormattingSD(true);
								MainCameraFragment.channelManagement
										.FormatSD(dev_uid,mNvrChannel);
							}
						})
				.setNegativeButton(getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								/* User clicked Cancel so do some stuff */

							}
						}).show();
	}

	// Turns a fixed-size, zero-terminated byte field into a String. It stops at the first zero
	// byte and casts each byte to a char without any charset. Example: {0x41, 0x42, 0x00, 0x43}
	// gives "AB"; an array with no zero byte uses all of its bytes.
	private static String getString(byte[] bytes) {
		StringBuilder stringBuilder = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (bytes[i] != 0)
				stringBuilder.append((char) bytes[i]);
			else
				break;
		}
		return stringBuilder.toString();
	}

	// Runs on every onResume. It registers this activity for bridge callbacks, sends the first
	// queries, and installs the push, Wi-Fi list and NVR callbacks. The settings and protection
	// queries are delayed 500 ms; their replies fill the screen through setSettingParams and
	// message 8459.
	private void initData() {
		// A null snapshot leaves the image defined in the layout. A snapshot that cannot be loaded
		// falls back to home_bg01.
		if (mDeviceInfo.snapshot != null) {
			Bitmap bitmap = FileUtils.getlastsnap(mDeviceInfo);
			if (bitmap == null) {
				camera_iv.setImageResource(R.drawable.home_bg01);
			} else {
				camera_iv.setImageBitmap(bitmap);
			}
		}
		camera_name_tv.setText(mDeviceInfo.nickName);
		// Registered before any query is sent, so every reply can reach this instance.
		MainCameraFragment.channelManagement
				.setCallBack_GSetSystemParmCallbackResult(this);
		MainCameraFragment.channelManagement.getWifiState(dev_uid,mNvrChannel);
		// Posted, so it runs only after initData has returned. The zone arrays loaded at the end
		// of this method are therefore ready when setSettingParams reads timeZoneList.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(mDeviceInfo!=null){
					// When the device already carries settings from an earlier session, they are
					// drawn at once from the cached DeviceInfo. The fresh request below later
					// overwrites them.
					if (mDeviceInfo.isNewSettingParams == true) {
						setCapability(mDeviceInfo.getFgSupportPir(), //fgSupportPir
								mDeviceInfo.getFgSupportRF(), //fgSupportRF
								mDeviceInfo.getFgSupportMotor(), //fgSupportMotor
								mDeviceInfo.getFgSupportAudioDuplex(), //fgSupportAudioDuplex
								mDeviceInfo.getFgSupportBt(), //fgSupportBt
								mDeviceInfo.getFgIrLedUseArrayLed(), //fgIrLedUseArrayLed
								mDeviceInfo.getFgUseAudioAmpSw(), //fgUseAudioAmpSw
								mDeviceInfo.getFgIrcutLineInverse(), //fgIrcutLineInverse
								mDeviceInfo.getFgIrcutDrvUseAmp(), //fgIrcutDrvUseAmp
								mDeviceInfo.getFgIrcutDetectInverse(), //fgIrcutDetectInverse
								mDeviceInfo.getFgDsaCtrlMotor(), //fgDsaCtrlMotor
								mDeviceInfo.getfgNoGlobalDefense(), //fgNoGlobalDefense
								mDeviceInfo.getFgUseDsa(), //fgUseDsa
								mDeviceInfo.getFgUartRecvEn(), //fgUartRecvEn
								mDeviceInfo.getFgUserSettingAr0130Type(), //fgUserSettingAr0130Type
								mDeviceInfo.getFgCmosResetDirNormal(), //fgCmosResetDirNormal
								mDeviceInfo.getFgSupportZibeeMode(), //fgSupportZibeeMode
								mDeviceInfo.getFgConnWifiUseNl80211(), //fgConnWifiUseNl80211
								mDeviceInfo.getFgDefaultEncodeModeIsNTSC(), //fgDefaultEncodeModeIsNTSC
								mDeviceInfo.getFgSupportPreset(), //fgSupportPreset
								mDeviceInfo.getFgSupportUpg(), //fgSupportUpg
								mDeviceInfo.getFgSupportSetMotorTimer(), //fgSupportSetMotorTimer
								mDeviceInfo.getFgSupportTimerRf(), //fgSupportTimerRf
								mDeviceInfo.getFgSupportAfsk(), //fgSupportAfsk
								mDeviceInfo.getNewAtrr(),
								mDeviceInfo.getFgSupportAudioIn());//fgAudio
						setSettingParams(mDeviceInfo.jmodel,
								mDeviceInfo.jvendor,
								mDeviceInfo.version, 
								0, 
								mDeviceInfo.sdTotal, 
								mDeviceInfo.sdFree,
								mDeviceInfo.valid, 
								mDeviceInfo.videoquality, 
								mDeviceInfo.videoflips,
								mDeviceInfo.envmode, 
								mDeviceInfo.motionsensitivity, 
								mDeviceInfo.alarmmode,
								mDeviceInfo.recordmode, 
								mDeviceInfo.getAudioCodec(), 
								mDeviceInfo.pirsetting,
								mDeviceInfo.irsetting, 
								mDeviceInfo.speakervolume, 
								mDeviceInfo.micvolume,
								mDeviceInfo.Xstep_total, 
								mDeviceInfo.Xstep_pos, 
								mDeviceInfo.Ystep_total,
								mDeviceInfo.Ystep_pos, 
								mDeviceInfo.zoomsetting, 
								mDeviceInfo.nGMTDiff,
								mDeviceInfo.osdEnable, 
								mDeviceInfo.MotionEnableSwitch,
								mDeviceInfo.ir_led_mode, 
								mDeviceInfo.preset,
								mDeviceInfo.dwUbootVer, 
								mDeviceInfo.dwEnvVer,
								mDeviceInfo.dwKernelVer, 
								mDeviceInfo.dwRootfsVer,
								mDeviceInfo.sAppVer);
					}
					MainCameraFragment.channelManagement.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
					// Asks for the record schedule, which fills recordtime through
					// CallBack_GetRecordTimeWeekResult. mRecordType is still the cached value at
					// this point, so it is -1 on a first load unless the cached settings above set
					// it.
					MainCameraFragment.channelManagement.GetRecordTimeParam(mDeviceInfo.UID, mRecordType, mNvrChannel);
				}
			}
		}, 500);
		// Only an online device shows the progress bar; the replies to the queries above close it.
		if (mDeviceInfo.online == false) {
			showToast(R.string.this_camera_offline);
		} else {
			mProgressBar.show();
		}
		// Result of a Wi-Fi change pushed by the device. States 0 to 4 each show their own toast
		// and ask for the Wi-Fi state again; any other state only closes the progress bar. The
		// work goes through runOnUiThread because it touches views.
		PushWifiStateCallback_Manager.getInstance().setmCallback(
				new PushWifiStatebackInterface() {
					@Override
					public void PushWifiStatecallback(String uid, final int state) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(mProgressBar!=null){
									mProgressBar.dismiss();
								}
									if (state == 1) {
										ToastUtils
										.showShort(
												DeviceSettingActivity.this,
												DeviceSettingActivity.this
														.getText(R.string.set_wifi_fail));
										MainCameraFragment.channelManagement
												.getWifiState(dev_uid,mNvrChannel);
									} else if (state == 0) {
										ToastUtils
										.showShort(
												DeviceSettingActivity.this,
												DeviceSettingActivity.this
														.getText(R.string.set_wifi_success));
										MainCameraFragment.channelManagement
												.getWifiState(dev_uid,mNvrChannel);

									} else if (state == 2) {
										ToastUtils.showShort(
												DeviceSettingActivity.this,
												DeviceSettingActivity.this.getText(R.string.set_wifi_2));
										MainCameraFragment.channelManagement
												.getWifiState(dev_uid,mNvrChannel);
									} else if (state == 3) {
										ToastUtils.showShort(
												DeviceSettingActivity.this,
												DeviceSettingActivity.this
														.getText(R.string.set_wifi_3));
										MainCameraFragment.channelManagement
												.getWifiState(dev_uid,mNvrChannel);
									} else if (state == 4) {
										ToastUtils.showShort(
												DeviceSettingActivity.this,
												DeviceSettingActivity.this
														.getText(R.string.set_wifi_4));
										MainCameraFragment.channelManagement
												.getWifiState(dev_uid,mNvrChannel);
									}
							}
						});
					}
				});

		// A ready-made list replaces the contents of m_wifiList, and the lock icon is checked
		// again. The same callback object is stored in wifiListCallback for onDestroy.
		WifiListManager.getInstance().setCallback(wifiListCallback = new WifiListCallback() {
			@Override
			public void onWifiListReceived(List<AVIOCTRLDEFs.SWifiAp> list) {
				LogHelper.tipOutPut(getClass().getSimpleName(),
						"get Wifi new methods , size = " + list.size());
				m_wifiList.clear();
				m_wifiList.addAll(list);
				wifiLockShow();

			}
		});

		try {
			// Protection query: edit code 7 with a zero payload, written 500 ms after the first
			// requests. The handler's 8459 case reads the reply.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					MainCameraFragment.channelManagement.Write433Data(dev_uid,
							8458,
							AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
									.parseContent(7, 0, 0, 0, Packet
											.intToByteArray_Little(0)),
							16,mNvrChannel);
				}
			}, 500);

		} catch (Exception e) {
			e.printStackTrace();
		}

		// Asks for the access point list. The reply arrives through CallBackGetWIFIList as message
		// 833.
		MainCameraFragment.channelManagement.GetListWifiAp(dev_uid,mNvrChannel);

		// On this screen only delNvrDevice reacts. It turns the outcome of RemoveCamera into
		// message 200 or 201 so it is handled on the UI thread.
		Nvr_Manager.getInstance().setmCallback(new NvrManagerInterface() {
			@Override
			public void startPlayLive(boolean success) {
			}

			@Override
			public void startApConnectionListener(boolean success) {
			}

			@Override
			public void searchNvrDeviceInfo(boolean success, DeviceInfo info) {
			}

			@Override
			public void replaceNvrChildChannel(boolean success) {
			}

			@Override
			public void nvrChildConectInfo(DeviceInfo info, int connect) {
			}

			@Override
			public void getNvrInfo(String uid, boolean success, int childCount,
					int channelCount) {
			}

			@Override
			public void getNvrDeviceList(String uid, boolean success,
					DeviceInfo devInfo) {

			}

			@Override
			public void getNvrChildDeviceConnectionState(String uid,
					int channel, int connectionState, int connectionStatus,
					boolean currentDev) {
			}

			@Override
			public void getNvrApAccout(String uid, String account,
					boolean isSuccess) {
			}

			@Override
			public void editNvrDevicePwd(String uid, boolean success) {
			}

			@Override
			public void editNvrDevice(String uid, boolean success) {
			}

			@Override
			public void delNvrDevice(String uid, boolean success) {
				if (success) {
					handler.sendEmptyMessage(200);
				} else {
					handler.sendEmptyMessage(201);
				}
			}

			@Override
			public void addNvrDevice(String uid, boolean success) {
			}

			@Override
			public void channelHasNewChange(String uid) {

			}
		});
		// Loaded last, before any settings reply reaches setSettingParams, which indexes both
		// arrays.
		pixpotimeZoneList = getResources().getStringArray(
				R.array.PixpoTimeZoneList);
		timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
	}

	// 初始化数据
	private void initSpeakVolume() {
		// Shows the progress bar and asks for the settings again. The reply refreshes the volumes
		// together with every other cached value.
		mProgressBar.show();
		MainCameraFragment.channelManagement.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
	}

	// Binds views and click listeners. It needs mDeviceInfo, which onCreate checks before calling
	// it. For channelIpcType 1 the SD, Wi-Fi, push, apply-to-all and record rows start hidden, and
	// setCapability may later show the push row again from newAtrr.
	private void initView() {
		back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		title = (TextView) findViewById(R.id.title);
		back.setVisibility(View.VISIBLE);
		sd_divide = (ImageView) findViewById(R.id.sd_divider);
		ir_mode_divider = (ImageView) findViewById(R.id.ir_mode_divider);
		wifi_divider = (ImageView) findViewById(R.id.wifi_divider);
		ir_divider = findViewById(R.id.ir_divider);
		ir_divider2 = findViewById(R.id.ir_divider2);
		ir_divider3 = (ImageView) findViewById(R.id.ir_divider3);
		// An NVR gets the channel settings title and any other device gets the camera title.
		if(mDeviceInfo.isNvr){
			title.setText(getResources().getString(
					R.string.nvr_channel_setting));
		}else{
			title.setText(getResources().getString(
					R.string.camera_setting));
		}
		clock_watermark_change_rl = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
		clock_watermark_change_rl.setOnClickListener(this);
		findViewById(R.id.replace_device_rel).setOnClickListener(this);
		sd_rel = (RelativeLayout) findViewById(R.id.sd_rel);
		format_sd_card_tv = (RelativeLayout) findViewById(R.id.format_sd_card_tv);
		sd_div = (ImageView) findViewById(R.id.sd_div);
		wifi_change_rl = (RelativeLayout) findViewById(R.id.wifi_change_rl);
		wifi_change_rl.setOnClickListener(this);
		push_management_rl = (RelativeLayout) findViewById(R.id.push_management_rl);
		push_management_rl.setOnClickListener(this);
		work_for_all_ipc = (TextView) findViewById(R.id.work_for_all_ipc);
		record_model_change_rl = (RelativeLayout) findViewById(R.id.record_model_change_rl);
		record_model_change_rl.setOnClickListener(this);
		recodetime_settings_change_rl = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
		camera_iv = (ImageView) findViewById(R.id.camera_iv);
		camera_name_tv = (TextView) findViewById(R.id.camera_name_tv);
		camera_uid_tv = (TextView) findViewById(R.id.camera_uid_tv);
		ir_tv = (TextView) findViewById(R.id.ir_tv);
		irLed_tv = (TextView) findViewById(R.id.irled_tv);
		sdcard_free_size_tv = (TextView) findViewById(R.id.sdcard_free_size_tv);
		txtWiFiSSID = (TextView) findViewById(R.id.txtWiFiSSID);
		wifi_signl_iv = (ImageView) findViewById(R.id.wifi_signl_iv);
		wifi_lock_iv = (ImageView) findViewById(R.id.wifi_lock_iv);
		filp_tx = (TextView) findViewById(R.id.filp_tx);
		environment_tx = (TextView) findViewById(R.id.environment_tx);
		protection_enable_iv = (ImageView) findViewById(R.id.protection_enable_iv);
		motion_detection_tv = (TextView) findViewById(R.id.motion_detection_tv);
		event_notification_tv = (TextView) findViewById(R.id.event_notification_tv);
		record_model_tv = (TextView) findViewById(R.id.record_model_tv);
		clock_watermark_iv = (ImageView) findViewById(R.id.clock_watermark_iv);

		pir_change_ll = (RelativeLayout) findViewById(R.id.pir_change_ll);
		preset_change_ll = (RelativeLayout) findViewById(R.id.preset_change_ll);
		pir_iv = (ImageView) findViewById(R.id.pir_iv);
		motiondetect_enable_change_rl = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
		motion_enable_iv = (ImageView) findViewById(R.id.motion_enable_iv);
		alarm_enable_change_rl = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);

		irled_change_rl = (RelativeLayout) findViewById(R.id.irled_change_rl);

		format_sd_card_tv.setOnClickListener(this);
		work_for_all_ipc.setOnClickListener(this);
		pir_change_ll.setOnClickListener(this);
		preset_change_ll.setOnClickListener(this);
		irled_change_rl.setOnClickListener(this);
		motiondetect_enable_change_rl.setOnClickListener(this);
		recodetime_settings_change_rl.setOnClickListener(this);
		alarm_enable_change_rl.setOnClickListener(this);

		findViewById(R.id.left_ll).setOnClickListener(this);
		findViewById(R.id.camera_details_rl).setOnClickListener(this);
		filp_change_rl = (RelativeLayout) findViewById(R.id.filp_change_rl);
		filp_change_rl.setOnClickListener(this);
		environment_change_rl = (RelativeLayout) findViewById(R.id.environment_change_rl);
		environment_change_rl.setOnClickListener(this);
		motion_detection_change_rl = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
		motion_detection_change_rl.setOnClickListener(this);
		findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
		ir_change_rl = (RelativeLayout) findViewById(R.id.ir_change_rl);
		ir_change_rl.setOnClickListener(this);
		findViewById(R.id.global_protection_ll).setOnClickListener(this);
		findViewById(R.id.clock_watermark_change_rl).setOnClickListener(this);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(this);

		findViewById(R.id.del_camera_tv).setOnClickListener(this);
		findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
		findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
		camera_voice_change_rl = (RelativeLayout) findViewById(R.id.camera_voice_change_rl);
		camera_voice_change_rl.setOnClickListener(this);

		// channelIpcType 1 starts with a reduced set of rows.
		if(mDeviceInfo!=null){
			if(mDeviceInfo.channelIpcType ==1){
		sd_rel.setVisibility(View.GONE);
		format_sd_card_tv.setVisibility(View.GONE);
		wifi_change_rl.setVisibility(View.GONE);
		push_management_rl.setVisibility(View.GONE);
		work_for_all_ipc.setVisibility(View.GONE);
		record_model_change_rl.setVisibility(View.GONE);
		recodetime_settings_change_rl.setVisibility(View.GONE);
			}
		}
	}

	// Placeholder until message 1112 or 833 writes the real state. The bold italic style sets it
	// apart from the bold texts written later.
	private void initWiFiSSID() {
		txtWiFiSSID.setText(getText(R.string.tips_wifi_retrieving));
		txtWiFiSSID.setTypeface(null, Typeface.BOLD_ITALIC);
	}

	// Registers the protection state listener. The progress bar is hidden for any report, but
	// reports for other devices or channels change nothing else. A matching report redraws the
	// switch with sound, because true is passed as isAC3.
	private void initprotectManager() {
		GetProtectStateCallback_Manager.getInstance().setmCallback(
				new ProtectStatebackInterface() {
					@Override
					public void getAlarmProtectcallback(final String uid,final int channel,final boolean isAlarm) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if(mProgressBar!=null)
								mProgressBar.hide();
								if(uid.equals(mDeviceInfo.UID)&&channel==mDeviceInfo.getiChannel()){
								if (isAlarm) {
									setProtection(1,true);
								} else {
									setProtection(0,true);
								}
								}
							}
						});

					}
				});
	}

	// Closes the screen based on two flags. With no refresh request and no pending advanced change
	// it returns RESULT_CANCELED. With a refresh request it checks for a name, a 20-character UID
	// and a non-empty connectionPWD, saves any differences to the database and returns RESULT_OK.
	// With no refresh request but a pending advanced change it does nothing.
	private void quit(boolean requestRefersh) {
		if (requestRefersh == false
				&& mIsModifyAdvancedSettingAndNeedReconnect == false) {
			setResult(Activity.RESULT_CANCELED, new Intent());
			finish();
		} else if (requestRefersh == false
				&& mIsModifyAdvancedSettingAndNeedReconnect == true) {
		} else if (requestRefersh == true
				&& mIsModifyAdvancedSettingAndNeedReconnect == true) {
			String name = this.camera_name_tv.getText().toString();
			String uid = this.camera_uid_tv.getText().toString();
			String account = mDeviceInfo.viewAccount;

			// Example: a UID read as "ABC" fails the 20-character check, shows
			// tips_dev_uid_character and returns without closing the screen.
			if (name.length() == 0) {
				this.getHelper().showMessage(R.string.tips_camera_name);
				return;
			} else if (uid.length() == 0) {
				this.getHelper().showMessage(R.string.tips_dev_uid);
				return;
			} else if (uid.length() != 20) {
				this.getHelper().showMessage(R.string.tips_dev_uid_character);
				return;
			} else if (connectionPWD != null && connectionPWD.length() > 0) {

			} else {
				this.getHelper().showMessage(R.string.tips_dev_security_code);
				return;
			}
			// The database is written only when something differs, and the comparisons ignore
			// case, so a change in letter case alone is not saved.
			if (!name.equalsIgnoreCase(mDeviceInfo.nickName)
					|| !uid.equalsIgnoreCase(mDeviceInfo.UID)
					|| !account.equalsIgnoreCase(mDeviceInfo.viewAccount)
					|| !connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)) {
				mDeviceInfo.nickName = name;
				mDeviceInfo.UID = uid;
				mDeviceInfo.viewAccount = account;
				mDeviceInfo.viewPassword = connectionPWD;
				DatabaseManager dm = new DatabaseManager(DeviceSettingActivity.this);
				dm.updateDeviceInfoByDBID(mDeviceInfo.DBID, mDeviceInfo.UID, name,
						"", "", account, connectionPWD,
						mDeviceInfo.EventNotification,
						mDeviceInfo.channelIndex, mDeviceInfo.isPublic);
			}
			Toast.makeText(this,
					getText(R.string.tips_edit_camera_ok).toString(),
					Toast.LENGTH_SHORT).show();
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		} else if (requestRefersh == true
				&& mIsModifyAdvancedSettingAndNeedReconnect == false) {
			String name = this.camera_name_tv.getText().toString();
			String uid = this.camera_uid_tv.getText().toString();
			String account = mDeviceInfo.viewAccount;

			if (name.length() == 0) {
				this.getHelper().showMessage(R.string.tips_camera_name);
				return;
			} else if (uid.length() == 0) {
				this.getHelper().showMessage(R.string.tips_dev_uid);
				return;
			} else if (uid.length() != 20) {
				this.getHelper().showMessage(R.string.tips_dev_uid_character);
				return;
			} else if (connectionPWD != null && connectionPWD.length() > 0) {

			} else {
				this.getHelper().showMessage(R.string.tips_dev_security_code);
				return;
			}
			if (!name.equalsIgnoreCase(mDeviceInfo.nickName)
					|| !uid.equalsIgnoreCase(mDeviceInfo.UID)
					|| !account.equalsIgnoreCase(mDeviceInfo.viewAccount)
					|| !connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)) {
				// This branch also sets ChangePassword when the password differs; the reconnect
				// branch above does not.
				if (connectionPWD
						.equalsIgnoreCase(mDeviceInfo.viewPassword) == false) {
					mDeviceInfo.ChangePassword = true;
				}
				mDeviceInfo.nickName = name;
				mDeviceInfo.UID = uid;
				mDeviceInfo.viewAccount = account;
				mDeviceInfo.viewPassword = connectionPWD;

				DatabaseManager dm = new DatabaseManager(DeviceSettingActivity.this);
				dm.updateDeviceInfoByDBID(mDeviceInfo.DBID, mDeviceInfo.UID, name,
						"", "", account, connectionPWD,
						mDeviceInfo.EventNotification,
						mDeviceInfo.channelIndex, mDeviceInfo.isPublic);
			}
			setResult(Activity.RESULT_OK, new Intent());
			finish();
		}
	}

	// Sends the alarm mode without comparing it to the cached value.
	// CallBack_SetAlarmModeParamCallback closes the progress bar and reloads the settings.
	private void sendChangeAlarm(int i) {
		mProgressBar.show();
		MainCameraFragment.channelManagement.SetAlarmModeParam(
				mDeviceInfo.UID, i,mNvrChannel);
	}

	// Sends nothing while the mode is unknown (-1) or unchanged, so choosing the highlighted
	// option just closes the dialog and no progress bar appears.
	private void sendChangeEnvironment(int size) {
		if (mEnvMode == -1)
			return;
		if (mEnvMode == size)
			return;
		mProgressBar.show();
		MainCameraFragment.channelManagement.SetEnvironmentModeParam(
				mDeviceInfo.UID, size ,mNvrChannel);
	}

	// Same guard as the environment setter: if mVideoFlip is -1 or equal to the choice, nothing is
	// sent. The flip code goes out as chosen, using the codes setFilp understands.
	private void sendChangeFilp(int size) {
		if (mVideoFlip == -1)
			return;
		if (mVideoFlip == size)
			return;
		mProgressBar.show();
		MainCameraFragment.channelManagement.SetVideoModeParam(
				mDeviceInfo.UID, size ,mNvrChannel);
	}

	// 设置IR红外模式
	private void sendChangeIR(int size) {
		// Same guard as the other setters. IR codes are 2 day, 1 night and 0 auto.
		if (mIRType == -1)
			return;
		if (mIRType == size)
			return;
		mProgressBar.show();
		MainCameraFragment.channelManagement.SetIRParam(
				mDeviceInfo.UID, size ,mNvrChannel);
	}

	// 设置IR LED模式
	private void sendChangeIRLed(int size) {
		// Same guard as the other setters, for IR LED codes 0 to 2.
		if (mIRLedType == -1)
			return;
		if (mIRLedType == size)
			return;
		mProgressBar.show();
		MainCameraFragment.channelManagement.SetIRLedParam(
				mDeviceInfo.UID, size ,mNvrChannel);
	}

	// Only an unchanged value is skipped; this setter has no -1 guard. The current isMotionEnable
	// is sent with it so the on/off state is kept.
	private void sendChangeMotionsensitivity(int size) {
		if (mMotionDetection == size)
			return;
		mProgressBar.show();
		MainCameraFragment.channelManagement.SetMotiondetectParam(
				mDeviceInfo.UID, size, isMotionEnable ,mNvrChannel);
	}

	private void sendChangeProtection(int size) {
		// Writes code size as the edit code of message 8458: 3 from the arm option and 4 from the
		// disarm option. The new state comes back through the protection callback or message 8459.
		LogHelper.v("main", "设置 防区 = " + size);
		mProgressBar.show();
		MainCameraFragment.channelManagement.Write433Data(dev_uid, 8458,
				AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT
						.parseContent(size, 0, 0, 0,Packet
								.intToByteArray_Little(0)),
				16,mNvrChannel);
	}

	// Writes the record type as a little-endian int at byte 52 of the cached schedule and sends 64
	// bytes of it. It relies on recordtime having arrived; the -1 and unchanged guards run first.
	private void sendChangeRecord(int i) {
		if (mRecordType == -1)
			return;
		if (mRecordType == i)
			return;
		mProgressBar.show();
		System.arraycopy(Packet.intToByteArray_Little(i), 0,
				recordtime, 52, 4);
		MainCameraFragment.channelManagement.SetRecordTimeParam(
				mDeviceInfo.UID, recordtime, 64 ,mNvrChannel);
	}

	// Codes 0 quiet, 1 sound, 2 vibrate and 3 vibrate plus sound. Any other code leaves the label
	// unchanged.
	private void setAlarmmode(int alarmmode2) {
		if (alarmmode2 == 0) {
			event_notification_tv.setText(getString(R.string.quiet_model));
		} else if (alarmmode2 == 1) {
			event_notification_tv.setText(getString(R.string.sound_model));
		} else if (alarmmode2 == 2) {
			event_notification_tv.setText(getString(R.string.vibrate_model));
		} else if (alarmmode2 == 3) {
			event_notification_tv.setText(getString(R.string.vibrate_sound_model));
		}
	}

	// Shows or hides rows based on capability flags; most of the arguments are not read here. The
	// body is posted through runOnUiThread so the method can be called from any thread.
	private void setCapability(final int fgSupportPir, 
			final int fgSupportRF, 
			final int fgSupportMotor, 
			final int fgSupportAudioDuplex,
			final int fgSupportBt, 
			final int fgIrLedUseArrayLed, 
			final int fgUseAudioAmpSw,
			final int fgIrcutLineInverse, 
			final int fgIrcutDrvUseAmp,
			final int fgIrcutDetectInverse, 
			final int fgDsaCtrlMotor, 
			final int fgNoGlobalDefense,
			final int fgUseDsa, 
			final int fgUartRecvEn, 
			final int fgUserSettingAr0130Type,
			final int fgCmosResetDirNormal, 
			final int fgSupportZibeeMode, 
			final int fgConnWifiUseNl80211,
			final int fgDefaultEncodeModeIsNTSC, 
			final int fgSupportPreset,
			final int fgSupportUpg, 
			final int fgSupportSetMotorTimer, 
			final int fgSupportTimerRf,
			final int fgSupportAfsk , 
			final int newAtrr, 
			final int fgSupportAudioIn) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (fgSupportPir == 0) {
					pir_change_ll.setVisibility(View.GONE);
				} else {
					pir_change_ll.setVisibility(View.VISIBLE);
				}
				// The sensor list row appears for RF or Zibee support. The alarm area row is
				// hidden in both branches.
				if (fgSupportRF == 1 || fgSupportZibeeMode == 1) {
					((RelativeLayout) (findViewById(R.id.sensor_setting_rl)))
							.setVisibility(View.VISIBLE);
					((RelativeLayout) (findViewById(R.id.alarmarea_setting_rl)))
					.setVisibility(View.GONE);
				} else {
					((RelativeLayout) (findViewById(R.id.sensor_setting_rl)))
							.setVisibility(View.GONE);
					((RelativeLayout) (findViewById(R.id.alarmarea_setting_rl)))
					.setVisibility(View.GONE);
				}
				// The global protection row ends up hidden whatever the value of
				// fgNoGlobalDefense.
				if(fgNoGlobalDefense==0){
					((RelativeLayout)(findViewById(R.id.global_protection_ll))).setVisibility(View.GONE);
				}else{
					((RelativeLayout)(findViewById(R.id.global_protection_ll))).setVisibility(View.GONE);
				}
				// Without the array LED, the IR LED row and its two dividers are hidden and
				// ir_divider2 is shown in their place.
				if (fgIrLedUseArrayLed == 0) {
					ir_mode_divider.setVisibility(View.GONE);
					ir_divider.setVisibility(View.GONE);
					ir_divider2.setVisibility(View.VISIBLE);
					((RelativeLayout) (findViewById(R.id.irled_change_rl)))
							.setVisibility(View.GONE);
				} else {
					ir_mode_divider.setVisibility(View.VISIBLE);
					ir_divider.setVisibility(View.VISIBLE);
					ir_divider2.setVisibility(View.GONE);
					((RelativeLayout) (findViewById(R.id.irled_change_rl)))
							.setVisibility(View.VISIBLE);
				}

				if (fgSupportPreset == 0) {
					((RelativeLayout) (findViewById(R.id.preset_change_ll)))
							.setVisibility(View.GONE);
				} else {
					((RelativeLayout) (findViewById(R.id.preset_change_ll)))
							.setVisibility(View.VISIBLE);
				}

				// For channelIpcType 1, the newAtrr bits control more rows: bit 0 motion
				// detection, bit 1 clock watermark, bit 2 push management, bit 4 IR mode, bit 5
				// flip and bit 6 environment. Example: newAtrr 0x35 (binary 110101) shows the
				// motion, push, IR and flip rows and hides the watermark and environment rows.
				if (mDeviceInfo != null) {
					if (mDeviceInfo.channelIpcType == 1) {
						if (((newAtrr >> 1) & 0x01) == 1) {
							clock_watermark_change_rl.setVisibility(View.VISIBLE);
						} else {
							clock_watermark_change_rl.setVisibility(View.GONE);
						}

						if ((newAtrr & 0x01) == 1) {
							motiondetect_enable_change_rl.setVisibility(View.VISIBLE);
						} else {
							// Hiding the switch also hides the sensitivity row, which
							// setMotion_enable would otherwise show.
							motiondetect_enable_change_rl.setVisibility(View.GONE);
							motion_detection_change_rl.setVisibility(View.GONE);
						}

						// The voice row is hidden only when both the audio input flag and bit 2
						// are 0. Nothing in this method shows it again.
						if (fgSupportAudioIn == 0 && ((newAtrr >> 2) & 0x01) == 0) {
							camera_voice_change_rl.setVisibility(View.GONE);
						}

						if (fgIrLedUseArrayLed == 1 ) {
							irled_change_rl.setVisibility(View.VISIBLE);
						} else {
							irled_change_rl.setVisibility(View.GONE);
						}

						if (((newAtrr >> 4) & 0x01) == 1) {
							ir_change_rl.setVisibility(View.VISIBLE);
						} else {
							ir_change_rl.setVisibility(View.GONE);
						}

						if (((newAtrr >> 6) & 0x01) == 1) {
							environment_change_rl.setVisibility(View.VISIBLE);
						} else {
							environment_change_rl.setVisibility(View.GONE);
						}

						if (((newAtrr >> 5) & 0x01) == 1) {
							filp_change_rl.setVisibility(View.VISIBLE);
						} else {
							filp_change_rl.setVisibility(View.GONE);
						}

						if (((newAtrr >> 2) & 0x01) == 1) {
							push_management_rl.setVisibility(View.VISIBLE);
						} else {
							push_management_rl.setVisibility(View.GONE);
						}
					}
				}
			}
		});
	}

	// Codes 0 and 1 are the two indoor modes, 2 outdoor and 3 night. Any other code leaves the
	// label unchanged.
	private void setEnvironment(int EnvMode) {
		if (EnvMode == 0) {
			environment_tx.setText(getString(R.string.indoor_model50));
		} else if (EnvMode == 1) {
			environment_tx.setText(getString(R.string.indoor_model60));
		} else if (EnvMode == 2) {
			environment_tx.setText(getString(R.string.outdoor_model));
		} else if (EnvMode == 3) {
			environment_tx.setText(getString(R.string.night_model));
		}
	}

	// Codes 0 normal, 1 vertical, 2 transverse and 3 both, matching the parameter notes of
	// CallBackCameraAdvanceInfo.
	private void setFilp(int videoFlip) {

		if (videoFlip == 0) {
			filp_tx.setText(getString(R.string.normal_p));
		} else if (videoFlip == 2) {
			filp_tx.setText(getString(R.string.transverse));
		} else if (videoFlip == 1) {
			filp_tx.setText(getString(R.string.vertical));
		} else if (videoFlip == 3) {
			filp_tx.setText(getString(R.string.transverse_vertical));
		}

	}

	// Codes 2 day, 1 night and 0 auto; the IR dialog lists them in that order.
	private void setIR(int IRType) {
		if (IRType == 2) {
			ir_tv.setText(getString(R.string.day_ir));
		} else if (IRType == 1) {
			ir_tv.setText(getString(R.string.night_ir));
		} else if (IRType == 0) {
			ir_tv.setText(getString(R.string.auto_pir));
		}

	}

	// Codes 0 auto, 1 forced on and 2 forced off. Code 3, forced max, is shown here but is not
	// offered in showIRLedDialo.
	private void setIRLed(int IRLedType) {
		if (IRLedType == 0) {
			irLed_tv.setText(getString(R.string.irled_auto));
		} else if (IRLedType == 1) {
			irLed_tv.setText(getString(R.string.irled_forceon));
		} else if (IRLedType == 2) {
			irLed_tv.setText(getString(R.string.irled_forceoff));
		}
		if(IRLedType == 3){
			irLed_tv.setText(getString(R.string.irled_forcemax));
		}
	}

	/**
	 * 
	 * 设置动作侦测开关
	 * */
	private void setMotionEnableSwitch() {
		// Sends the opposite of isMotionEnable together with the current sensitivity, and flips
		// the cached value at once. The switch image changes only when the settings reply reaches
		// message 961.
		mProgressBar.show();
		if (isMotionEnable == 0) {
			MainCameraFragment.channelManagement.SetMotiondetectParam(
					dev_uid, mMotionDetection, 1 ,mNvrChannel);
			isMotionEnable = 1;
		} else {
			MainCameraFragment.channelManagement.SetMotiondetectParam(
					dev_uid, mMotionDetection, 0 ,mNvrChannel);
			isMotionEnable = 0;
		}
	}

	// The sensitivity row is shown only while detection is on.
	private void setMotion_enable(boolean isEnable) {

		if (isEnable) {
			motion_enable_iv.setImageResource(R.drawable.setting_switch_on);
			((RelativeLayout) (findViewById(R.id.motion_detection_change_rl)))
					.setVisibility(View.VISIBLE);
		} else {
			motion_enable_iv.setImageResource(R.drawable.setting_switch_off);
			((RelativeLayout) (findViewById(R.id.motion_detection_change_rl)))
					.setVisibility(View.GONE);
		}

	}

	// A value outside 0..4 leaves both the label and mMotionDetection unchanged. The enable switch
	// is then redrawn from isMotionEnable either way.
	private void setMotionsensitivity(int motionsensitivity) {
		if (motionsensitivity == 0) {
			motion_detection_tv.setText(getString(R.string.lowest));
			mMotionDetection = 0;
		} else if (motionsensitivity == 1) {
			motion_detection_tv.setText(getString(R.string.lower));
			mMotionDetection = 1;
		} else if (motionsensitivity == 2) {
			motion_detection_tv.setText(getString(R.string.high));
			mMotionDetection = 2;
		} else if (motionsensitivity == 3) {
			motion_detection_tv.setText(getString(R.string.higher));
			mMotionDetection = 3;
		} else if (motionsensitivity == 4) {
			motion_detection_tv.setText(getString(R.string.highest));
			mMotionDetection = 4;
		}
		boolean isEnable = (isMotionEnable == 1 ? true : false);
		setMotion_enable(isEnable);
	}

	private void setOSD(boolean isOSD2) {
		if (isOSD2) {
			clock_watermark_iv.setImageResource(R.drawable.setting_switch_on);
		} else {
			clock_watermark_iv.setImageResource(R.drawable.setting_switch_off);
		}

	}
	
	/**
	 * 设置时间水印
	 * */
	private void setOSDSwitch() {
		// Sends the opposite of isOSD and flips it at once, like setMotionEnableSwitch. The image
		// follows once the reply reloads the settings.
		mProgressBar.show();
		if (isOSD) {
			MainCameraFragment.channelManagement.SetOSDItemParam(
					dev_uid, 0,mNvrChannel);
			isOSD = false;
		} else {
			MainCameraFragment.channelManagement.SetOSDItemParam(
					dev_uid, 1,mNvrChannel);
			isOSD = true;
		}
	}

	// Only draws the PIR switch. The cached isPIR is not changed here.
	private void setPIR(boolean isPIR2) {
		if (isPIR2) {
			pir_iv.setImageResource(R.drawable.setting_switch_on);
		} else {
			pir_iv.setImageResource(R.drawable.setting_switch_off);
		}
	}

	/**
	 * 
	 * 设置pir开关
	 * */
	private void setPIRSwitch() {
		// Unlike the other switches, isPIR is not flipped here. It changes only when the reloaded
		// settings arrive after CallBack_SetPIRParamCallback.
		mProgressBar.show();
		if (isPIR) {
			MainCameraFragment.channelManagement.SetPIRParam(
					dev_uid, 0,mNvrChannel);
		} else {
			MainCameraFragment.channelManagement.SetPIRParam(
					dev_uid, 1,mNvrChannel);
		}

	}

	// Draws the protection switch for type 0 (off) or 1 (on). Any other type sets
	// mProtectionIsAlarm to false and draws nothing. When isAC3 is true and a state has already
	// been read, the previous player is released and the matching confirmation sound plays once,
	// using the _ch resource when isChinaSetting is true.
	private void setProtection(int type, boolean isAC3) {
		boolean isTypeAlarm = type == 1? true:false;
		mProtectionIsAlarm = isTypeAlarm;
		// Released before a new sound is created, so only one player is active at a time.
		if (isAC3 && isProtectionCanChange && alarmAudio != null) {
			alarmAudio.release();
			alarmAudio = null;
		}
		if (type == 0) {
			protection_enable_iv
					.setImageResource(R.drawable.wise_home_switch_off);
			if (isAC3){
				if (isProtectionCanChange) {
					if (MainCameraFragment.isChinaSetting()) {
						alarmAudio = MediaPlayer.create(DeviceSettingActivity.this,
								R.raw.disarming_success_ch);
						alarmAudio.setLooping(false);
						alarmAudio.start();
					} else {
						alarmAudio = MediaPlayer.create(DeviceSettingActivity.this,
								R.raw.disarming_success);
						alarmAudio.setLooping(false);
						alarmAudio.start();
					}
				}
			}
		} else if (type == 1) {
			protection_enable_iv
					.setImageResource(R.drawable.wise_home_switch_on);
			if (isAC3){
				if (isProtectionCanChange) {
					if (MainCameraFragment.isChinaSetting()) {
						alarmAudio = MediaPlayer.create(DeviceSettingActivity.this, R.raw.arming_success_ch);
						alarmAudio.setLooping(false);
						alarmAudio.start();
					} else {
						alarmAudio = MediaPlayer.create(DeviceSettingActivity.this, R.raw.arming_success);
						alarmAudio.setLooping(false);
						alarmAudio.start();
					}
				}
			}
		}
	}

	// Codes 0 off, 1 all day and 2 alarm. The record time row is shown only for all-day recording.
	private void setRecordmode(int Recordmode) {
		if (Recordmode == 0) {
			record_model_tv.setText(getString(R.string.close_record));
			recodetime_settings_change_rl.setVisibility(View.GONE);
		} else if (Recordmode == 1) {
			recodetime_settings_change_rl.setVisibility(View.VISIBLE);
			record_model_tv.setText(getString(R.string.all_day_record));
		} else if (Recordmode == 2) {
			record_model_tv.setText(getString(R.string.alarm_record));
			recodetime_settings_change_rl.setVisibility(View.GONE);
		}

	}

	// Copies a settings reply into the cached fields, remaps the zone index, clamps the volumes
	// and marks the device online, then posts 961. It touches no views itself; message 961 does
	// the redrawing.
	private void setSettingParams(String model, String vendor, int version,
			int resave, int total, int free, int valid, int videoquality,
			int videoFlips, int envmode, int motionsensitivity, int alarmmode,
			int recordmode, int audioCodec, int pirsetting, int irsetting,
			int speakerVolum, int micVolume, int Xstep_total, int Xstep_pos,
			int Ystep_total, int Ystep_pos, int zoomsetting, int nGMTDiff,
			int osdEnable, int isMotionEnable, int mIRLedType,
			byte[] preset, String mdwUbootVer, String mdwEnvVer,
			String mdwKernelVer, String mdwRootfsVer, String mdsAppVer) {

		// The isMotionEnable and mIRLedType parameters hide the fields of the same name, so the
		// assignments need this.
		this.isMotionEnable = isMotionEnable;
		this.mIRType = irsetting;
		this.mIRLedType = mIRLedType;
		this.isOSD = (osdEnable == 1 ? true : false);
		this.isPIR = (pirsetting == 1 ? true : false);
		this.mTotalSize = total;
		this.mVideoFlip = videoFlips;
		this.msdFreeSize = free;

		this.mEnvMode = envmode;
		this.mAlarmmode = alarmmode;
		this.mRecordType = recordmode;
		this.mMotionDetection = motionsensitivity;

		this.mTimeZoneType = nGMTDiff;
		/**
		 * 时区同步相关
		 */
		if (nGMTDiff != -1 && nGMTDiff < timeZoneList.length
				&& nGMTDiff < timeZoneList.length && nGMTDiff > 0) {
			int refMin = 0;
			String refTimeZone = "";
			// Only indexes from 1 to timeZoneList.length - 1 are remapped; 0, -1 and out-of-range
			// values pass through unchanged. The two characters at positions 6 and 7 of the
			// timeZoneList entry are parsed as an int and matched against the same positions of
			// entries 0..11 of the other table when the index is below 32, or entries 12 onward
			// otherwise. Example: if timeZoneList[5] holds "30" there, the first entry in 0..11
			// holding "30" gives the new index; with no match the old index stays.
			if (nGMTDiff < 32) {
				refTimeZone = "" + timeZoneList[nGMTDiff].subSequence(6, 8);
				refMin = Integer.parseInt(refTimeZone);
				for (int i = 0; i < 12; i++) {
					if (refMin == Integer.parseInt(""
							+ pixpotimeZoneList[i].subSequence(6, 8))) {
						nGMTDiff = i;
						break;
					}
				}
			} else {
				refTimeZone = "" + timeZoneList[nGMTDiff].subSequence(6, 8);
				refMin = Integer.parseInt(refTimeZone);
				for (int i = 12; i < pixpotimeZoneList.length; i++) {
					if (refMin == Integer.parseInt(""
							+ pixpotimeZoneList[i].subSequence(6, 8))) {
						nGMTDiff = i;
						break;
					}
				}
			}
		}
		// Stored after the remap, so it holds an index into the other table whenever a match was
		// found.
		this.mTimeZoneType = nGMTDiff;
		// Example: a micVolume of 300 or -1 becomes 155, while 0 and 255 are kept as they are.
		if (micVolume <= 255 && micVolume >= 0) {
			this.micvalue = micVolume;
		} else {
			this.micvalue = 155;
		}

		if (speakerVolum <= 255 && speakerVolum >= 0) {
			this.spvalue = speakerVolum;
		} else {
			this.spvalue = 155;
		}

		// The alarm mode is copied into the shared DeviceInfo, so quit's database update stores it
		// as EventNotification.
		mDeviceInfo.EventNotification = this.mAlarmmode;
		isVoice = true;
		
		isGetSuccess = true;
		// A reply shows the device is reachable, so the online flags are set here.
		mDeviceInfo.online = true;
		mDeviceInfo.offline = false;
		handler.sendEmptyMessage(961);
	}

	// Uses the four-option choose layout. The current mode is highlighted, and each option sends
	// its code through sendChangeAlarm and closes the dialog.
	private void showAlarmDialo() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) root
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) root
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) root
				.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) root
				.findViewById(R.id.options04_tv);
		title.setText(getString(R.string.txtEventNotification) + " " + this.getText(R.string.select));

		options01_tv.setText(getString(R.string.quiet_model));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.sound_model));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.vibrate_model));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.vibrate_sound_model));
		options04_tv.setVisibility(View.VISIBLE);
		if (mAlarmmode == 0) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mAlarmmode == 1) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mAlarmmode == 2) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mAlarmmode == 3) {
			options04_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeAlarm(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeAlarm(2);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeAlarm(3);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// Same choose layout, with the options in mode order 0 to 3. The fourth option's visibility is
	// left as the layout defines it.
	private void showEnviromentDialo() {

		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) root
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) root
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) root
				.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) root
				.findViewById(R.id.options04_tv);
		title.setText(getString(R.string.txtEnvironment) + " "
				+ this.getText(R.string.select));

		options01_tv.setText(getString(R.string.indoor_model50));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.indoor_model60));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.outdoor_model));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.night_model));
		if (mEnvMode == 0) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mEnvMode == 1) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mEnvMode == 2) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mEnvMode == 3) {
			options04_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeEnvironment(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeEnvironment(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeEnvironment(2);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeEnvironment(3);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// Options are listed in code order 0, 2, 1, 3, so the second row sends 2 (transverse) and the
	// third sends 1 (vertical).
	private void showFilpDialo() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) root
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) root
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) root
				.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) root
				.findViewById(R.id.options04_tv);
		title.setText(getString(R.string.txtVideoFlip) + " " + this.getText(R.string.select));

		options01_tv.setText(getString(R.string.normal_p));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.transverse));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.vertical));
		options03_tv.setVisibility(View.VISIBLE);
		options04_tv.setText(getString(R.string.transverse_vertical));
		options04_tv.setVisibility(View.VISIBLE);
		if (mVideoFlip == 0) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mVideoFlip == 2) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mVideoFlip == 1) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mVideoFlip == 3) {
			options04_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeFilp(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeFilp(2);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeFilp(1);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeFilp(3);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 红外模式选择
	private void showIRDialo() {
		// Three options in code order 2, 1, 0. The current IR type is highlighted, and
		// sendChangeIR skips a choice equal to it.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) root
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) root
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) root
				.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.infrared_mode));

		options01_tv.setText(getString(R.string.day_ir));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.night_ir));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.auto_pir));
		options03_tv.setVisibility(View.VISIBLE);
		if (mIRType == 2) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mIRType == 1) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));

		} else if (mIRType == 0) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIR(2);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeIR(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIR(0);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 红外LED灯模式
	private void showIRLedDialo() {
		// Offers codes 0 to 2 only, so a device already in mode 3 shows no highlighted option.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) root
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) root
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) root
				.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.irled_mode));

		options01_tv.setText(getString(R.string.irled_auto));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.irled_forceon));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.irled_forceoff));
		options03_tv.setVisibility(View.VISIBLE);
		if (mIRLedType == 0) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mIRLedType == 1) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));

		} else if (mIRLedType == 2) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIRLed(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeIRLed(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeIRLed(2);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 动作侦测灵敏度
	private void showMotionsensitivityDialo() {
		// Five sensitivity options map to codes 0 (lowest) to 4 (highest), the same range
		// setMotionsensitivity accepts.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) root
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) root
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) root
				.findViewById(R.id.options03_tv);
		TextView options04_tv = (TextView) root
				.findViewById(R.id.options04_tv);
		TextView options05_tv = (TextView) root
				.findViewById(R.id.options05_tv);
		title.setText(getString(R.string.change_motion_detection_title));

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
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mMotionDetection == 1) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mMotionDetection == 2) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mMotionDetection == 3) {
			options04_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mMotionDetection == 4) {
			options05_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(0);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(1);
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(2);
				dialog.dismiss();
			}
		});
		options04_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(3);
				dialog.dismiss();
			}
		});
		options05_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeMotionsensitivity(4);
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	// The first option sends 4 and the second sends 3, the same codes the global protection row
	// sends when it disarms or arms from the switch.
	private void showProtectionDialo() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) root
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) root
				.findViewById(R.id.options02_tv);
		title.setText(getString(R.string.alarmarea_setting));

		options01_tv.setText(getString(R.string.setting_alarmdis));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.setting_allalarm));
		options02_tv.setVisibility(View.VISIBLE);
		if (!mProtectionIsAlarm) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mProtectionIsAlarm) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sendChangeProtection(4);
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				sendChangeProtection(3);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 录像模式选择
	private void showRecordDialo() {
		// Writes 0, 7 or 3 as a little-endian int into bytes 0..3 of the cached schedule and sends
		// it straight away, without going through sendChangeRecord and its guards. With no
		// schedule yet, a choice only closes the dialog. No progress bar is shown.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_ipc_setting_choose, null);

		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		TextView options01_tv = (TextView) root
				.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) root
				.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) root
				.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.txtRecordSetting));

		options01_tv.setText(getString(R.string.close_record));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.all_day_record));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.alarm_record));
		options03_tv.setVisibility(View.VISIBLE);
		if (mRecordType == 0) {
			options01_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mRecordType == 1) {
			options02_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		} else if (mRecordType == 2) {
			options03_tv.setTextColor(getResources().getColor(
					R.color.blue_light));
		}
		options01_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(recordtime!=null){
					System.arraycopy(Packet.intToByteArray_Little(0), 0,
							recordtime, 0, 4);
					MainCameraFragment.channelManagement.SetRecordTimeParam(
							mDeviceInfo.UID, recordtime, 64 ,mNvrChannel);
				}
				dialog.dismiss();
			}
		});
		options02_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(recordtime!=null){
					System.arraycopy(Packet.intToByteArray_Little(7), 0,
							recordtime, 0, 4);
					MainCameraFragment.channelManagement.SetRecordTimeParam(
							mDeviceInfo.UID, recordtime, 64 ,mNvrChannel);
				}
				dialog.dismiss();
			}
		});
		options03_tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(recordtime!=null){
					System.arraycopy(Packet.intToByteArray_Little(3), 0,
							recordtime, 0, 4);
					MainCameraFragment.channelManagement.SetRecordTimeParam(
							mDeviceInfo.UID, recordtime, 64 ,mNvrChannel);
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 时区设置
	 * */
	private void showTimeZoneDialo() {
		// Opens the zone picker for result with request code 0, passing the zone index, both
		// device identifiers and the channel.
		Intent intent = new Intent();
		Bundle bd = new Bundle();
		bd.putString("dev_uuid", mDeviceInfo.UUID);
		bd.putString("dev_uid", mDeviceInfo.UID);
		bd.putInt("TimezoneIndex", mTimeZoneType);
		bd.putInt("nvrChannel", mNvrChannel);
		intent.putExtras(bd);
		intent.setClass(this, Select_Timezone_PIXPO_Activity.class);
		startActivityForResult(intent, 0);
	}

	// Both bars range from 0 to 255 and start at the cached volumes. Nothing is sent while
	// dragging; releasing a bar sends its value and asks for the settings again, so the cached
	// volumes are refreshed from the reply.
	private void showVoiceDialo() {
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.item_voice_setting_choose, null);
		dialog.setView(root);
		TextView title = (TextView) root.findViewById(R.id.setting_title_tv);
		title.setText(getString(R.string.txtVolumeSetting));
		SeekBar seekBarspeak = (SeekBar) root.findViewById(R.id.seekBarspeak);
		seekBarspeak.setMax(255);
		seekBarspeak.setProgress(spvalue);
		SeekBar seekBarmic = (SeekBar) root.findViewById(R.id.seekBarmic);
		ImageView mic_div = (ImageView)root.findViewById(R.id.mic_div);
		TextView mic_voice = (TextView)root.findViewById(R.id.mic_voice);
		LinearLayout mic_ll = (LinearLayout)root.findViewById(R.id.mic_ll);
		// For channelIpcType 1, the microphone row is shown only when getFgSupportSpeaker returns
		// 1.
		if(mDeviceInfo!=null){
			if(mDeviceInfo.channelIpcType==1){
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
		}
		seekBarmic.setMax(255);
		seekBarmic.setProgress(micvalue);
		TextView name_change_ok = (TextView) root
				.findViewById(R.id.voice_change_ok);
		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		seekBarspeak
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
						LogHelper.i("deviceinfo",
								"oldSpeackValue start=" + seekBar.getProgress());
					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						MainCameraFragment.channelManagement.SetSpeakParam(
								mDeviceInfo.UID, seekBar.getProgress(),mNvrChannel);
						MainCameraFragment.channelManagement.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
						mProgressBar.show();
					}
				});

		seekBarmic.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				LogHelper.i("deviceinfo",
						"onProgressChanged.........progress....seekBar.getProgress().="
								+ seekBar.getProgress() + "    ,progress="
								+ progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				LogHelper.i("deviceinfo",
						"oldMicValue start =" + seekBar.getProgress());
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

				LogHelper.i("deviceinfo", "onStopTrackingTouch..............="
						+ seekBar.getProgress());
				MainCameraFragment.channelManagement.SetMICParam(
						mDeviceInfo.UID,mNvrChannel, seekBar.getProgress());
				MainCameraFragment.channelManagement.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				mProgressBar.show();
			}
		});
		dialog.show();
	}

	/**
	 * 弹出WiFi设置对话框
	 */
	private void showWifiDialog() {
		// Builds the SSID spinner from m_wifiList. With an empty list the spinner and the OK
		// button are disabled, so no AP can be sent.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View root = inflater.inflate(R.layout.manage_device_wifi, null);
		dialog.setView(root);
		final Spinner spinWiFiSSID = (Spinner) root.findViewById(R.id.spinWiFiSSID);
		final TextView txtWiFiSignal = (TextView) root.findViewById(R.id.txtWiFiSignal);
		final TextView txtSecurity = (TextView) root.findViewById(R.id.txtWiFiSecurity);
		wifi_new_pwd_et = (EditTextDrawable) root.findViewById(R.id.edtWiFiPassword);
		
		// setCompoundDrawables uses the drawables' bounds, so each icon is given its intrinsic
		// size before toggleShowpsd uses it.
		showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
		
		
		showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(), showpsdOn.getIntrinsicHeight());
		showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(), showpsdOff.getIntrinsicHeight());

		wifi_new_pwd_et.setDrawableListener(drawableListener);
		
		// Applies the current flag_showpsd to the new field.
		toggleShowpsd();
		
		TextView name_change_ok = (TextView) root.findViewById(R.id.name_change_ok);
		TextView name_change_cancel = (TextView) root.findViewById(R.id.name_change_cancel);
		String enctypelist[] = new String[m_wifiList.size()];
		for (int iLoop = 0; iLoop < m_wifiList.size(); iLoop++) {
			enctypelist[iLoop] = getString(((AVIOCTRLDEFs.SWifiAp) m_wifiList.get(iLoop)).ssid);
		}
		if(m_wifiList.size() == 0){
			spinWiFiSSID.setEnabled(false);
			name_change_ok.setEnabled(false);
		}
		ArrayAdapter adapter = new ArrayAdapter<String>(
				DeviceSettingActivity.this,
				android.R.layout.simple_spinner_item, enctypelist);
		// 为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将适配器添加到下拉列表上
		spinWiFiSSID.setAdapter(adapter);
		spinWiFiSSID.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
				AVIOCTRLDEFs.SWifiAp ap = (AVIOCTRLDEFs.SWifiAp) m_wifiList.get(position);
				wifiAp = ap;
				// Turns the encryption code into a label; for example 6 gives "WPA2 AES" and 11
				// gives "Unknown".
				String enctype = (ap.enctype == 0) ? "Open"
						: ((ap.enctype == 1) ? "None"
								: ((ap.enctype == 2) ? "WEP"
										: ((ap.enctype == 6) ? "WPA2 AES"
												: ((ap.enctype == 5) ? "WPA2 TKIP"
														: ((ap.enctype == 4) ? "WPA AES"
																: ((ap.enctype == 3) ? "WPA TKIP"
																		: ((ap.enctype == 7) ? "WPA PSK TKIP"
																				: ((ap.enctype == 8) ? "WPA PSK AES"
																						: ((ap.enctype == 9) ? "WPA2 PSK TKIP"
																								: ((ap.enctype == 10) ? "WPA2 PSK AES"
																										: "Unknown"))))))))));
				txtSecurity.setText(enctype);
				txtWiFiSignal.setText(ap.signal + " %");
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		float scale = this.getResources().getDisplayMetrics().density;
		name_change_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String szWiFiPassword = wifi_new_pwd_et.getText().toString();
				// Encryption types 2–10 need a password of at least 8 characters. Types 0 (Open)
				// and 1 (None) are sent with whatever was typed.
				if ((wifiAp.enctype > 1) && (wifiAp.enctype < 11)) {
					if (szWiFiPassword.length() <= 0) {
						showToast(R.string.input_wifi_pwd);
						return;
					} else if (szWiFiPassword.length() < 8) {
						showToast(R.string.input_wifi_pwd8);
						return;
					}
				}
				// The SSID and mode come from the spinner's current position, while the password
				// rule above reads wifiAp, set by the selection listener.
				AVIOCTRLDEFs.SWifiAp selectedAp = (AVIOCTRLDEFs.SWifiAp) m_wifiList
						.get(spinWiFiSSID.getSelectedItemPosition());

				// The SSID is trimmed with StringUtils.tirmString before it is sent.
				String new_name = StringUtils.tirmString(getString(selectedAp.ssid));
				LogHelper.v("test", " new String(var3.ssid) = " + new_name);
				MainCameraFragment.channelManagement.SetWifiConnection(
						mDeviceInfo.UID,
						new_name,
						szWiFiPassword, selectedAp.mode, selectedAp.enctype ,mNvrChannel);
				// Two follow-ups are scheduled: at 500 ms message 222 asks for the state again,
				// and at 1000 ms a state-2 message shows the connecting text.
				handler.sendEmptyMessageDelayed(222, 500);
				Message msg = new Message();
				msg.what = 1112;
				msg.arg1 = 2;
				handler.sendMessageDelayed(msg, 1000);
				dialog.dismiss();
			}
		});

		name_change_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// After confirmation, calls setOtherChannelSetting for this channel. The outcome comes back
	// through callBackIpcAllConfiguration as message 333 or 334.
	private void showWorkAllIpc() {
		new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(getText(R.string.tips_warning))
				.setMessage(getText(R.string.tips_work_all_camera_confirm))
				.setPositiveButton(getText(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								MainCameraFragment.channelManagement.setOtherChannelSetting(dev_uid,mNvrChannel);
							}
						})
				.setNegativeButton(getText(R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * 切换是否显示密码，并更改图片
	 */
	private void toggleShowpsd() {
		// Swaps only the right-hand drawable and keeps the left, top and bottom ones. A true flag
		// shows the typed text; false masks it. The cursor is then placed at the end of the text.
		if (flag_showpsd) {
			wifi_new_pwd_et.setCompoundDrawables(wifi_new_pwd_et.getCompoundDrawables()[0],
					wifi_new_pwd_et.getCompoundDrawables()[1],showpsdOn,
					wifi_new_pwd_et.getCompoundDrawables()[3]);
			wifi_new_pwd_et.setTransformationMethod(HideReturnsTransformationMethod
					.getInstance());
		} else {
			wifi_new_pwd_et.setCompoundDrawables(wifi_new_pwd_et.getCompoundDrawables()[0],
					wifi_new_pwd_et.getCompoundDrawables()[1],showpsdOff,
					wifi_new_pwd_et.getCompoundDrawables()[3]);
			wifi_new_pwd_et.setTransformationMethod(PasswordTransformationMethod
					.getInstance());
		}
		wifi_new_pwd_et.setSelection(wifi_new_pwd_et.getText().length());
	}
	
	/**
	 * wifi锁是否显示
	 * 
	 * */
	private void wifiLockShow() {
		// Searches m_wifiList for currentSSID. On a match, encryption codes 2 to 10 show the lock,
		// and the signal icon follows that AP's signal. With no match, isWifiLock keeps its
		// previous value.
		for (int iLoop = 0; iLoop < m_wifiList.size(); iLoop++) {
			AVIOCTRLDEFs.SWifiAp ap = (AVIOCTRLDEFs.SWifiAp) m_wifiList
					.get(iLoop);

			if (currentSSID != null &&currentSSID.equals(""+(getString(ap.ssid)))) {
				
				if(ap.enctype >= 2 && ap.enctype <= 10){
					isWifiLock = true;
				}else{
					isWifiLock = false;
				}
				
				String enctype = (ap.enctype == 0) ? "Open"
						: ((ap.enctype == 1) ? "None"
								: ((ap.enctype == 2) ? "WEP"
										: ((ap.enctype == 6) ? "WPA2 AES"
												: ((ap.enctype == 5) ? "WPA2 TKIP"
														: ((ap.enctype == 4) ? "WPA AES"
																: ((ap.enctype == 3) ? "WPA TKIP"
																		: ((ap.enctype == 7) ? "WPA PSK TKIP"
																				: ((ap.enctype == 8) ? "WPA PSK AES"
																						: ((ap.enctype == 9) ? "WPA2 PSK TKIP"
																								: ((ap.enctype == 10) ? "WPA2 PSK AES"
																										: "Unknown"))))))))));
				
				System.out.println("wifi加密方式: "+enctype);
				wifi_signl_iv.setBackgroundResource(NetworkUtil.getWifiLevelRes(ap.signal));
			}
		}
		if (isWifiLock) {
			wifi_lock_iv.setVisibility(View.VISIBLE);
		} else {
			wifi_lock_iv.setVisibility(View.GONE);
		}
	}

	// Compared case-insensitively with viewPassword in quit. A null or empty value makes quit stop
	// with tips_dev_security_code.
	private String connectionPWD;

	// SD card free space in MB, shown by message 961 next to the total.
	private int msdFreeSize;

	// Wi-Fi status tip: the timeout text by default, or the connected text once message 833 finds
	// the connected access point.
	private String wifiTips;

	// Settings reply. It is ignored unless this screen is the running one and did equals dev_uid.
	// The capability and settings are first stored in mDeviceInfo, then this screen is refreshed
	// through setSettingParams.
	@Override
	public void CallBackCameraAdvanceInfo(String did,
			String jmodel, // 设备型号
			String vendor, // 设备供应商
			int version, // 版本号
			int resave,
			int total, // sdcard 大小 单位M
			int free, // sdcard 剩余大小 单位 M
			int valid, // sdcard 是否有效
			int videoquality, // 视频质量
			int videoflips, // 视频翻转 0 正常, 1 垂直翻转, 2 水平翻转, 3 水平垂直翻转
			int envmode, // 环境 0 50Hz 1 60Hz 2 户外 3 夜晚
			int motionsensitivity, // 移动侦测灵敏度 0 最低 ... 4 最高
			int alarmmode, // 报警方式 0 静音, 1 声音 2 抖动 3 声音+抖动
			int recordmode, // 录像方式 0 关闭, 1 全天候 2 报警
			int audioCodec, // 音频编码标准
			int pirsetting, // pir 报警开关 1 打开, 0 关闭
			int sirsetting, // 红外模式
			int speakervolume, // 音量
			int micvolume,// mic 音量
			int Xstep_total, // X水平移动步数
			int Xstep_pos, // X水平移动当前位置步数
			int Ystep_total, // Y移动步数
			int Ystep_pos, // Y移动当前位置步数
			int zoomsetting,
			int nGMTDiff, // 时区设置
			int osdEnable, // 水印设置 1 打开, 0 关闭
			int MotionEnableSwitch, // 动作侦测使能开关 1 打开, 0 关闭
			int led_status /* 红外灯模式 */, int capability, byte[] preset, String UbootVer,
			String EnvVer, String kernelVer, String RootfsVer, String AppVer,
			int resprotectstatus) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		LogHelper.i(
				"IOTCamera",
				"xiao callBackCameraAdvanceInfo did =" + did + "  total ="
						+ total + "  free =" + free + "  valid =" + valid
						+ "  videoflips =" + videoflips + "  videoquality ="
						+ videoquality + "  videoflips =" + videoflips
						+ "  envmode =" + envmode + "  motionsensitivity ="
						+ motionsensitivity + "  alarmmode =" + alarmmode
						+ "  recordmode =" + recordmode + "  pirsetting ="
						+ pirsetting + "  irsetting =" + sirsetting
						+ "  speakervolume =" + speakervolume + "  micvolume ="
						+ micvolume + "  nGMTDiff =" + nGMTDiff
						+ "  osdEnable =" + osdEnable + "  MotionEnableSwitch ="
						+ MotionEnableSwitch + "  ir_led_mode = " + led_status
						+ "  capability =" + capability);
		if ((did.equals(dev_uid)) == true) {
			LogHelper
					.i("deviceinfo",
							"IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP...... 返回...... ");
			// preset must hold at least 107 bytes. Byte 106 goes to SetCapability, and byte 75,
			// read unsigned and shifted right by one, is the last argument. Example: preset[75] =
			// 0x0B gives 11 >>> 1 = 5.
			mDeviceInfo.SetCapability(capability, preset[106]);
			mDeviceInfo.setSettingParam(jmodel, vendor, version, total, free,
					valid, videoquality, videoflips, envmode, motionsensitivity,
					alarmmode, recordmode, audioCodec, pirsetting, sirsetting,
					speakervolume, micvolume, Xstep_total, Xstep_pos,
					Ystep_total, Ystep_pos, zoomsetting, nGMTDiff, osdEnable,
					MotionEnableSwitch, led_status, capability, preset, UbootVer, EnvVer,
					kernelVer, RootfsVer, AppVer, resprotectstatus,((preset[75] & 0xff) >>> 1));
			setSettingParams(jmodel, 
					vendor, 
					version, 
					resave, 
					total, 
					free, 
					valid,
					videoquality, 
					videoflips, 
					envmode, 
					motionsensitivity,
					alarmmode, 
					recordmode, 
					audioCodec, 
					pirsetting,
					sirsetting, 
					speakervolume, 
					micvolume, 
					Xstep_total,
					Xstep_pos, 
					Ystep_total, 
					Ystep_pos, 
					zoomsetting,
					nGMTDiff, 
					osdEnable, 
					MotionEnableSwitch,
					led_status,
					preset, 
					UbootVer, 
					EnvVer, 
					kernelVer,
					RootfsVer, 
					AppVer);
		}
	}

	// Forwards a non-empty Wi-Fi list reply as message 833, so the parsing runs on the UI thread.
	// cnt is only logged; the handler reads the count from the buffer itself.
	@Override
	public void CallBackGetWIFIList(String did, byte[] result, int cnt) {
		LogHelper
				.v("test",
						"Device Setting  callBackGetWIFIList len =" + cnt
								+ "this.getClass().getName() ="
								+ getClass().getSimpleName());
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false
				|| result.length <= 0) {
			return;
		}

		Bundle data = new Bundle();
		data.putByteArray("data", result);
		Message msg = new Message();
		msg.what = 833;
		msg.setData(data);
		handler.sendMessage(msg);
	}

	// Logs the flags and passes them to setCapability when this screen is running. jcDevType,
	// jcProvider and bVer are only logged.
	@Override
	public void CallBack_CameraCapabilityInfo(final String did, String jcDevType,
			String jcProvider, 
			final int fgSupportPir,
			final int fgSupportRF,
			final int fgSupportMotor,
			final int fgSupportAudioDuplex,
			final int fgSupportBt,
			final int fgIrLedUseArrayLed,
			final int fgUseAudioAmpSw,
			final int fgIrcutLineInverse,
			final int fgIrcutDrvUseAmp,
			final int fgIrcutDetectInverse,
			final int fgDsaCtrlMotor,
			final int fgNoGlobalDefense,
			final int fgUseDsa,
			final int fgUartRecvEn,
			final int fgUserSettingAr0130Type,
			final int fgCmosResetDirNormal,
			final int fgSupportZibeeMode,
			final int fgConnWifiUseNl80211,
			final int fgDefaultEncodeModeIsNTSC,
			final int fgSupportPreset,
			final int fgSupportUpg,
			final int fgSupportSetMotorTimer,
			final int fgSupportTimerRf, 
			final int fgSupportAfsk,
			final int bVer ,
			final int newAtrr , 
			final int fgAudio) {
		Log.i("ddd", mDeviceInfo.UID+"---"+mDeviceInfo.getiChannel()+"=====CallBack_CameraCapabilityInfo =   ,jcDevType = "
				+ jcDevType + "  ,did = " + did + "  ,jcDevType = " + jcDevType + "  ,jcProvider = " + jcProvider
				+ "  ,fgSupportPir = " + fgSupportPir + "  ,fgSupportRF = " + fgSupportRF + "  ,fgSupportMotor = "
				+ fgSupportMotor + "  ,jcDevType = " + fgSupportAudioDuplex + "  ,fgSupportBt = " + fgSupportBt
				+ "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed + "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw
				+ "  ,fgIrcutLineInverse = " + fgIrcutLineInverse + "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp
				+ "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor
				+ "  ,fgNoGlobalDefense = " + fgNoGlobalDefense + "  ,fgUseDsa = " + fgUseDsa + "  ,fgUartRecvEn = "
				+ fgUartRecvEn + "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type + "  ,fgCmosResetDirNormal = "
				+ fgCmosResetDirNormal + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode + "  ,fgSupportPreset = "
				+ fgSupportPreset + "  ,bVer = " + bVer+"====newAtrr="+newAtrr+"===fgAudio="+fgAudio);
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()))
			setCapability(fgSupportPir, 
					fgSupportRF, 
					fgSupportMotor, 
					fgSupportAudioDuplex, 
					fgSupportBt, 
					fgIrLedUseArrayLed, 
					fgUseAudioAmpSw, 
					fgIrcutLineInverse,
					fgIrcutDrvUseAmp, 
					fgIrcutDetectInverse, 
					fgDsaCtrlMotor, 
					fgNoGlobalDefense,
					fgUseDsa, 
					fgUartRecvEn, 
					fgUserSettingAr0130Type, 
					fgCmosResetDirNormal, 
					fgSupportZibeeMode, 
					fgConnWifiUseNl80211, 
					fgDefaultEncodeModeIsNTSC, 
					fgSupportPreset,
					fgSupportUpg, 
					fgSupportSetMotorTimer, 
					fgSupportTimerRf, 
					fgSupportAfsk,
					newAtrr,fgAudio);
	}

	@Override
	public void CallBack_DelSensorToPreset(boolean isSuccess) {
	}

	// Keeps the schedule only when it has at least 60 bytes. A shorter reply is logged and the
	// previous buffer stays in use.
	@Override
	public void CallBack_GetRecordTimeWeekResult(String device, final byte[] recoedTime, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogHelper.v("deviceinfo", "bt.length =" + recoedTime.length);
				if (recoedTime.length < 60) {
					LogHelper.v("deviceinfo", "bt.length =" + recoedTime.length);
				} else {
					recordtime = recoedTime;
				}
			}
		});

	}

	@Override
	public void CallBack_Get_Updatefileinfo(String did, UpdateType type) {
	}

	// Only onZone values 0, 1 and 2 clear the application's ISMATCHCODING flag. Every other zone
	// and all the other fields are ignored here.
	@Override
	public void CallBack_ProcessEventSensorReport(String uid, final byte[] data,
			final int messageType, final int onZone, final int sensroType,
			final int batt, final int offZone, final int alarmType , final int eventType) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				switch (onZone) {
				case 0x00:
					UbiaApplication.ISMATCHCODING = false;
					break;
				case 0x01:
					UbiaApplication.ISMATCHCODING = false;
					break;
				case 0x02:
					UbiaApplication.ISMATCHCODING = false;
					break;
				default:
					break;
				}
			}
		});
	}

	// Pattern shared by the set callbacks below: do nothing unless this screen is running, then on
	// the UI thread close the progress bar, ask for the settings again and show the result, where
	// 0 means success.
	@Override
	public void CallBack_SetAlarmModeParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});

	}

	@Override
	public void CallBack_SetEnvironmentModeParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
					MainCameraFragment.channelManagement
							.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});

	}

	// Runs without the running-screen check, so the formatting flag is cleared even if the reply
	// arrives while another screen is shown. The settings are reloaded only after a successful
	// format.
	@Override
	public void CallBack_SetFormatSDParamCallback(String did, final int result, int channel) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The device answers once the format is over, so the shared formatting flag is
				// cleared. The settings fetched again show the new sizes.
				MainCameraFragment.setFormattingSD(false);
				if (result == 0) {
					showToast(R.string.tips_format_sdcard_successing);
					if (mDeviceInfo != null) {
							MainCameraFragment.channelManagement
									.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
					}
				} else {
					showToast(R.string.tips_format_sdcard_failed);
				}
			}
		});
	}

	// Here the settings are reloaded only on success; a null mDeviceInfo is logged instead.
	@Override
	public void CallBack_SetIRLedParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressBar.dismiss();
				if (result == 0) {
					showToast(R.string.update_success);
					if (mDeviceInfo != null) {
							MainCameraFragment.channelManagement
									.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
					} else {
						LogHelper.v("mDeviceInfo", "mDeviceInfo = null");
					}
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetIRParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressBar.dismiss();

				if (mDeviceInfo != null) {
					MainCameraFragment.channelManagement
							.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}

			}
		});

	}

	@Override
	public void CallBack_SetMICParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressBar.dismiss();

				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetMotiondetectParamCallback(String did, final int result, final int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	// No running-screen check, and the progress bar is not closed. The settings are reloaded
	// whatever the result, after the toast.
	@Override
	public void CallBack_SetNewPasswordParamCallback(String did, final int result, int channel) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
			}
		});
	}

	// The progress bar closes last, after the reload request.
	@Override
	public void CallBack_SetOSDItemParamCallback(String did , final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				mProgressBar.dismiss();
			}
		});
	}

	// The reload here brings the new isPIR value, since setPIRSwitch does not change it locally.
	@Override
	public void CallBack_SetPIRParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
				mProgressBar.dismiss();
			}
		});
	}

	// No running-screen check here, unlike most of the set callbacks.
	@Override
	public void CallBack_SetRecordTypeParamCallback(String did, final int result, int channel) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});

	}

	@Override
	public void CallBack_SetSensorAddPreset(boolean isSuccess) {
	}

	@Override
	public void CallBack_SetSpeakParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}

				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetTimeZoneParamCallback(String did, final int result, final int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	@Override
	public void CallBack_SetVideoModeParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mProgressBar.dismiss();
				if (mDeviceInfo != null) {
						MainCameraFragment.channelManagement
								.PPPPGetDevAdvanceInfoCTL(dev_uid,mNvrChannel);
				}
				if (result == 0) {
					showToast(R.string.update_success);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	// On success, waits three seconds before asking for the access point list again and leaves the
	// progress bar alone. Only a failure shows a toast.
	@Override
	public void CallBack_SetWifiParamCallback(String did, final int result, int channel) {
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false)
			return;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (result == 0) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
								MainCameraFragment.channelManagement
										.GetListWifiAp(mDeviceInfo.UID,mNvrChannel);
						}
					}, 3000);
				} else {
					showToast(R.string.update_error);
				}
			}
		});
	}

	/**
	 * 检查Wifi状态
	 */
	class WifiCheckThread extends Thread {
		/**
		 * Clears stopCheck on the creating thread, so the loop can run as soon as start is called.
		 */
		public WifiCheckThread() {
			stopCheck = false;
		}

		@Override
		public void run() {
			long currentTime;
			while (true) {
				// Because lastCheckTime starts at 0, the first pass already counts as late. If
				// changeStatus is still false, the thread posts message 1 and sets stopCheck,
				// which ends the loop; otherwise it restarts the 60-second window.
				currentTime = System.currentTimeMillis();

				if (((currentTime - lastCheckTime) > 50 * 1000)
						&& (changeStatus == false)) {

				}
				if ((currentTime - lastCheckTime) > 60 * 1000) {
					if (changeStatus == false) {
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
						changeStatus = false;
						stopCheck = true;
					}
					lastCheckTime = System.currentTimeMillis();
				}
				// onStop and message 833 also set stopCheck, which ends the loop on its next pass.
				if (stopCheck == true) {
					break;
				}
			}
		}
	}

	// State codes carried in arg1 of message 1112. 2, 3 and 4 are used as case labels there, while
	// states 0 and 1 are written as literals.
	public class eP2P_MISC_WIFI_LINK_STATE_ENUM {
		public static final int eP2P_MISC_WIFI_LINK_STATE_LINK_OK = 0;
		public static final int eP2P_MISC_WIFI_LINK_STATE_LINK_FAIL = 1;

		public static final int WIFI_PLUSH_STATE_CONNECTTING_USE_BACK_LAST_CONN = 2;
		public static final int WIFI_PLUSH_STATE_CONNECT_OK_USE_BACK_LAST_CONN = 3;
		public static final int WIFI_PLUSH_STATE_CONNECT_FAIL_USE_BACK_LAST_CONN = 4;
	}

	// Packs a sensor reply into a Bundle (data, EditCmd, SaveIndex, EndFlag) and posts it with
	// cmdtype as msg.what, which is how the protection reply reaches case 8459. Empty results, and
	// replies while another screen is running, are dropped.
	@Override
	public void callBack433Data(final String did, final byte[] result,
			final int cmdtype, int editcmd, int userlang, int resSensorId,
			int end, int datacnt, int res) {

		LogHelper
				.v("callBack433Data", "callBack433Data len=" + datacnt
						+ "    callback433data.length  =" + result.length
						+ "  cmdtype=" + cmdtype);
		if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName()) == false
				|| result.length <= 0) {
			return;
		}
		Bundle data = new Bundle();
		data.putByteArray("data", result);
		data.putInt("EditCmd", editcmd);
		data.putInt("SaveIndex", resSensorId);
		data.putInt("EndFlag", end);
		Message msg = new Message();
		msg.what = cmdtype;
		msg.setData(data);
		handler.sendMessage(msg);

	}

	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo info) {
	}

	// Posts 333 or 334 so the outcome of the request from showWorkAllIpc is shown on the UI
	// thread.
	@Override
	public void callBackIpcAllConfiguration(final boolean isSuccess) {
		if (isSuccess) {
			handler.sendEmptyMessage(333);
		} else {
			handler.sendEmptyMessage(334);
		}
	}

	@Override
	public void callBack_PushEventData(String did, byte[] data, int cmdType,
			int editCmd, int userLang, int sensorId, int endFlag,
			int dataCount, int reserved, int channel) {
	}

	@Override
	public void getNvrDeviceInfoCallback(String did, String deviceType,
			String vendor, String version, String account, String password,
			String nickName, byte[] data) {
	}

	// Wraps a Wi-Fi state report as message 1112, with the SSID in obj, the state in arg1 and the
	// detail in arg2, so the row is redrawn on the UI thread.
	@Override
	public void getWifiState(String ssid, int state, int detail) {
		Message msg = new Message();
		msg.what = 1112;
		msg.obj = ssid;
		msg.arg1 = state;
		msg.arg2 = detail;
		handler.sendMessage(msg);
	}

	// 每个Wifi条目的字节数
	public int getwifiTotalSize() {
		// 32 SSID bytes plus one byte each for mode, enctype, signal and status gives 36, matching
		// the offsets read in message 833.
		return 36;
	}

	// Inflates the layout and then finds mDeviceInfo from the extras. If no device is found, the
	// screen shows a toast and closes at once, so the rest of the class can assume mDeviceInfo is
	// set.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = LayoutInflater.from(this);
		contentView = inflater.inflate(R.layout.activity_device_setting, null);
		setContentView(contentView);
		getSupportActionBar().hide();
		Bundle bundle = getIntent().getExtras();
		bundle.getString("dev_uuid");
		mNvrChannel = bundle.getInt("nvrChannel", -1);
		
		nvrConversionChannel = bundle.getInt("nvrConversionChannel", -1);
		dev_uid = bundle.getString("dev_uid");
		isLiveViewFinish = getIntent().getBooleanExtra("liveViewGoSetting", false);
		List<DeviceInfo> nvrChildDeviceList;
		// An unknown uid gives no child list, and the missing-device check below handles it.
		DeviceInfo existDevice = MainCameraFragment.getexistDevice(dev_uid);
		nvrChildDeviceList = existDevice != null ? existDevice.getNvrList() : null;
		// For an NVR with children and a channel of 0 or more, the child with the matching channel
		// is used. The channel searched for is nvrConversionChannel when it is set and differs
		// from mNvrChannel. Example: mNvrChannel 2 with nvrConversionChannel 5 selects the child
		// on channel 5; if there is no such child, mDeviceInfo stays null.
		if(nvrChildDeviceList!=null&&nvrChildDeviceList.size()>0){
			if(mNvrChannel>=0){
				for(int i=0;i<nvrChildDeviceList.size();i++){
					int temp = mNvrChannel;
					if(nvrConversionChannel!=-1){
						if(nvrConversionChannel != mNvrChannel)
						temp = nvrConversionChannel;
					}
					if(nvrChildDeviceList.get(i).getiChannel()==temp){
						mDeviceInfo=nvrChildDeviceList.get(i);
						break;
					}
				}
			}else{
				// A negative channel means the device itself is set up rather than one of its
				// children.
				mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
			}
		}else{
			mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
		}
		if(mDeviceInfo!=null){
			initView();
			// Created after initView and before onResume, where initData shows and closes it.
			mProgressBar = new MyProgressBar(this, null);
			if (mDeviceInfo.isNvr) {
				// For an NVR channel, the UID view shows the channel number instead of the UID.
				camera_uid_tv.setText("("+getString(R.string.setting_channel_tx)+" "+mDeviceInfo.getiChannel()+")");
			} else {
				camera_uid_tv.setText(dev_uid);
			}
			initWiFiSSID();
		}else{
			ToastUtils.showShort(this, getString(R.string.no_get_device_info));
			finish();
		}
	}

	// Result 123 from any sub-screen closes this screen with 123 as well. The replace-device
	// screen (request 1111) returning 1112 passes its data back to this screen's caller.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 123) {
			setResult(123);
			finish();
		}
		if (requestCode == 1111 && resultCode == 1112) {
			setResult(resultCode, data);
			finish();
		}
	}

	// Most rows first check that the device is online and, where they need loaded values,
	// isGetSuccess. Sub-screens receive the device identity and both channel values through
	// extras.
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bd;
		switch (v.getId()) {

		case R.id.camera_details_rl:
			intent = new Intent();
			bd = new Bundle();
			bd.putString("dev_uuid", mDeviceInfo.UUID);
			bd.putString("dev_uid", mDeviceInfo.UID);
			// The detail and push screens receive the device's own channel rather than
			// mNvrChannel.
			bd.putInt("nvrChannel", mDeviceInfo.getiChannel());
			bd.putInt("nvrConversionChannel", nvrConversionChannel);
			intent.putExtras(bd);
			intent.setClass(DeviceSettingActivity.this,
					DeviceInfoSettingActivity.class);
			startActivityForResult(intent, 0);
		break;
		case R.id.wifi_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			// The Wi-Fi dialog needs both a settings reply and a non-empty access point list.
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			if (m_wifiList != null) {
				if (m_wifiList.size() == 0) {
					showToast(R.string.this_wifi_no_support);
				} else {
					showWifiDialog();
				}
			} else {
				showToast(R.string.this_wifi_no_support);
			}
		break;
		case R.id.time_zone_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			// 时区设置
			showTimeZoneDialo();
		break;

		// Toggles from the last known state: disarmed sends 3 and armed sends 4. A protection
		// reply must have arrived first.
		case R.id.global_protection_ll:// 全局防区设置
			if(mDeviceInfo!=null){
				if (!mDeviceInfo.online) {
					showToast(R.string.this_camera_offline);
					return;
				} 
				if(!isGetProtectionSuccess){
					showToast(R.string.device_get_list);
					return;
				}
				if(!mProtectionIsAlarm){
					sendChangeProtection(3);
				}else{
					sendChangeProtection(4);
				}
			}
		break;

		case R.id.event_notification_change_rl:// 事件提醒设置框展示
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			showAlarmDialo();
		break;
		// Only the online check applies here. Before a settings reply arrives, the toggle uses the
		// starting isMotionEnable of 1 and a sensitivity of -1.
		case R.id.motiondetect_enable_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			setMotionEnableSwitch();
		break;
		case R.id.motion_enable_iv:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			setMotionEnableSwitch();
		break;
		case R.id.motion_detection_change_rl:// 动作侦测灵敏度选择
				if (!mDeviceInfo.online) {
					showToast(R.string.this_camera_offline);
					return;
				} 
				if(!isGetSuccess){
					showToast(R.string.device_get_list);
					return;
				}
				showMotionsensitivityDialo();
				break;

		case R.id.sensor_setting_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			Bundle bd_sen = new Bundle();
			Intent intent_sen = new Intent();
			bd_sen.putString("Activity", "SmartHomeListActivity");
			bd_sen.putLong("db_id", mDeviceInfo.DBID);
			bd_sen.putString("dev_uuid", mDeviceInfo.UUID);
			bd_sen.putString("dev_uid", mDeviceInfo.UID);
			bd_sen.putString("view_acc", mDeviceInfo.viewAccount);
			bd_sen.putString("view_pwd", mDeviceInfo.viewPassword);
			bd_sen.putString("dev_nickName", mDeviceInfo.nickName);
			bd_sen.putInt("camera_channel", mDeviceInfo.channelIndex);
			bd_sen.putInt("camera_public", mDeviceInfo.isPublic ? 1 : 0);
			bd_sen.putInt("nvrChannel", mNvrChannel);
			bd_sen.putInt("nvrConversionChannel", nvrConversionChannel);
			intent_sen.putExtras(bd_sen);
			intent_sen.setClass(DeviceSettingActivity.this,
					SmartHomeListActivity.class);
			startActivity(intent_sen);
			break;

		case R.id.alarmarea_setting_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			Bundle bundle2 = new Bundle();
			Intent intent2 = new Intent();
			// The counter is reset to 0 before the alarm list opens.
			mDeviceInfo.n_gcm_count = 0;
			bundle2.putLong("db_id", mDeviceInfo.DBID);
			bundle2.putString("dev_uuid", mDeviceInfo.UUID);
			bundle2.putString("dev_uid", mDeviceInfo.UID);
			bundle2.putString("dev_nickName", mDeviceInfo.nickName);
			bundle2.putString("view_acc", mDeviceInfo.viewAccount);
			bundle2.putString("view_pwd", mDeviceInfo.viewPassword);
			bundle2.putInt("camera_channel", mDeviceInfo.channelIndex);
			bundle2.putInt("nvrChannel", mNvrChannel);
			bundle2.putInt("nvrConversionChannel", nvrConversionChannel);
			intent2.putExtras(bundle2);
			intent2.setClass(DeviceSettingActivity.this,
					AlarmListInNvrActivity.class);
			startActivity(intent2);
		break;
		case R.id.pir_change_ll:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			setPIRSwitch();
		
			break;
			
		case R.id.preset_change_ll:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			Bundle bundle3 = new Bundle();
			Intent intent3 = new Intent();
			mDeviceInfo.n_gcm_count = 0;
			bundle3.putLong("db_id", mDeviceInfo.DBID);
			bundle3.putString("dev_uuid", mDeviceInfo.UUID);
			bundle3.putString("dev_uid", mDeviceInfo.UID);
			bundle3.putString("dev_nickName", mDeviceInfo.nickName);
			bundle3.putString("view_acc", mDeviceInfo.viewAccount);
			bundle3.putString("view_pwd", mDeviceInfo.viewPassword);
			bundle3.putInt("camera_channel", mDeviceInfo.channelIndex);
			bundle3.putInt("nvrChannel", mNvrChannel);
			bundle3.putInt("nvrConversionChannel", nvrConversionChannel);
			intent3.putExtras(bundle3);
			intent3.setClass(DeviceSettingActivity.this,
					PresetListActivity.class);
			startActivity(intent3);
		break;
				
		// 改变录像模式
		case R.id.record_model_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			showRecordDialo();
		break;
		// Opens without the online or loaded checks and passes the cached mRecordType, which is -1
		// if nothing has loaded yet.
		case R.id.recodetime_settings_change_rl://录像时间设置
			Intent intent1 = new Intent();
			Bundle bd1 = new Bundle();
			bd1.putString("dev_uuid", mDeviceInfo.UUID);
			bd1.putString("dev_uid", mDeviceInfo.UID);
			bd1.putInt("nvrChannel", mNvrChannel);
			bd1.putInt("mRecordType", mRecordType);
			bd1.putInt("nvrConversionChannel", nvrConversionChannel);
			intent1.putExtras(bd1);
			intent1.setClass(this, RecodeTimeListActivity.class);
			startActivity(intent1);
		break;
		case R.id.push_management_rl:
			Intent intent_data = new Intent(this,PushManagementActivity.class);
			Bundle bd_data1 = new Bundle();
			bd_data1.putString("dev_uuid", mDeviceInfo.UUID);
			bd_data1.putString("dev_uid", mDeviceInfo.UID);
			bd_data1.putInt("nvrChannel", mDeviceInfo.getiChannel());
			bd_data1.putInt("nvrConversionChannel", nvrConversionChannel);
			intent_data.putExtras(bd_data1);
			startActivity(intent_data);
		break;
		// 红外模式选择
		case R.id.ir_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			showIRDialo();
		break;

		// 红外LED模式
		case R.id.irled_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			} 
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			showIRLedDialo();
		break;

		case R.id.camera_voice_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			showVoiceDialo();
		break;
		case R.id.filp_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			showFilpDialo();
		break;

		case R.id.environment_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			showEnviromentDialo();
		break;
		case R.id.clock_watermark_change_rl:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			setOSDSwitch();
		break;

		case R.id.format_sd_card_tv:
			if (!mDeviceInfo.online) {
				showToast(R.string.this_camera_offline);
				return;
			}
			if(!isGetSuccess){
				showToast(R.string.device_get_list);
				return;
			}
			// A format already in progress, flagged by formatSDCard, blocks another one.
			if (MainCameraFragment.FormattingSD) {
				showToast(R.string.tips_format_sdcard_successing);
				return;
			}
			formatSDCard();
		break;

		// remove camera
		case R.id.del_camera_tv:
			RemoveCamera();
		break;
		// Opened for result with request code 1111, which onActivityResult checks.
		case R.id.replace_device_rel:
			Intent intentReplaceIpc = new Intent(this, ReplaceIPCActivity.class);
			Bundle mBundle = new Bundle();
			mBundle.putSerializable("deviceInfo", mDeviceInfo);
			intentReplaceIpc.putExtras(mBundle);
			startActivityForResult(intentReplaceIpc, 1111);
		break;
		case R.id.work_for_all_ipc:
			showWorkAllIpc();
		break;
		// With both flags false, quit(false) returns RESULT_CANCELED and finishes; finish is then
		// called here as well, which also closes the screen when the advanced-change flag is set.
		case R.id.left_ll:
			quit(false);
			finish();
		break;
		}
	}

	// Marks audio as closed while the screen is paused; onResume and message 961 set it again.
	@Override
	protected void onPause() {
		super.onPause();
		isOpenAudio = false;
	}

	// Reruns the full load each time the screen returns, and one second later checks the SD card
	// through message 111.
	@Override
	protected void onResume() {
		super.onResume();
		isOpenAudio = true;

		if (camera_name_tv != null) {
			camera_name_tv.setText(mDeviceInfo.nickName);
		}
		initData();
		initprotectManager();
		handler.sendEmptyMessageDelayed(111, 1000);
		// Asks for SD card info for every device in the list, each using this screen's channel.
		for (DeviceInfo deviceinfo : MainCameraFragment.DeviceList) {
			MainCameraFragment.channelManagement.getSDCardInfo(deviceinfo.UID,mNvrChannel);
		}
	}

	/**
	 * 停止Wifi状态检查线程
	 */
	@Override
	protected void onStop() {
		// 关闭线程
		stopCheck = true;
		super.onStop();
	}
}
