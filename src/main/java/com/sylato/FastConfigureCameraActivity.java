/*
 * Sends the phone's Wi-Fi SSID and key to a camera over several channels at once, then waits for
 * the camera's UDP reply that carries its UID. The channels are WiFiDirectConfig, a multicast
 * sender, ElianNative smart connection and an audio sound wave played by VoicePlayer. A tap leads
 * to startSendSoundWave and then connectionDevice, which starts every channel, a background send
 * loop, a timeout runnable and the UDP listener. A reply posts CONNECT_NVR_SUCCESS, which stops
 * the channels and opens ConfigAddDeviceInfoActivity. Shared flags (mRunning, mDone, hasSend,
 * hasPause, hasFinish, isPause, isStart) let pause, resume, back, timeout and reply all stop the
 * same session.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Packet;
import com.sylato.IOTC.DialogCallback;
import com.sylato.IOTC.WiFiDirectConfig;
import com.sylato.base.BaseActionBarActivity;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.ByteUtil;
import com.sylato.util.LogHelper;
import com.sylato.util.MyVoicePlayer;
import com.sylato.util.PassValueUtil;
import com.sylato.util.StringUtils;
import com.sylato.util.UDPHelper;
import com.sylato.util.WifiAdmin;
import com.sylato.widget.AddDeviceFailedDialog;
import com.velbevo.ConfigAddDeviceInfoActivity;

import java.util.ArrayList;
import java.util.List;

import voice.encoder.DataEncoder;
import voice.encoder.VoicePlayer;

/**
 * The activity is the click listener for all its own views and the key listener for the timeout
 * dialog, so both callbacks switch on the view id or key code.
 */
