/*
 * Sends a Wi-Fi name and password, passed in by the caller, to a camera so it can join the network
 * and be attached as a child channel of the NVR given in the deviceInfoNVR extra. A tap on the
 * animated area starts the NVR's AP connection listener. When the Nvr_Manager callback reports
 * success, connectionDevice runs multicast packets, ElianNative smart connection and audio tones
 * side by side, while a UDP listener waits for a reply. The child's connection status from the
 * same callback either ends the screen with a result or assigns a free channel and opens
 * AddDeivceLoginCameraActivity3. The flags mRunning, mDone, hasSend, hasPause, hasFinish and
 * isStart are shared by the UI thread, the handlers and the send threads. A 240 s timer
 * (myrunable) ends an attempt that gets no answer.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.multicast.sender.MultiCastSender;
import com.wifilist.manager.WifiListManager;
import com.wifilist.callback.WifiListCallback;
import com.mediatek.elian.ElianNative;
import com.my.IOTC.UBICAPIs;
import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVIOCTRLDEFs.SWifiAp;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.st_LanSearchInfo;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.callbackif.NvrManagerInterface;
import com.sylato.util.ByteUtil;
import com.sylato.util.MyVoicePlayer;
import com.sylato.util.PassValueUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.UDPHelper;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 * Acts as the click listener for its own views and as the key listener for dialogs. The NVR
 * callback handed to Nvr_Manager is created anew in each onResume.
 */
@SuppressLint("HandlerLeak") 
public class FastConfigureNVRChildActivity extends BaseActionBarActivity implements OnKeyListener,OnClickListener,IRegisterIOTCListener{
	/**
	 * Sent to nvrHandler when the child reports status 5 under the same UID as deviceInfo. It
	 * leads to channel assignment and the login screen.
	 */
	public static final int ADDBYHANDER = 0x05;
	/**
	 * 正在添加设备 UPDATE = 更新
	 */
	private final static int UPDATE_ADDDEVICE_PROGRESS = 1;
	
	private static final int ADDDEVICE_PROGRESS_MAX = 2;
	
	/**
	 * 添加失败
	 */
	private static final int ADDDEVICE_FAILED = 3;
	/**
	 * CONNECT_NVR_SUCCESS2 is posted 1 s after a UDP reply and handled by handler.
	 * CONNECT_NVR_SUCCESS is posted by jumpPage.
	 */
	private static final int CONNECT_NVR_SUCCESS2 = 1000;
	private static final int CONNECT_NVR_SUCCESS = 999;
	/**
	 * Result code set together with the retry intent on the tryAgainButton path. The caller
	 * receives that intent as result data; it is not started here.
	 */
	private static final int NO_ACTION_RESULT = 0x045D;
	
	
	private RelativeLayout rela_connecting_root;
	private RelativeLayout connect_fail_root;
	private RelativeLayout connect_success_root;
	private TextView ipc_connect_fail_msg1;
	private TextView ipc_connect_fail_msg2;
    /**
     * Receives ADDDEVICE_FAILED and UPDATE_ADDDEVICE_PROGRESS messages, including those sent from
     * the LAN-search thread in connectToMyAp.
     */
    private Handler mHandler = new FailedDialogHandler();

	private DeviceInfo deviceInfo;
	/**
	 * Read once from PassValueUtil under the key "soft ap ssid"; may be null if nothing was
	 * stored.
	 */
	private String softapssid = "";
	private String mSsid = "";
	private String key = "";
	
	/**
	 * Filled by the WifiListCallback registered in startSendSoundWave and refilled by message 833.
	 */
	private ArrayList<SWifiAp> mWifiList = null;
	private WifiAdmin wifiAdmin;
	private ElianNative elian;
	MediaPlayer alarmAudio;
	private VoicePlayer player;
	/**
	 * The send thread holds this lock for its whole loop. A send thread from a later attempt
	 * therefore waits until the previous one has left its loop.
	 */
	private Object object;
	
	private ExecutorService pool;
	
	private ProgressBar mProgressBar;
	
	/** 0-99的进度数值*/
	private TextView progress_value_tv;
	private TextView mTvProgress;
	/** 进度条递加值*/
	private int mProgressCount = -1;
	
	private ImageView mIvFrame;
	/** 传送声音的初始界面框框*/
	private RelativeLayout ll_layout_anim;
	/** 点击传送声音提示*/
	private TextView click_send_sound_wave,click_send_sound_wave2;
	private RelativeLayout root_rel;
	private TextView camera_reset1;
	private TextView wifi_name_tv;	//显示WiFi名称
	private TextView wifi_pwd_tv;	//显示WiFi密码
	private android.widget.TextView wifi_config_tips,wifi_config_tips2;
	private LinearLayout progress_ll;
	private TextView tv_time;
	private LinearLayout china_tv_ll;
	
	private LinearLayout english_tv_ll;
	private Intent intent33; 
	private ImageView refIcon;
	
	private AlertDialog mAlertDialog;
	private PopupWindow noReciveSoundPopWindow;
	
	private AnimationDrawable mIvFrameAnim;//动画播放
	
	UDPHelper mHelper;
	int mLocalIp;
	
