/*
 * Shows and edits one camera's settings. The activity finds the DeviceInfo for the uid in its
 * intent and asks the device, through MainCameraFragment.channelIpcManagement, for advanced
 * settings, Wi-Fi state, the Wi-Fi list and the protection state, then draws the answers. Device
 * callbacks arrive off the UI thread and either post Message codes to handler or use
 * runOnUiThread. Every change makes the same round trip: a dialog or switch sends a Set command
 * and shows mProgressBar. The matching reply dismisses it and asks for the advanced info again.
 * CallBackCameraAdvanceInfo then copies the values into fields and posts 961 to redraw the rows.
 */
package com.sylato;

import android.app.Activity;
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
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.Packet;
import com.sylato.BridgeService.CallBack_GSetSystemParmCallbackResult;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.UpdateType;
import com.sylato.db.DatabaseManager;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.http.HttpClient;
import com.sylato.util.LogHelper;
import com.sylato.util.NetworkUtil;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Implements the bridge callback interface, and initData registers this instance with
 * channelIpcManagement, so replies to the requests below come back through the CallBack_* and
 * callBack* overrides near the end. The activity is also the click listener for the settings rows
 * bound in initView, so one onClick handles all of them by view id.
 */
public class PixpohdDeviceSettingActivity extends BaseActivity implements OnClickListener,CallBack_GSetSystemParmCallbackResult{
    private View view2;
    /**
     * Only read in this class: doDeleteMyDevice uses it in web mode, and when it is null the
     * remote removal and the local cleanup in its reply are both skipped.
     */
    public static HttpClient mHttpClient;
    /**
     * Starts empty. Message 1111 shows it in the IP row, and onClick passes it to
     * DeviceInfoSettingActivity as "dev_ip".
     */
    private String ipAddress = "";
    private ImageView back;
    private TextView title;
    private ImageView camera_iv;
    private TextView camera_name_tv;
    private TextView camera_uid_tv;
    private TextView camera_ip_tv;
    private TextView ir_tv;
    private TextView irLed_tv;
    private TextView sdcard_free_size_tv;
    private TextView txtWiFiSSID;
    private ImageView wifi_signl_iv;
    private ImageView wifi_lock_iv;
    private TextView time_zone_tv;
    private TextView filp_tx;
    private TextView environment_tx;
    private ImageView protection_enable_iv;
    private TextView motion_detection_tv;
    private TextView event_notification_tv;
    private TextView record_model_tv;
    private ImageView clock_watermark_iv;
    private RelativeLayout pir_change_ll ;
    private  RelativeLayout preset_change_ll ;
    private ImageView pir_iv;
    private RelativeLayout motiondetect_enable_change_rl;
    private ImageView motion_enable_iv;
    private RelativeLayout recodetime_settings_change_rl;
    private RelativeLayout alarm_enable_change_rl;
    private RelativeLayout irled_change_rl;
    private RelativeLayout format_sd_card_rl;

    /**
     * isWifiManager gates the Wi-Fi dialog. Message 1112 raises it for any state except 0, and
     * message 1 (the WifiCheckThread timeout) lowers it.
     */
    private  boolean isFlipSupported=false, isEnvironmentModeSupported =false, isWifiManager=false;
    /**
     * Set true by message 833 when a connected access point is found. WifiCheckThread posts its
     * timeout only while this is still false.
     */
    private  boolean changeStatus = false;
    /**
     * Each value stays -1 until CallBackCameraAdvanceInfo fills it. The sendChange* methods refuse
     * to send while the current value is -1. For mTotalSize, message 961 shows different texts for
     * -1 and for 0.
     */
    private  int mTotalSize = -1, mVideoFlip=-1, mEnvMode=-1;
    /**
     * isMotionEnable is an int 1/0 rather than a boolean because it is passed straight through as
     * the enable argument of SetMotiondetectParam. Nothing in this class reads it back from the
     * device. The other fields follow the -1-until-reported rule.
     */
    private  int mAlarmmode=-1, mRecordType=-1, isMotionEnable=1,mMotionDetection=-1, mTimezoneIndex=-1;
    /**
     * Current speaker and microphone levels in 0..255, used to seed the seek bars in
     * showVoiceDialo. CallBackCameraAdvanceInfo replaces device values outside that range with
     * 155.
     */
    public int micvalue=0, spvalue=0;
    private  boolean isOSD=false;
    /**
     * False until the first protection-state reply (message 8459). Until then, protection pushes
     * redraw the switch without playing the arming or disarming sound.
     */
    private boolean isProtectionCanChange;
    private int mIRType =-1,mIRLedType =-1;
    private  boolean isPIR=false,isIROk=false,isVoice=false;

    /**
     * True only when the last protection state received was 1. It decides which code the global
     * protection row sends (3 or 4) and which option showProtectionDialo highlights.
     */
    private boolean mProtectionIsAlarm;
    private int mProtectionType=-1,mProtectionNewType=-1;
    /**
     * Free SD space in the same unit as mTotalSize. Message 961 divides both by 1024 and labels
     * the result "G".
     */
    private int msdFreeSize;
    private boolean isProtection=false;
    /**
     * Exit flag for WifiCheckThread's loop. It starts true, the thread constructor clears it, and
     * onStop, a connected entry in message 833 and the thread's own timeout set it again.
     */
    boolean stopCheck = true;
    /**
     * checkWiFi starts a watcher only while this is null. Message 833 nulls it once a connected
     * access point is seen, so a later checkWiFi creates a fresh thread.
     */
    protected WifiCheckThread m_threadCheck = null;
    private   PopupWindow popWindow;
    /**
     * Reference time for the 60000 ms timeout in WifiCheckThread. The thread resets it each time
     * that mark is passed.
     */
    private long lastCheckTime = 0;
    private DeviceInfo mDeviceInfo;
    private boolean isWifiLock=false;
    /**
     * Set once advanced info for this uid has arrived. Most rows in onClick refuse to open before
     * then and show device_get_list instead.
     */
    private boolean isGetSuccess=false;
    private int mWifiSingal =-1;
    private  boolean isLiveViewFinish=false;
    private  boolean isOpenAudio =false;
    /**
     * Together with quit's argument, this picks one of quit's four branches.
     */
    private boolean mIsModifyAdvancedSettingAndNeedReconnect=false;
    /**
     * Static hand-off of the requested password from the OK handler in showPWDDialo to
     * CallBack_SetNewPasswordParamCallback. On success that callback copies it into
     * mDeviceInfo.viewPassword.
     */
    private static String newPassword;
    private RelativeLayout wifi_change_rl;
    private MyProgressBar mProgressBar;
    String dev_uid;
    private int TimeZoneEnable;
    /**
     * At most one player is kept. setProtection releases the previous one before creating the
     * next, and onDestroy releases the last.
     */
    MediaPlayer alarmAudio;
    /**
     * Loaded by initData from R.array.TimeZoneList. The device's timezone value indexes this
     * array, and messages 929 and 961 map that index onto a row of pixpotimeZoneList, which is the
     * array actually displayed.
     */
    private  String[] timeZoneList;
    private String[] pixpotimeZoneList;
    private  liveViewFinish mliveFinish;
 public interface liveViewFinish{
}

    /**
     * Static handler of the camera list. After a deletion it is sent message -3, and only when it
     * is non-null.
     */
    public static Handler cameraListHandle;
    /**
     * Last record schedule buffer from the device, kept only when it is at least 60 bytes long.
     * While it is still null, the options in showRecordDialo send nothing.
     */
    private byte[] recordtime;
    /**
     * currentSSID is the SSID of the access point that message 833 found connected, and
     * wifiLockShow matches list entries against it. connectionPWD is required to be non-empty by
     * quit's validating branches.
     */
    private String currentSSID,connectionPWD, wifiSSID, wifiTips;

    /**
     * Constants for msg.arg1 in message 1112. The handler refers to the last three by name and
     * uses 0 and 1 as plain literals.
     */
    public class eP2P_MISC_WIFI_LINK_STATE_ENUM
    {
        public final static int eP2P_MISC_WIFI_LINK_STATE_LINK_OK = 0;
        public final static int eP2P_MISC_WIFI_LINK_STATE_LINK_FAIL = 1;

        public final static int WIFI_PLUSH_STATE_CONNECTTING_USE_BACK_LAST_CONN = 2;
        public final static int WIFI_PLUSH_STATE_CONNECT_OK_USE_BACK_LAST_CONN = 3;


        public final static int WIFI_PLUSH_STATE_CONNECT_FAIL_USE_BACK_LAST_CONN = 4;

    }

    /**
     * Reads "dev_uid" from the extras and resolves it through MainCameraFragment.getexistDevice.
     * When no device is found, finish() in onCreate makes Android skip onStart and onResume, so
     * code reached from onResume can assume mDeviceInfo is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view2 = LayoutInflater.from(this).inflate(R.layout.activity_pixpo_device_setting, null);
        setContentView(view2);
        getSupportActionBar().hide();
        Bundle bundle = getIntent().getExtras();
        String dev_uuid = bundle.getString("dev_uuid");
        dev_uid = bundle.getString("dev_uid");
        // Only used by doDeleteMyDevice, which returns result 3 when this screen was opened from
        // live view.
        isLiveViewFinish = getIntent().getBooleanExtra("liveViewGoSetting",false);
        mDeviceInfo = MainCameraFragment.getexistDevice(dev_uid);
        if(mDeviceInfo == null){
            ToastUtils.showShort(PixpohdDeviceSettingActivity.this, getString(R.string.no_get_device_info));
            finish();
        }else{
            initView();
            // One MyProgressBar is created per activity and shared by initData, each Set command
            // and each reply that dismisses it. It must exist before onResume runs initData, which
            // may show it.
            mProgressBar = new MyProgressBar(PixpohdDeviceSettingActivity.this, null);
            camera_uid_tv.setText(dev_uid);
            initWiFiSSID();
        }

    }
    /**
     * Runs on every return to the screen. It refreshes the nickname, re-registers the callbacks
     * and sends every request again through initData. One second later, message 111 checks the
     * cached SD card size.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOpenAudio = true;
        if(camera_name_tv != null){
            camera_name_tv.setText(mDeviceInfo.nickName);
        }
        initData();
        initprotectManager();
        // Posted after initData so the SD card dialog appears over the settings screen one second
        // after each resume, if the cached size is still 0 or less.
        handler.sendEmptyMessageDelayed(111, 1000);

    }
    @Override
    protected void onPause() {
        super.onPause();
        isOpenAudio = false;
    }
    /**
     * Ends a running WifiCheckThread on its next pass. A new watcher is only started by checkWiFi.
     */
    @Override
    protected void onStop() {
        stopCheck = true;
        super.onStop();
    }
    /**
     * Releases the player left by setProtection. Without this, the MediaPlayer would stay
     * allocated after the screen closes.
     */
    @Override
    protected void onDestroy() {
        if (alarmAudio != null) {
            alarmAudio.release();
            alarmAudio = null;
        }
        super.onDestroy();
    }
    /**
     * Keeps at most one watcher running: a thread starts only while m_threadCheck is null.
     */
    private void checkWiFi(){
        if (m_threadCheck == null) {
            m_threadCheck = new WifiCheckThread();
            m_threadCheck.start();
        }
    }
    /**
     * Timeout watcher. It loops on the current time, and once more than 60000 ms have passed since
     * lastCheckTime while changeStatus is still false, it posts message 1 and sets stopCheck. The
     * loop exits as soon as stopCheck is true, which also happens when message 833 finds the
     * connected access point or the activity stops.
     */
    class WifiCheckThread extends Thread {
        /**
         * Clearing stopCheck in the constructor, before start(), keeps the loop from leaving on
         * its very first pass.
         */
        public WifiCheckThread() {
            stopCheck = false;
        }