@SuppressLint("HandlerLeak")
public class FastConfigureCameraActivity extends BaseActionBarActivity implements OnKeyListener, OnClickListener,
		IRegisterIOTCListener {

	private static final int UPDATE_ADDDEVICE_PROGRESS = 1;

	private static final int ADDDEVICE_PROGRESS_MAX = 2;

	/**
	 * Handled by FailureHandler (mHandler), which stops multicast and shows the failure dialog.
	 */
	private static final int ADDDEVICE_FAILED = 3;

	/**
	 * Handled by the separate handler field, not mHandler; the UDP reply path posts it after
	 * building intent33.
	 */
	private static final int CONNECT_NVR_SUCCESS = 999;

	/**
	 * Reset to -1 before each reconnect from the timeout dialog or the right_image2 button.
	 */
	private int mProgressCount = -1;

	private Handler mHandler = new FailureHandler();

	private MyCamera myCamera;

	private RelativeLayout connect_fail_root, connect_success_root, rela_connecting_root;

	private TextView ipc_connect_fail_msg1,ipc_connect_fail_msg2;

	private AlertDialog mAlertDialog;

	private WifiAdmin wifiAdmin;

	private String softapssid = "";

	/**
	 * Built when the camera's UDP reply arrives, then launched by CONNECT_NVR_SUCCESS with request
	 * code 1113, so that message must never come before the reply.
	 */
	private Intent intent33;

	/**
	 * Both come from the launching intent's extras; connectionDevice refuses to send when their
	 * combined length reaches 120.
	 */
	private String mSsid = "", key = "";

	/**
	 * Created in startSendSoundWave and refilled both by the WifiListManager callback and by the
	 * access-point list parsed in the handler.
	 */
	private ArrayList<AVIOCTRLDEFs.SWifiAp> mWifiList = null;

	AVIOCTRLDEFs.SWifiAp[] mFoundedAp;

	UDPHelper mHelper;

	int mLocalIp;

	String timeLength = "04:00";

	private TextView tv_time;

	int timeLength2 = 240;

	private Button tryAgainButton;
	
	private TextView camera_reset1,wifi_name_tv,wifi_pwd_tv;

	MediaPlayer alarmAudio;

	private MultiCastSender mMultiCast = new MultiCastSender();

	private int enterType = -1;

	/**
	 * Milliseconds before myrunable ends an unanswered session: 240000 (four minutes) by default,
	 * 30000 when the version suffix is "00".
	 */
	private int delayTime = 240000;

	private TextView wifi_config_tips, wifi_config_tips2,click_send_sound_wave, click_send_sound_wave2;
	
	private LinearLayout china_tv_ll, english_tv_ll, head_ll;
	
	private  RelativeLayout ll_layout_anim,root_rel;
	
	private PopupWindow noReciveSoundPopWindow;
	
	Thread mThread = null;

	boolean mDone = false;

	private ImageView mIvFrame;

	private AnimationDrawable mIvFrameAnim;

	private String mMultiCastkey;
	private String mMultiCastssid;
	/**
	 * Each call to connectionDevice starts a new send loop that synchronises on this object, so a
	 * restarted loop waits until the previous loop sees mRunning false and leaves its while.
	 */
	private Object lock;

	private VoicePlayer player;

	private String content;

	private ElianNative elian;

	/**
	 * hasSend marks that the user started sending, so stop paths only tear down channels then.
	 * hasFinish is set by the timeout. hasPause makes onResume restart, and isStart records
	 * whether sending began, which sets the popup's retry mode.
	 */
	private boolean hasSend, isStart, hasFinish, hasPause,isShowFailMore;

	/**
	 * Play/pause state of voice_control_img; true means nothing is being sent.
	 */
	private boolean isPause = true;

	private LinearLayout voice_ll;
	
	private ImageView voice_control_img,send_img;

	private ImageView refIcon;

	/**
	 * Timeout runnable posted by connectionDevice: it resets the button to play, marks the session
	 * finished, shows the not-received popup in retry mode and stops every channel and the
	 * animation.
	 */
	private Runnable myrunable = new Runnable() {

		@Override

		public void run() {
			isPause=true;
			voice_control_img.setImageResource(R.drawable.timeline_video_btn_play);
			hasFinish = true;
			hasPause=false;
			showReciveFailPopwindow(isStart);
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
			if (mMultiCast != null) {
				mMultiCast.isSending = false;
			}
			mIvFrameAnim.stop();
		}
	};
	Runnable progressRnnable = new Runnable() {

		@Override
		public void run() {
		}
	};

	/**
	 * Runs on the main thread and handles the device's responses plus the delayed success message
	 * from the UDP listener.
	 */
	private Handler handler = new Handler() {
		byte[] wifiData = null;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// IOTYPE_USER_IPCAM_LISTWIFIAP_RESP
			case 833:
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." + System.currentTimeMillis());
				Bundle bundle = msg.getData();
				wifiData = bundle.getByteArray("data");
				mWifiList.clear();
				int count = Packet.byteArrayToInt_Little(wifiData, 0);

				Log.i("wifi", "IOTYPE_USER_IPCAM_LISTWIFIAP_RESP......." + "count:" + count);
				int structLen = AVIOCTRLDEFs.SWifiAp.getTotalSize();
				byte[] ssid = new byte[32];
				for (int i = 0; i < count; ++i) {
					System.arraycopy(wifiData, i * structLen + 4, ssid, 0, 32);

					byte flag = wifiData[i * structLen + 4 + 32];
					byte mode = wifiData[i * structLen + 4 + 33];
					byte signal = wifiData[i * structLen + 4 + 34];

					byte status = wifiData[i * structLen + 4 + 35];

					mWifiList.add(new AVIOCTRLDEFs.SWifiAp(ssid, flag, mode, signal, status));
				}

				// At most seven entries are offered, and entries whose trimmed SSID is empty are
				// skipped while filling the arrays.
				int varLen = count;
				if (count >= 7)
					varLen = 7;
				AVIOCTRLDEFs.SWifiAp[] arrayFoundedAp = new AVIOCTRLDEFs.SWifiAp[varLen];
				String[] StringBufferForCombo = new String[varLen];

				int index = 0;
				for (AVIOCTRLDEFs.SWifiAp mAp : mWifiList) {
					String s = new String(mAp.ssid);
					s = s.trim();
					if (s.isEmpty() == false) {
						StringBufferForCombo[index] = s;
						arrayFoundedAp[index] = mAp;
						++index;
					}
					if (index >= 7)
						break;
				}
				// The arrays are stored in fields as well as passed to the dialog, so the chosen
				// index maps back to the matching SWifiAp.
				mStringBuffer = StringBufferForCombo;
				mFoundedAp = arrayFoundedAp;
				mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
				showListDialog(mStringBuffer, mFoundedAp);

				break;

			// wifi set on the device: restart the phone's wifi, then continue to the device info page
			case 835:
				if (myCamera != null) {
				}
				// Wi-Fi is turned off at once and back on 500 ms later.
				wifiAdmin.closeWifi();
				new Handler().postDelayed(new Runnable() {
					public void run() {
						wifiAdmin.openWifi();

					}
				}, 500);
				// After 10 seconds the animation and multicast stop, and the device info page
				// opens with request code 1113, the UID read from myCamera and a fixed password.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIvFrameAnim.stop();
						mMultiCast.isSending = false;
						mHandler.removeCallbacks(progressRnnable);
						finish();
						intent33.setClass(FastConfigureCameraActivity.this, ConfigAddDeviceInfoActivity.class);
						intent33.putExtra("enterType", enterType);
						intent33.putExtra("selectPWD", "admin");
						intent33.putExtra("isOne", true);
						intent33.putExtra("hasAdd", true);
						intent33.putExtra("selectUID", myCamera.getUID());
						intent33.putExtra("selectPWD", "admin");
						startActivityForResult(intent33, 1113);
						finish();
					}
				}, 10000);
				if (myCamera != null) {
				}
				break;
			// Clears mRunning first so the send loop and the delayed wave playback stop at their
			// next check; the 1113 request code matches onActivityResult.
			case CONNECT_NVR_SUCCESS:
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
				if (mMultiCast != null) {
					mMultiCast.isSending = false;
				}
				startActivityForResult(intent33, 1113);
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Reads the SSID, key, entry type and failure-text mode from the intent, then sets up the
		// layout for the build variant and the locale.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_resetopenvoice);
		initTitle();
		isShowFailMore=getIntent().getBooleanExtra("isShowFailMore", false);
		softapssid = (String) PassValueUtil.getValue("soft ap ssid");
		mSsid = getIntent().getStringExtra("ssidStr");
		key = getIntent().getStringExtra("key");
		enterType = getIntent().getIntExtra("enterType", -1);

		mIvFrame = (ImageView) findViewById(R.id.iv_configure_anim);
		
		ll_layout_anim=(RelativeLayout) findViewById(R.id.ll_layout_anim);
		
		click_send_sound_wave=(TextView) findViewById(R.id.click_send_sound_wave);
		
		click_send_sound_wave2=(TextView) findViewById(R.id.click_send_sound_wave2);

		root_rel=(RelativeLayout) findViewById(R.id.root_rel);
		
		camera_reset1=(TextView) findViewById(R.id.camera_reset1);
		
		voice_control_img=(ImageView) findViewById(R.id.voice_control_img);
		
		send_img=(ImageView) findViewById(R.id.send_img);
		
		voice_ll=(LinearLayout) findViewById(R.id.voice_ll);
		// The "00" variant uses a single play/pause button with its own animation and a 30-second
		// timeout; other variants start sending when the animated area is tapped.
		if("00".equals(UbiaApplication.getInstance().getVersionNameSub())){
			voice_control_img.setVisibility(View.VISIBLE);
			voice_ll.setVisibility(View.GONE);
			voice_control_img.setOnClickListener(this);
			mIvFrame.setBackgroundResource(R.drawable.fastconfigure_camera_simpfy);
			send_img.setVisibility(View.GONE);
			delayTime=30000;
		}else{
			ll_layout_anim.setOnClickListener(this);
			mIvFrame.setBackgroundResource(R.drawable.send_sound_wave);
		}
		camera_reset1.setOnClickListener(this);
		
		wifi_config_tips=(TextView) findViewById(R.id.wifi_config_tips);
		
		wifi_config_tips2=(TextView) findViewById(R.id.wifi_config_tips2);
		
		china_tv_ll=(LinearLayout) findViewById(R.id.china_tv_ll);
		
		english_tv_ll=(LinearLayout) findViewById(R.id.english_tv_ll);
		
		wifi_name_tv=(TextView) findViewById(R.id.wifi_name_tv);
		
		wifi_pwd_tv=(TextView) findViewById(R.id.wifi_pwd_tv);
		
		wifi_name_tv.setText("WLAN:"+mSsid);
		
		// An empty key shows the mei_pwd string after the password label instead of the key.
		if(StringUtils.isEmpty(key)){
			wifi_pwd_tv.setText(getString(R.string.password)+getString(R.string.mei_pwd));
		}else{
			wifi_pwd_tv.setText(getString(R.string.password)+key);
		}
		
		// Only characters 15–19 (Chinese setting) or 58–69 (otherwise) of the tip string are
		// coloured; the translated text must be long enough, since setSpan throws on offsets past
		// its end.
		SpannableStringBuilder spannable = new SpannableStringBuilder(getString(R.string.wifi_config_tips));
		if(MainCameraFragment.isChinaSetting()){
			china_tv_ll.setVisibility(View.VISIBLE);
			english_tv_ll.setVisibility(View.GONE);
			spannable.setSpan(new ForegroundColorSpan(Color.rgb(38, 126, 253)), 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wifi_config_tips.setText(spannable);
		}else{
			china_tv_ll.setVisibility(View.GONE);
			english_tv_ll.setVisibility(View.VISIBLE);
			spannable.setSpan(new ForegroundColorSpan(Color.rgb(38, 126, 253)), 58, 69, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			wifi_config_tips2.setText(spannable);
		}
		// Must exist before any connectionDevice call, because the send loop synchronises on it.
		lock = new Object();
	}
	
	private void initTitle() {
		((ImageView) findViewById(R.id.back))
				.setImageResource(R.drawable.selector_back_img);
		findViewById(R.id.back).setVisibility(View.VISIBLE);
		findViewById(R.id.left_ll).setOnClickListener(this);
		((TextView) findViewById(R.id.title))
				.setText(R.string.cable_camera);
				
	}

	/**
	 * Toggles a session. When mDone is false it starts every channel, and when true it stops them
	 * all and cancels the timeout. Example: 100-character SSID plus 20-character key gives 120, so
	 * only the tip is shown and nothing is sent.
	 */
	@SuppressLint("HandlerLeak")
	private void connectionDevice() {
		if (key.length() + mSsid.length() >= 120) {
			getHelper().showMessage(R.string.tips_dev_ssid_key);
		} else {
			WiFiDirectConfig.StartnetConfig("", mSsid, key, 50000); 
			if (mDone == false) {
				if (alarmAudio != null) {
					alarmAudio.stop();
					alarmAudio.release();
					alarmAudio = null;
				}
				// The spoken prompt plays only on a fresh start, not when restarting after a
				// pause.
				if(!hasPause){
					if (MainCameraFragment.isChinaSetting()) {
						alarmAudio = MediaPlayer.create(this, R.raw.connecting_ch2);
					} else {
						alarmAudio = MediaPlayer.create(this, R.raw.connecting);
					}
					alarmAudio.setLooping(false);
					alarmAudio.start();
				}		

				
				// This local address goes into the smart-connection payload and the multicast key.
				socket_src_ipaddr = WiFiDirectConfig.GetSocketSrcIPAddr();

				elian.InitSmartConnection(null, 0, 1);
				// Layout: '=', SSID length and key length each as one character counted from '0',
				// the two-digit hex CRC, then the address in network order as eight hex digits.
				// Example: SSID "ab", key "1" gives CRC 0x32, so "=2132" plus the address. Lengths
				// over 9 give characters past '9', such as ':' for 10.
				content = String.format("%c%c%c%02x%08x", '=', (char) (mSsid.length() + '0'), (char) (key.length() + '0'),
						getCRC(mSsid, key), ByteUtil.htonl(socket_src_ipaddr));
				mMultiCast.isSending = true;

				// Key field: two hex digits of length, "08", the key, then the address as eight
				// hex digits; key "1" gives "01081" plus the address.
				mMultiCastkey = String.format("%02x%02x%s", key.length(), 8, key) + String.format("%08x", ByteUtil.htonl(socket_src_ipaddr));
				// The SSID field has the same layout but ends in "00000000"; SSID "ab" gives
				// "0208ab00000000".
				mMultiCastssid = String.format("%02x%02x%s", mSsid.length(), 8, mSsid) + String.format("%08x", 0, 0);

				autoSetAudioVolumn();
				mRunning = true;
			
				// Each round sends multicast, waits 2 s, runs smart connection for 5 s, stops it,
				// then waits 7 s, about 14 s in all. mRunning is checked between steps, so a stop
				// takes effect at the end of the current sleep.
				new Thread() {
					public void run() {
						synchronized (lock) {
							while (mRunning) {
								if (mRunning) {
									mMultiCast.send(mMultiCastssid, mMultiCastkey);
								}
								try {
									sleep(2000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if (mRunning == false)
									break;
								elian.InitSmartConnection(null, 0, 1);
								Log.e("smart", "StartSmartConnection 一键配置：" + content);
								elian.StartSmartConnection(mSsid, key, content, (byte) 9);
								if (mRunning) {
									try {
										sleep(5000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
								if (mRunning == false)
									break;
								mMultiCast.isSending = false;
								elian.StopSmartConnection();
								if (mRunning) {
									try {
										sleep(7000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}
						}
					}
				}.start();
				// After 2 s, if still running, plays the encoded SSID and key on 19 frequencies
				// from 4000 Hz to 6700 Hz in 150 Hz steps.
				player = MyVoicePlayer.getInstance();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (mRunning) {
							int freqs[] = new int[19];
							for (int i = 0; i < freqs.length; ++i) {
								freqs[i] = 4000 + i * 150;
							}
							player.setFreqs(freqs);
							String text = DataEncoder.encodeString(getSendData(mSsid, key));
							player.play(text, 300, 3000);
						}

					}
				}, 2000);
				// Skipped when restarting after a pause; onPause leaves the first timeout queued,
				// so the original deadline keeps counting.
				if(!hasPause){
					handler.postDelayed(myrunable, delayTime);
				}
		

				
				WifiManager wm = (WifiManager) this.getSystemService(WIFI_SERVICE);
				// Listens on UDP port 24240 for the camera's reply; a listening error stops only the
				// timeout, a received reply carries the device UID and ends configuration.
				mHelper = new UDPHelper(24240, wm);
				// On a reply the timeout is cancelled and every channel is stopped before intent33
				// is built with the received UID.
				mHelper.setCallBack(new Handler() {

					@Override
					public void handleMessage(Message msg) {
						switch (msg.what) {
						case UDPHelper.HANDLER_MESSAGE_BIND_ERROR:
							handler.removeCallbacks(myrunable);
							break;
						case UDPHelper.HANDLER_MESSAGE_RECEIVE_MSG:
							handler.removeCallbacks(myrunable);

							String id = msg.getData().getString("UID");
							// reset state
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
							if (mMultiCast != null) {
								mMultiCast.isSending = false;
							}
							intent33 = new Intent();
							intent33.setClass(FastConfigureCameraActivity.this, ConfigAddDeviceInfoActivity.class);
							intent33.putExtra("scanResult", id);
							intent33.putExtra("enterType", enterType);
							
							intent33.putExtra("selectPWD", "admin");
							intent33.putExtra("isOne", true);
							intent33.putExtra("hasAdd", true);
							// The next page starts 1 s later through CONNECT_NVR_SUCCESS, which stops the
							// channels again before launching.
							handler.sendEmptyMessageDelayed(CONNECT_NVR_SUCCESS, 1000);
							break;
						}
					}

				});

				// Marks the session active, so the next call takes the stop branch.
				mDone = true;

				mHelper.StartListen();
				hasPause=false;
				// Callers null mThread before restarting so a fresh one is created; it only sleeps
				// in 32.2-second steps until mDone or mRunning clears.
				if (mThread == null) {
					mThread = new Thread() {
						public void run() {
							while (mDone && mRunning) {
								try {
									sleep(32200);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}

					};
					mThread.start();
				}
			} else {
				// Stop branch: clears the session flags, stops each channel and cancels the
				// pending timeout.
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
				if (mMultiCast != null) {
					mMultiCast.isSending = false;
				}
				handler.removeCallbacks(myrunable);
			}
		}

	}

	/**
	 * Builds the connection-timeout dialog with three tips. Reconnect resets the progress count
	 * and calls connectionDevice, Close finishes the activity, and the back key goes to onKey.
	 */
	private void createDialog() {
		mAlertDialog = new AlertDialog.Builder(this).create();
		View view = mAlertDialog.getLayoutInflater().inflate(
				R.layout.item_camera_setting_choose_ok_cancel, null);
		mAlertDialog.setView(view);
		TextView title = (TextView) view.findViewById(R.id.setting_title_tv);
		TextView btnOK = (TextView) view.findViewById(R.id.name_change_ok);
		TextView btnCancel = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView options01_tv = (TextView) view.findViewById(R.id.options01_tv);
		TextView options02_tv = (TextView) view.findViewById(R.id.options02_tv);
		TextView options03_tv = (TextView) view.findViewById(R.id.options03_tv);
		title.setText(getString(R.string.connect_timeout));
		options01_tv.setText(getString(R.string.connect_tip1));
		options01_tv.setVisibility(View.VISIBLE);
		options02_tv.setText(getString(R.string.connect_tip2));
		options02_tv.setVisibility(View.VISIBLE);
		options03_tv.setText(getString(R.string.connect_tip3));
		options03_tv.setVisibility(View.VISIBLE);
		btnOK.setText(getString(R.string.ctxReconnect));
		btnCancel.setText(getString(R.string.close));
		btnOK.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mProgressCount = -1;
				connectionDevice();
				mAlertDialog.dismiss();
			}
		});
		btnCancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mAlertDialog.dismiss();
				finish();
			}
		});
		mAlertDialog.setOnKeyListener(this);
		mAlertDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Builds the sound-wave text: '0'+SSID length, the SSID, '0'+key length, the key, then the
	 * local address as eight hex digits. It sleeps 200 ms on the calling thread before reading the
	 * address. The 120 limit in connectionDevice keeps the two length characters plus SSID and key
	 * within the 128-character buffer.
	 */
	private String getSendData(String ssid, String pwd) {
		int ssidLen = ssid.length();
		int keyLen = pwd.length();

		char[] cSendBuff = new char[128];
		int addr = 0;
		try {
			Thread.sleep(200);
		} catch (Exception e) {
		}
		addr = WiFiDirectConfig.GetSocketSrcIPAddr();
		for (int i = 0; i < 128; ++i)
			cSendBuff[i] = 0;
		int idx = 0;

		cSendBuff[idx] = (char) ('0' + ssidLen);
		idx++;
		char[] sUidBuf = ssid.toCharArray();
		for (int i = 0; i < ssidLen; i++) {
			cSendBuff[idx + i] = sUidBuf[i];
		}
		idx += ssidLen;

		cSendBuff[idx] = (char) ('0' + keyLen);
		idx++;

		if (keyLen > 0) {
			char[] sPwdBuf = pwd.toCharArray();
			for (int i = 0; i < keyLen; i++) {
				cSendBuff[idx + i] = sPwdBuf[i];
			}

		}
		String token1 = "";
		token1 += ((addr >> 24) & 0x000000FF) + "." + ((addr >> 16) & 0x000000FF) + "." + ((addr >> 8) & 0x000000FF)
				+ "." + ((addr) & 0x000000FF);
		// Only the filled part of the buffer is taken before the IP is added as eight hex
		// digits; e.g. SSID "ab" with key "1" yields "2ab11" followed by the IP.
		String ipToken = String.format("%s%08x", String.valueOf(cSendBuff, 0, idx + keyLen), ByteUtil.htonl(addr));
		// Logs only the token length, not the SSID or key.
		Log.v("token ", "ssidkey length:" + ipToken.length());
		return ipToken;
	}

	/**
	 * XORs every character of both strings, treating positions past the shorter string as 0.
	 * Example: "ab" and "1" give 0x61^0x31 = 0x50, then 0x50^0x62 = 0x32. ASCII input stays below
	 * 0x80, so %02x prints two digits.
	 */
	public int getCRC(String ssid, String key) {
		int len = Math.max(ssid.length(), key.length());
		int crc = 0;
		for (int i = 0; i < len; i++) {
			crc = crc ^ (i < ssid.length() ? ssid.charAt(i) : 0) ^ (i < key.length() ? key.charAt(i) : 0);
		}
		return crc;
	}

	/**
	 * Result 1114 from the device info page (request 1113) is passed up as result 2 with its data,
	 * and this page closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogHelper.v("", "onActivityResult   resultCode   = " + resultCode + "   requestCode=" + requestCode);
		if (requestCode == 1113 && resultCode == 1114) {
			setResult(2, data);
			finish();
		}
	}

	private int socket_src_ipaddr;

	String[] mStringBuffer;

	private ProgressBar mProgressBar;

	private TextView mTvProgress;

	private void connectToMyAp(String ssid2) {
	}

	/**
	 * Stops multicast and swaps the connecting view for the failure view, using the longer failure
	 * texts when the intent asked for isShowFailMore.
	 */
	private void showConnectionTimeOutTipDialog() {

		connect_fail_root.setVisibility(View.VISIBLE);
		mMultiCast.isSending = false;
		if(isShowFailMore){
			ipc_connect_fail_msg1.setText(getString(R.string.connstus_connection_fail_more_msg1));
			ipc_connect_fail_msg2.setText(getString(R.string.connstus_connection_fail_more_msg2));
		}else{
			ipc_connect_fail_msg1.setText(getString(R.string.connstus_connection_msg1));
			ipc_connect_fail_msg2.setText(getString(R.string.connstus_connection_msg2));
		}
		rela_connecting_root.setVisibility(View.GONE);
	}

	/**
	 * Closes the activity once the user confirms the failure dialog.
	 */
	@SuppressLint("HandlerLeak")
	private void showFailedDialog() {
		new AddDeviceFailedDialog(this, new DialogCallback() {

			@Override
			public void onSure() {
				finish();
			}

			@Override
			public void onSelected(int select) {

			}
		}).show();
	}

	/**
	 * Lists up to seven SSIDs; choosing one opens a password dialog hinted with that SSID.
	 * Cancelling either dialog, or pressing the password dialog's Cancel, closes the activity. OK
	 * only sends a progress message and dismisses.
	 */
	private void showListDialog(final String[] list, final AVIOCTRLDEFs.SWifiAp[] my) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择WIFI");
		builder.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.setItems(list, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int which) {
				if (my != null) {
					mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
					final AlertDialog dialog2 = new AlertDialog.Builder(new ContextThemeWrapper(FastConfigureCameraActivity.this, R.style.HoloAlertDialog)).create();
					dialog2.setCanceledOnTouchOutside(false);
					dialog2.setOnCancelListener(new OnCancelListener() {
						public void onCancel(DialogInterface dialog) {
							finish();
						}
					});
					dialog2.setTitle(R.string.dialog_setwifi);
					dialog2.setIcon(android.R.drawable.ic_menu_more);
					View view = dialog2.getLayoutInflater().inflate(R.layout.wifi_security_code, null);
					dialog2.setView(view);
					final EditText text = (EditText) view.findViewById(R.id.edtNewPassword);
					text.setHint(list[which]);
					Button btnOK = (Button) view.findViewById(R.id.btnOK);
					Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
					btnOK.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							String password = text.getText().toString();
							Log.i("wifi", "ssid:" + list[which]);
							Log.i("wifi", "pwd length:" + password.length());
							mHandler.sendEmptyMessage(UPDATE_ADDDEVICE_PROGRESS);
							if (password.length() == 0) {
								dialog2.dismiss();

							} else {
								dialog2.dismiss();
							}
						}
					});

					btnCancel.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog2.dismiss();
							if (myCamera != null) {
							}
							finish();
						}
					});
					dialog2.show();
				}

			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();

	}

	/**
	 * UPDATE_ADDDEVICE_PROGRESS returns early on an interrupted thread and otherwise does nothing;
	 * ADDDEVICE_FAILED stops multicast and shows the failure dialog.
	 */
	private class FailureHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_ADDDEVICE_PROGRESS:
				if (Thread.currentThread().isInterrupted())
					return;
				break;
			case ADDDEVICE_FAILED:
				mMultiCast.isSending = false;
				showFailedDialog();
				break;

			}
		}
	};

	/**
	 * On back, stops the channels if sending had started and finishes; the key is still passed to
	 * the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (hasSend) {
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
				if (mMultiCast != null) {
					mMultiCast.isSending = false;
				}
			}

			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_failed_connect:
			mMultiCast.isSending = false;
			showFailedDialog();
			break;

		case R.id.tryAgainButton:
			Intent intent = new Intent(FastConfigureCameraActivity.this, CameraResetActivity.class);
			intent.putExtra("isFailAgain", true);
			startActivity(intent);
			if (mMultiCast != null) {
				mMultiCast.isSending = false;
			}
			finish();
			break;
		case R.id.camera_reset1:
			showReciveFailPopwindow(isStart);
			break;

		// Play resumes an unfinished session by restarting the animation and connectionDevice;
		// otherwise startSendSoundWave starts afresh. After a pause, hasPause is still true during
		// that call, so the prompt and a new timeout are skipped. Pause stops every channel but
		// leaves the timeout queued.
		case R.id.voice_control_img:
			if (isPause) {
				isPause = false;
				isStart=true;
				voice_control_img.setImageResource(R.drawable.timeline_video_btn_pause);
				if (hasSend&&!hasFinish) {
					mDone = false;
					mThread = null;
					mIvFrameAnim = (AnimationDrawable) mIvFrame.getBackground();
					mIvFrameAnim.start();
					connectionDevice();
				} else {
					startSendSoundWave();
				}
				hasSend = true;
				hasPause=false;
			
			} else {
				mRunning = false;
				isPause = true;
				hasPause=true;
				voice_control_img.setImageResource(R.drawable.timeline_video_btn_play);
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
				if (mMultiCast != null) {
					mMultiCast.isSending = false;
				}
				mIvFrameAnim.stop();
			}

			break;
			
		// Only the first tap starts sending; isStart stays true until a finished session is
		// dismissed in the popup.
		case R.id.ll_layout_anim:
			hasSend = true;
			if(!isStart){
			startSendSoundWave();
			}
			isStart=true;
			break;
		// Calls connectionDevice, which starts a session or stops the running one depending on
		// mDone.
		case R.id.right_image2:

			mProgressCount = -1;
			connectionDevice();
			break;

		// Title back button: tears down an active session and cancels the timeout before
		// finishing.
		case R.id.left_ll:
			if (hasSend) {
				mDone = false;
				mThread = null;
				WiFiDirectConfig.StopConfig();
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
				if (mMultiCast != null) {
					mMultiCast.isSending = false;
				}
				handler.removeCallbacks(myrunable);
			}

			finish();
			break;

		default:
			break;

		}
	}

	/**
	 * Cleared by every stop path; the send loop, the idle thread and the delayed wave playback all
	 * check it.
	 */
	boolean mRunning = false;
	private WifiListCallback wifiListCallback;

	/**
	 * Removes the Wi-Fi list callback first, then, if sending had started, releases the prompt
	 * audio and stops every channel and the timeout.
	 */
	@Override
	protected void onDestroy() {
		WifiListManager.getInstance().removeCallback(wifiListCallback);
		Log.i("wifi", "退出窗口1");
		if (hasSend) {
		mRunning = false;
		handler.removeCallbacks(myrunable);
		if (alarmAudio != null) {
			alarmAudio.stop();
			alarmAudio.release();
			alarmAudio = null;
		}
			mDone = false;
			mThread = null;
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
			if (mMultiCast != null) {
				mMultiCast.isSending = false;
			}
			handler.removeCallbacks(myrunable);
		

		}
		 finish();
		super.onDestroy();
	}

	/**
	 * Stops the channels but keeps mDone and the timeout, and sets hasPause so onResume restarts
	 * the session.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (hasSend) {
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
			if (mMultiCast != null) {
				mMultiCast.isSending = false;
			}
			hasPause = true;
		}
	}

	/**
	 * Restarts only a paused session that has not timed out; clearing mDone makes connectionDevice
	 * take its start branch.
	 */
	@Override
	protected void onResume() {
		super.onResume();
			if (hasPause&&!hasFinish) {
				mDone = false;
				mThread = null;
				connectionDevice();
			}

	}

	/**
	 * Truncates to an int: a maximum of 15 gives 9, and 7 gives 4 (from 4.2).
	 */
	public void autoSetAudioVolumn() {
		AudioManager audioManager = (AudioManager) getSystemService(this.AUDIO_SERVICE);
		int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// set the music stream to 60% of its maximum
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (streamMaxVolume * 0.6), 0);
	}

	// 拦截返回键
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Consumes only the back key (returns true), stopping multicast and closing the dialog if
		// sending had started; other keys return false so the dialog handles them.
		boolean retVal = true;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if (hasSend) {
				if (mAlertDialog != null) {
					mAlertDialog.dismiss();
				}
				mMultiCast.isSending = false;
			}

			finish();
			break;
		default:
			retVal = false;
			break;
		}
		return retVal;
	}

	/**
	 * retry picks the OK button text. After a timeout, Cancel or the outside image reset the
	 * prompt and clear hasFinish and isStart, so the next tap starts anew. OK in retry mode
	 * restarts sending; otherwise it only resets the prompt.
	 */
	private void showReciveFailPopwindow(final boolean retry) {
		View contentView = LayoutInflater.from(this).inflate(R.layout.no_recive_pop, null);
		noReciveSoundPopWindow = new PopupWindow(contentView,LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		Button sound_cancel = (Button) contentView.findViewById(R.id.sound_cancel);
		sound_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!retry||hasFinish){
				click_send_sound_wave.setText(R.string.click_send_sound_wave);
				click_send_sound_wave2.setText(R.string.click_send_sound_wave2);
				click_send_sound_wave2.setVisibility(View.VISIBLE);
				}
				if(hasFinish){
					hasFinish=false;
					isStart=false;
				}
				noReciveSoundPopWindow.dismiss();
			}
		});
		Button sound_ok = (Button) contentView.findViewById(R.id.sound_ok);
		if(retry){
			sound_ok.setText(R.string.btnRetry);
		}else{
			sound_ok.setText(R.string.ok);
		}
		sound_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(retry){
				if(hasFinish){
					hasFinish = false;
					isPause = false;
				if("00".equals(UbiaApplication.getInstance().getVersionNameSub())){
					voice_control_img.setImageResource(R.drawable.timeline_video_btn_pause);
				}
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
		ImageView dismess_outside = (ImageView) contentView.findViewById(R.id.dismess_outside);
		dismess_outside.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!retry||hasFinish){
				click_send_sound_wave.setText(R.string.click_send_sound_wave);
				click_send_sound_wave2.setText(R.string.click_send_sound_wave2);
				click_send_sound_wave2.setVisibility(View.VISIBLE);
				}
				if(hasFinish){
					hasFinish=false;
					isStart=false;
				}
				noReciveSoundPopWindow.dismiss();
			}
		});
		noReciveSoundPopWindow.showAtLocation(root_rel,  Gravity.CENTER, 0, 0); 
	}
	private void startSendSoundWave(){
		// 启动动画
		click_send_sound_wave.setText(R.string.sending_sound_wave);
		// Order matters: WifiAdmin, the list, the animation and the ElianNative instance must
		// exist before connectionDevice uses them.
		click_send_sound_wave2.setVisibility(View.GONE);
		wifiAdmin = new WifiAdmin(FastConfigureCameraActivity.this);
		mWifiList = new ArrayList<>();
		mIvFrameAnim = (AnimationDrawable) mIvFrame.getBackground();
		mIvFrameAnim.start();
		ElianNative.a();
		elian = new ElianNative();
		connectionDevice();
		// The callback replaces the list contents on each update and is removed in onDestroy.
		WifiListManager.getInstance().setCallback(wifiListCallback = new WifiListCallback() {

			@Override
			public void onWifiListUpdated(List<AVIOCTRLDEFs.SWifiAp> wifaps) {
				mWifiList.clear();
				mWifiList.addAll(wifaps);
			}
		});
		
	}
	
}