	String[] mStringBuffer;
	SWifiAp[] mFoundedAp;
	/**
	 * Set only by connectToMyAp after a LAN search finds a matching UID. Message 835 reads its
	 * UID.
	 */
	private MyCamera myCamera;
	/**
	 * The last device passed to nvrChildConectInfo, which may be null. jumpPage forwards it to the
	 * login screen.
	 */
	private DeviceInfo connectionChildDev;
	private Button tryAgainButton;
	
	
	
	
	/**
	 * initTitle runs first, so progress_value_tv is found even when the activity finishes at once.
	 * getExtras() must be non-null because deviceInfoNVR is read from it directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_resetopenvoice);
		initTitle();
		
		// Chooses the stronger failure wording in showConnectionTimeOutTipDialog when the user
		// arrived here after an earlier failure.
		isFailAgain = getIntent().getBooleanExtra("isFailAgain", false);
		deviceInfo = (DeviceInfo)getIntent().getExtras().getSerializable("deviceInfoNVR");
		softapssid = (String)PassValueUtil.getValue("soft ap ssid");
		mSsid = getIntent().getStringExtra("ssidStr"); //wifi名称
		key = getIntent().getStringExtra("key");		//密码
		// Only an SSID extra that is present but empty stops here, before any view, native object
		// or channel table is set up.
		if(mSsid != null && mSsid.equals("")){
			showToast(R.string.select_wifi_tip);
			finish();
		}else{
			initView();
			// ElianNative.a() is called before each new ElianNative instance, both here and in
			// startSendSoundWave.
			ElianNative.a();
			elian = new ElianNative();
			pool = Executors.newSingleThreadExecutor();
			object = new Object();
			// deviceInfo must already be loaded, because the channel table is built from its NVR
			// list.
			initChannal();
		}
		
		
	}
    @Override
  	protected void onResume() {
  		super.onResume();
  		// After a pause in the middle of an attempt that had not timed out, mDone is cleared so
  		// the next connectionDevice takes its start branch rather than its stop branch. The
  		// listener restart then triggers it through message 0x66.
  		if(hasPause){
  			if(!hasFinish){
  				mDone = false;
    			mThread = null;
    			MainCameraFragment.channelManagement.startApConnectionListener(deviceInfo.UID);
  			}
  		}
  		// The callback is registered again on each resume and posts results to nvrHandler, which
  		// handles them on this activity's thread. 0x66 (102) starts the broadcast; 0x65 ends the
  		// attempt as a timeout.
  		Nvr_Manager.getInstance().setmCallback(nvrCallback = new NvrManagerInterface() {
  			
  			@Override
  			public void startPlayLive(boolean isSuccess) {
  			}
  			
  			@Override
  			public void startApConnectionListener(boolean isSuccess) {
  				// Recorded so that onDestroy stops the listener only when it was actually started.
  				isListenering = isSuccess;
  				if(isSuccess)
  				{
  					nvrHandler.sendEmptyMessage(0x66);
  				}
  				else {
					nvrHandler.sendEmptyMessage(0x65);
				}
  				
  			}
  			
  			@Override
  			public void replaceNvrChildChannel(boolean isSuccess) {
  			}
  			
  			@Override
  			public void nvrChildConectInfo(DeviceInfo nvrDevice,int connectStus) {
  				// Stored on every call, even when the device is null or the status is not handled
  				// below.
  				connectionChildDev = nvrDevice;
  				// Status 5 with a different UID, or with a null device, falls through to the last
  				// branch and reports failure (0x69). The same happens for status 2 with a null
  				// device.
  				if(nvrDevice != null && deviceInfo != null && connectStus == 5 && nvrDevice.UID.equals(deviceInfo.UID))
  				{
  		  	        // The NVR address is copied before ADDBYHANDER so that the login screen
  		  	        // receives it inside deviceInfo.
  		  	        deviceInfo.setNvrIpStr(nvrDevice.getNvrIpStr());
  		  	        deviceInfo.setNvrIp(nvrDevice.getNvrIp());
  		  	        	
  		  	        nvrHandler.sendEmptyMessage(ADDBYHANDER);
  				}else if(connectStus == 3){
  					nvrHandler.sendEmptyMessage(0x6A);
  				}else if(connectStus == 2 && nvrDevice != null){
  					// Channel and nickname travel in the Bundle, because the handler runs after
  					// this callback returns.
  					Message mesage = new Message();
  					mesage.what = 0x67;
  					Bundle bun = new Bundle();
  					bun.putInt("iChannel", nvrDevice.getiChannel());
  					bun.putString("iName", nvrDevice.nickName);
  					mesage.setData(bun);
  		  	        nvrHandler.sendMessage(mesage);
  				}else if(connectStus == 1){
  					nvrHandler.sendEmptyMessage(0x68);
  				}
  				else{
  					nvrHandler.sendEmptyMessage(0x69);
  				}
  			}
  			
  			@Override
  			public void searchNvrDeviceInfo(boolean isSuccess, DeviceInfo dc) {
  			}
  			
  			@Override
  			public void getNvrInfo(String uid, boolean isSuccess, int nvrError,
  					int directOrTunel) {
  			}
  			
  			@Override
  			public void getNvrDeviceList(String uid, boolean isSuccess,
  					DeviceInfo deviceInfo) {
  			}
  			
  			@Override
  			public void getNvrChildDeviceConnectionState(String uid, int channelId,
  					int channelStatus, int errorStatus, boolean isSuccess) {
  			}
  			
  			@Override
  			public void getNvrApAccout(String uid, String message, boolean isSuccess) {
  			}
  			
  			@Override
  			public void editNvrDevicePwd(String uid, boolean isSuccess) {
  			}
  			
  			@Override
  			public void editNvrDevice(String uid, boolean isSuccess) {
  			}
  			
  			@Override
  			public void delNvrDevice(String uid, boolean isSuccess) {
  			}
  			
  			@Override
  			public void channelHasNewChange(String uid) {
  			}
  			
  			@Override
  			public void addNvrDevice(String uid, boolean isSuccess) {
  			}
  		});
  	}
	
	/**通道占用表*/
	private boolean[] occupied  = new boolean[32];
	/**
	 * Marks the channel of each existing NVR child as taken. Each channel must lie in 0..31, or
	 * the array access throws. Because it runs only in onCreate, the table reflects the list as it
	 * was when the screen opened.
	 */
	public void initChannal(){
		for(int i = 0;i < deviceInfo.getNvrList().size();i++){
			DeviceInfo devv = deviceInfo.getNvrList().get(i);
			occupied[devv.getiChannel()] = true;
		}
	}
	/**
	 * Finds the first free channel at or above number and marks it used. When no channel from
	 * number up to 31 is free, nothing is set.
	 */
	public void setChannal(DeviceInfo dev,int number){
		// Example: with channels 0 and 1 taken, a call with 0 recurses to 1 and then 2, marks 2 as
		// taken and stores 2 in the device.
		if(number >= 32){
			return;
		}
		//判断当前number这个值是否被占用
		if(occupied[number]){
			//设置channal +1   true
			number = number + 1;
			setChannal(deviceInfo,number);
		}else{
			occupied[number] = true;
			dev.setiChannel(number);
		}
	}
	
	/**
	 * Turns the callback results into UI actions on the main thread. 0x67, 0x69 and 0x6A end the
	 * screen. 0x68 and 0x65 run the timeout path at once. 102 starts sending. ADDBYHANDER moves on
	 * to the login screen.
	 */
	private Handler nvrHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			// returnMain has already set result 1112 and called finish, so the toast "tip1 +
			// channel + tip2 + name" shows while the activity closes.
			case 0x67:
  	        	returnMain();
  	        	String iNames = msg.getData().getString("iName");
  	        	int iChannels = msg.getData().getInt("iChannel");
  				showToastLong(getString(R.string.add_ipc_tip1) + iChannels + ""+ getString(R.string.add_ipc_tip2) + iNames);
  	            finish();
				break;
			// The delay is 0, so the retry popup and the sender shutdown in myrunable run on the
			// next loop turn.
			case 0x68:
				showToast(R.string.IOTC_ER_TIMEOUT);
    			handler.postDelayed(myrunable, 0);
				break;
			case 0x69:
  	        	returnMain();
  	    		showToast(R.string.addfail);
  	            finish();
				break;
			case 0x65:
				handler.post(myrunable);
				break;
			// 102 is 0x66, the value posted when the AP listener starts.
			case 102:
				connectionDevice();
				break;
			case ADDBYHANDER:
				// The search starts at channel 0, so the first channel not already used by an NVR
				// child is given to deviceInfo before it is serialized.
				setChannal(deviceInfo,0);
				Intent intent = new Intent(FastConfigureNVRChildActivity.this, AddDeivceLoginCameraActivity3.class);
				Bundle bu = new Bundle();
				bu.putSerializable("deviceInfo", deviceInfo);
				intent.putExtras(bu);
				