        public void run() {

            while (true) {
                long now = System.currentTimeMillis();
                if (now - lastCheckTime > 50000) {
                    if (!changeStatus) {

                    }
                }
                // Only the 60000 ms branch acts. It posts message 1 through handler, so the UI
                // change happens on the main thread rather than in this thread.
                if (now - lastCheckTime > 60000) {
                    if (!changeStatus) {
                        Message msg = new Message();
                        msg.what = 1;
                        handler.sendMessage(msg);
                        changeStatus = false;
                        stopCheck = true;
                    }
                    // lastCheckTime restarts whenever the 60000 ms mark is passed, whether or not
                    // the timeout message was sent.
                    lastCheckTime = System.currentTimeMillis();
                }
                if (stopCheck) {
                    break;
                }
            }
        }
    }
    /**
     * Built with the no-argument constructor, so the Handler is bound to the Looper of the thread
     * creating the activity (the main thread), and handleMessage may touch views directly.
     * msg.getData() returns an empty Bundle when none was set, so data is null for most messages.
     * Only 833 and 8459 read it, and both are posted with a "data" array.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            final Bundle bundle = msg.getData();
            byte data[] = bundle.getByteArray("data");

            switch (msg.what) {

                // Timeout from WifiCheckThread. It stores the timeout tip and disables the Wi-Fi
                // dialog until a later 1112 state raises isWifiManager again.
                case 1:
                    wifiTips = getString(R.string.tips_wifi_remote_device_timeout);
                    isWifiManager = false;
                    break;
                // Shows the SD card information dialog from ToastUtils when the cached sdTotal of
                // mDeviceInfo is 0 or negative.
                case 111:
                    if (mDeviceInfo.sdTotal <= 0) {
                        ToastUtils.showSDCardInfoDialog(PixpohdDeviceSettingActivity.this, mDeviceInfo);

                    }
                    break;
                // Posted 500 ms after SetWifiConnection in showWifiDialog. It asks for the Wi-Fi
                // state again and shows the connecting text in a toast and in the status row while
                // the result is pending.
                case 222:
                    MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
                    ToastUtils.showLong(PixpohdDeviceSettingActivity.this, "" + getString(R.string.tips_wifi_remote_device_connecting));
                    txtWiFiSSID.setText("" + getString(R.string.tips_wifi_remote_device_connecting));
                    break;
                // Parses the list posted by CallBackGetWIFIList: a 4-byte little-endian count,
                // then records of getwifiTotalSize() = 36 bytes starting at offset 4. Each record
                // is a 32-byte SSID field followed by bridge, channel, link and state bytes.
                // Example: a count of 2 in a 76-byte array gives records at bytes 4..39 and
                // 40..75.
                case 833:
                    // An array shorter than 4 bytes is treated as a count of 0, so the list is
                    // simply cleared.
                    int cnt = data.length >= 4 ? Packet.byteArrayToInt_Little(data, 0) : 0;
                    int wifiTotalSize = getwifiTotalSize();

                    // The list is rebuilt from scratch on each reply. wifiTips falls back to the
                    // timeout text unless a connected record is found below.
                    m_wifiList.clear();
                    wifiTips = getString(R.string.tips_wifi_remote_device_timeout);
                    if (cnt > 0 && data.length >= 40) {
                        // The bound i*36+40 <= length stops before any record that would run past
                        // the array. With 75 bytes and a count of 2, only the first record is
                        // read. The long cast keeps the product from overflowing int for a huge
                        // count.
                        for (int i = 0; i < cnt && (long) i * wifiTotalSize + 40 <= data.length; ++i) {
                            byte[] b = new byte[32];
                            System.arraycopy(data, i * wifiTotalSize + 4, b, 0, 32);

                            byte bridge = data[i * wifiTotalSize + 36],
                                    channel = data[i * wifiTotalSize + 37],
                                    link = data[i * wifiTotalSize + 38],
                                    state = data[i * wifiTotalSize + 39];

                            SWifiAp ap = new SWifiAp(b, bridge, channel, link, state);
                            m_wifiList.add(ap);


                            // State 0 or 3 marks the access point the camera is linked to. Its
                            // SSID goes into the status row in bold, currentSSID is set for
                            // wifiLockShow, stopCheck ends any watcher, and m_threadCheck is
                            // dropped so checkWiFi can start a new one.
                            if (state == 0 || state == 3) {

                                txtWiFiSSID.setText(getString(b));
                                txtWiFiSSID.setTypeface(null, Typeface.BOLD);

                                wifiTips = getString(R.string.tips_wifi_connected);
                                changeStatus = true;
                                stopCheck = true;
                                m_threadCheck = null;
                                currentSSID = getString(b);
                                wifiLockShow();
                            }


                        }

                    }
                    break;
                // Timezone reply: the "Result" int is an index into TimeZoneList. It is remapped
                // to the row of PixpoTimeZoneList whose characters at positions 6 and 7, read as
                // an int, are equal. Example: if TimeZoneList[5] has "08" there, the first of
                // PixpoTimeZoneList rows 0..11 whose characters 6..7 also read as 8 becomes the
                // index.
                case 929:
                    TimeZoneEnable = 1;
                    mProgressBar.dismiss();
                    mTimezoneIndex = msg.getData().getInt("Result");

                    if (TimeZoneEnable == 1) {

                        // Index 0 and indexes at or beyond the list length are left unmapped, and
                        // the row text is not touched.
                        if ((mTimezoneIndex < timeZoneList.length) && (mTimezoneIndex > 0)) {
                            // Indexes below 32 are searched among the first 12 display rows.
                            // Larger ones are searched from row 12 to the end.
                            if (mTimezoneIndex < 32) {
                                int date = Integer.parseInt(timeZoneList[mTimezoneIndex].subSequence(6, 8) + "");
                                for (int i = 0; i < 12; i++) {

                                    if (date == Integer.parseInt(pixpotimeZoneList[i].subSequence(6, 8) + "")) {
                                        mTimezoneIndex = i;
                                        break;
                                    }
                                }
                            } else {
                                int date = Integer.parseInt(timeZoneList[mTimezoneIndex].subSequence(6, 8) + "");
                                for (int i = 12; i < pixpotimeZoneList.length; i++) {
                                    if (date == Integer.parseInt(pixpotimeZoneList[i].subSequence(6, 8) + "")) {
                                        mTimezoneIndex = i;
                                        break;
                                    }
                                }
                            }


                            time_zone_tv.setText(pixpotimeZoneList[mTimezoneIndex]);
                        }
                    }
                    break;
                // Redraw after CallBackCameraAdvanceInfo has copied the device values into fields.
                // It also dismisses the progress bar shown by initData or by a Set command.
                case 961:
                    mProgressBar.dismiss();
                    if (mTotalSize <= 0) {
                        if (mTotalSize == -1) {
                            sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content));


                        } else if (mTotalSize == 0) {
                            sdcard_free_size_tv.setText("" + getString(R.string.comfirm_del_device_content_2));
                        }
                    } else {
                        // Both sizes are divided by 1024 and shown with one decimal. For example,
                        // free 3072 and total 15360 give "3.0G/15.0G". String.format uses the
                        // default locale, so the separator may be a comma.
                        sdcard_free_size_tv.setText(String.format("%.1f", (float) msdFreeSize / 1024.0) + "G/" + String.format("%.1f", mTotalSize / 1024.0) + "G");
                    }

                    // Only a reported total of 0 hides the format row. A value of -1 leaves it
                    // visible, and onClick then still requires isGetSuccess before formatting.
                    if (mTotalSize == 0) {
                        format_sd_card_rl.setVisibility(View.GONE);
                    } else {
                        format_sd_card_rl.setVisibility(View.VISIBLE);
                    }
                    // Same remapping as message 929, applied to the gmtDiff value.
                    // CallBackCameraAdvanceInfo resets mTimezoneIndex to the raw device value
                    // before each 961, so the remap runs once per report rather than on an already
                    // mapped index.
                    if ((mTimezoneIndex < timeZoneList.length) && (mTimezoneIndex > 0)) {
                        if (mTimezoneIndex < 32) {
                            int date = Integer.parseInt(timeZoneList[mTimezoneIndex].subSequence(6, 8) + "");
                            for (int i = 0; i < 12; i++) {

                                if (date == Integer.parseInt(pixpotimeZoneList[i].subSequence(6, 8) + "")) {
                                    mTimezoneIndex = i;
                                    break;
                                }
                            }
                        } else {
                            int date = Integer.parseInt(timeZoneList[mTimezoneIndex].subSequence(6, 8) + "");
                            for (int i = 12; i < pixpotimeZoneList.length; i++) {
                                if (date == Integer.parseInt(pixpotimeZoneList[i].subSequence(6, 8) + "")) {
                                    mTimezoneIndex = i;
                                    break;
                                }
                            }
                        }
                        PreferenceUtil.getInstance().getBoolean("IS_SETTIMEZONE", false);
                        time_zone_tv.setText(pixpotimeZoneList[mTimezoneIndex]);
                    }

                    if (mDeviceInfo.getFgSupportTimerRf() == 1) {
                    }
                    // Each setter maps its field to a label or a switch image. The int setters
                    // ignore values they do not know, so a field still at -1 leaves the row's
                    // layout text unchanged.
                    setIR(mIRType);
                    setPIR(isPIR);
                    setIRLed(mIRLedType);
                    setMotion_enable(isMotionEnable == 1);
                    setMotionsensitivity(mMotionDetection);
                    setAlarmmode(mAlarmmode);
                    setRecordmode(mRecordType);
                    setFilp(mVideoFlip);
                    setEnvironment(mEnvMode);
                    setOSD(isOSD);
                    isOpenAudio = true;
                    break;
                // Shows ipAddress in the IP row.
                case 1111:
                    camera_ip_tv.setText(ipAddress);
                    break;
                // Wi-Fi state from getWifiState, or the delayed state-2 message from
                // showWifiDialog. isWifiManager is raised first and only state 0 lowers it, so
                // states outside 0..4 still allow the Wi-Fi dialog while leaving the row text
                // unchanged.
                case 1112:
                    isWifiManager = true;
                    switch (msg.arg1) {
                        case 0:
                            isWifiManager = false;
                            txtWiFiSSID.setText(getText(R.string.wifi_no_support));
                            wifi_change_rl.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            wifi_change_rl.setVisibility(View.VISIBLE);
                            configurationWifi(getString(R.string.tips_wifi_ready));
                            break;
                        case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECTTING_USE_BACK_LAST_CONN:
                            wifi_change_rl.setVisibility(View.VISIBLE);
                            configurationWifi(  getString(R.string.tips_wifi_remote_device_connecting));
                            break;
                        case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECT_OK_USE_BACK_LAST_CONN:
                            wifi_change_rl.setVisibility(View.VISIBLE);
                            // State 3 shows the text of msg.obj, which getWifiState fills with its
                            // uuid argument. The message from showWifiDialog uses state 2 and
                            // carries no obj.
                            configurationWifi(  msg.obj.toString());
                            break;
                        case eP2P_MISC_WIFI_LINK_STATE_ENUM.WIFI_PLUSH_STATE_CONNECT_FAIL_USE_BACK_LAST_CONN:
                            wifi_change_rl.setVisibility(View.VISIBLE);
                            configurationWifi(  getString(R.string.tips_wifi_connect_failed));
                            break;
                    }
                    break;
                // Routed here by callBack433Data, which uses the 433 command type as msg.what.
                // Only a final packet (EndFlag 0) of exactly 4 bytes is used. It is read as a
                // little-endian int, so bytes 01 00 00 00 give 1 and turn the protection switch
                // on. This first reply also sets isProtectionCanChange.
                case 8459:
                    mProgressBar.dismiss();
                    int msg_get = msg.getData().getInt("EndFlag");
                    if (msg_get == 0) {
                        if (data.length == 4) {
                            isProtectionCanChange = true;
                            setProtection(Packet.byteArrayToInt_Little(data, 0), false);

                        }
                    }
                    break;
            }
        }

    };
    /**
     * Static and private, so the scan list outlives a single instance of this screen but is only
     * written by message 833. It is a raw List of SWifiAp, cast back on each read. Spinner
     * positions in showWifiDialog index it directly.
     */
    private static List m_wifiList = new ArrayList();
    /**
     * True only when external storage reports MEDIA_MOUNTED. getlastsnap checks this before
     * building the snapshot path.
     */
    private static boolean isSDCardValid() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }
    /**
     * Decodes the file at the given path with BitmapFactory. It returns null when the file is
     * missing, cannot be read or cannot be decoded. The try-with-resources closes the stream in
     * every case.
     */
    public static Bitmap getLoacalBitmap(String url) {
        Bitmap bitmap=null;
        try (FileInputStream in = new FileInputStream(url)) {
             bitmap = BitmapFactory.decodeStream(in);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Called on each resume. It registers this activity for device callbacks before sending any
     * request, then asks at once for Wi-Fi state, Wi-Fi list and IP. After 500 ms it asks for
     * advanced info, the record schedule and the protection state. The arrays loaded at the end
     * are read only by handler messages, which run after this method returns on the same thread.
     */
    private void initData(){
        if(mDeviceInfo.snapshot!=null){
            // getlastsnap may return null when no cached file exists, and setImageBitmap(null)
            // then leaves the image view empty.
            camera_iv.setImageBitmap(getlastsnap(mDeviceInfo));

        }
        camera_name_tv.setText(mDeviceInfo.nickName);
        // Registration must precede the requests below; otherwise replies would reach whichever
        // listener was registered before.
        MainCameraFragment.channelIpcManagement.setCallBack_GSetSystemParmCallbackResult(this);
        MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(dev_uid);
                    MainCameraFragment.channelIpcManagement.GetRecordTimeParam(mDeviceInfo.UID, mRecordType);

                }
            }
        }, 500);
        // The progress bar is shown only for an online camera. Message 961, posted when the
        // advanced info arrives, dismisses it.
        if(mDeviceInfo.online){
            mProgressBar.show();
        }else{
            showToast(R.string.this_camera_offline);
        }
        // Sets the listener on the shared push manager. Result codes 0 to 4 each show their own
        // toast and ask for the Wi-Fi state again so the status row follows. Any other code only
        // dismisses the progress bar.
        PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {

            @Override
            public void PushWifiStatecallback(String uuid, final int result) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressBar != null){
                            mProgressBar.dismiss();
                        }
                        if (result == 1) {
                            ToastUtils.showShort(PixpohdDeviceSettingActivity.this, getText(R.string.set_wifi_fail));
                            MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
                        } else if (result == 0) {
                            ToastUtils.showShort(PixpohdDeviceSettingActivity.this, getText(R.string.set_wifi_success));
                            MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
                        } else if (result == 2) {
                            ToastUtils.showShort(PixpohdDeviceSettingActivity.this, getText(R.string.set_wifi_2));
                            MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
                        }
                        else if (result == 3) {
                            ToastUtils.showShort(PixpohdDeviceSettingActivity.this, getText(R.string.set_wifi_3));
                            MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
                        }
                        else if (result == 4) {
                            ToastUtils.showShort(PixpohdDeviceSettingActivity.this, getText(R.string.set_wifi_4));
                            MainCameraFragment.channelIpcManagement.getWifiState(dev_uid);
                        }
                    }
                });
            }
        });
        // Asks for the protection state through the 433 data channel after 500 ms. Replies that
        // arrive through callBack433Data as type 8459 are drawn by the handler.
        try {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainCameraFragment.channelIpcManagement.Write433Data(dev_uid, 8458,
                            AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sent without delay, so the Wi-Fi list can arrive before the advanced info. Message 833
        // does not depend on those fields.
        MainCameraFragment.channelIpcManagement.GetListWifiAp(dev_uid);
        MainCameraFragment.channelIpcManagement.getDevIpAddress(dev_uid);
        // Both arrays are indexed by the handler's 929 and 961 cases.
        timeZoneList = getResources().getStringArray(R.array.TimeZoneList);
        pixpotimeZoneList = getResources().getStringArray(R.array.PixpoTimeZoneList);

    }

    /**
     * Finds the entry of m_wifiList whose SSID equals currentSSID and sets the lock icon and the
     * signal icon from it. The lock shows for encryption types 2..10 and hides for 0, 1 and
     * unknown types. If no entry matches, isWifiLock keeps its previous value. The security label
     * computed here is only printed.
     */
    private void wifiLockShow(){
        for (int i = 0; i < m_wifiList.size(); ++i) {
            SWifiAp ap = (SWifiAp) m_wifiList.get(i);
            if ((currentSSID != null)&&(currentSSID.equals(getString(ap.ssid)))) {

                if (ap.enctype >= 2 && ap.enctype <= 10) {
                    isWifiLock = true;

                } else {
                    isWifiLock = false;
                }
                String security;
                switch (ap.enctype) {
                    case 0:
                        security = "Open";
                        break;
                    case 1:
                        security = "None";
                        break;
                    case 2:
                        security = "WEP";
                        break;
                    case 3:
                        security = "WPA TKIP";
                        break;
                    case 4:
                        security = "WPA AES";
                        break;
                    case 5:
                        security = "WPA2 TKIP";
                        break;
                    case 6:
                        security = "WPA2 AES";
                        break;
                    case 7:
                        security = "WPA PSK TKIP";
                        break;
                    case 8:
                        security = "WPA PSK AES";
                        break;
                    case 9:
                        security = "WPA2 PSK TKIP";
                        break;
                    case 10:
                        security = "WPA2 PSK AES";
                        break;
                    default:
                        security = "Unknown";
                        break;
                }
                System.out.println( "wifi加密方式: "+security);
                // NetworkUtil.getWifiLevelRes turns the entry's signal value into a drawable
                // resource for the signal icon.
                wifi_signl_iv.setBackgroundResource(NetworkUtil.getWifiLevelRes(ap.signal));

            }
        }
        if (isWifiLock) {
            wifi_lock_iv.setVisibility(View.VISIBLE);

        } else {
            wifi_lock_iv.setVisibility(View.GONE);
        }
    }
    /**
     * One flag serves both password fields, so toggling visibility in one dialog also changes the
     * starting state in the other.
     */
    private  boolean flag_showpsd = true;
    private  Drawable showpsdOff, showpsdOn;
    private EditTextDrawable wifi_new_pwd_et;
    private EditTextDrawable camera_new_pwd_et;

    /**
     * Builds the Wi-Fi dialog from m_wifiList. Selecting an SSID shows its security and signal. OK
     * checks the password against the encryption type, sends SetWifiConnection, and schedules
     * message 222 at 500 ms and a state-2 1112 message at 1000 ms. The push callback set in
     * initData reports the final result.
     */
    private void showWifiDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.manage_device_wifi, null);
        dialog.setView(view);
        final Spinner spinner = (Spinner) view.findViewById(R.id.spinWiFiSSID);
        TextView txtWiFiSignal = (TextView)view.findViewById(R.id.txtWiFiSignal);
        TextView txtWiFiSecurity = (TextView)view.findViewById(R.id.txtWiFiSecurity);
        wifi_new_pwd_et = view.findViewById(R.id.edtWiFiPassword);
        showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
        showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
        showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
                showpsdOn.getIntrinsicHeight());
        showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
                showpsdOff.getIntrinsicHeight());

        wifi_new_pwd_et.setDrawableListener(drawableListener);
        toggleShowpsd();
        TextView tv_modify = (TextView)view.findViewById(R.id.name_change_ok);
        TextView tv_cancel = (TextView)view.findViewById(R.id.name_change_cancel);

        // The SSID array is built in list order, so a spinner position is also the index into
        // m_wifiList.
        String[] ssid = new String[m_wifiList.size()];
        for (int i = 0; i < m_wifiList.size(); ++i) {
            SWifiAp ap = (SWifiAp) m_wifiList.get(i);
            ssid[i] = getString(ap.ssid);
        }
        // With an empty list, the spinner and OK are disabled, since OK would otherwise index an
        // empty list. onClick already refuses to open the dialog in that case.
        if(m_wifiList.size() == 0){
            spinner.setEnabled(false);
            tv_modify.setEnabled(false);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, ssid);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);
        // Stores the chosen entry in wifiAp, which the OK handler uses for the password rule, and
        // shows its security label and signal.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                SWifiAp ap = (SWifiAp) m_wifiList.get(arg2);
                wifiAp = ap;

                String security;

                switch (ap.enctype) {
                    case 0:
                        security = "Open";
                        break;
                    case 1:
                        security = "None";
                        break;
                    case 2:
                        security = "WEP";
                        break;
                    case 3:
                        security = "WPA TKIP";
                        break;
                    case 4:
                        security = "WPA AES";
                        break;
                    case 5:
                        security = "WPA2 TKIP";
                        break;
                    case 6:
                        security = "WPA2 AES";
                        break;
                    case 7:
                        security = "WPA PSK TKIP";
                        break;
                    case 8:
                        security = "WPA PSK AES";
                        break;
                    case 9:
                        security = "WPA2 PSK TKIP";
                        break;
                    case 10:
                        security = "WPA2 PSK AES";
                        break;
                    default:
                        security = "Unknown";
                        break;
                }
                txtWiFiSecurity.setText(security );

                // The signal byte is shown as a percentage, for example 72 gives "72 %".
                txtWiFiSignal.setText((int) ap.signal + " %");

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });
        final float scale = getResources().getDisplayMetrics().density;
        tv_modify.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = wifi_new_pwd_et.getText().toString();

                // Encryption types 2..10 require a password of at least 8 characters. Types 0
                // (Open) and 1 (None) and unknown types allow an empty one.
                if(wifiAp.enctype > 1 && wifiAp.enctype < 11){

                    if (password.length() <= 0) {
                        showToast(R.string.input_wifi_pwd);
                        return;
                    }
                    if (password.length() < 8) {
                        showToast(R.string.input_wifi_pwd8);
                        return;
                    }
                }
                // The entry is read again from the spinner position rather than from wifiAp. Both
                // refer to the selected row.
                SWifiAp ap = (SWifiAp) m_wifiList.get(spinner.getSelectedItemPosition());
                // StringUtils.tirmString is applied to the SSID before it is sent.
                String netName = StringUtils.tirmString(getString(ap.ssid));
                LogHelper.v("test", " new String(var3.ssid) = " + netName);

                // The access point's mode and encryption type are sent along with SSID and
                // password, so the camera gets the same values the scan reported.
                MainCameraFragment.channelIpcManagement.SetWifiConnection(mDeviceInfo.UID, netName, password, ap.mode, ap.enctype);
                // The two delayed messages first re-query the state (222), then show the
                // connecting text as state 2 (1112), each on the main thread.
                handler.sendEmptyMessageDelayed(222, 500);
                Message msg = new Message();
                msg.what = 1112;
                msg.arg1 = 2;
                handler.sendMessageDelayed(msg, 1000);
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    SWifiAp wifiAp;
    /**
     * Its options send record codes 0, 7 and 3, written little-endian into the first four bytes of
     * the 64-byte recordtime buffer, so 7 becomes 07 00 00 00. Codes 7 and 3 also send
     * SetMotiondetectParam with enable 1 and the current sensitivity. The highlighted option
     * follows mRecordType, whose device values 0, 1 and 2 are a different scale from these codes.
     */
    private void showRecordDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView options01_tv = (TextView)view.findViewById(R.id.options01_tv);
        final TextView options02_tv = (TextView)view.findViewById(R.id.options02_tv);
        final TextView options03_tv = (TextView)view.findViewById(R.id.options03_tv);
        setting_title_tv.setText(getString(R.string.txtRecordSetting));
        options01_tv.setText(getString(R.string.close_record));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText(getString(R.string.all_day_record));
        options02_tv.setVisibility(View.VISIBLE);
        options03_tv.setText(getString(R.string.motion_detect));
        options03_tv.setVisibility(View.VISIBLE);

        if (mRecordType == 0) {
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));

        } else if (mRecordType == 1) {
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));

        } else if (mRecordType == 2) {
            options03_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }

        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a schedule buffer from CallBack_GetRecordTimeWeekResult nothing is sent,
                // but the dialog still closes.
                if (recordtime != null) {
                    System.arraycopy(Packet.intToByteArray_Little(0), 0, recordtime, 0, 4);
                    MainCameraFragment.channelIpcManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 64);
                }
                dialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordtime != null) {
                    System.arraycopy(Packet.intToByteArray_Little(7), 0, recordtime, 0, 4);
                    MainCameraFragment.channelIpcManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 64);
                    MainCameraFragment.channelIpcManagement.SetMotiondetectParam(mDeviceInfo.UID, mMotionDetection, 1);
                }
                dialog.dismiss();
            }
        });
        options03_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (recordtime != null) {
                    System.arraycopy(Packet.intToByteArray_Little(3), 0, recordtime, 0, 4);
                    MainCameraFragment.channelIpcManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 64);
                    MainCameraFragment.channelIpcManagement.SetMotiondetectParam(mDeviceInfo.UID, mMotionDetection, 1);
                    // Only this option sets isMotionEnable locally. The all-day option sends the
                    // same enable value without touching the field.
                    isMotionEnable = 1;
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Opens Select_Timezone_Activity with mTimezoneIndex under all three keys. That index is
     * already mapped onto PixpoTimeZoneList by message 961. Of its results, onActivityResult only
     * acts on code 123.
     */
    private void showTimeZoneDialo(){
        Intent mIntent = new Intent();
        Bundle bundleD = new Bundle();
        bundleD.putString("dev_uuid", mDeviceInfo.UUID);
        bundleD.putString("dev_uid", mDeviceInfo.UID);
        bundleD.putInt("TimezoneIndex", mTimezoneIndex);
        bundleD.putInt("TimezoneHour", mTimezoneIndex);
        bundleD.putInt("TimezoneMin", mTimezoneIndex);
        mIntent.putExtras(bundleD);
        mIntent.setClass(PixpohdDeviceSettingActivity.this, Select_Timezone_Activity.class);
        startActivityForResult(mIntent, 0);
    }
    /**
     * The flip codes do not follow option order: normal sends 0, transverse 2, vertical 1 and both
     * 3. The same mapping is used by setFilp and by the highlight.
     */
    private void showFilpDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView options01_tv = (TextView)view.findViewById(R.id.options01_tv);
        final TextView options02_tv = (TextView)view.findViewById(R.id.options02_tv);
        final TextView options03_tv = (TextView)view.findViewById(R.id.options03_tv);
        final TextView options04_tv = (TextView)view.findViewById(R.id.options04_tv);
        setting_title_tv.setText(getString(R.string.txtVideoFlip)+ " " +getText(R.string.select));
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
    /**
     * Codes 0..3 select indoor 50, indoor 60, outdoor and night in option order.
     * sendChangeEnvironment drops a choice equal to mEnvMode.
     */
    private void showEnviromentDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView options01_tv = (TextView)view.findViewById(R.id.options01_tv);
        final TextView options02_tv = (TextView)view.findViewById(R.id.options02_tv);
        final TextView options03_tv = (TextView)view.findViewById(R.id.options03_tv);
        final TextView options04_tv = (TextView)view.findViewById(R.id.options04_tv);
        setting_title_tv.setText(getString(R.string.txtEnvironment)+ " " +getText(R.string.select));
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
    /**
     * Sends a password change only after local checks: both fields non-empty, the old value equal
     * to mDeviceInfo.viewPassword, and the new one different from the old. The new value is kept
     * in the static newPassword until CallBack_SetNewPasswordParamCallback stores it.
     */
    private void showPWDDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_pwd_change, null);
        dialog.setView(view);
        final EditText camera_old_pwd_et = (EditText)view.findViewById(R.id.camera_old_pwd_et);
        camera_new_pwd_et = view.findViewById(R.id.camera_new_pwd_et);
        TextView name_change_cancel = (TextView)view.findViewById(R.id.name_change_cancel);
        TextView name_change_ok = (TextView)view.findViewById(R.id.name_change_ok);
        name_change_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldpassword = camera_old_pwd_et.getText().toString();
                String newpassword = camera_new_pwd_et.getText().toString();
                // camera_old_pwd_et.length() is the text length of the field, so this is the same
                // empty check as for the new password.
                if ((camera_old_pwd_et.length() == 0) || (newpassword.length() == 0)) {
                    getHelper().showMessage(R.string.configuration_info);
                    return;
                }

                // The old password is checked against the locally stored viewPassword, not sent to
                // the camera for checking.
                if (!oldpassword.equals(mDeviceInfo.viewPassword)) {
                    showToast(R.string.tips_old_password_is_wrong);

                } else if (oldpassword.equals(newpassword)) {
                    showToast(R.string.password_new_old_equal);

                } else {
                    if(mDeviceInfo!=null){
                        MainCameraFragment.channelIpcManagement.SetNewPasswordParam(mDeviceInfo.UID, oldpassword,newpassword);
                    }
                    newPassword = newpassword;
                    dialog.dismiss();
                    mProgressBar.show();
                }

            }
        });
        name_change_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The eye icons are loaded here as well as in showWifiDialog, since either dialog may be
        // opened first.
        showpsdOn = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
        showpsdOff = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);
        showpsdOn.setBounds(0, 0, showpsdOn.getIntrinsicWidth(),
                showpsdOn.getIntrinsicHeight());
        showpsdOff.setBounds(0, 0, showpsdOff.getIntrinsicWidth(),
                showpsdOff.getIntrinsicHeight());

        camera_new_pwd_et.setDrawableListener(drawableListenerPwd);
        dialog.show();
    }
    /**
     * Removes the camera in one of two ways, chosen by UbiaApplication.ISWEB. Locally it deletes
     * the snapshot files, removes the snapshot and device rows, drops mDeviceInfo from
     * MainCameraFragment.DeviceList, sends -3 to cameraListHandle, calls StopPPPP for the UID and
     * finishes. In web mode it asks mHttpClient to remove the device and does the local cleanup
     * inside the reply, without finishing.
     */
    private void doDeleteMyDevice(){
        // Password, UID and nickname are captured before the local branch rewrites
        // mDeviceInfo.UID, so the web request uses the values as they were.
        final String dev_pass = mDeviceInfo.viewPassword;
        final String dev_uid = mDeviceInfo.UID;
        final String dev_nickName = mDeviceInfo.nickName;

        if (!UbiaApplication.ISWEB) {
            // The UID is passed through StringUtils.getStringFromByte on its bytes before being
            // used as the database key below.
            mDeviceInfo.UID = StringUtils.getStringFromByte((mDeviceInfo.UID).getBytes());
            DatabaseManager dbManager = new DatabaseManager(
                    PixpohdDeviceSettingActivity.this);
            SQLiteDatabase db = dbManager.getReadableDatabase();
            // The "_id LIMIT 4" order-by string makes the query return at most four rows, so at
            // most four snapshot files are deleted from disk here. removeSnapshotByUID then clears
            // the rows.
            Cursor c = db.query("snapshot", new String[] { "_id", "dev_uid",
                            "file_path", "time" },
                    "dev_uid = ?", new String[] { mDeviceInfo.UID }, null,
                    null, "_id LIMIT 4");
            while (c.moveToNext()) {

                File snapshot_file = new File(c.getString(2));
                if(snapshot_file.exists()){
                    snapshot_file.delete();
                }
            }

            dbManager.removeSnapshotByUID(mDeviceInfo.UID);
            dbManager.removeDeviceByUID(mDeviceInfo.UID);
            // Removing from the shared DeviceList and messaging cameraListHandle lets the camera
            // list redraw without this entry.
            MainCameraFragment.DeviceList.remove(mDeviceInfo);
            c.close();
            db.close();
            if (cameraListHandle != null) {
                cameraListHandle.sendEmptyMessage(-3);
            }

            // When this screen was opened from live view (liveViewGoSetting), result code 3 is
            // returned to the caller.
            if (isLiveViewFinish) {
                setResult(3);
            }
            MainCameraFragment.channelIpcManagement.StopPPPP(mDeviceInfo.UID);
            finish();
        } else {
            if (mHttpClient != null) {

                // The override taking a status code and a JSONObject repeats the local cleanup,
                // closing cursor and database before removing rows, and then shows the
                // removed-camera alert. The other two overrides only call their super methods.
                mHttpClient.removeDevice(getHelper().getConfig("USER_NAME"), dev_nickName, dev_pass, dev_uid, new d() {
                    @Override
                    public void a(int statusCode, JSONObject jsonObject) {
                        super.a(statusCode, jsonObject);

                        LogHelper.d("url", "removeDevice:" + jsonObject.toString());
                        DatabaseManager dbManager = new DatabaseManager(
                                PixpohdDeviceSettingActivity.this);
                        if (dbManager != null) {

                            SQLiteDatabase db = dbManager.getReadableDatabase();
                            Cursor c = db.query("snapshot", new String[] { "_id", "dev_uid",
                                            "file_path", "time" },
                                    "dev_uid = ?", new String[] { String.valueOf(mDeviceInfo.UID) }, null,
                                    null, "_id LIMIT 4");
                            while (c.moveToNext()) {

                                File snapshot_file = new File(c.getString(2));
                                if(snapshot_file.exists()){
                                    snapshot_file.delete();
                                }
                            }
                            c.close();
                            db.close();

                            dbManager.removeSnapshotByUID(mDeviceInfo.UID);
                            dbManager.removeDeviceByUID(mDeviceInfo.UID);
                            MainCameraFragment.DeviceList.remove(mDeviceInfo);
                            if (cameraListHandle != null) {
                                cameraListHandle.sendEmptyMessage(-3);
                            }

                            if (MainCameraFragment.DeviceList.size() == 0) {
                                String.format(
                                        getText(R.string.ntfAppRunning).toString(),
                                        getText(R.string.app_name).toString());

                            } else {
                                String.format(
                                        getText(R.string.ntfCameraRunning).toString(),
                                        MainCameraFragment.DeviceList.size());

                            }
                        }
                        MainCameraFragment.showAlert(PixpohdDeviceSettingActivity.this, getText(R.string.tips_warning), getText(R.string.tips_remove_camera_ok), getText(R.string.ok));

                    }

                    @Override
                    public void a(Throwable e, JSONObject errorResponse) {
                        super.a(e, errorResponse);

                    }

                    @Override
                    public void c() {
                        super.c();
                    }
                });
            }
        }
    }
    /**
     * Asks for confirmation first. OK sets MainCameraFragment's formatting flag and sends
     * FormatSD. The result arrives in CallBack_SetFormatSDParamCallback.
     */
    private void formatSDCard(){
        AlertDialog dialog = new AlertDialog.Builder(this).setIcon(
                android.R.drawable.ic_dialog_alert).setTitle(
                getText(R.string.tips_warning)).setMessage(
                getText(R.string.tips_format_sdcard_confirm)).setPositiveButton(
                getText(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        MainCameraFragment.setFormattingSD(true);
                        MainCameraFragment.channelIpcManagement.FormatSD(dev_uid);
                    }
                }).setNegativeButton(getText(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        // User clicked Calcel
                    }
                }).create();
        dialog.show();
    }
    /**
     * The options map in reverse order: day sends 2, night sends 1, auto sends 0. setIR uses the
     * same mapping.
     */
    private void showIRDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView options01_tv = (TextView)view.findViewById(R.id.options01_tv);
        final TextView options02_tv = (TextView)view.findViewById(R.id.options02_tv);
        final TextView options03_tv = (TextView)view.findViewById(R.id.options03_tv);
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
    /**
     * Codes 0, 1 and 2 are auto, forced on and forced off, in option order. setIRLed also knows
     * code 3, which this dialog does not offer.
     */
    private void showIRLedDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView options01_tv = (TextView)view.findViewById(R.id.options01_tv);
        final TextView options02_tv = (TextView)view.findViewById(R.id.options02_tv);
        final TextView options03_tv = (TextView)view.findViewById(R.id.options03_tv);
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
    /**
     * The first option sends 4 and the second sends 3, the same two codes the global protection
     * row toggles between. The highlight follows mProtectionIsAlarm.
     */
    private void showProtectionDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView options01_tv = (TextView)view.findViewById(R.id.options01_tv);
        final TextView options02_tv = (TextView)view.findViewById(R.id.options02_tv);
        setting_title_tv.setText(getString( R.string.alarmarea_setting));
        options01_tv.setText(getString(R.string.setting_alarmdis));
        options01_tv.setVisibility(View.VISIBLE);
        options02_tv.setText(getString(R.string.setting_allalarm));
        options02_tv.setVisibility(View.VISIBLE);
        if (!mProtectionIsAlarm) {
            options01_tv.setTextColor(getResources().getColor(R.color.blue_light));
        } else if (mProtectionIsAlarm) {
            options02_tv.setTextColor(getResources().getColor(R.color.blue_light));
        }
        options01_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChangeProtection(4);
                dialog.dismiss();
            }
        });
        options02_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendChangeProtection(3);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    /**
     * Five levels, 0 to 4 from lowest to highest, in option order. sendChangeMotionsensitivity
     * skips the one already active.
     */
    private void showMotionsensitivityDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView options01_tv = (TextView)view.findViewById(R.id.options01_tv);
        final TextView options02_tv = (TextView)view.findViewById(R.id.options02_tv);
        final TextView options03_tv = (TextView)view.findViewById(R.id.options03_tv);
        final TextView options04_tv = (TextView)view.findViewById(R.id.options04_tv);
        final TextView options05_tv = (TextView)view.findViewById(R.id.options05_tv);
        setting_title_tv.setText(getString( R.string.evttype_motion_detection));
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
    /**
     * Seeds both bars from spvalue and micvalue. Each bar sends its level only when the finger is
     * lifted, then asks for advanced info so the stored value is refreshed. OK only closes the
     * dialog; there is no cancel that restores earlier levels.
     */
    private void showVoiceDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_voice_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final SeekBar mSeekBarsp = (SeekBar)view.findViewById(R.id.seekBarspeak);
        // Both bars span 0..255, the range CallBackCameraAdvanceInfo accepts. Out-of-range device
        // values were already replaced by 155 there.
        mSeekBarsp.setMax(255);
        mSeekBarsp.setProgress(spvalue);
        final SeekBar mSeekBarmic = (SeekBar)view.findViewById(R.id.seekBarmic);
        mSeekBarmic.setMax(255);
        mSeekBarmic.setProgress(micvalue);
        TextView voice_change_ok = (TextView)view.findViewById(R.id.voice_change_ok);
        setting_title_tv.setText(getString(R.string.txtVolumeSetting));
        voice_change_ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        mSeekBarsp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (seekBar == mSeekBarsp) {
                    LogHelper.i("deviceinfo", "oldSpeackValue start=" + seekBar.getProgress());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the final position is sent. Moving the bar does not send anything until the
                // touch ends.
                if (seekBar == mSeekBarsp) {

                    MainCameraFragment.channelIpcManagement.SetSpeakParam(mDeviceInfo.UID, seekBar.getProgress());
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                    mProgressBar.show();
                }
            }
        });
        mSeekBarmic
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        LogHelper.i("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().=" + seekBar.getProgress() + "    ,progress=" + progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        LogHelper.i("deviceinfo", "oldMicValue start =" + seekBar.getProgress());
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        if (seekBar == mSeekBarmic) {
                            LogHelper.i("deviceinfo", "onStopTrackingTouch..............=" + seekBar.getProgress());
                            MainCameraFragment.channelIpcManagement.SetMICParam(mDeviceInfo.UID, seekBar.getProgress());
                            MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                            mProgressBar.show();
                        }
                    }
                });
        dialog.show();
    }
    /**
     * Called when the Wi-Fi password field's right drawable is tapped. It flips the shared flag
     * and redraws that field only.
     */
    EditTextDrawable.DrawableListener drawableListener=new EditTextDrawable.DrawableListener() {
        @Override
        public void onLeft() {

        }

        @Override
        public void onRight() {
            if ((wifi_new_pwd_et != null)) {
                flag_showpsd = !flag_showpsd;
                toggleShowpsd();
            }

        }
    };
    /**
     * Same as drawableListener, but for the camera's new password field.
     */
    EditTextDrawable.DrawableListener drawableListenerPwd=new EditTextDrawable.DrawableListener() {
        @Override
        public void onLeft() {

        }

        @Override
        public void onRight() {
            if ((camera_new_pwd_et != null)) {
                flag_showpsd = !flag_showpsd;
                toggleCameraShowpsd();
            }

        }
    };
    /**
     * When flag_showpsd is true, the text is shown plainly with the "seen" icon; when false, it is
     * masked with the "unseen" icon. Only the right-hand compound drawable (index 2) is replaced,
     * and the other three are passed back unchanged.
     */
    private void toggleCameraShowpsd() {
        if (flag_showpsd) {
            camera_new_pwd_et.setCompoundDrawables(
                    camera_new_pwd_et.getCompoundDrawables()[0],
                    camera_new_pwd_et.getCompoundDrawables()[1],
                    showpsdOn,
                    camera_new_pwd_et.getCompoundDrawables()[3]);
            camera_new_pwd_et
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {
            camera_new_pwd_et.setCompoundDrawables(camera_new_pwd_et
                            .getCompoundDrawables()[0],
                    camera_new_pwd_et.getCompoundDrawables()[1],
                    showpsdOff,
                    camera_new_pwd_et.getCompoundDrawables()[3]);
            camera_new_pwd_et
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
        // Puts the caret back at the end of the text after the transformation changes.
        camera_new_pwd_et.setSelection(camera_new_pwd_et.getText().length());
    }
    /**
     * Same toggle for the Wi-Fi password field. showWifiDialog calls it once, so the field starts
     * in whatever state flag_showpsd holds.
     */
    private void toggleShowpsd() {
        if (flag_showpsd) {
            wifi_new_pwd_et.setCompoundDrawables(
                    wifi_new_pwd_et.getCompoundDrawables()[0],
                    wifi_new_pwd_et.getCompoundDrawables()[1],
                    showpsdOn,
                    wifi_new_pwd_et.getCompoundDrawables()[3]);
            wifi_new_pwd_et
                    .setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
        } else {
            wifi_new_pwd_et.setCompoundDrawables(wifi_new_pwd_et
                            .getCompoundDrawables()[0],
                    wifi_new_pwd_et.getCompoundDrawables()[1],
                    showpsdOff,
                    wifi_new_pwd_et.getCompoundDrawables()[3]);
            wifi_new_pwd_et
                    .setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
        }
        wifi_new_pwd_et.setSelection(wifi_new_pwd_et.getText().length());
    }

         //配置wifi信息
    private void configurationWifi(String wifi_ssid){
        txtWiFiSSID.setText(wifi_ssid);
        txtWiFiSSID.setTypeface(null, Typeface.BOLD);

    }
    /**
     * Codes 0..3 are quiet, sound, vibrate, and vibrate plus sound, in option order.
     * sendChangeAlarm sends the chosen code even when it equals mAlarmmode.
     */
    private void showAlarmDialo(){
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = dialog.getLayoutInflater();
        View view = inflater.inflate(R.layout.item_camera_setting_choose, null);
        dialog.setView(view);
        TextView setting_title_tv = (TextView)view.findViewById(R.id.setting_title_tv);
        final TextView options01_tv = (TextView)view.findViewById(R.id.options01_tv);
        final TextView options02_tv = (TextView)view.findViewById(R.id.options02_tv);
        final TextView options03_tv = (TextView)view.findViewById(R.id.options03_tv);
        final TextView options04_tv = (TextView)view.findViewById(R.id.options04_tv);
        setting_title_tv.setText(getString( R.string.txtEventNotification)+ " " +getText(R.string.select));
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
                sendChangeAlarm( 2);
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

    /**
     * Flips isMotionEnable at once, before the device answers, and sends the new state with the
     * current sensitivity. The reply only triggers a refresh, and isMotionEnable is not read back.
     */
    private void setMotionEnableSwitch(){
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
     * Sends the opposite of isPIR but leaves isPIR unchanged. The new value arrives with the
     * advanced info requested by CallBack_SetPIRParamCallback.
     */
    private void setPIRSwitch(){
        mProgressBar.show();
        if (isPIR) {
            MainCameraFragment.channelIpcManagement.SetPIRParam(dev_uid, 0);
        } else {
            MainCameraFragment.channelIpcManagement.SetPIRParam(dev_uid, 1);
        }
    }

    /**
     * Flips isOSD immediately and sends the new state (1 on, 0 off). The next advanced info
     * overwrites it with the device's value.
     */
    private void setOSDSwitch(){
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
     * No guard: the mode is sent even when unchanged. mDeviceInfo.EventNotification follows only
     * when the next advanced info arrives.
     */
    private void sendChangeAlarm(int mode){
        mProgressBar.show();
        MainCameraFragment.channelIpcManagement.SetAlarmModeParam(mDeviceInfo.UID, mode);
    }

    /**
     * Skips the request when the mode is unknown (-1) or unchanged, so picking the highlighted
     * option just closes the dialog without showing the progress bar.
     */
    private void sendChangeEnvironment(int mode){
        if (mEnvMode != -1 && mEnvMode != mode) {
            mProgressBar.show();
            MainCameraFragment.channelIpcManagement.SetEnvironmentModeParam(mDeviceInfo.UID, mode);
        }
    }

    /**
     * Same guard as sendChangeEnvironment. The flip is redrawn only from the re-requested advanced
     * info.
     */
    private void sendChangeFilp(int mode){
        if (mVideoFlip != -1 && mVideoFlip != mode) {
            mProgressBar.show();
            MainCameraFragment.channelIpcManagement.SetVideoModeParam(mDeviceInfo.UID, mode);
        }
    }

    /**
     * Same guard. Without it, a tap before the first advanced info would send a mode against an
     * unknown current state.
     */
    private void sendChangeIR(int mode){
        if (mIRType != -1 && mIRType != mode) {
            mProgressBar.show();
            MainCameraFragment.channelIpcManagement.SetIRParam(mDeviceInfo.UID, mode);
        }
    }

    /**
     * Same guard, applied to the IR LED mode.
     */
    private void sendChangeIRLed(int mode){
        if (mIRLedType != -1 && mIRLedType != mode) {
            mProgressBar.show();
            MainCameraFragment.channelIpcManagement.SetIRLedParam(mDeviceInfo.UID, mode);
        }
    }

    /**
     * Only an unchanged level is skipped, so a level can be sent while mMotionDetection is still
     * -1. The current enable state goes along, so detection stays on or off as it was.
     */
    private void sendChangeMotionsensitivity(int sensitivity){
        if (mMotionDetection != sensitivity) {
            mProgressBar.show();
            MainCameraFragment.channelIpcManagement.SetMotiondetectParam(mDeviceInfo.UID, sensitivity, isMotionEnable);
        }
    }

    /**
     * Writes a 16-byte 433 command whose type is 3 or 4. The switch itself is redrawn only when a
     * new state arrives through message 8459 or the protection push.
     */
    private void sendChangeProtection(int type){
        LogHelper.v("main", "设置 防区 = " + type);
        mProgressBar.show();
        MainCameraFragment.channelIpcManagement.Write433Data(dev_uid, 8458,
                AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(type, 0, 0, 0, Packet.intToByteArray_Little(0)), 16);
    }

    /**
     * Guarded like the other senders. It edits the shared recordtime buffer in place, so the full
     * 64-byte send carries the existing schedule with only this field changed.
     */
    private void sendChangeRecord(int type){
        if (mRecordType != -1 && mRecordType != type) {
            mProgressBar.show();
            // the record type is stored at byte offset 52 of the schedule buffer
            System.arraycopy(Packet.intToByteArray_Little(type), 0, recordtime, 52, 4);
            MainCameraFragment.channelIpcManagement.SetRecordTimeParam(mDeviceInfo.UID, recordtime, 64);
        }
    }

    /**
     * Size in bytes of one access-point record in the list reply: 32 SSID bytes plus bridge,
     * channel, link and state. Message 833 uses it as the record stride.
     */
    public int getwifiTotalSize() {
        return 36;
    }

    /**
     * Only the switch image depends on the argument; the sensitivity row is made visible either
     * way.
     */
    private void setMotion_enable(boolean isMotion_enable){
        if(isMotion_enable){
            motion_enable_iv.setImageResource(R.drawable.setting_switch_on);
            ((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.VISIBLE);
        }else{
            motion_enable_iv.setImageResource(R.drawable.setting_switch_off);
            ((RelativeLayout)findViewById(R.id.motion_detection_change_rl)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores a known level 0..4 back into mMotionDetection and shows its label. Other values
     * change nothing except the redraw of the enable switch at the end.
     */
    private void setMotionsensitivity(int s){
        if (s == 0) {
            motion_detection_tv.setText(getString(R.string.lowest));
            mMotionDetection = 0;
        } else if (s == 1) {
            motion_detection_tv.setText(getString(R.string.lower));
            mMotionDetection = 1;
        } else if (s == 2) {
            motion_detection_tv.setText(getString(R.string.high));
            mMotionDetection = 2;
        } else if (s == 3) {
            motion_detection_tv.setText(getString(R.string.higher));
            mMotionDetection = 3;
        } else if (s == 4) {
            motion_detection_tv.setText(getString(R.string.highest));
            mMotionDetection = 4;
        }
        setMotion_enable(isMotionEnable == 1);
    }
    /**
     * Labels use the same 0..3 codes that showAlarmDialo sends. Unknown codes leave the text as it
     * was.
     */
    private void setAlarmmode(int s){
        if (s == 0) {
            event_notification_tv.setText(getString(R.string.quiet_model));
        } else if (s == 1) {
            event_notification_tv.setText(getString(R.string.sound_model));
        } else if (s == 2) {
            event_notification_tv.setText(getString(R.string.vibrate_model));
        } else if (s == 3) {
            event_notification_tv.setText(getString(R.string.vibrate_sound_model));
        }
    }

    /**
     * Only record mode 1 shows the schedule row (recodetime_settings_change_rl). Modes 0 and 2
     * hide it, and other values leave it as it was.
     */
    private void setRecordmode(int s){
        if (s == 0) {
            record_model_tv.setText(getString(R.string.close_record));
            recodetime_settings_change_rl.setVisibility(View.GONE);
        } else if (s == 1) {
            recodetime_settings_change_rl.setVisibility(View.VISIBLE);
            record_model_tv.setText(getString(R.string.all_day_record));
        } else if (s == 2) {
            record_model_tv.setText(getString(R.string.motion_detect));
            recodetime_settings_change_rl.setVisibility(View.GONE);
        }
    }
    /**
     * Codes are not in option order: 2 is transverse and 1 is vertical, matching showFilpDialo.
     */
    private void setFilp(int filpIndex) {
        if (filpIndex  == 0) {
            filp_tx.setText(getString(R.string.normal_p));
        } else if (filpIndex  == 2) {
            filp_tx.setText(getString(R.string.transverse));
        } else if (filpIndex  == 1) {
            filp_tx.setText(getString(R.string.vertical));
        } else if (filpIndex  == 3) {
            filp_tx.setText(getString(R.string.transverse_vertical));
        }
    }

    /**
     * Same 0..3 codes as showEnviromentDialo.
     */
    private void setEnvironment(int envIndex) {
        if (envIndex == 0) {
            environment_tx.setText(getString(R.string.indoor_model50));
        } else if (envIndex == 1) {
            environment_tx.setText(getString(R.string.indoor_model60));
        } else if (envIndex == 2) {
            environment_tx.setText(getString(R.string.outdoor_model));
        } else if (envIndex == 3) {
            environment_tx.setText(getString(R.string.night_model));
        }
    }

    /**
     * Draws the protection switch for state 0 (off) or 1 (on). mProtectionIsAlarm is set for any
     * type, so other values count as not armed without a redraw. A sound plays only when isSuccess
     * and isProtectionCanChange are both true. The _ch resource is chosen when
     * MainCameraFragment.isChinaSetting() is true, and the previous player is released first.
     */
    private void setProtection(int type,boolean isSuccess) {

        mProtectionIsAlarm= type == 1;
        if (type == 0) {
            protection_enable_iv.setImageResource(R.drawable.wise_home_switch_off);

            if (isSuccess&&isProtectionCanChange) {
                if (alarmAudio != null) {
                    alarmAudio.release();
                }
                if (MainCameraFragment.isChinaSetting()) {
                    alarmAudio = MediaPlayer.create(PixpohdDeviceSettingActivity.this, R.raw.disarming_success_ch);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                } else {
                    alarmAudio = MediaPlayer.create(PixpohdDeviceSettingActivity.this, R.raw.disarming_success);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                }
            }
        } else if (type == 1) {
            protection_enable_iv.setImageResource(R.drawable.wise_home_switch_on);
            if (isSuccess&&isProtectionCanChange) {
                if (alarmAudio != null) {
                    alarmAudio.release();
                }
                if (MainCameraFragment.isChinaSetting()) {
                    alarmAudio = MediaPlayer.create(PixpohdDeviceSettingActivity.this, R.raw.arming_success_ch);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                } else {
                    alarmAudio = MediaPlayer.create(PixpohdDeviceSettingActivity.this, R.raw.arming_success);
                    alarmAudio.setLooping(false);
                    alarmAudio.start();
                }
            }
        }


    }

    /**
     * 2 is day, 1 is night and 0 is auto, matching showIRDialo. Other values leave the row text
     * unchanged.
     */
    private void setIR(int irIndex){
        if (irIndex == 2) {
            ir_tv.setText(getString(R.string.day_ir));

        } else if (irIndex == 1) {
            ir_tv.setText(getString(R.string.night_ir));

        } else if (irIndex == 0) {
            ir_tv.setText(getString(R.string.auto_pir));

        }
    }

    /**
     * Only the switch image changes; isPIR itself is set in CallBackCameraAdvanceInfo.
     */
    private void setPIR(boolean isPIROn){
        if (isPIROn) {
            pir_iv.setImageResource(R.drawable.setting_switch_on);
        } else {
            pir_iv.setImageResource(R.drawable.setting_switch_off);
        }
    }

    /**
     * Code 3 is handled by the separate if at the end and shows the forced-max label. It can only
     * come from the device's ir_led_mode, since the dialog offers 0..2.
     */
    private void setIRLed(int irLedIndex){
        if (irLedIndex == 0) {
            irLed_tv.setText(getString(R.string.irled_auto));
        } else if (irLedIndex == 1) {
            irLed_tv.setText(getString(R.string.irled_forceon));
        } else if (irLedIndex == 2) {
            irLed_tv.setText(getString(R.string.irled_forceoff));

        }if(irLedIndex==3){
            irLed_tv.setText(getString(R.string.irled_forcemax));
        }
    }
    /**
     * Draws the clock watermark switch from isOSD, which setOSDSwitch flips and
     * CallBackCameraAdvanceInfo overwrites.
     */
    private void setOSD(boolean isOSDOn){
        if (isOSDOn) {
            clock_watermark_iv.setImageResource(R.drawable.setting_switch_on);
        } else {
            clock_watermark_iv.setImageResource(R.drawable.setting_switch_off);
        }

    }
    @Override
    public void getNvrDeviceInfoCallback(String did, String uid, String flag, String channel, String device_nickname, String device_username, String device_pwd, byte[] sendWriteIO) {

    }

    @Override
    public void callBackIpcAllConfiguration(boolean isIpc) {


    }


    /**
     * Capability report. It returns early unless MainCameraFragment reports this class as the
     * running activity, then updates rows on the UI thread.
     */
    @Override
    public void CallBack_CameraCapabilityInfo(String did, String dev_name,
                                              String dev_group, final int exchangeInterface,
                                              final int supportAlarmSensor,
                                              int supportTimerRec, int supportDev433,
                                              int supportMotor, final int dispLED,
                                              int bCapability, int alarmMode,
                                              int doorBellParam, int supportSmartHome,
                                              int supportVisitors, final int GlobalCapability, int FgSupportTimerRf, int Fglowpowermode, int battery, int supportUserConfig, int supportUserCmd, int supportSensorSetting, int fgSupportAlarmEnable, final int supportPreset,
                                              int reserved1, int reserved2, int reserved3, int reserved4, int reserved5, int reserved6, int reserved7) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // exchangeInterface 0 hides the PIR row, and supportAlarmSensor toggles the sensor
                // row. The alarm area and global protection rows end up hidden in both branches.
                // dispLED and supportPreset toggle the IR LED and preset rows.
                if (exchangeInterface == 0) {
                    pir_change_ll.setVisibility(View.GONE);
                } else {
                    pir_change_ll.setVisibility(View.VISIBLE);
                }
                if (supportAlarmSensor == 0) {
                    findViewById(R.id.sensor_setting_rl).setVisibility(View.GONE);
                    findViewById(R.id.alarmarea_setting_rl).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.sensor_setting_rl).setVisibility(View.VISIBLE);
                    findViewById(R.id.alarmarea_setting_rl).setVisibility(View.GONE);
                }

                if (GlobalCapability == 0) {
                    findViewById(R.id.global_protection_ll).setVisibility(View.GONE);
                } else {
                    findViewById(R.id.global_protection_ll).setVisibility(View.GONE);
                }
                if(dispLED==0){
                    findViewById(R.id.irled_change_rl).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.irled_change_rl).setVisibility(View.VISIBLE);
                }
                if(supportPreset==0){
                    findViewById(R.id.preset_change_ll).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.preset_change_ll).setVisibility(View.VISIBLE);
                }

            }
        });
    }

    /**
     * Keeps the schedule buffer only when it is at least 60 bytes. Shorter replies leave
     * recordtime as it was (null at first), and the record dialog then sends nothing.
     */
    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, final byte[] bt, int Result) {

        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {

            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogHelper.v("deviceinfo", "bt.length =" + bt.length);
                if (bt.length < 60) {
                    LogHelper.v("deviceinfo", "bt.length =" + bt.length);

                } else {
                    recordtime = bt;
                }

            }
        });
    }

    @Override
    public void CallBack_SetSensorAddPreset(boolean b) {

    }

    @Override
    public void CallBack_DelSensorToPreset(boolean b) {

    }

    @Override
    public void CallBack_Get_Updatefileinfo(String did, UpdateType type) {

    }

    @Override
    public void CallBack_ProcessEventSensorReport(String did, byte[] sensor,
                                                  int Index, int Event, int Status, int Message, int tutkGwID, int subID, int reportLen) {

    }

    /**
     * Reply to SetAlarmModeParam. Like most Set replies here, it returns early unless
     * MainCameraFragment reports this activity as running. On the UI thread it then dismisses the
     * progress bar and asks for advanced info again, so message 961 redraws the rows. Success is
     * shown only for flag 0.
     */
    @Override
    public void CallBack_SetAlarmModeParamCallback(String did, final int flag, int safestatus) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }

                if (flag == 0) {

                    showToast(R.string.update_success);

                } else {
                    showToast(R.string.update_error);
                }

            }
        });
    }

    /**
     * Reply to SetVideoModeParam from sendChangeFilp. The flip row changes only after the
     * re-requested advanced info arrives, not from the mode argument here.
     */
    @Override
    public void CallBack_SetVideoModeParamCallback(String did, final int flag, int mode) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }

                if (flag == 0) {

                    showToast(R.string.update_success);

                } else {
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Reply to SetEnvironmentModeParam. It follows the same dismiss, re-request and toast pattern.
     */
    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String did, final int flag, int value) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }

                if (flag == 0) {
                    showToast(R.string.update_success);

                } else {
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Reply to SetMotiondetectParam, which the sensitivity dialog, the enable switch and the
     * record dialog all send. The refresh updates mMotionDetection, but isMotionEnable keeps the
     * value the click handlers gave it.
     */
    @Override
    public void CallBack_SetMotiondetectParamCallback(String did, final int flag, int MotionEnable) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }

                if (flag == 0) {
                    showToast(R.string.update_success);

                } else {
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Reply to the record schedule write. Unlike its neighbours, it has no running-activity check,
     * so it updates this screen even when another one is in front.
     */
    @Override
    public void CallBack_SetRecordTypeParamCallback(String did, final int flag, int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                    mProgressBar.dismiss();
                    if(mDeviceInfo!=null){
                        MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                    }


                    if (flag == 0) {
                        showToast(R.string.update_success);

                    } else {
                        showToast(R.string.update_error);
                    }
                }
        });
    }

    /**
     * Reply to a timezone change. The refreshed advanced info then updates the timezone row
     * through message 961.
     */
    @Override
    public void CallBack_SetTimeZoneParamCallback(String did, final int flag, int value) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mProgressBar.dismiss();
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if (flag == 0) {
                    showToast(R.string.update_success);
                } else {
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Reply to SetIRParam from sendChangeIR, handled with the usual dismiss, re-request and toast.
     */
    @Override
    public void CallBack_SetIRParamCallback(String did, final int flag, int value) {

        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if (flag == 0) {
                    showToast(R.string.update_success);

                } else {
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Here the advanced info is re-requested only on success. On failure the IR LED row keeps its
     * previous text.
     */
    @Override
    public void CallBack_SetIRLedParamCallback(String did, final int flag, int IrLedValue) {

        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress bar is dismissed as soon as the reply arrives.
                mProgressBar.dismiss();
                if (flag == 0) {
                    showToast(R.string.update_success);
                    if(mDeviceInfo!=null){
                        MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                    }else{
                        LogHelper.v("mDeviceInfo","mDeviceInfo = null");
                    }
                } else {
                    showToast(R.string.update_error);
                }
            }
        });
    }

    /**
     * Reply to FormatSD. The advanced info requested on success refreshes the free and total SD
     * sizes through message 961.
     */
    @Override
    public void CallBack_SetFormatSDParamCallback(String did, final int flag, int nFormatStatus) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The formatting flag, shared through MainCameraFragment, is set when the request
                // is sent and cleared here: the device answers once the format is over.
                MainCameraFragment.setFormattingSD(false);
                if (flag == 0) {
                    showToast(R.string.tips_format_sdcard_successing);
                    if(mDeviceInfo!=null){
                        MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                    }
                } else {
                    showToast(R.string.tips_format_sdcard_failed);
                }
            }
        });
    }
    /**
     * Reply to SetSpeakParam. The seek bar listener already asked for advanced info when sending,
     * and this asks again so spvalue follows the device.
     */
    @Override
    public void CallBack_SetSpeakParamCallback(String did, final int flag, int value) {

        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                mProgressBar.dismiss();
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }

                if (flag == 0) {

                    showToast(R.string.update_success);
                } else {
                    showToast(R.string.update_error);

                }

            }
        });
    }

    /**
     * Microphone counterpart of the speaker reply. micvalue is refreshed from the re-requested
     * advanced info.
     */
    @Override
    public void CallBack_SetMICParamCallback(String did, final int flag, int value) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mProgressBar.dismiss();
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }
                if (flag == 0) {
                    showToast(R.string.update_success);

                } else {
                    showToast(R.string.update_error);
                }

            }
        });
    }

    /**
     * On flag 0, the static newPassword becomes mDeviceInfo.viewPassword and is saved through
     * updateDeviceInfoByDBID with account "admin". After 500 ms, the device is marked disconnected
     * and offline and StopPPPP is called for its UID. Advanced info is requested in both outcomes.
     */
    @Override
    public void CallBack_SetNewPasswordParamCallback(String did, final int flag, int value) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag == 0) {

                    showToast(R.string.update_success);
                    mDeviceInfo.viewPassword = newPassword;

                    new DatabaseManager(PixpohdDeviceSettingActivity.this).updateDeviceInfoByDBID(
                            mDeviceInfo.DBID, mDeviceInfo.UID, mDeviceInfo.nickName,
                            "", "", "admin",
                            mDeviceInfo.viewPassword, mDeviceInfo.EventNotification,
                            mDeviceInfo.channelIndex,
                            mDeviceInfo.isPublic);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String state = getHelper().getString(R.string.state_disconnected);
                            mDeviceInfo.Status = state;
                            mDeviceInfo.online = false;
                            mDeviceInfo.offline = true;
                            mDeviceInfo.lineing = false;
                            MainCameraFragment.channelIpcManagement.StopPPPP(mDeviceInfo.UID);

                        }
                    }, 500);

                } else {
                    showToast(R.string.update_error);

                }
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }


            }
        });

    }

    /**
     * A result of 0 schedules GetListWifiAp after 3000 ms, so the list, and through message 833
     * the connected SSID, are read again. Any other result shows the update error.
     */
    @Override
    public void CallBack_SetWifiParamCallback(String did, final int res, final int isFinsih) {

        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (res == 0) {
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
    /**
     * Reply to SetOSDItemParam. It shows the result and re-requests advanced info before
     * dismissing the progress bar.
     */
    @Override
    public void CallBack_SetOSDItemParamCallback(String did, final int flag, int value) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (flag == 0) {

                    showToast(R.string.update_success);

                } else {
                    showToast(R.string.update_error);
                }

                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
                }

                mProgressBar.dismiss();
            }
        });
    }
    /**
     * isPIR is updated only from the advanced info requested here, since setPIRSwitch does not
     * change it.
     */
    @Override
    public void CallBack_SetPIRParamCallback(String did, final int result,
                                             int EnableSwitch) {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(mDeviceInfo!=null){
                    MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(mDeviceInfo.UID);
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
    /**
     * Called off the UI thread. It forwards the state as arg1, the uuid as obj and the message
     * type as arg2 in message 1112, so the views are changed on the main thread.
     */
    @Override
    public void getWifiState(String uuid, int state, int msgType) {
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = uuid;
        msg.arg1 = state;
        msg.arg2 = msgType;
        handler.sendMessage(msg);
    }
    @Override
    public void callBackGetNvrDiskInfo(NvrDiskInfo info) {

    }

    @Override
    public void callBack_PushEventData(String did, final byte[] callback433data, int type, int nIndex, int event, int Status, int Message, int len, int tutkGwID, int subID) {
    }

    /**
     * Forwards 433-channel data to the handler, using the command type as msg.what, the payload
     * under "data", and EditCmd, SaveIndex and EndFlag as ints. Empty payloads are dropped, and
     * the handler acts on type 8459.
     */
    @Override
    public void callBack433Data(String did, final byte[] callback433data, int type, int index, int id, int SaveIndex, int EndFlag, int len, int size) {
        LogHelper.v("callBack433Data", "callBack433Data len=" + len + "    callback433data.length  =" + callback433data.length + "  cmdtype=" + type);
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        if (callback433data.length > 0) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", callback433data);
            bundle.putInt("EditCmd", index);
            bundle.putInt("SaveIndex", SaveIndex);
            bundle.putInt("EndFlag", EndFlag);
            Message msg = new Message();
            msg.what = type;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }


    }
    /**
     * Advanced settings report, the end of every Set round trip. It copies the values for this
     * camera into fields and posts 961, which redraws the rows on the main thread.
     */
    @Override
    public void CallBackCameraAdvanceInfo(String did, String TimeZoneEnable, String SSID, int NetType, int reserved1, final int total, final int free,
                                          int valid, int videoquality, int videoflips, int envmode,
                                          int motionsensitivity, int alarmmode, final int recordmode,
                                          int reserved2, int pirsetting, int irsetting, int speakervolume,
                                          int micvolume, int mail, int daylightsaving, int hasDST, int GSnapshot, int reserved3, int gmtDiff,
                                          int osdEnable, int MotionEnableSwitch, final int ir_led_mode, int capability, byte[] byteTMPU, String netmask,
                                          String gateway, String ddnsServer, String ddnsName, String ddnsUser, int ddnsEnable) {

        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            return;
        }
        LogHelper.i("IOTCamera", "dev callBackCameraAdvanceInfo did =" + did + "  total =" + total + "  free =" + free
                + "  valid =" + valid + "  videoflips =" + videoflips + "  videoquality =" + videoquality + "  videoflips ="
                + videoflips + "  envmode =" + envmode + "  motionsensitivity =" + motionsensitivity
                + "  alarmmode =" + alarmmode + "  recordmode =" + recordmode + "  pirsetting =" + pirsetting
                + "  irsetting =" + irsetting + "  speakervolume =" + speakervolume + "  micvolume =" + micvolume
                + "  nGMTDiff =" + gmtDiff + "  osdEnable =" + osdEnable + "  MotionEnableSwitch =" + MotionEnableSwitch
                + "  ir_led_mode = " + ir_led_mode + "  capability =" + capability);
        // Reports for other cameras are ignored, since channelIpcManagement delivers them to the
        // same registered callback.
        if (did.equals(dev_uid)) {
            LogHelper.i("deviceinfo", "IOTYPE_USER_IPCAM_GET_ADVANCESETTINGS_RESP...... 返回...... ");
            // SetCapability receives the capability word and byte 105 of byteTMPU. The array must
            // therefore be at least 106 bytes long.
            mDeviceInfo.SetCapability(capability, byteTMPU[105]);
            mIRType = irsetting;
            mIRLedType = ir_led_mode;
            isOSD = osdEnable == 1;

            isPIR = pirsetting == 1;
            mTotalSize = total;
            mVideoFlip = videoflips;
            msdFreeSize = free;
            mEnvMode = envmode;
            mAlarmmode = alarmmode;
            mRecordType = recordmode;
            mMotionDetection = motionsensitivity;

            // The raw device value is stored here and mapped onto PixpoTimeZoneList only by
            // message 961.
            mTimezoneIndex = gmtDiff;
            // Values outside 0..255 fall back to 155. For example, a reported microphone volume of
            // 300 seeds the seek bar at 155.
            if (micvolume <= 255 && micvolume >= 0) {
                micvalue = micvolume;
            } else {
                micvalue = 155;
            }
            if (speakervolume <= 255 && speakervolume >= 0) {
                spvalue = speakervolume;
            } else {
                spvalue = 155;
            }
            // EventNotification is later written to the database by the password reply and by quit
            // through updateDeviceInfoByDBID.
            mDeviceInfo.EventNotification = mAlarmmode;

            isVoice=true;
            // sdSize is set on the entry getexistDevice returns for did.
            MainCameraFragment.getexistDevice(did).sdSize = total;
            // isGetSuccess unlocks the rows gated in onClick. The online flags are raised because
            // a reply has just come from the camera.
            isGetSuccess=true;
            mDeviceInfo.online = true;
            mDeviceInfo.offline = false;

            handler.sendEmptyMessage(961);
        }
    }

    /**
     * Posts the raw list as message 833 only while this activity is the running one and the array
     * is non-empty. Parsing happens on the main thread.
     */
    @Override
    public void CallBackGetWIFIList(String did, byte[] data, int nLen) {
        LogHelper.v("test", "Device Setting  callBackGetWIFIList len =" + nLen + "this.getClass().getName() =" + this.getClass().getSimpleName());
        if (MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())) {
            if (data.length > 0) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                Message msg = new Message();
                msg.what = 833;
                msg.setData(bundle);
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Binds the row views and registers this activity as their click listener, so every row goes
     * through onClick by id. onCreate runs it before initData or any handler message touches these
     * fields.
     */
    private void initView(){
        back = (ImageView) findViewById(R.id.back);
        back.setBackgroundResource(R.drawable.selector_back_img);
        title = (TextView) findViewById(R.id.title);
        back.setVisibility(View.VISIBLE);
        title.setText(getResources().getString(R.string.camera_setting));
        camera_iv  = (ImageView) findViewById(R.id.camera_iv);
        camera_name_tv = (TextView) findViewById(R.id.camera_name_tv);
        camera_uid_tv = (TextView) findViewById(R.id.camera_uid_tv);
        camera_ip_tv = (TextView) findViewById(R.id.camera_ip_tv);
        ir_tv = (TextView) findViewById(R.id.ir_tv);
        irLed_tv = (TextView) findViewById(R.id.irled_tv);
        sdcard_free_size_tv = (TextView) findViewById(R.id.sdcard_free_size_tv);
        txtWiFiSSID = (TextView) findViewById(R.id.txtWiFiSSID);
        wifi_signl_iv = (ImageView) findViewById(R.id.wifi_signl_iv);
        wifi_lock_iv = (ImageView) findViewById(R.id.wifi_lock_iv);
        time_zone_tv = (TextView) findViewById(R.id.time_zone_tv);
        filp_tx = (TextView) findViewById(R.id.filp_tx);
        environment_tx = (TextView) findViewById(R.id.environment_tx);
        protection_enable_iv = (ImageView) findViewById(R.id.protection_enable_iv);
        motion_detection_tv = (TextView) findViewById(R.id.motion_detection_tv);
        event_notification_tv = (TextView) findViewById(R.id.event_notification_tv);
        record_model_tv = (TextView) findViewById(R.id.record_model_tv);
        clock_watermark_iv = (ImageView) findViewById(R.id.clock_watermark_iv);
        pir_change_ll =(RelativeLayout) findViewById(R.id.pir_change_ll);
        preset_change_ll =(RelativeLayout) findViewById(R.id.preset_change_ll);
        pir_iv = (ImageView) findViewById(R.id.pir_iv);
        motiondetect_enable_change_rl = (RelativeLayout) findViewById(R.id.motiondetect_enable_change_rl);
        motion_enable_iv = (ImageView) findViewById(R.id.motion_enable_iv);
        recodetime_settings_change_rl = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
        alarm_enable_change_rl = (RelativeLayout) findViewById(R.id.alarm_enable_change_rl);
        irled_change_rl = (RelativeLayout) findViewById(R.id.irled_change_rl);
        format_sd_card_rl= (RelativeLayout) findViewById(R.id.format_sd_card_rl);
        format_sd_card_rl.setOnClickListener(this);
        pir_change_ll.setOnClickListener(this);
        preset_change_ll.setOnClickListener(this);
        irled_change_rl.setOnClickListener(this);
        motiondetect_enable_change_rl.setOnClickListener(this);
        recodetime_settings_change_rl.setOnClickListener(this);
        alarm_enable_change_rl.setOnClickListener(this);
        findViewById(R.id.left_ll).setOnClickListener(this);
        wifi_change_rl= (RelativeLayout) findViewById(R.id.wifi_change_rl);
        wifi_change_rl.setOnClickListener(this);
        wifi_change_rl.setVisibility(View.VISIBLE);
        findViewById(R.id.time_zone_change_rl).setOnClickListener(this);

        findViewById(R.id.filp_change_rl).setOnClickListener(this);
        findViewById(R.id.environment_change_rl).setOnClickListener(this);
        findViewById(R.id.motion_detection_change_rl).setOnClickListener(this);
        findViewById(R.id.event_notification_change_rl).setOnClickListener(this);
        findViewById(R.id.ir_change_rl).setOnClickListener(this);
        findViewById(R.id.global_protection_ll).setOnClickListener(this);
        findViewById(R.id.clock_watermark_change_rl).setOnClickListener(this);
        findViewById(R.id.record_model_change_rl).setOnClickListener(this);
        findViewById(R.id.del_camera_tv).setOnClickListener(this);
        findViewById(R.id.sensor_setting_rl).setOnClickListener(this);
        findViewById(R.id.alarmarea_setting_rl).setOnClickListener(this);
        findViewById(R.id.camera_voice_change_rl).setOnClickListener(this);
        findViewById(R.id.camera_detail_rl).setOnClickListener(this);
        findViewById(R.id.camera_pwd_change_rl).setOnClickListener(this);
        findViewById(R.id.push_management_rl).setOnClickListener(this);

    }
    /**
     * Called on each resume. It sets a protection-push listener on the shared
     * GetProtectStateCallback_Manager that hides the progress bar and, for this camera's UID only,
     * calls setProtection with isSuccess true. A sound therefore plays once isProtectionCanChange
     * has been set by message 8459.
     */
    private void initprotectManager(){

        GetProtectStateCallback_Manager.getInstance().setmCallback(new ProtectStatebackInterface() {
            @Override
            public void getAlarmProtectcallback(final String uuid, int ifopen, final boolean bState) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(mProgressBar !=null){
                            mProgressBar.hide();

                        }

                        if (uuid.equals(mDeviceInfo.UID)) {

                            if (bState) {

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

    /**
     * Shows the retrieving text in bold italic until message 833 or 1112 replaces it.
     */
    private void initWiFiSSID(){
        txtWiFiSSID.setText(getText(R.string.tips_wifi_retrieving));
        txtWiFiSSID.setTypeface(null, Typeface.BOLD_ITALIC);

    }
    /**
     * Shows the progress bar and asks for advanced info. Message 961 dismisses the bar and reseeds
     * the volume values.
     */
    private void initSpeakVolume(){
        mProgressBar.show();
        MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(dev_uid);
    }
    /**
     * Confirmation step before doDeleteMyDevice. Cancel does nothing.
     */
    private void RemoveCamera(){
        new AlertDialog.Builder(PixpohdDeviceSettingActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(getText(R.string.tips_warning))
                .setMessage(getText(R.string.tips_remove_camera_confirm))
                .setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        doDeleteMyDevice();
                    }
                }).setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // User clicked Calcel
            }
        }).show();
    }
    /**
     * Chooses among four branches by ischange_onvif and mIsModifyAdvancedSettingAndNeedReconnect.
     * With both false, it returns RESULT_CANCELED and finishes; with only the flag true, it does
     * nothing. With ischange_onvif true, it validates the name, a 20-character UID and
     * connectionPWD, writes changed values to mDeviceInfo and the database, and finishes with
     * RESULT_OK.
     */
    private void quit(boolean ischange_onvif) {
        if(!ischange_onvif&&!mIsModifyAdvancedSettingAndNeedReconnect){
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }else if(!ischange_onvif&&mIsModifyAdvancedSettingAndNeedReconnect){

        } else if(ischange_onvif &&mIsModifyAdvancedSettingAndNeedReconnect){
            CharSequence dev_nickName_text;
            CharSequence uid_text;
            dev_nickName_text =
                    this.camera_name_tv.getText();
            uid_text = this.camera_uid_tv.getText();
            String dev_acc = mDeviceInfo.viewAccount;

            if (dev_nickName_text.length() == 0) {
                getHelper().showMessage(R.string.tips_camera_name);
                return;
            }

            if (uid_text.length() == 0) {
                getHelper().showMessage(R.string.tips_dev_uid);
                return;
            }

            // The UID must be exactly 20 characters. A 19-character UID stops here with
            // tips_dev_uid_character.
            if (uid_text.length() != 20) {
                getHelper().showMessage(R.string.tips_dev_uid_character);
                return;
            }

            if (connectionPWD == null || connectionPWD.length() <= 0) {
                getHelper().showMessage(R.string.tips_dev_security_code);
                return;
            }

            // The comparison ignores case, so a name that differs only in letter case counts as
            // unchanged and is not written back.
            if (dev_nickName_text.toString().equalsIgnoreCase(
                    mDeviceInfo.nickName)
                    && uid_text.toString().equalsIgnoreCase(mDeviceInfo.UID)
                    && dev_acc
                    .equalsIgnoreCase(mDeviceInfo.viewAccount)
                    && connectionPWD
                    .equalsIgnoreCase(mDeviceInfo.viewPassword)) {

            } else {

                mDeviceInfo.nickName = dev_nickName_text.toString();
                mDeviceInfo.UID = uid_text.toString();
                mDeviceInfo.viewAccount = dev_acc;
                mDeviceInfo.viewPassword = connectionPWD;
                DatabaseManager manager = new DatabaseManager(this);
                manager.updateDeviceInfoByDBID(mDeviceInfo.DBID,
                        mDeviceInfo.UID, dev_nickName_text.toString(), "", "",
                        dev_acc, connectionPWD,
                        mDeviceInfo.EventNotification, mDeviceInfo.channelIndex,
                        mDeviceInfo.isPublic);

            }
            Toast.makeText(PixpohdDeviceSettingActivity.this,
                    getText(R.string.tips_edit_camera_ok).toString(),
                    Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();

        }else if(ischange_onvif &&!mIsModifyAdvancedSettingAndNeedReconnect){

            CharSequence dev_nickName_text;
            CharSequence uid_text;
            dev_nickName_text =
                    this.camera_name_tv.getText();
            uid_text = this.camera_uid_tv.getText();
            String dev_acc = mDeviceInfo.viewAccount;
            if (dev_nickName_text.length() == 0) {
                getHelper().showMessage(R.string.tips_camera_name);
                return;
            }

            if (uid_text.length() == 0) {
                getHelper().showMessage(R.string.tips_dev_uid);
                return;
            }

            if (uid_text.length() != 20) {
                getHelper().showMessage(R.string.tips_dev_uid_character);
                return;
            }

            if (connectionPWD == null || connectionPWD.length() <= 0) {
                getHelper().showMessage(R.string.tips_dev_security_code);
                return;
            }

            if (dev_nickName_text.toString().equalsIgnoreCase(
                    mDeviceInfo.nickName)
                    && uid_text.toString()
                    .equalsIgnoreCase(mDeviceInfo.UID)
                    && dev_acc
                    .equalsIgnoreCase(mDeviceInfo.viewAccount)
                    && connectionPWD
                    .equalsIgnoreCase(mDeviceInfo.viewPassword)) {
            } else {
                // Only this branch marks ChangePassword, and only when the password differs
                // ignoring case.
                if (connectionPWD.equalsIgnoreCase(mDeviceInfo.viewPassword)) {

                } else {
                    mDeviceInfo.ChangePassword = true;
                }


                mDeviceInfo.nickName = dev_nickName_text.toString();
                mDeviceInfo.UID = uid_text.toString();
                mDeviceInfo.viewAccount = dev_acc;
                mDeviceInfo.viewPassword = connectionPWD;
                DatabaseManager manager = new DatabaseManager(this);
                manager.updateDeviceInfoByDBID(mDeviceInfo.DBID,
                        mDeviceInfo.UID, dev_nickName_text.toString(), "", "",
                        dev_acc, connectionPWD,
                        mDeviceInfo.EventNotification, mDeviceInfo.channelIndex,
                        mDeviceInfo.isPublic);

            }

            Intent intent = new Intent();
            setResult(Activity.RESULT_OK, intent);
            finish();
        }


    }
    /**
     * Looks for the cached snapshot at the external storage root plus
     * /LastSnapshot/<UID>/<UID>.jpg; UID CAM1 gives .../LastSnapshot/CAM1/CAM1.jpg. It returns
     * null when storage is not mounted, the file is absent or decoding fails.
     */
    public Bitmap getlastsnap(DeviceInfo deviceInfo) {
        Bitmap btp;
        btp = null;
        if (isSDCardValid()) {
            File file = new File(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/LastSnapshot/" + deviceInfo.UID
                            + "/" + deviceInfo.UID + ".jpg");
            if (file.exists()) {
                btp = getLoacalBitmap(file.getAbsoluteFile() + "");
            }
        }
        return btp;
    }
    /**
     * Turns a NUL-terminated byte field into a String. Copying stops at the first zero byte or the
     * array end, and each byte becomes one char without charset decoding; {'H','o','m','e',0,'x'}
     * gives "Home". It overloads Context.getString(int), so byte[] arguments select this version.
     */
    private static String getString(byte[] s)
    {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < s.length && s[i] != 0 ; ++i)
            ret.append((char)s[i]);

        return ret.toString();
    }

    /**
     * Most rows first require mDeviceInfo.online and then isGetSuccess, so dialogs that show
     * current values open only after CallBackCameraAdvanceInfo has filled the fields. Rows that
     * only open another screen skip some or all of these checks.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle_d = new Bundle();
        Intent intent = new Intent();
        switch (view.getId()){
            // quit(false) already finishes when the reconnect flag is false. The extra finish()
            // also closes the screen in the branch where quit does nothing.
            case R.id.left_ll:
                quit(false);
                finish();
                break;
            case R.id.format_sd_card_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                // Formatting is refused while a format is already running.
                // formatSDCard sets that flag; CallBack_SetFormatSDParamCallback clears it.
                if (MainCameraFragment.FormattingSD) {
                    showToast(R.string.tips_format_sdcard_successing);
                    return;
                }
                formatSDCard();
                break;
            case R.id.camera_detail_rl:
                intent = new Intent();
                bundle_d  = new Bundle();
                bundle_d.putString("dev_uuid", mDeviceInfo.UUID);
                bundle_d.putString("dev_uid", mDeviceInfo.UID);
                bundle_d.putString("dev_ip", ipAddress);
                intent.putExtras(bundle_d);
                intent.setClass(PixpohdDeviceSettingActivity.this, DeviceInfoSettingActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.camera_voice_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showVoiceDialo();
                break;
            case R.id.clock_watermark_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                setOSDSwitch();
                break;
            case R.id.event_notification_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showAlarmDialo();
                break;
            // The motion detection switch toggles only while the record type is 0 or unknown.
            // Types 1 and 2 show a message and return.
            case R.id.motiondetect_enable_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(mRecordType ==0){

                }else if(mRecordType ==1){
                    showToast(R.string.this_camera_recording1);
                    return;
                }else if(mRecordType ==2){
                    showToast(R.string.this_camera_recording2);
                    return;
                }
                setMotionEnableSwitch();
                break;
            case  R.id.motion_enable_iv:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                setMotionEnableSwitch();
                break;
            case R.id.time_zone_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showTimeZoneDialo();
                break;
            // The Wi-Fi dialog needs an online camera, a Wi-Fi state that raised isWifiManager in
            // message 1112, and a non-empty scan list from message 833.
            case R.id.wifi_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if (!isWifiManager) {
                    showToast(R.string.this_camera_nowifi);
                    return;
                }
                if (m_wifiList != null) {
                    if (m_wifiList != null && m_wifiList.size() == 0) {
                        showToast(R.string.this_wifi_no_support);
                        return;
                    }
                } else {
                    showToast(R.string.this_wifi_no_support);
                    return;
                }
                showWifiDialog();
                break;
            case R.id.del_camera_tv:
                RemoveCamera();
                break;
            // Sends 3 when the last known state is not armed and 4 when it is. The switch is
            // redrawn by setProtection when a new state arrives, not here.
            case R.id.global_protection_ll:
                if (mDeviceInfo != null) {
                    if(!mDeviceInfo.online){
                        showToast(R.string.this_camera_offline);
                        return;
                    }
                    if(!isGetSuccess){
                        showToast(R.string.device_get_list);
                        return;
                    }

                    if (!mProtectionIsAlarm) {
                        sendChangeProtection(3);
                    } else {
                        sendChangeProtection( 4);
                    }
                }

                break;
            case R.id.ir_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showIRDialo();
                break;
            case R.id.irled_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showIRLedDialo();
                break;
            case R.id.motion_detection_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showMotionsensitivityDialo();
                break;
            // Opens the schedule list with the current record type. It checks neither online state
            // nor isGetSuccess, so mRecordType may still be -1.
            case R.id.recodetime_settings_change_rl:
                bundle_d = new Bundle();
                intent = new Intent();
                bundle_d.putString("dev_uuid", mDeviceInfo.UUID);
                bundle_d.putString("dev_uid", mDeviceInfo.UID);
                bundle_d.putInt("mRecordType", mRecordType);
                intent.putExtras(bundle_d);
                intent.setClass(PixpohdDeviceSettingActivity.this, RecodeTimeListActivity.class);
                startActivity(intent);
                break;
            case  R.id.record_model_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showRecordDialo();
                break;
            case R.id.environment_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showEnviromentDialo();
                break;
            case R.id.pir_change_ll:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                setPIRSwitch();
                break;
            // n_gcm_count is reset before the preset list opens. The extras carry the account and
            // password stored in mDeviceInfo.
            case R.id.preset_change_ll:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                bundle_d = new Bundle();
                intent = new Intent();
                mDeviceInfo.n_gcm_count=0;
                bundle_d.putLong("db_id", mDeviceInfo.DBID);
                bundle_d.putString("dev_uuid", mDeviceInfo.UUID);
                bundle_d.putString("dev_uid", mDeviceInfo.UID);
                bundle_d.putString("dev_nickName", mDeviceInfo.nickName);
                bundle_d.putString("view_acc", mDeviceInfo.viewAccount);
                bundle_d.putString("view_pwd", mDeviceInfo.viewPassword);
                bundle_d.putInt("camera_channel", mDeviceInfo.channelIndex);
                intent.putExtras(bundle_d);
                intent.setClass(PixpohdDeviceSettingActivity.this, PresetListActivity.class);
                startActivity(intent);
                break;
            case  R.id.filp_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                showFilpDialo();
                break;
            case R.id.camera_pwd_change_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                showPWDDialo();
                break;
            case R.id.sensor_setting_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                // Same extras as the preset row, plus the screen name, a 0/1 public flag and no
                // n_gcm_count reset.
                bundle_d = new Bundle();
                intent = new Intent();
                bundle_d.putString("Activity", "SmartHomeListActivity");
                bundle_d.putLong("db_id", mDeviceInfo.DBID);
                bundle_d.putString("dev_uuid", mDeviceInfo.UUID);
                bundle_d.putString("dev_uid", mDeviceInfo.UID);
                bundle_d.putString("view_acc", mDeviceInfo.viewAccount);
                bundle_d.putString("view_pwd", mDeviceInfo.viewPassword);
                bundle_d.putString("dev_nickName", mDeviceInfo.nickName);
                bundle_d.putInt("camera_channel", mDeviceInfo.channelIndex);
                bundle_d.putInt("camera_public",
                        mDeviceInfo.isPublic ? 1 : 0);
                intent.putExtras(bundle_d);
                intent.setClass(PixpohdDeviceSettingActivity.this, SmartHomeListActivity.class);
                startActivity(intent);
                break;
            case R.id.alarmarea_setting_rl:
                if(!mDeviceInfo.online){
                    showToast(R.string.this_camera_offline);
                    return;
                }
                if(!isGetSuccess){
                    showToast(R.string.device_get_list);
                    return;
                }
                bundle_d = new Bundle();
                intent = new Intent();
                mDeviceInfo.n_gcm_count=0;
                bundle_d.putLong("db_id", mDeviceInfo.DBID);
                bundle_d.putString("dev_uuid", mDeviceInfo.UUID);
                bundle_d.putString("dev_uid", mDeviceInfo.UID);
                bundle_d.putString("dev_nickName", mDeviceInfo.nickName);
                bundle_d.putString("view_acc", mDeviceInfo.viewAccount);
                bundle_d.putString("view_pwd", mDeviceInfo.viewPassword);
                bundle_d.putInt("camera_channel", mDeviceInfo.channelIndex);
                intent.putExtras(bundle_d);
                intent.setClass(PixpohdDeviceSettingActivity.this, AlarmListInIpcActivity.class);
                startActivity(intent);
                break;
            // Passes only the uid under the key "uid"; no online check is made.
            case R.id.push_management_rl:
                Intent intent1 = new Intent(this,PushManagementActivity.class);
                intent1.putExtra("uid",dev_uid);
                startActivity(intent1);
                break;
            default:
                break;
        }

    }

    /**
     * Result 123 from a screen started with startActivityForResult is passed on to this screen's
     * caller and closes this screen too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 123) {
            setResult(123);
            finish();
        }
    }

}
