/*
 * Runs a camera Wi‑Fi setup screen. connectionDevice sends the phone's SSID and key through a
 * multicast sender and the ElianNative smart-connection library in a background loop, while a
 * UDPHelper waits for the camera to reply with its UID. A one-second Timer counts 240 seconds down
 * on screen through timeHandler, and myrunable, posted on handler for the same four minutes,
 * switches to the failure view. On a reply the activity stops every sender, shows the success view
 * and, one second later through CONNECT_NVR_SUCCESS, opens the login screen for request 1113,
 * passing a 1114 result back to its own caller. The flags mRunning and mDone are set on the UI
 * thread and read by worker threads to end their loops.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.multicast.sender.MultiCastSender;
import com.wifilist.manager.WifiListManager;
import com.wifilist.callback.WifiListCallback;
import com.mediatek.elian.ElianNative;
import com.my.IOTC.UBICAPIs;
import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.PassValueUtil;
import com.sylato.util.UDPHelper;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class FastConfigureIpcActivity extends BaseActionBarActivity
                                      implements DialogInterface.OnKeyListener, View.OnClickListener, IRegisterIOTCListener{
    /**
     * Spoken connecting prompt; connectionDevice stops and releases any earlier player before
     * making a new one, and onDestroy releases it.
     */
    MediaPlayer alarmAudio;
    private AnimationDrawable mIvFrameAnim;
    private static final int ADDDEVICE_PROGRESS_MAX = 2;
    /**
     * Sent to mHandler at several steps of the flow; ShowFailedHandler returns early for it when
     * its thread is interrupted.
     */
    private static final int UPDATE_ADDDEVICE_PROGRESS = 1;
    /**
     * Makes ShowFailedHandler open the add-device failure dialog.
     */
    private static final int ADDDEVICE_FAILED = 3;
    /**
     * Result code set when the user taps try again; the result intent carries isFailAgain = true.
     */
    private static final int NO_ACTION_RESULT = 1117;
    /**
     * Reset to -1 before every restart of the connection.
     */
    private int mProgressCount = -1;
    private TextView mTvProgress;
    private ProgressBar mProgressBar;
    private ImageView mIvFrame;
    private Handler mHandler = new ShowFailedHandler();
    /**
     * Read from PassValueUtil under the key "soft ap ssid".
     */
    private  String softapssid = "";
    /**
     * mSsid and key come from the launching intent; connectionDevice rejects them when their
     * lengths add up to 120 or more.
     */
    private String mSsid = "";
    private String key = "";

    private TextView ipc_connect_fail_msg1;
    private TextView ipc_connect_fail_msg2;
    private Button tryAgainButton;
    /**
     * Selects which pair of failure texts showConnectionTimeOutTipDialog shows.
     */
    private boolean isFailAgain;


    /**
     * Filled by the WifiListManager callback and refilled when a 833 response is parsed.
     */
    private ArrayList<AVIOCTRLDEFs.SWifiAp> mWifiList = null;
    private WifiAdmin wifiAdmin;
    /**
     * Holds at most seven access points with non-blank names, in the same order as mStringBuffer.
     */
    AVIOCTRLDEFs.SWifiAp[]  mFoundedAp;

    private AlertDialog mAlertDialog;
    private MyCamera myCamera;
    /**
     * Message code that makes handler start intent33 for request 1113.
     */
    private static final int CONNECT_NVR_SUCCESS = 999;
    private TextView tv_time;
    String timeLength = "04:00";
    /**
     * Seconds left on the countdown; 240 matches the four-minute myrunable delay. Only the
     * countdown TimerTask changes it, so a later session continues from the remaining count.
     */
    int timeLength2 = 240;
    private RelativeLayout rela_connecting_root,connect_success_root,connect_fail_root;
    private DeviceInfo deviceInfo,connectionChildDev;

    private boolean isListenering=false;
    /**
     * Turns result messages into screen actions: 105 and 103 return the device UID to the caller
     * and close, 104 reports a timeout and shows the failure view, and 102 calls connectionDevice
     * again.
     */
    private Handler nvrHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 105:
                    returnMain();
                    showToast(R.string.addfail);
                    finish();
                    break;
                case 103:
                    returnMain();
                    Bundle bundle = msg.getData();
                    String alias = bundle.getString("iName");
                    int channel = bundle.getInt("iChannel");
                    // The toast joins two strings with the channel number and the alias from the
                    // message bundle.
                    showToastLong(getString(R.string.add_ipc_tip1)+ channel+getString(R.string.add_ipc_tip2)+alias);
                    finish();
                    break;
                case 104:
                    showToast(R.string.IOTC_ER_TIMEOUT);
                    // A zero delay runs myrunable on the next pass of the UI loop, so the failure
                    // view appears at once.
                    handler.postDelayed(myrunable, 0);
                    break;
                case 102:
                    connectionDevice();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Formats timeLength2 as mm:ss on the UI thread, e.g. 125 gives minute 2 and second 5, shown
     * as "02:05". The minute always gets one leading zero, which fits counts up to 9:59.
     */
    private  Handler timeHandler = new  Handler(){

        @Override
        public void handleMessage(android.os.Message msg) {
            int minute = timeLength2/60; // 分;
            int second = timeLength2%60; // 秒;
            String time = "0"+minute+":";
            // Seconds 10 to 59 print as they are; 0 to 9 get a leading zero.
            if(second>9){
                time +=second;
            }else{
                time +="0"+second;
            }
            tv_time.setText(time);
        };
    };

    private   Intent intent33;

    /**
     * Joins the network named ssidtext through WifiAdmin, then on a worker thread searches the LAN
     * for a camera whose UID belongs to that SSID, creating myCamera for it.
     */
    private void connectToMyAp(String ssidtext){
        wifiAdmin.addAndEnableNetwork(wifiAdmin.createWifiInfo(ssidtext));
        new Thread(){
            @Override
            public void run() {

                Log.i("wifi","搜索UID");
                mRunning = true;;
                int supportedIp[] = new int[1];
                st_LanSearchInfo[] arrLanSearchInfo = null;
                boolean noDevice = true;
                String uidDevString = null;
                int nowtry = 0;
                // The loop ends when mRunning is cleared, after 20 empty searches, or on a match;
                // searches that find devices but no match do not count toward the 20.
                while(mRunning&& nowtry<20){

                    arrLanSearchInfo = UBICAPIs.IOTC_Lan_Search(supportedIp, 3000);
                    if (arrLanSearchInfo != null && arrLanSearchInfo.length > 0) {
                        Log.i("wifi","IOTC_Lan_Search is NOT null");

                        for (st_LanSearchInfo info : arrLanSearchInfo) {
                            String head = "MyAP";
                            // A device matches when "MyAP" followed by its UID contains ssidtext,
                            // e.g. SSID "MyAPX1" and UID "X1Y..." give "MyAPX1Y...", which
                            // contains it.
                            if((head+new String(info.UID)).indexOf(ssidtext)!=-1){
                                uidDevString = new String(info.UID);
                                Log.i("wifi","IOTC_Lan_Search is "+uidDevString);
                                noDevice = false;
                                break;
                            }
                        }
                        if(!noDevice){
                            break;
                        }
                    }else
                    {
                        Log.i("wifi","IOTC_Lan_Search is  null");
                        nowtry++;
                    }

                }
                // A camera is created only when a UID was found, with user and password "admin",
                // and only if myCamera is still null.
                if(uidDevString!=null){
                    Log.i("wifi","开始连接设备。。。"+uidDevString);
                    if(myCamera!=null){
                        Log.i("wifi","开始连接设备。。。1:"+uidDevString);
                    }else{
                        Log.i("wifi","开始连接设备。。。2:"+uidDevString);
                        myCamera = new MyCamera("", uidDevString , "admin",
                                "admin");

                    }
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    Log.i("wifi","IOTYPE_USER_IPCAM_LISTWIFIAP_RESP....start..."+System.currentTimeMillis());
                }
            }
        }.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fastconfigure_camera);
        initTitle();
        // A second attempt is launched with isFailAgain true, which changes the failure texts.
        isFailAgain = this.getIntent().getBooleanExtra("isFailAgain", false);
        deviceInfo = new DeviceInfo();
        softapssid = (String)PassValueUtil.getValue("soft ap ssid");
        mSsid = this.getIntent().getStringExtra("ssidStr");
        key = this.getIntent().getStringExtra("key");
        // An empty SSID ends the screen before any view, sender or listener is set up.
        if(mSsid!=null&&mSsid.equals("")){
            showToast(R.string.select_wifi_tip);
            finish();
            return;

        }
        // Must run before connectionDevice, which uses refIcon, the layout roots and wifiAdmin,
        // and before the callback below, which writes into mWifiList.
        initView();

        // Called once before the ElianNative instance is made; every smart-connection call later
        // goes through elian.
        ElianNative.a();

        elian = new ElianNative();

        WifiListManager.getInstance().addCallback(new WifiListCallback() {

            @Override
            public void onWifiListUpdated(List<SWifiAp> newList) {
                // Each update replaces the whole list rather than appending.
                mWifiList.clear();
                mWifiList.addAll(newList);

            }
        });

        // Starts the first session straight away, so the screen begins sending as soon as it
        // opens.
        connectionDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private ImageView refIcon;
    @Override
    protected void onDestroy() {
        Log.i("wifi","退出窗口1");
        // Clearing mRunning lets the send loop and the LAN search end after their current sleep or
        // search.
        mRunning = false;
        // isSending is reached through the class name here, so it is a static flag shared by every
        // MultiCastSender.
        MultiCastSender.isSending = false;
        handler.removeCallbacks(myrunable);
        if(alarmAudio!=null){
            alarmAudio.stop();
            alarmAudio.release();
            alarmAudio = null;
        }
        mDone = false;
        mThread = null;
        // mHelper stays null until connectionDevice gets past its length check, hence the null
        // checks on these teardown calls.
        if(mHelper!=null)
            mHelper.StopListen();
        if(mCountdownTimer!=null)
            mCountdownTimer.cancel();
        if(elian!=null)
            elian.StopSmartConnection();
        finish();
        handler.removeCallbacks(myrunable);
        super.onDestroy();
    }

    /**
     * Shows the back arrow and routes taps on left_ll to onClick, which stops the session before
     * finishing.
     */
    private void initTitle() {
        ImageView back_iv = (ImageView) findViewById(R.id.back);
        back_iv.setBackgroundResource(R.drawable.selector_back_img);
        back_iv.setVisibility(View.VISIBLE);
        findViewById(R.id.left_ll).setOnClickListener(this);
        ((TextView)findViewById(R.id.title)).setText(R.string.cable_camera);
    }

    /**
     * Builds the timeout dialog: reconnect resets the progress count and calls connectionDevice,
     * close dismisses and finishes.
     */
    private void createDialog(){
        mAlertDialog = new AlertDialog.Builder(this).create();
        LayoutInflater inflater = mAlertDialog.getLayoutInflater();
        View statusView = inflater.inflate(R.layout.item_camera_setting_choose_ok_cancel, null);
        mAlertDialog.setView(statusView);
        TextView setTitleTV = (TextView) statusView.findViewById(R.id.setting_title_tv);
        TextView okTV = (TextView) statusView.findViewById(R.id.name_change_ok);
        TextView cancelTV = (TextView) statusView.findViewById(R.id.name_change_cancel);

        TextView tip1_tv = (TextView) statusView.findViewById(R.id.options01_tv);
        TextView tip2_tv = (TextView) statusView.findViewById(R.id.options02_tv);
        TextView tip3_tv = (TextView) statusView.findViewById(R.id.options03_tv);
        setTitleTV.setText(getString(R.string.connect_timeout));
        tip1_tv.setText(getString(R.string.connect_tip1));
        tip1_tv.setVisibility(View.VISIBLE);
        tip2_tv.setText(getString(R.string.connect_tip2));
        tip2_tv.setVisibility(View.VISIBLE);
        tip3_tv.setText(getString(R.string.connect_tip3));
        tip3_tv.setVisibility(View.VISIBLE);
        okTV.setText(getString(R.string.ctxReconnect));
        cancelTV.setText(getString(R.string.close));
        okTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mProgressCount = -1;
                connectionDevice();
                mAlertDialog.dismiss();
            }
        });
        cancelTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAlertDialog.dismiss();
                finish();
            }
        });

        // With the activity as key listener, back inside this dialog dismisses it and finishes the
        // screen.
        mAlertDialog.setOnKeyListener(this);
        mAlertDialog.setCanceledOnTouchOutside(false);
    }

    private void initView(){
        ipc_connect_fail_msg1 = (TextView) findViewById(R.id.ipc_connect_fail_msg1);
        ipc_connect_fail_msg2 = (TextView) findViewById(R.id.ipc_connect_fail_msg2);
        mIvFrame = (ImageView)findViewById(R.id.iv_configure_anim);
        mProgressBar = (ProgressBar)findViewById(R.id.progress_configure_camera);
        mTvProgress = (TextView)findViewById(R.id.tv_adddevice_progress);
        refIcon = (ImageView)findViewById(R.id.right_image2);
        tv_time  =(TextView)findViewById(R.id.tv_time);
        connect_fail_root  =(RelativeLayout)findViewById(R.id.connect_fail_root) ;
        rela_connecting_root  =(RelativeLayout)findViewById(R.id.rela_connecting_root) ;
        tryAgainButton=(Button)findViewById(R.id.tryAgainButton);
        connect_success_root  =(RelativeLayout)findViewById(R.id.connect_success_root) ;
        tryAgainButton.setOnClickListener(this);
        // The label starts at "04:00", the same value timeLength2 = 240 produces.
        tv_time.setText(timeLength);
        refIcon .setImageResource(R.drawable.selector_refresh_img);
        refIcon.setOnClickListener(this);
        wifiAdmin = new WifiAdmin(this);
        mWifiList = new ArrayList<AVIOCTRLDEFs.SWifiAp>();

        findViewById(R.id.tv_failed_connect).setOnClickListener(this);
        // The ImageView's drawable must be an AnimationDrawable, or this cast throws.
        mIvFrameAnim = ((AnimationDrawable)mIvFrame.getDrawable());
        mIvFrameAnim.start();
        new Thread(progressRnnable).start();
        mProgressCount = -1;
        mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
    }

    /**
     * Returns the stored device UID under "dev_uid" with result code 1112 and closes the screen.
     */
    private void returnMain() {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("dev_uid", this.deviceInfo.UID);
        intent.putExtras(bundle);
        setResult(1112, intent);
        finish();
    }


    Runnable progressRnnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    /**
     * XORs every character of both strings; the shorter one is padded with zero, which leaves the
     * XOR unchanged. Example: "ab" and "c" give 97^99 = 2, then 2^98 = 96.
     */
    public int getCRC(String str1,String str2){
        int L,i;
        int CRCCode = 0x00;
        int str1Len=str1.length();
        int str2Len=str2.length();

        if (str1Len > str2Len){
            L = str1Len;
        }else{
            L = str2Len;
        }

        for (i = 0; i < L; i++)
        {
            char tch1 = 0x00;
            char tch2 = 0x00;

            if (i >= str1Len)
            {
                tch1 = 0x00;
            }else{
                tch1= str1.charAt(i);
            }

            if (i >= str2Len)
            {
                tch2 = 0x00;
            }else{
                tch2 = str2.charAt(i);
            }

            CRCCode ^= tch1;
            CRCCode ^= tch2;
        }
        return CRCCode;
    }
    int mLocalIp;
    /**
     * Names of the access points from the last 833 response, at most seven.
     */
    String[] mStringBuffer;
    /**
     * True while a session is running; while it is set, the next connectionDevice call stops the
     * session instead of starting one.
     */
    boolean mDone = false;
    /**
     * Sleeps in 32.2-second steps for as long as mDone stays true; cleared to null wherever mDone
     * is cleared, so each session creates a new thread.
     */
    Thread mThread = null;
    /**
     * Holds the current countdown so a new session can cancel the previous one.
     */
    private Timer mCountdownTimer;
    private MultiCastSender mMultiCast = new MultiCastSender();
    /**
     * Made fresh for each session in connectionDevice; null before the first session.
     */
    UDPHelper mHelper;
    private ElianNative elian;



    /**
     * Timeout path, posted four minutes after a session starts: hides the refresh icon, shows the
     * failure view and stops the listener and smart connection.
     */
    private Runnable myrunable=new Runnable() {

        @Override
        public void run() {
            refIcon.setVisibility(View.GONE);
            showConnectionTimeOutTipDialog();
            mDone = false;
            mThread = null;
            elian.StopSmartConnection();
            mHelper.StopListen();

        }
    };

    @SuppressLint("HandlerLeak")
    private void connectionDevice(){
        // The combined length must stay below 120, e.g. a 20-character SSID with a 100-character
        // key is rejected and nothing starts.
        if((mSsid.length()+key.length())>=120){
            getHelper().showMessage(R.string.tips_dev_ssid_key);
            return;
        }
        // A second call during a running session acts as a stop: it cancels the timeout and stops
        // multicast, listener and smart connection, then returns.
        if (mDone) {
            mDone = false;
            mThread = null;
            mMultiCast.isSending = false;
            mHelper.StopListen();
            elian.StopSmartConnection();
            handler.removeCallbacks(myrunable);
            return;
        }
        else{
            //开始计时 判断是否已经连接成功

            if(alarmAudio!=null){
                alarmAudio.stop();
                alarmAudio.release();
                alarmAudio = null;
            }
            // The prompt's language follows MainCameraFragment.isChinaSetting().
            if(MainCameraFragment.isChinaSetting()){
                alarmAudio = MediaPlayer.create(this, R.raw.connecting_ch2);
            }else{
                alarmAudio = MediaPlayer.create(this, R.raw.connecting);
            }
            alarmAudio.setLooping(false);
            alarmAudio.start();
            refIcon.setVisibility(View.GONE);
            // The phone's source IP is put in network byte order by ByteUtil.htonl and written
            // below as eight hex digits.
            int ip_t =  WiFiDirectConfig.GetSocketSrcIPAddr();
            elian.InitSmartConnection(null, 0, 1);
            // Code layout: '=', then SSID and key lengths each added to 48 as one character, then
            // the CRC in hex (at least two digits), then the IP. SSID "home" and key "12345678"
            // give "=48" followed by the CRC and IP; a length of 10 becomes ':'.
            final String smartConfigCode = String.format("%c%c%c%02x%08x",
                    new Object[]
                            {
                                    '=',
                                    mSsid.length()+48,
                                    key.length()+48,
                                    FastConfigureIpcActivity.this.getCRC(mSsid, key),
                                    ByteUtil.htonl(ip_t)
                            }
            );


            MultiCastSender multiCast = mMultiCast;
            mMultiCast.isSending = true;
            // Key record: key length as two hex digits, "08" from 1 << 3, the key text, then the
            // IP. Key "12345678" starts "080812345678".
            final String s2 = String.format("%02x%02x%s%08x",
                    new Object[]
                            {
                                    key.length(),
                                    (1 << 3),
                                    key,
                                    ByteUtil.htonl(ip_t)
                            });

            // SSID record in the same layout, with zero as the eight-digit tail; the fifth
            // argument has no format specifier and String.format ignores it. SSID "home" gives
            // "0408home00000000".
            final String s1 = String.format("%02x%02x%s%08x",
                    new Object[]
                            {
                                    mSsid.length(),
                                    (1 << 3),
                                    mSsid,
                                    (0),
                                    (0),
                            });

            // Sets media volume to 60% of its maximum before the sending starts.
            autoSetAudioVolumn();
            mRunning = true;
            // Each loop round lasts about 14 s: multicast send, 2 s wait, 5 s of smart connection,
            // stop, 7 s wait. The loop runs until mRunning is cleared, in onDestroy or when the
            // device reports its UID.
            new Thread() {
                public void run() {
                    while (mRunning) {
                        mMultiCast.send(s1, s2);
                        try {
                            sleep(2000L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }
                        // The smart connection is initialised again before each start, so each
                        // round begins fresh with the same code.
                        elian.InitSmartConnection(null, 0, 1);
                        Log.e("smart", "StartSmartConnection 一键配置："+smartConfigCode);
                        elian.StartSmartConnection(mSsid, key, smartConfigCode, (byte) 9);
                        try {
                            sleep(5000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        MultiCastSender multiCast = mMultiCast;
                        mMultiCast.isSending = false;
                        elian.StopSmartConnection();
                        try {
                            sleep(7000L);
                        } catch (InterruptedException e1) {
                            e1.printStackTrace();
                        }

                    }
                }
            }.start();

            // Ticks once per second starting at once; the TimerTask runs off the UI thread, so it
            // only decrements the count and leaves tv_time to timeHandler.
            try {
                final Timer timer=new Timer();
                if(mCountdownTimer!=null){
                    mCountdownTimer.cancel();
                }
                mCountdownTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // At zero the timer cancels itself, so 240 ticks bring the label to
                        // "00:00".
                        if(timeLength2<=0){
                            if(timer!=null){
                                timer.cancel();
                            }
                        }else{
                            timeLength2--;
                            timeHandler.sendMessage(new android.os.Message());
                        }
                    }
                }, 0, 1*1000);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // 1000 × 60 × 4 = 240000 ms, the same four minutes as the countdown.
            handler.postDelayed(myrunable, 1000/*ms*/*60*4);

            WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
            // Device replies arrive as UDP on port 24240; the helper posts a received reply with
            // the device UID, or a listening error.
            mHelper = new UDPHelper(24240, wifiManager);
            // Created on the UI thread, so reply handling runs there and can change views
            // directly.
            Handler callbackMsg =new Handler() {

                @Override
                public void handleMessage(android.os.Message msg) {
                    switch (msg.what) {
                        // A listening error only cancels the timeout and stops the multicast.
                        case UDPHelper.HANDLER_MESSAGE_BIND_ERROR:
                            handler.removeCallbacks(myrunable);
                            mMultiCast.isSending = false;
                            break;
                        // On a reply the UID is stored, every sender and the timeout are stopped,
                        // and intent33 is built for the login screen with password "admin"; the
                        // view switches to success and the launch follows one second later.
                        case UDPHelper.HANDLER_MESSAGE_RECEIVE_MSG: { //通知消息
                            Bundle bundle = msg.getData();
                            String jsonstr = bundle.getString("UID");
                            deviceInfo.UID = jsonstr;
                            LogHelper.tipOutPut(getClass().getSimpleName(),  jsonstr+" connection success");
                            Log.i("test", "connection success====");

                            handler.removeCallbacks(myrunable);
                            mRunning = false;
                            mDone = false;
                            mThread = null;
                            mMultiCast.isSending = false;
                            mHelper.StopListen();
                            elian.StopSmartConnection();
                            intent33 = new Intent();
                            intent33.setClass(FastConfigureIpcActivity.this,AddDeivceLoginCameraActivity.class);
                            intent33.putExtra("device_uid", jsonstr);
                            intent33.putExtra("device_pwd", "admin");
                            intent33.putExtra("isOne", true);
                            intent33.putExtra("cameraUid", jsonstr);
                            Bundle deviceInfoBundle = new Bundle();
                            deviceInfoBundle.putSerializable("deviceInfo", deviceInfo);
                            intent33.putExtras(deviceInfoBundle);
                            rela_connecting_root.setVisibility(View.GONE);
                            connect_success_root.setVisibility(View.VISIBLE);
                            handler.sendEmptyMessageDelayed(CONNECT_NVR_SUCCESS, 1000);
                        }
                        // The reply case has no break and falls through into default, which only
                        // breaks.
                        default:
                            break;
                    }

                }
            };
            // The callback is set before listening starts so that an early reply has somewhere to
            // go; mDone marks the session as active.
            mHelper.setCallBack(callbackMsg);
            mDone = true;
            mHelper.StartListen();

            if (mThread == null)
            {
                mThread = new Thread() {
                    public void run() {
                        while (mDone) {
                            try {
                                sleep(2000*16+200L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
            }
            mThread.start();
        }
    }

    /**
     * Shows the failure view in place of the connecting view; the text pair depends on
     * isFailAgain.
     */
    private void showConnectionTimeOutTipDialog(){
        connect_fail_root.setVisibility(View.VISIBLE);
        if(isFailAgain){
            ipc_connect_fail_msg1.setText(getString(R.string.connstus_connection_fail_more_msg1));
            ipc_connect_fail_msg2.setText(getString(R.string.connstus_connection_fail_more_msg2));
        }else{
            ipc_connect_fail_msg1.setText(getString(R.string.connstus_connection_msg1));
            ipc_connect_fail_msg2.setText(getString(R.string.connstus_connection_msg2));
        }
        rela_connecting_root.setVisibility(View.GONE);
    }

    /**
     * Same teardown as a UDP reply, but opens AddDeivceLoginCameraActivity3 with
     * connectionChildDev and the UID already stored in deviceInfo.
     */
    public void jumpPage() {
        handler.removeCallbacks(myrunable);
        mDone = false;
        mThread = null;
        MultiCastSender.isSending = false;
        mHelper.StopListen();
        elian.StopSmartConnection();
        intent33 = new Intent();
        intent33.setClass(this, AddDeivceLoginCameraActivity3.class);
        intent33.putExtra("cameraUid", deviceInfo.UID);
        intent33.putExtra("selectPWD", "admin");
        intent33.putExtra("isOne", true);
        Bundle childBundle = new Bundle();
        childBundle.putSerializable("deviceInfo", connectionChildDev);
        intent33.putExtras(childBundle);
        rela_connecting_root.setVisibility(View.GONE);
        connect_success_root.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(CONNECT_NVR_SUCCESS, 1000);
    }



    /**
     * Back stops the listener and smart connection, finishes, and still passes the key to the
     * superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {

                mDone = false;
                mThread = null;
                if(mHelper!=null){
                    mHelper.StopListen();
                }
                elian.StopSmartConnection();
                finish();
                break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     * 自动设置音量大小，实现用户不干预
     */
    public void autoSetAudioVolumn(){
        AudioManager audio = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // The int cast drops any fraction, e.g. a maximum of 14 gives 8.4, set as 8.
        int current = (int)(max * 0.6);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, current , 0);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if(mAlertDialog!=null)
                    mAlertDialog.dismiss();
                finish();

                return true;
            }
            default:
                return false;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Try again closes this screen and lets the caller restart with isFailAgain set.
            case R.id.tryAgainButton:
                Intent intent = new Intent(this,WIfiAddDeviceIpcActivity.class);
                intent.putExtra("isFailAgain", true);
                setResult(NO_ACTION_RESULT, intent);
                finish();
                break;
            case R.id.right_image2:
                // Refresh goes through connectionDevice, so it stops a running session and starts
                // a new one when none is running.
                mProgressCount = -1;
                connectionDevice();
            break;
            case R.id.tv_failed_connect:
                showFailedDialog();

                break;
            case R.id.left_ll:
                mDone = false;
                mThread = null;
                if(mHelper!=null){
                    mHelper.StopListen();
                }
                elian.StopSmartConnection();
                handler.removeCallbacks(myrunable);
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * UI-thread handler for access-point list responses (833), the set-Wi‑Fi response (835) and
     * the delayed launch after success.
     */
    private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Bundle bundle;
            switch (msg.what)
            {
                case 833:{ // IOTYPE_USER_IPCAM_LISTWIFIAP_RESP
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    Log.i("wifi","IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."+System.currentTimeMillis());
                    bundle = msg.getData();
                    byte[] data  = bundle.getByteArray("data");
                    mWifiList.clear();
                    // The record count is the little-endian int in the first four bytes; null or
                    // short data gives 0, and a negative count is treated as 0.
                    int count = (data != null && data.length >= 4) ? Packet.byteArrayToInt_Little(data, 0) : 0;
                    if (count < 0) {
                        count = 0;
                    }
                    Log.i("wifi","IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......."+"count:"+count);
                    int offset = 4;
                    byte[] tempssid = new byte[32];
                    int size1 = AVIOCTRLDEFs.SWifiAp.getTotalSize();
                    for (int i = 0; i < count; i++) {
                        // Each record starts at 4 + size1 × i and needs 36 bytes: a 32-byte SSID,
                        // then mode, encryption type, signal and status. With 76 bytes and size1 =
                        // 36, records 0 and 1 fit and count becomes 2; long arithmetic keeps a
                        // huge count from overflowing.
                        if ((long) offset + (long) size1 * i + 36 > data.length) {
                            count = i;
                            break;
                        }
                        System.arraycopy(data,offset+size1*i,tempssid, 0, 32);
                        byte mode = data[offset+size1*i+32];
                        byte enctype = data[offset+size1*i+33];
                        byte signal = data[offset+size1*i+34];
                        byte status = data[offset+size1*i+35];
                        mWifiList.add(new SWifiAp(tempssid,mode,enctype,signal,status));
                    }
                    // At most seven entries are shown. The list holds exactly count entries here,
                    // so realcount never passes the array size; blank names are skipped, which can
                    // leave null entries at the end.
                    if(count>7) {
                        count=7; //最多7个
                    }
                    SWifiAp[]  aptemp = new SWifiAp[count];
                    String[] sss = new String[count];
                    int realcount = 0;
                    for (SWifiAp s : mWifiList) {
                        String str = new String(s.ssid).trim();
                        if (!str.isEmpty()) {
                            sss[realcount] = str;
                            aptemp[realcount] = s;
                            realcount++;
                        }
                        if (realcount >= 7) {
                            break;
                        }

                    }
                    mStringBuffer = sss;
                    mFoundedAp = aptemp;
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    showListDialog(mStringBuffer,mFoundedAp);
                }break;
                case 835: // IOTYPE_USER_IPCAM_SETWIFI_RESP

                {
                    if(myCamera!=null){

                    }
                    // Wi‑Fi is turned off, then on again 500 ms later.
                    wifiAdmin.closeWifi();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            wifiAdmin.openWifi();
                        }
                    }, 500);

                    // Ten seconds after the response, the animation stops and the configure screen
                    // opens for request 201 with myCamera's UID and password "admin".
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            mIvFrameAnim.stop();
                            mHandler.removeCallbacks(progressRnnable);
                            finish();
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(),AddDeivceConfigureActivity.class);
                            intent.putExtra("selectUID", myCamera.getUID());
                            intent.putExtra("selectPWD", "admin");
                            startActivityForResult(intent,201);
                            finish();
                        }
                    }, 10*1000);
                    if(myCamera!=null){

                    }
                }
                break;
                // intent33 is filled by the UDP reply or by jumpPage before this message is sent.
                case CONNECT_NVR_SUCCESS:
                    startActivityForResult(intent33, 1113);
                    break;
                default:
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private void showFailedDialog() {
        // Confirming the failure dialog closes the screen.
        AddDeviceFailedDialog dialog = new AddDeviceFailedDialog(this, new DialogCallback() {
            @Override
            public void onSure() {
                finish();
            }
            @Override
            public void onSelected(int position) {
            }
        });
        dialog.show();
    }

    /**
     * Handles progress messages, which return early when the thread is interrupted, and
     * ADDDEVICE_FAILED, which shows the failure dialog.
     */
    private class ShowFailedHandler extends Handler{
        @Override
        public void handleMessage(android.os.Message msg) {
            switch(msg.what)
            {
                case UPDATE_ADDDEVICE_PROGRESS:
                    if(Thread.currentThread().isInterrupted()){
                        return;
                    }
                    break;
                case ADDDEVICE_FAILED:
                    showFailedDialog();
                    break;
            }
        }
    }

    /**
     * Lists the found SSIDs; picking one opens a password dialog with that SSID as hint, and
     * cancelling either dialog finishes the screen.
     */
    private void showListDialog(final String[] strings,final AVIOCTRLDEFs.SWifiAp[] sWifiAps) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择WIFI");
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.setItems(strings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, final int which) {
                if (sWifiAps != null)
                {
                    mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(FastConfigureIpcActivity.this, R.style.HoloAlertDialog));
                    final AlertDialog dialog1 = alertDialog.create();
                    dialog1.setCanceledOnTouchOutside(false);
                    dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

                        @Override
                        public void onCancel(DialogInterface dialog) {
                            finish();
                        }
                    });
                    dialog1.setTitle(R.string.dialog_setwifi);
                    dialog1.setIcon(android.R.drawable.ic_menu_more);
                    LayoutInflater inflater = dialog1.getLayoutInflater();
                    View statusView = inflater.inflate(R.layout.wifi_security_code,	null);
                    dialog1.setView(statusView);

                    final EditText text = (EditText) statusView.findViewById(R.id.edtNewPassword);
                    text.setHint(strings[which]);
                    Button ok = (Button) statusView.findViewById(R.id.btnOK);
                    Button cancel = (Button) statusView.findViewById(R.id.btnCancel);
                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String pwd = text.getText().toString();
                            Log.i("wifi","ssid:" + strings[which]);
                            Log.i("wifi","pwd length:" + pwd.length());
                            mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
                            // Both branches dismiss the dialog, so an empty password closes it the
                            // same way as a filled one.
                            if(pwd.length()!=0){
                                dialog1.dismiss();
                            }else{
                                dialog1.dismiss();
                                //未写密码
                            }
                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog1.dismiss();
                            if(myCamera!=null){
                            }
                            finish();
                        }
                    });

                    dialog1.show();

                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 1114 result from the 1113 login launch is passed back, and the screen then
        // closes; other results leave it open.
        if(requestCode == 1113 && resultCode == 1114) {
            setResult(resultCode, data);
            finish();
        }
    }

    /**
     * Set when sending or the LAN search starts; cleared by onDestroy and by a UDP reply; read by
     * the send loop and the search loop.
     */
    boolean mRunning = false;//指示连接状态
}