				// Only an attempt the user started (hasSend) has senders to stop. Stopping them
				// first keeps them from broadcasting while the login screen is open.
				if(hasSend){
	            	mDone = false;
	            	mThread = null;
	            	mRunning = false;

	    			WiFiDirectConfig.StopConfig();

	    			if (mHelper != null) 
	    			{
	    				mHelper.StopListen();
	    			}

	    			if (elian != null) 
	    			{
	    				elian.StopSmartConnection();
	    			}

	    			if (player != null) 
	    			{
	    				player.stop();
	    			}

	    			if (multiCast != null) 
	    			{
	    				MultiCastSender.isSending = false;
	    			}
	            }
				// onActivityResult matches request code 1111.
				startActivityForResult(intent, 1111);
				break;
			case 0x6A:
				showToast(R.string.addfail_tip);
	            finish();
				break;

			default:
				break;
			}
		}
		
	};
	
	/**
	 * Formats timeLength2 seconds as minutes and seconds. Example: 240 gives np=4 and n=0, so the
	 * text is "04:00"; 75 gives "01:15". The minutes always get a single leading "0", so 600
	 * seconds would show "010:00".
	 */
	private Handler timeHandler=new Handler(){
		public void handleMessage(Message msg) {
			int np = timeLength2/60;
			int n = timeLength2%60;
			String n1 ="";
			if(n > 9){
				 n1 = n+"";
			}else{
				n1 = "0"+n;
			}
			
			String m = "0"+np+":"+n1;
			tv_time.setText(m);
		}
	};
	
	/**
	 * 240 s matches the delay after which connectionDevice posts myrunable.
	 */
	String timeLength = "04:00";
	int timeLength2 = 240;
	private boolean isListenering;
	private NvrManagerInterface nvrCallback;
	
	/**
	 * Joins the network named ssid, then searches the LAN on a background thread. A UID is
	 * accepted when ssid occurs inside "MyAP" followed by that UID. For example, ssid "MyAPAB12"
	 * matches a device whose UID starts with "AB12".
	 */
	private void connectToMyAp(final String ssid) {
		wifiAdmin.addAndEnableNetwork(wifiAdmin.createWifiInfo(ssid));
		new Thread() {
			public void run() {
				Log.i("wifi", "搜索UID");
				boolean suc = false;
				mRunning = true;
				int count = 0;
				String UID = null;

				// count rises only on empty search results, so up to 20 empty rounds of up to 3000
				// ms each end the search. Non-empty rounds with no match keep looping while
				// mRunning is true.
				while (mRunning && count < 20) 
				{
					st_LanSearchInfo sinfo[] = UBICAPIs.IOTC_Lan_Search(new int[1], 3000);
					if (sinfo != null && sinfo.length > 0)
					{
						Log.i("wifi", "IOTC_Lan_Search is NOT null");
						for(st_LanSearchInfo info:sinfo) 
						{
							String uid = "MyAP" + new String(info.UID);

							if (uid.indexOf(ssid) != -1) 
							{
								UID = new String(info.UID);
								Log.i("wifi", "IOTC_Lan_Search is " + UID);
								suc = true;
								break;
							}
						}
						
						if (suc)
						{
							break;
						}
					} 
					else 
					{
						Log.i("wifi", "IOTC_Lan_Search is  null");
						count++;
					}
				}

				if (UID != null) 
				{
					Log.i("wifi", "开始连接设备。。。" + UID);
					if (myCamera != null) {
						Log.i("wifi", "开始连接设备。。。1:" + UID);
					} else {
						Log.i("wifi", "开始连接设备。。。2:" + UID);
						// An existing myCamera is kept. A new one uses the found UID with "admin"
						// as both user and password.
						myCamera = new MyCamera("", UID, "admin", "admin");
					}
					mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
					Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP....start..." + System.currentTimeMillis());
				}
			}
		}.start();
	}
	
	/**
	 * Acts as a toggle driven by mDone. When no attempt is running, it starts every sender and the
	 * UDP listener and sets mDone. When one is running, it stops them all and cancels the timeout.
	 * Message 102 and the right_image2 click both reach it.
	 */
	@SuppressLint("HandlerLeak") 
	private void connectionDevice(){
		// Rejects any pair whose combined length is 120 or more. That keeps getSendData's length
		// prefixes, text and terminator within its 128-char buffer: at most 119 + 2 chars are
		// used.
		if ((key.length() + mSsid.length()) >= 120) 
        {
            getHelper().showMessage(R.string.tips_dev_ssid_key);
        }
		else
		{
			// Called on every entry, in both the start branch and the stop branch, with 50000 as
			// its last argument.
			WiFiDirectConfig.StartnetConfig("", mSsid, key, 50000);  

			if (!mDone)    
			{
				// Any prompt still playing from an earlier attempt is stopped and released before
				// a new one is created.
				if (alarmAudio != null) 
				{
					alarmAudio.stop();       
					alarmAudio.release();
					alarmAudio = null;
				}
				
				// The spoken prompt is skipped when resuming after onPause. Its language follows
				// MainCameraFragment.isChinaSetting().
				if (!hasPause)
				{
					if(MainCameraFragment.isChinaSetting()){
						alarmAudio = MediaPlayer.create(FastConfigureNVRChildActivity.this, R.raw.connecting_ch2);
					}else{
						alarmAudio = MediaPlayer.create(FastConfigureNVRChildActivity.this, R.raw.connecting);
					}
					
	
					alarmAudio.setLooping(false);
					alarmAudio.start();
					
				}

				int ipAdress = WiFiDirectConfig.GetSocketSrcIPAddr();

				elian.InitSmartConnection(null, 0, 1);
				// Format: '=', the SSID length as the char '0'+length, the key length the same
				// way, the XOR checksum as at least two hex digits, then the IP in network byte
				// order as 8 hex digits. Example: SSID "ab" with key "c" gives "=21" followed by
				// "60" (checksum 96) and the address.
				String smartCode = String.format("%c%c%c%02x%08x", '=', mSsid.length() + '0', key.length() + '0', getCRC(mSsid, key), ByteUtil.htonl(ipAdress));

				MultiCastSender.isSending = true;

				// Key length in two hex digits, the fixed byte 08, the key itself, then the IP as
				// 8 hex digits. Example: key "pass1234" gives "0808pass1234" followed by the
				// address.
				String keyPacket = String.format("%02x%02x%s%08x", key.length(), 0x08, key, ByteUtil.htonl(ipAdress));
				// Same layout for the SSID, with 00000000 in place of the IP. String.format
				// ignores the surplus second argument.
				String ssidPacket = String.format("%02x%02x%s%08x", mSsid.length(), 0x08, mSsid, 0, 0);

				// Raises the music stream before the audio tones start, 2 s later.
				autoSetAudioVolumn();

				mRunning = true;

				// Each round sends the multicast packets, waits 2 s, runs smart connection, waits
				// 5 s, then stops both and waits 7 s, so one cycle lasts about 14 s. mRunning is
				// checked between steps, so a stop request waits for at most the current sleep.
				new Thread() {
					public void run() 
					{
						synchronized (object) 
						{						
							while (mRunning) 
							{
								multiCast.send(ssidPacket, keyPacket);	
								
								if (!mRunning) 
								{
									break;
								}

								try 
								{
									sleep(2000);
								} 
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}

								if (!mRunning) 
								{
									break;
								}

								elian.InitSmartConnection(null, 0, 1);
								Log.e("smart", "StartSmartConnection 一键配置：" + smartCode);
								elian.StartSmartConnection(mSsid, key, smartCode, (byte)9);

								if (!mRunning) 
								{
									break;
								}

								try 
								{
									sleep(5000);
								} 
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}

								if (!mRunning) 
								{
									break;
								}

								// Clearing isSending and stopping smart connection leaves a gap
								// before the next round repeats the sends.
								MultiCastSender.isSending = false;

								elian.StopSmartConnection();

								if (!mRunning) 
								{
									break;
								}

								try 
								{
									sleep(7000);
								} 
								catch (InterruptedException e)
								{
									e.printStackTrace();

								}
							}
						}
					}
				}.start();

				// Tones start 2 s later, and only if the attempt is still running by then.
				player = MyVoicePlayer.getInstance();

				  handler.postDelayed(new Runnable() { 
						
						@Override
						public void run() {
							if(mRunning){
								// The 19 tone frequencies run from 4000 Hz in steps of 150 Hz up
								// to 6700 Hz (4000 + 18 × 150).
								int freqs[] = new int[19];
			                     
			                    for(int i = 0; i < freqs.length;i++) { 
			                         freqs[i] = 4000+i*150;
			                         
			                    }
			                    player.setFreqs(freqs); 
							
							// Built on the main thread inside this Runnable, so getSendData's 200
							// ms sleep blocks the UI for that time.
							String sendData = getSendData(mSsid, key);

							String orderedData = DataEncoder.encodeString(sendData);
							player.play(orderedData, 300, 3000);
			                
							}
						}
					}, 2000);
				
				// The 240 s timeout is posted only on a fresh start. After a pause, the timer
				// posted earlier is still pending because onPause does not remove it. hasPause is
				// then cleared so that a later start posts the timer again.
				if(!this.hasPause)
				handler.postDelayed(myrunable, 240000);
				this.hasPause = false;
			
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				// UDPHelper listens on port 24240. A listening error only cancels the timeout. A
				// received reply means the device answered: every sender is stopped and success is
				// reported after 1 s.
				mHelper =  new UDPHelper(24240, wifiManager);
				mHelper.setCallBack(new Handler() {
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case UDPHelper.HANDLER_MESSAGE_BIND_ERROR:
							handler.removeCallbacks(myrunable);
							break;

						case UDPHelper.HANDLER_MESSAGE_RECEIVE_MSG:
							handler.removeCallbacks(myrunable);
							msg.getData().getString("UID");

							mDone = false;
							mThread = null;
							mRunning = false;

							WiFiDirectConfig.StopConfig();

							if (mHelper != null) {
								mHelper.StopListen();
							}

							if (elian != null) {
								elian.StopSmartConnection();
							}

							if (player != null) {
								player.stop();
							}

							if (multiCast != null) {
								MultiCastSender.isSending = false;
							}

							handler.sendEmptyMessageDelayed(CONNECT_NVR_SUCCESS2, 1000);
							break;
						}
					}
				});

				// From here on, a second call to connectionDevice takes the stop branch.
				mDone = true;
				mHelper.StartListen();

				// This thread does no work of its own: it sleeps in 32.2 s steps until mDone or
				// mRunning is cleared. It is created only when mThread is null.
				if (mThread == null)
				{
					mThread = new Thread() 
					{
						public void run() 
						{
							while (mDone && mRunning) 
							{
								try 
								{
									sleep(32200);
								} 
								catch (InterruptedException e) 
								{
									e.printStackTrace();
								}
							}
						}
					};					
				}
				
				mThread.start();
			}
			else
			{
				// Stop branch: the flags are cleared first so that the send loop and the waiting
				// thread leave at their next check. Then each sender that exists is stopped and
				// the timeout is cancelled.
				mDone = false;
				mThread = null;
				mRunning = false;

				WiFiDirectConfig.StopConfig();

				if (mHelper != null) 
				{
					mHelper.StopListen();
				}

				if (elian != null) 
				{
					elian.StopSmartConnection();
				}

				if (player != null) 
				{
					player.stop();
				}

				if (multiCast != null) 
				{
					MultiCastSender.isSending = false;
				}
				
				handler.removeCallbacks(myrunable);
			}
		}
	}
	/**生成要发送给摄像头的字符串*/
	private String getSendData(String ssid,String key){
		
		// Builds the audio payload: the SSID length as the char '0'+length, the SSID, the key
		// length the same way, the key, then the IP as 8 hex digits. Example: SSID "home" with key
		// "12345678" gives "4home812345678" followed by the address. Lengths of 10 or more produce
		// non-digit chars, for example 10 becomes ':'.
		int iSsidLen = ssid.length();
		int iKeyLen = key.length();
		char sSendData[] = new char[128];
		int ip = 0;
		// The 200 ms pause comes before the source IP is read.
		try {Thread.sleep(200);} catch (Exception e) {}
		ip = WiFiDirectConfig.GetSocketSrcIPAddr();
		
		// The buffer starts zero-filled, but only the first iSsidLen + 2 + iKeyLen chars are taken
		// into the result.
		for(int i = 0; i<128 ;i++){
			sSendData[i] = 0;
		}
		
		//ssid
		sSendData[0] = (char)('0' + iSsidLen);
	    char [] sBuff = ssid.toCharArray();
	    
	    for(int i= 0; i < iSsidLen; i++){
	    	sSendData[i+1] = sBuff[i];
	    }
	    
	    // An empty key still writes the char '0' and adds no key chars.
	    sSendData[iSsidLen+1] = (char)('0'+iKeyLen);
	    if(iKeyLen > 0){
	    	sBuff = key.toCharArray();
	    	for(int i = 0; i< iKeyLen ;i++){
	    		sSendData[iSsidLen+1+1+i] = sBuff[i];
	    	}
	    }
	    
	    //IP
	    String szIp = String.valueOf(((ip>>24)&0xFF))+"."+
	    		String.valueOf(((ip>>16)&0xFF))+"."+
	    		String.valueOf(((ip>>8)&0xFF))+"."+
	    		String.valueOf(ip&0xFF);
	    
	    // Only the filled part of the buffer is kept, and the IP goes after it as 8 hex
	    // digits in network byte order.
	    String source = String.format("%s%08x", new String(sSendData, 0, iSsidLen + 2 + iKeyLen), ByteUtil.htonl(ip));
	    Log.v("token ", "ssidkey"+source);
	    return source;
	    	   
	}
	
	
	/**
	 * Sets up the back arrow (clicks go to left_ll in onClick) and the title text, and finds the
	 * progress percentage label that mProgressHandler updates.
	 */
	private void initTitle(){
		ImageView ivback = (ImageView) findViewById(R.id.back);
		ivback.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		
		progress_value_tv = (TextView) findViewById(R.id.progress_value_tv);
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(R.string.cable_camera);
	}
	
	/**
	 * When the user had started sending, everything is stopped first, including the audio prompt
	 * and the progress ticks. The AP listener is stopped only if the callback reported that it
	 * started. Removing the callback stops Nvr_Manager from calling into this instance later.
	 */
	@Override
	protected void onDestroy() {
		Log.i("wifi", "退出窗口1");
		if(this.hasSend){
			mRunning = false;
			handler.removeCallbacks(myrunable);
			if (alarmAudio != null) 
			{
				alarmAudio.stop();
				alarmAudio.release();
				alarmAudio = null;
			}
	
	
			mDone = false;
			mThread = null;
	
	
			WiFiDirectConfig.StopConfig();
	
			if (mHelper != null) 
			{
				mHelper.StopListen();
			}
	
			if (elian != null) 
			{
				elian.StopSmartConnection();
			}
	
			if (player != null) 
			{
				player.stop();
			}
	
			if (multiCast != null) 
			{
				MultiCastSender.isSending = false;
			}
			handler.removeCallbacks(myrunable);
			mProgressHandler.removeMessages(0);
		}
		if(isListenering){
			MainCameraFragment.channelManagement.stopApConnectionListener(deviceInfo.UID);
		}
		handler.removeCallbacks(myrunable);
		Nvr_Manager.getInstance().removeCallback(nvrCallback);
		// finish() is called from inside onDestroy here, before the superclass method.
		this.finish();
		super.onDestroy();
	}
	
	
	/**
	 * Binds the views and shows the chosen Wi-Fi name and password, or a no-password text when the
	 * key is empty. It then shows the Chinese or the other-language instructions with part of the
	 * text coloured.
	 */
	private void initView(){
		
		mIvFrame = (ImageView)findViewById(R.id.iv_configure_anim);
		mIvFrame.setBackgroundResource(R.drawable.send_sound_wave);
		ll_layout_anim = (RelativeLayout)findViewById(R.id.ll_layout_anim);
		
		click_send_sound_wave = (TextView)findViewById(R.id.click_send_sound_wave);
		click_send_sound_wave2 = (TextView)findViewById(R.id.click_send_sound_wave2);
		ll_layout_anim.setOnClickListener(this);
		root_rel = (RelativeLayout)findViewById(R.id.root_rel);
		
		camera_reset1 = (TextView)findViewById(R.id.camera_reset1);
		camera_reset1.setOnClickListener(this);
		
		/**中文说明*/
		wifi_config_tips = (TextView)findViewById(R.id.wifi_config_tips);
		/**英文说明*/
		wifi_config_tips2 = (TextView)findViewById(R.id.wifi_config_tips2);
		china_tv_ll = (LinearLayout)findViewById(R.id.china_tv_ll);
		english_tv_ll = (LinearLayout)findViewById(R.id.english_tv_ll);
		
		wifi_name_tv = (TextView)findViewById(R.id.wifi_name_tv);
		wifi_pwd_tv = (TextView)findViewById(R.id.wifi_pwd_tv);
		
		wifi_name_tv.setText("WLAN:"+mSsid);
		if(StringUtils.isEmpty(key)){
			wifi_pwd_tv.setText(getString(R.string.password)+getString(R.string.mei_pwd));
		}else{
			wifi_pwd_tv.setText(getString(R.string.password)+key);
		}
		
		SpannableStringBuilder style=new SpannableStringBuilder(getString(R.string.wifi_config_tips));
		// The coloured range covers chars 15–18 in the Chinese setting and 58–68 otherwise,
		// because the end index is exclusive. The wifi_config_tips string must be at least that
		// long, or setSpan throws.
		if(MainCameraFragment.isChinaSetting()){
			china_tv_ll.setVisibility(View.VISIBLE);
			english_tv_ll.setVisibility(View.GONE);
    		//设置文字的前景色
    		style.setSpan(new ForegroundColorSpan(Color.rgb(38, 126, 253)),15,19,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		
    		wifi_config_tips.setText(style);
		}else{
			china_tv_ll.setVisibility(View.GONE);
			english_tv_ll.setVisibility(View.VISIBLE);
			
			//设置文字的前景色
			style.setSpan(new ForegroundColorSpan(Color.rgb(38, 126, 253)),58,69,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    		
    		wifi_config_tips2.setText(style);
		}
		mProgressBar = (ProgressBar) findViewById(R.id.progress_configure_camera);
		progress_ll = (LinearLayout) findViewById(R.id.progress_ll);
		
	}


	/**
	 * Back stops an attempt the user started, then finishes. Try-again returns an intent for the
	 * next screen as result data. The animated area starts sending only on its first tap.
	 * right_image2 toggles through connectionDevice.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.left_ll:
			// StopConfig is called twice on this path.
			if(hasSend){
            	mDone = false;
            	mThread = null;

    			WiFiDirectConfig.StopConfig();
    			mRunning = false;

    			WiFiDirectConfig.StopConfig();

    			if (mHelper != null) 
    			{
    				mHelper.StopListen();
    			}

    			if (elian != null) 
    			{
    				elian.StopSmartConnection();
    			}

    			if (player != null) 
    			{
    				player.stop();
    			}

    			if (multiCast != null) 
    			{
    				MultiCastSender.isSending = false;
    			}
    			handler.removeCallbacks(myrunable);
            }

			finish();
			break;
			
		case R.id.tv_failed_connect:
			MultiCastSender.isSending = false;
			showFailedDialog();
			break;
		case R.id.tryAgainButton:
			Intent intent;
			// Devices that support AP mode are sent back to CameraResetActivity; the others go to
			// WIfiAddDeviceActivity.
			if(deviceInfo.isFgSupportApMode)
			{
				intent = new Intent(FastConfigureNVRChildActivity.this, CameraResetActivity.class);
			}
			else
			{
				intent = new Intent(FastConfigureNVRChildActivity.this, WIfiAddDeviceActivity.class);
			}
			if(multiCast != null){
				MultiCastSender.isSending = false;
			}
			intent.putExtra("isFailAgain", true);
            setResult(NO_ACTION_RESULT, intent);
			finish();
			break;
		
		// The popup offers Retry only if sending was already started.
		case R.id.camera_reset1:
			/**只取决于声音播放的状态*/
			showReciveFailPopwindow(isStart);
			break;
		
		// Resets the percentage to -1 so the next tick shows 0, then toggles the attempt.
		case R.id.right_image2:
			mProgressCount = -1;
			connectionDevice();
			break;
			
		case R.id.ll_layout_anim:
			hasSend = true;
			// hasSend is set on every tap, but sending starts only while isStart is false.
			// myrunable and the popup clear isStart again.
			if(!isStart){
				startSendSoundWave();
			}
			isStart = true;
			break;

		default:
			break;
		}

	}
	
	
	/**
	 * Starts an attempt: it switches the text to "sending", starts the frame animation and the
	 * progress ticks, creates a new ElianNative, and asks the NVR to start its AP listener. The
	 * callback's success then posts 0x66, which runs connectionDevice.
	 */
	private void startSendSoundWave(){
		/**文字变成正在发送*/
		click_send_sound_wave.setText(R.string.sending_sound_wave);
		/**清空点击发送声波的文字*/
		click_send_sound_wave2.setVisibility(View.GONE);
		wifiAdmin = new WifiAdmin(this);
		mWifiList = new ArrayList<SWifiAp>();
		mIvFrameAnim = (AnimationDrawable)mIvFrame.getBackground();
		mIvFrameAnim.start();
		
		mProgressBar.setVisibility(View.VISIBLE);
		progress_ll.setVisibility(View.VISIBLE);
		
		// The first tick comes after 2.4 s and shows 0, because the count starts at -1.
		mProgressHandler.sendEmptyMessageDelayed(0, 2400);
		mProgressCount = -1;
		
		ElianNative.a();
		elian = new ElianNative();
		
		MainCameraFragment.channelManagement.startApConnectionListener(deviceInfo.UID);
		// A new Wi-Fi list callback is added on each call, including retries.
		WifiListManager.getInstance().addCallback(new WifiListCallback() {
			@Override
			public void onWifiList(List<SWifiAp> wifiList) {
				mWifiList.clear();
				mWifiList.addAll(wifiList);
			}
		});
	}

	/**
	 * Sets the music stream to 60% of its maximum, truncated. Example: a maximum of 15 gives 9.
	 * Flag 0 asks for no volume UI or sound.
	 */
	public void autoSetAudioVolumn() 
	{
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (am.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.60), 0);
	}


	
	
	/**
	 * Cleared by every stop path. The send loop, the waiting thread, the tone Runnable and the LAN
	 * search all poll it.
	 */
	boolean mRunning = false;
	/**
	 * Set when the user taps the animated area. The back, pause, destroy and channel paths stop
	 * senders only when it is true.
	 */
	private boolean hasSend = false;
	private Handler handler=new Handler(){
		byte[] data = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Parses a Wi-Fi list: a 4-byte little-endian count, then count records of
			// SWifiAp.getTotalSize() bytes each. A record holds a 32-byte SSID followed by mode,
			// encryption type, signal and status. Example: record 1 starts at byte size + 4.
			case 833:
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." + System.currentTimeMillis());
				data = msg.getData().getByteArray("data");
				mWifiList.clear();
				int count = Packet.byteArrayToInt_Little(data, 0);
				Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP.......count:" + count);
				int size = SWifiAp.getTotalSize();
				byte[] ssid = new byte[32];
				for (int i = 0; i < count; i++) {
					System.arraycopy(data, i * size + 4, ssid, 0, 32);
					byte mode = data[i * size + 4 + 32];
					byte enctype = data[i * size + 4 + 33];
					byte signal = data[i * size + 4 + 34];
					byte status = data[i * size + 4 + 35];
					mWifiList.add(new SWifiAp(ssid, mode, enctype, signal, status));
				}
				//最多显示7个
				if (count >= 7) {
					// Shows at most 7 networks. Blank names are skipped, so with blanks present
					// the trailing slots of aps and names stay null.
					count = 7;
				}
				SWifiAp[] aps = new SWifiAp[count];
				String[] names = new String[count];
				int index = 0;
				for (SWifiAp ap : mWifiList) {
					String name = new String(ap.ssid).trim();
					if (!name.isEmpty()) {
						names[index] = name;
						aps[index] = ap;
						index++;
					}
					if (index >= 7) {
						break;
					}
				}
				mStringBuffer = names;
				mFoundedAp = aps;
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				showListDialog(mStringBuffer, mFoundedAp);
				break;
			// Reached 1 s after the UDP reply. It stops the senders again, sets the bar to 100,
			// cancels further ticks and returns the result 1112 with the UID.
			case CONNECT_NVR_SUCCESS2: 
				mRunning = false;

    			WiFiDirectConfig.StopConfig();

    			if (mHelper != null) 
    			{
    				mHelper.StopListen();
    			}

    			if (elian != null) 
    			{
    				elian.StopSmartConnection();
    			}

    			if (player != null) 
    			{
    				player.stop();
    			}

    			if (multiCast != null) 
    			{
    				MultiCastSender.isSending = false;
    			}	
    			
    			mProgressHandler.sendEmptyMessage(1);
    			mProgressHandler.removeMessages(0);
    			returnMain();
				break;

			// Restarts Wi-Fi by turning it off and on again after 500 ms. After 10 s it opens
			// AddDeivceConfigureActivity with the found UID and the password "admin". myCamera
			// must be set by then, because its UID is read.
			case 835:
				
				if(myCamera != null){
				}
				
				wifiAdmin.closeWifi();
				new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run() 
						{							
							wifiAdmin.openWifi();
						}
					}, 500);

				new Handler().postDelayed(new Runnable()
					{
						@Override
						public void run() 
						{
							
							mIvFrameAnim.stop();
							
							mHandler.removeCallbacks(progressRnnable);
							finish();
							Intent intent = new Intent();
							intent.setClass(getApplicationContext(), AddDeivceConfigureActivity.class);		
							intent.putExtra("selectUID", myCamera.getUID());
							intent.putExtra("selectPWD", "admin");
							startActivityForResult(intent,  201);
							finish();
						}
					}, 10000);
				
				if(myCamera != null){
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The camera that AddDeivceLoginCameraActivity3 gave the NVR ends this screen as added.
		if (requestCode == 1111 && resultCode == 1114) {
			returnMain();
		}
	}

	/**
	 * Returns result code 1112 with the NVR's UID under "dev_uid", then finishes.
	 */
	private void returnMain() {
		Intent i=new Intent();
		Bundle b=new Bundle();
		b.putString("dev_uid", deviceInfo.UID);
    	i.putExtras(b);
    	this.setResult(1112,i);
    	finish();
	}

	
	/**
	 * Same result code as returnMain but with no UID, after a failure toast.
	 */
	private void returnMain2() {
		showToast(R.string.addfail);
		Intent i=new Intent();
    	this.setResult(1112,i);
    	finish();
	}

	/**
	 * Swaps the connecting layout for the failure layout. isFailAgain picks the follow-up wording.
	 */
	private void showConnectionTimeOutTipDialog() {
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
	 * Timeout and failure path, reached after 240 s or from messages 0x65 and 0x68. hasFinish is
	 * set before the popup is shown, so its buttons know the attempt is over. mIvFrameAnim must
	 * exist, which startSendSoundWave guarantees.
	 */
	private Runnable myrunable=new Runnable(){
		@Override
		public void run() {
			//返回重试提示
			hasFinish = true;
			hasPause = false;
			showReciveFailPopwindow(isStart);
			mDone = false;
			mThread = null;
			mRunning = false;
			WiFiDirectConfig.StopConfig();
			if (mHelper != null) 
			{
				mHelper.StopListen();
			}

			if (elian != null) 
			{
				elian.StopSmartConnection();
			}

			if (player != null) 
			{
				player.stop();
			}

			if (multiCast != null) 
			{
				MultiCastSender.isSending = false;
			}
			mIvFrameAnim.stop();
  			// Stopped unconditionally here, whereas onDestroy stops it only when isListenering is
  			// true.
  			MainCameraFragment.channelManagement.stopApConnectionListener(deviceInfo.UID);
		}
	};
	
	
	
	private MultiCastSender multiCast=new MultiCastSender();
	
	
	/**
	 * Routes ADDDEVICE_FAILED to showFailedDialog.
	 */
	private class FailedDialogHandler extends Handler{

    	@Override
    	public void handleMessage(Message msg) 
    	{
    		switch(msg.what) 
    		{
        		case ADDDEVICE_FAILED:
        			showFailedDialog();
        			break;
        		case UPDATE_ADDDEVICE_PROGRESS:
	        		if (Thread.currentThread().isInterrupted()) 
	                {  
	                    break;  
	                }
        		default:
        			break;
    		}
    	}
    }
	/**
	 * Shows the add-failed dialog; confirming it closes this screen.
	 */
	@SuppressLint("HandlerLeak") 
	private void showFailedDialog(){
		AddDeviceFailedDialog dialog=new AddDeviceFailedDialog(FastConfigureNVRChildActivity.this, new DialogCallback() {
			@Override
			public void onSure() 
			{
				finish();
			}
			
			@Override
			public void onSelected(int sel) 
			{}
			
		});
		dialog.show();
	}
   
	/**
	 * Lists the networks found by message 833. Cancelling the list, or the password dialog that
	 * follows a pick, finishes the activity.
	 */
	private void showListDialog(String[] args, final SWifiAp[] foundedAp) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择WIFI");
		final String str[] = args;
		
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		
		builder.setItems(str, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (foundedAp != null) 
				{
					mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
					
					final AlertDialog dialog = new AlertDialog.Builder(new ContextThemeWrapper(FastConfigureNVRChildActivity.this, R.style.HoloAlertDialog)).create();
					dialog.setCanceledOnTouchOutside(false);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					
				    dialog.setTitle(R.string.dialog_setwifi);
				    dialog.setIcon(android.R.drawable.ic_menu_more);
					View view = dialog.getLayoutInflater().inflate(R.layout.wifi_security_code, null);
					dialog.setView(view);
					
					final EditText text = (EditText) view.findViewById(R.id.edtNewPassword);
					// The chosen SSID is shown as the hint of the password field.
					text.setHint(str[i]);
					
					Button btnSure = (Button) view.findViewById(R.id.btnOK);
					Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
					
					final int index = i;
					
					btnSure.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View v) 
							{
								
								final String pwd = text.getText().toString();
								
									Log.i("wifi", "ssid:" +str[index]);
									Log.i("wifi", "pwd:" +pwd);
									mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
									if(pwd.length() == 0 ){
										dialog.dismiss();
									} else {
										dialog.dismiss();
									}
								
							}
						});
					
					btnCancel.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							dialog.dismiss();
							if(myCamera != null){
							}
							finish();
						}
					});
					
					dialog.show();
				}
			}
		});
		builder.create().show();
	}

	Runnable progressRnnable = new Runnable() {
		@Override
		public void run() {
		}
	};


	/**
	 * Restarts the NVR's AP listener for deviceInfo's UID when run.
	 */
	Runnable startConnectionDevice = new Runnable()
	{
		@Override
		public void run() 
		{
			MainCameraFragment.channelManagement.startApConnectionListener(deviceInfo.UID);
		}
	};
	boolean mDone = false;//这个标志表示是否在发声 探测 状态
	/**
	 * Set by myrunable when an attempt ends. The popup buttons clear it, and onResume skips
	 * restarting the listener while it is set.
	 */
	private boolean hasFinish = false;
	/**
	 * Set by onPause only when sending was started. It stops connectionDevice from replaying the
	 * prompt and from posting a second timeout.
	 */
	private boolean hasPause;
	private boolean isFailAgain;
	Thread mThread = null;

	/**
	 * True from the first tap on the animated area until the popup is closed after a finished
	 * attempt.
	 */
	private boolean isStart;
	
	/**
	 * XORs the SSID and key char by char, using 0 where the shorter string has run out. Example:
	 * "ab" and "c" give 97^99^98 = 96. Non-ASCII chars can push the result above 255.
	 */
	public int getCRC(String ssid, String key) 
	{
		int crc = 0;
		int length = Math.max(ssid.length(), key.length());
		
		for (int i = 0; i < length; ++i) 
		{
			char c1 = '\0';
			char c2 = '\0';
			
			if (i < ssid.length()) 
			{
				c1 = ssid.charAt(i);
			}
			
			if (i < key.length()) 
			{
				c2 = key.charAt(i);
			}
			
			crc = crc ^ c1 ^ c2;
		}
		
		return crc;
	}
	
	/** 进度条动态每次加一*/
	Handler mProgressHandler = new Handler(){
		// Message 0 raises the count by one, up to 99, and reposts itself every 2.4 s. Starting
		// from -1, 99 is reached after 100 ticks, that is 240 s, matching the timeout. Message 1
		// shows 100. Message 2 hides the bar, resets the count and cancels pending ticks.
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				if(mProgressCount < 99){
					mProgressCount++;
				}
				mProgressBar.setProgress(mProgressCount);
				progress_value_tv.setText(mProgressCount+"");
				// Ticks keep coming after the count reaches 99, until message 2 or
				// removeMessages(0) stops them.
				sendEmptyMessageDelayed(0, 2400);
				
				break;
			case 1:
				mProgressBar.setProgress(100);
				mProgressBar.setProgress(100);
				progress_value_tv.setText(100+"");
				break;
			case 2: //立即归零
				mProgressBar.setVisibility(View.GONE);
				progress_value_tv.setVisibility(View.GONE);
				mProgressCount = -1;
				removeMessages(0);
				break;
			default:
				break;
			}
			
		} 
	};

	//显示无声音弹窗
	private void showReciveFailPopwindow(final boolean canRetry){
		
		// Message 2 resets and hides the progress before the popup appears.
		mProgressHandler.sendEmptyMessage(2);
		View popwindowView = LayoutInflater.from(this).inflate(R.layout.no_recive_pop, null);
		// Full-screen popup anchored at the centre of root_rel.
		noReciveSoundPopWindow = new PopupWindow(popwindowView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button sound_cancel = (Button)popwindowView.findViewById(R.id.sound_cancel);
		sound_cancel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel and the outside area restore the "tap to send" text when retry was not
				// offered or the attempt is over. Clearing isStart lets the next tap start again.
				if(!canRetry || hasFinish){
					click_send_sound_wave.setText(R.string.click_send_sound_wave);
					click_send_sound_wave2.setText(R.string.click_send_sound_wave2);
					click_send_sound_wave2.setVisibility(View.VISIBLE);
				}
				if(hasFinish){
					hasFinish = false;
					isStart = false;
				}
				noReciveSoundPopWindow.dismiss();
			}
		});
		Button sound_ok = (Button)popwindowView.findViewById(R.id.sound_ok);
		if(canRetry){
			sound_ok.setText(R.string.btnRetry);
		}else{
			sound_ok.setText(R.string.ok);
		}
		sound_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Retry restarts sending only after a finished attempt. While an attempt is still
				// running, it only closes the popup.
				if(canRetry){
					if(hasFinish){
						hasFinish = false;
						startSendSoundWave();
					}
					noReciveSoundPopWindow.dismiss();
				}else{
					click_send_sound_wave.setText(R.string.click_send_sound_wave);
					click_send_sound_wave2.setText(R.string.click_send_sound_wave2);
					click_send_sound_wave2.setVisibility(View.VISIBLE);
					noReciveSoundPopWindow.dismiss();
				}
			}
		});
		ImageView dismess_outside = (ImageView)popwindowView.findViewById(R.id.dismess_outside);
		dismess_outside.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!canRetry || hasFinish){
					click_send_sound_wave.setText(R.string.click_send_sound_wave);
					click_send_sound_wave2.setText(R.string.click_send_sound_wave2);
					click_send_sound_wave2.setVisibility(View.VISIBLE);
				}
				if(hasFinish){
					hasFinish = false;
					isStart = false;
				}
				noReciveSoundPopWindow.dismiss();
			}
		});
		
		noReciveSoundPopWindow.showAtLocation(root_rel, Gravity.CENTER, 0, 0);
	}

	/**
	 * Dialog back key: clears the multicast flag if sending was started, closes the activity and
	 * marks the key as consumed.
	 */
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		
		boolean result = false;
		switch(keyCode)
		{
    		case KeyEvent.KEYCODE_BACK:
    			if(hasSend){
    				if (mAlertDialog != null)
    				{
    					mAlertDialog.dismiss();
    				}
    				MultiCastSender.isSending = false;
            	}
    			result = true;
    			finish();
    			break;
    		default:
    			break;
    			
		}	
		return result;
	}
	
	/**
	 * Back stops every sender when sending was started. The superclass then handles back as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch(keyCode)
		{
    		case KeyEvent.KEYCODE_BACK:
    			if(hasSend){
    				mDone = false;
        			mThread = null;
        			mRunning = false;

        			WiFiDirectConfig.StopConfig();

        			if (mHelper != null) 
        			{
        				mHelper.StopListen();
        			}

        			if (elian != null) 
        			{
        				elian.StopSmartConnection();
        			}

        			if (player != null) 
        			{
        				player.stop();
        			}

        			if (multiCast != null) 
        			{
        				MultiCastSender.isSending = false;
        			}
            	}
    			break;
    		default:
    			break;
		}	
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Stops the timeout, the UDP listener and smart connection. It prepares a login intent
	 * carrying connectionChildDev, shows the success layout and posts CONNECT_NVR_SUCCESS after 1
	 * s. mHelper and elian must be non-null here.
	 */
	public void jumpPage(){
		handler.removeCallbacks(myrunable);
		mDone = false;
		mThread = null;
		mHelper.StopListen();
		elian.StopSmartConnection();
		
		intent33 = new Intent();
		intent33.setClass(this, AddDeivceLoginCameraActivity3.class);
		intent33.putExtra("cameraUid", deviceInfo.UID);
		intent33.putExtra("selectPWD","admin" );
		intent33.putExtra("isOne", true);
		Bundle ui = new Bundle();
		ui.putSerializable("deviceInfo", connectionChildDev);
		intent33.putExtras(ui);
		
		rela_connecting_root.setVisibility(View.GONE);
		connect_success_root.setVisibility(View.VISIBLE);
		
		handler.sendEmptyMessageDelayed(CONNECT_NVR_SUCCESS, 1000);
		
	}
	/**
	 * Stops the senders only when sending was started. hasPause makes onResume restart the
	 * listener and makes connectionDevice skip the prompt and the extra timeout.
	 */
	@Override
	protected void onPause() {
		
		if(hasSend){
			mRunning = false;
			
			WiFiDirectConfig.StopConfig();
			if (mHelper != null) 
			{
				mHelper.StopListen();
			}

			if (elian != null) 
			{
				elian.StopSmartConnection();
			}

			if (player != null) 
			{
				player.stop();
			}

			if (multiCast != null) 
			{
				MultiCastSender.isSending = false;
			}
			hasPause = true;
		}
		super.onPause();
	}
}
