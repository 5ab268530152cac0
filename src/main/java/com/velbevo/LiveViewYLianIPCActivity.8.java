/*
 * Runs the live video screen for one networked camera. Commands go out through the static
 * MainCameraFragment.channelIpcManagement, keyed by deviceUid or deviceInfo.UID, and replies come
 * back through the listener interfaces this class implements. switchToLandscape and
 * switchToPortrait each call setContentView and then look up the Monitor and the other views
 * again, so a view field read before that refers to the discarded layout. initLiveStream starts
 * the stream and schedules follow-up queries on delays. togglePresetView stops and restarts the
 * stream when it leaves preset mode. Shared flags (isLandscape, isPresetMode, audioState,
 * isPlaying2, isCapturing) decide which labels and icons each rebuilt layout shows.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.pixpo.gaotong.R;
import com.player.event.CameraEventCallback;
import com.player.event.DeviceStateListener;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.adapter.CameraGridViewAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.widget.IPInputView;
import com.sylato.widget.MyProgressBar;
import com.view.timeline.MyHorizontalScrollView;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback,
		DeviceStateListener, AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener,
		getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface,
		ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult {

	/**
	 * Set from deviceInfo.StatusP2Pmode and then replaced by the GetP2Pmode result in
	 * initLiveStream; 2 shows RELAY, 3 shows LAN and any other value shows P2P.
	 */
	int p2pMode;
	FrameLayout videoFrame;

	private LinearLayout bottomMenuLayout;
	private CameraGridViewAdapter cameraAdapter;// 只在竖屏下使用
	private GridView cameraGridView;
	private ImageView amplifyIcon;
	private ImageView presetButton;
	private ImageView soundButton;
	private ImageView loudspeakerIcon;

	MyHorizontalScrollView timelineScrollView;

	private ListView presetListView;// 预置点的列表显示
	private LinearLayout noPresetTipsLayout;
	private TextView deviceNameText;

	private LinearLayout basicInfoLayout;// 在竖屏模式下摄像头的基本信息只在竖屏下起作用
	private LinearLayout liveLayout;
	private LinearLayout cameraListPanel;// 只在竖屏模式下使用

	private TextView timeText;
	private TextView brightnessText;
	private TextView regulateTv;
	private RelativeLayout monitorContainer;
	private LinearLayout addPresetLayout;
	private AlertDialog confirmDialog;
	private ImageView signalImage;

	private String deviceUid;

	private TextView numberText;
	private TextView errorText;
	private MyProgressBar progressBar;
	private TextView endText;

	private AlertDialog confirmDialog2;
	private AlertDialog ipInputDialog;
	private AlertDialog confirmAlert;
	private AlertDialog cancelAlert;
	private AlertDialog alertA;
	private AlertDialog alertB;
	private AlertDialog alertC;
	private AlertDialog alertD;
	private AlertDialog alertE;
	private AlertDialog qrCodeDialog;
	private AlertDialog alertDialog;

	ImageView presetIcon;
	TextView labelOne;
	TextView statusText;
	TextView labelThree;
	TextView labelFour;
	TextView statusText2;
	RelativeLayout controlBottomLayout;
	RelativeLayout controlBar2;

	private boolean isLandscape;// 当前模式是横屏还是竖屏

	private AudioEchoPlayer audioEchoHelper;

	int environmentMode;
	int alarmMode;
	int retryCount;
	boolean controlsVisible;
	boolean isConnected;

	private EchoFrameQueue audioBuffer;

	/**
	 * Also passed as the stream type to StartPPPPLivestream; the value 2 selects the hd1080p label
	 * in landscape.
	 */
	private int audioState;// 0 是 高清。1是标清

	private boolean isPresetMode;
	private boolean isForeground;

	private int currentQuality;

	private Handler mainHandler2;
	private Handler uiHandler;

	private DeviceInfo deviceInfo;

	/**
	 * Together with isCapturing, picks the sound and loudspeaker icons each time the portrait
	 * layout is rebuilt.
	 */
	private boolean isPlaying2;
	private boolean isCapturing;

	private Monitor monitor;

	FileListAdapter listAdapter;

	boolean liveLoaded;

	private List<PresetInfo> presetList;// 存放所有的预置点

	/**
	 * Flipped, not set, on every landscape switch, so the visibility applied there depends on its
	 * previous value.
	 */
	private boolean controlsHidden;

	/**
	 * Busy-loops without sleeping and compares the current time with activity.lastActivityTime2.
	 * After 60 000 ms pass with idleNotified false, it sends message 123 to uiHandler and sets
	 * dirty, which ends the loop. run reads activity without a null check, so activity must be
	 * assigned before start.
	 */
	class IdleCheckThread extends Thread {
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			while (true) {

				// 60 * 1000 * 1 is 60 000 ms, one minute since the last recorded activity.
				if (System.currentTimeMillis() - activity.lastActivityTime2 > 60 * 1000 * 1) {
					if (!activity.idleNotified) {
						Message msg = new Message();
						msg.what = 123;
						activity.uiHandler.sendMessage(msg);

						activity.idleNotified = false;

						// Setting dirty here makes the break below fire on this same pass, so each
						// thread sends the message at most once.
						activity.dirty = true;
					}
					// Restarts the one-minute window from now, whether or not a message was sent.
					activity.lastActivityTime2 = System.currentTimeMillis();
				}
				if (activity.dirty) {
					break;
				}
			}
		}
	}

	/**
	 * Shows the progress bar before the request goes out; deviceInfo must already be set or this
	 * throws.
	 */
	private void setAlarmMode(int i) {
		progressBar.show();
		MainCameraFragment.channelIpcManagement.SetAlarmModeParam(deviceInfo.UID, i);
	}

	/**
	 * Rebuilds the screen in fullscreen landscape. setContentView must come before every
	 * findViewById here, and the old dialogs are closed so none remains over the video.
	 */
	private void switchToLandscape() {
		isLandscape = true;
		// Keeps the screen on while video plays and forces fullscreen, removing the flag that
		// would otherwise keep the status bar.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.new_ipc_live_view_landscape);
		getSupportActionBar().hide();

		// The previous Monitor belongs to the replaced layout, so it is fetched again and given
		// its zoom limit, handler and uid.
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		monitor.setIsHorizontal(true);
		monitorContainer = (RelativeLayout) findViewById(R.id.mview_rl);
		monitor.setMaxZoom(3f);
		monitor.setHandle(mainHandler2);
		timeText = (TextView) findViewById(R.id.mytime);
		monitor.invalidate();
		initViews();
		findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);

		if (amplifyIcon != null) {
			amplifyIcon.setVisibility(View.GONE);
		}

		controlBottomLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);

		controlBar2 = (RelativeLayout) findViewById(R.id.live_title);
		// Alpha 148 of 255 leaves the title bar about 58% opaque over the video.
		controlBar2.getBackground().setAlpha(148);

		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		// Alpha 100 of 255 is about 39% opaque.
		bottomMenuLayout.getBackground().setAlpha(100);

		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.GONE);

		errorText = (TextView) findViewById(R.id.text_number_new);

		// Posts message 99 to mainHandler2 after 13 000 ms; every landscape switch posts another
		// one.
		mainHandler2.sendEmptyMessageDelayed(99, 13000);

		monitor.setmUid(deviceUid);

		// Chooses the quality label from audioState: 0 gives hd, 1 gives vga, 2 gives hd1080p; any
		// other value leaves the text unchanged.
		if (audioState == 1) {
			regulateTv.setText(getString(R.string.vga));
		} else if (audioState == 0) {
			regulateTv.setText(getString(R.string.hd));
		} else if (audioState == 2) {
			regulateTv.setText(getString(R.string.hd1080p));
		}

		// Each dialog is checked for null and for showing before dismiss, because any of them may
		// never have been created.
		if (confirmAlert != null && confirmAlert.isShowing()) {
			confirmAlert.dismiss();
		}

		if (cancelAlert != null && cancelAlert.isShowing()) {
			cancelAlert.dismiss();
		}

		if (confirmDialog != null && confirmDialog.isShowing()) {
			confirmDialog.dismiss();
		}

		if (alertA != null && alertA.isShowing()) {
			alertA.dismiss();
		}

		if (alertB != null && alertB.isShowing()) {
			alertB.dismiss();
		}
		if (alertC != null && alertC.isShowing()) {
			alertC.dismiss();
		}

		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}

		if (confirmDialog2 != null && confirmDialog2.isShowing()) {
			confirmDialog2.dismiss();
		}

		if (qrCodeDialog != null && qrCodeDialog.isShowing()) {
			qrCodeDialog.dismiss();
		}

		if (ipInputDialog != null && ipInputDialog.isShowing()) {// 修改本地IP或DNS
			ipInputDialog.dismiss();
		}

		if (alertD != null && alertD.isShowing()) {
			alertD.dismiss();
		}

		if (alertE != null && alertE.isShowing()) {
			alertE.dismiss();
		}

		// A value that was false becomes true here before updateControlsVisibility reads it.
		controlsHidden = !controlsHidden;
		updateControlsVisibility();

		// The timeline is hidden in landscape.
		findViewById(R.id.timelineView).setVisibility(View.GONE);

	}


	/**
	 * Any code other than 0 to 3 leaves endText unchanged; endText must already be looked up
	 * before this is called.
	 */
	private void setOrientationText(int i) {

		if (i == 0) {
			endText.setText(getString(R.string.normal_p));// 正常
		} else if (i == 2) {
			endText.setText(getString(R.string.transverse));// 水平
		} else if (i == 1) {
			endText.setText(getString(R.string.vertical));// 垂直
		} else if (i == 3) {
			endText.setText(getString(R.string.transverse_vertical));// 水平+垂直
		}

	}

	/**
	 * Rebuilds the screen in portrait: the video takes the top part of the screen, and below it
	 * the preset panel, device info labels and the camera grid are built.
	 */
	private void switchToPortrait() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.new_ipc_live_view_portrait);
		getSupportActionBar().hide();
		isLandscape = false;

		monitorContainer = (RelativeLayout) findViewById(R.id.mview_rl);

		// The first-visit tip is shown only while signalImage is still null and the preference has
		// not been cleared. Orientation stays locked to portrait until the tip is tapped. The tap
		// stores false, so the tip is not shown on later visits, and hands orientation back to the
		// sensor.
		if ( signalImage == null && PreferenceUtil.getInstance()
				.getBoolean("FIRST_ENTER_IPC_LIVE_PAGE", true)) {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			signalImage = (ImageView) findViewById(R.id.tip_iv);
			signalImage.setTag(true);
			signalImage.setVisibility(View.VISIBLE);
			signalImage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					PreferenceUtil.getInstance().putBoolean("FIRST_ENTER_IPC_LIVE_PAGE", false);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					signalImage.setVisibility(View.GONE);
				}
			});
		}

		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.VISIBLE);

		numberText = (TextView) findViewById(R.id.text_number);
		numberText.setVisibility(View.VISIBLE);

		if (amplifyIcon != null) {
			amplifyIcon.setVisibility(View.VISIBLE);
		}

		bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
		bottomMenuLayout.getBackground().setAlpha(100);

		if (monitor != null) {
		}
		// Monitor height is 40% of the display height, width fills the parent; for example, a 1920
		// px tall display gives (int) 768.0 = 768 px.
		int wid = getWindowManager().getDefaultDisplay().getWidth();
		double hig = 0.4 * getWindowManager().getDefaultDisplay().getHeight();
		monitor = null;
		monitor = (Monitor) findViewById(R.id.monitorLayout);
		RelativeLayout.LayoutParams ly = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) hig);
		monitor.setLayoutParams(ly);
		monitor.setIsHorizontal(false);
		monitor.setMaxZoom(3f);
		monitor.setHandle(mainHandler2);
		initViews();
		initPortraitViews();
		initPresetViews();

		findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
		findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);
		findViewById(R.id.device_list_ll).setOnClickListener(this);

		monitor.invalidate();
		timeText = (TextView) findViewById(R.id.mytime);

		presetIcon = (ImageView) findViewById(R.id.wifi_signal_img);
		labelOne = (TextView) findViewById(R.id.ssid_name);
		labelOne.setText(getText(R.string.none) + "(" + getText(R.string.tips_wifi_remote_device_timeout) + ")");
		statusText = (TextView) findViewById(R.id.sd_size);
		labelThree = (TextView) findViewById(R.id.motion_level);
		labelFour = (TextView) findViewById(R.id.record_mode);
		statusText2 = (TextView) findViewById(R.id.notify_mode);

		// The loudspeaker icon shows pressed when isCapturing is true, and the sound icon shows
		// unmuted when isPlaying2 is true; when both are false, stopAllSpeak is also called.
		if (!isPlaying2 && !isCapturing) {
			loudspeakerIcon
					.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			soundButton
					.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			stopAllSpeak();

		} else {
			if (isPlaying2 && !isCapturing) {
				soundButton
						.setBackgroundResource(R.drawable.selector_live_sound_img);
				loudspeakerIcon
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			}

			if (!isPlaying2 && isCapturing) {

				loudspeakerIcon
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				soundButton
						.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			}

			if (isPlaying2 && isCapturing) {
				soundButton
						.setBackgroundResource(R.drawable.selector_live_sound_img);
				loudspeakerIcon
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
			}
		}



		monitor.setmUid(deviceUid);

		// The preset button appears only when the device reports preset support as 1; the null
		// checks guard against initPresetViews not having set presetButton.
		if (deviceInfo.getFgSupportPreset() == 1) {

			if (presetButton != null) {
				presetButton.setVisibility(View.VISIBLE);
			}
		} else {

			if (presetButton != null) {
				presetButton.setVisibility(View.GONE);
			}
		}

		// The camera grid exists only in the portrait layout.
		if (!isLandscape) {
			cameraGridView = (GridView) findViewById(R.id.camera_gv);
			cameraGridView.setOnItemClickListener(this);
			cameraAdapter = new CameraGridViewAdapter(this);
			cameraGridView.setAdapter(cameraAdapter);
			// Up to 6 cameras use 2 columns with setChange(1); 7 or more use 3 columns with
			// setChange(0). For example, 6 cameras give 2 columns and 7 give 3.
			if (MainCameraFragment.mAllIPCList.size() <= 6) {
				cameraGridView.setNumColumns(2);
				cameraAdapter.setChange(1);
			} else {
				cameraGridView.setNumColumns(3);
				cameraAdapter.setChange(0);
			}
			cameraAdapter.setData(MainCameraFragment.mAllIPCList);
			cameraAdapter.setPlayingUID(deviceUid);
			cameraListPanel = (LinearLayout) findViewById(R.id.live_cameralist_panel_ll);
		}
		// Reapplies the current panel mode to the freshly inflated views.
		showPanelMode(currentQuality);
	}


	/**
	 * Sends nothing when videoflips is -1 or already equals the requested value; for example,
	 * videoflips 2 and newVideomode 2 returns without showing the progress bar.
	 */
	private void switchStreamQuality(int newVideomode) {
		if (this.deviceInfo.videoflips == -1 || this.deviceInfo.videoflips == newVideomode) {
		} else {
			progressBar.show();
			MainCameraFragment.channelIpcManagement.SetVideoModeParam(deviceInfo.UID, newVideomode);
		}
	}

	/**
	 * Does nothing unless both preset layouts were found. Leaving preset mode hides both panels,
	 * stops the device's live streams and restarts them through initLiveStream. Entering preset
	 * mode clears the old list, shows the tip text, hides the list and asks the device for its
	 * presets.
	 */
	private void togglePresetView() {

		if (basicInfoLayout != null && liveLayout != null) {
			if (isPresetMode) {



				isPresetMode = false;
				basicInfoLayout.setVisibility(View.GONE);
				liveLayout.setVisibility(View.GONE);
				presetButton.setImageResource(R.drawable.selector_liveview_go_img);
				presetButton.setVisibility(View.VISIBLE);

				// The streams are stopped before initLiveStream starts them again.
				MainCameraFragment.channelIpcManagement.StopAllPPPPLivestream(deviceUid);
				showPanelMode(105);
				initLiveStream();
			} else {
				// The list is cleared and the adapter notified first, so presets from an earlier
				// request are not shown while the new request is pending.
				presetList.clear();
				listAdapter.notifyDataSetChanged();

				if (deviceNameText != null) {
					deviceNameText.setVisibility(View.VISIBLE);
				}

				if (presetListView != null) {
					presetListView.setVisibility(View.GONE);
				}

				isForeground = true;
				MainCameraFragment.channelIpcManagement.getPresetList(deviceUid);
				isPresetMode = true;
				liveLayout.setVisibility(View.VISIBLE);
				basicInfoLayout.setVisibility(View.GONE);
				presetButton.setImageResource(R.drawable.selector_liveview_back_img);
				presetButton.setVisibility(View.VISIBLE);
				showPanelMode(104);




			}
		}
	}

	/**
	 * index 0 to 3 gives the title IP address, subnet mask, gateway or DNS; any other index leaves
	 * the layout's own title. The field is prefilled from deviceInfo.getDii() for that index.
	 */
	private void showIpInputDialog(final int index) {
		ipInputDialog = new AlertDialog.Builder(LiveViewYLianIPCActivity.this).create();
		View view = ipInputDialog.getLayoutInflater().inflate(R.layout.item_ip_change, null);

		ipInputDialog.setView(view);
		TextView tv = (TextView) view.findViewById(R.id.setting_title_tv);
		final IPInputView ipView = (IPInputView) view.findViewById(R.id.input_net_et);
		TextView cancelText = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView confirmText = (TextView) view.findViewById(R.id.name_change_ok);

		switch (index) {
		case 0:
			tv.setText(getString(R.string.action_settings1) + "(" + getString(R.string.txtipaddress) + ")");
			break;
		case 1:
			tv.setText(getString(R.string.action_settings1) + "(" + getString(R.string.txtsubnetmask) + ")");
			break;
		case 2:
			tv.setText(getString(R.string.action_settings1) + "(" + getString(R.string.txtgateway) + ")");
			break;
		case 3:
			tv.setText(getString(R.string.action_settings1) + "(" + getString(R.string.txtdns) + ")");
			break;
		default:
			break;
		}



		ipView.setData(deviceInfo.getDii(), index);

		confirmText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When getAddressInfo returns null, the dialog stays open so the input can be
				// corrected; otherwise it is read a second time and passed on.
				if (ipView.getAddressInfo(LiveViewYLianIPCActivity.this) != null) {
					applyNetworkAddress(index, ipView.getAddressInfo(LiveViewYLianIPCActivity.this));
					ipInputDialog.dismiss();
				}
			}
		});

		cancelText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ipInputDialog.dismiss();
			}
		});

		ipInputDialog.show();
	}

	/**
	 * Builds the preset panel only in portrait. The add-preset entry and the preset button are
	 * shown only when preset support is 1.
	 */
	private void initPresetViews() {
		if (!isLandscape) {
			basicInfoLayout = (LinearLayout) findViewById(R.id.basic_information_ll);
			liveLayout = (LinearLayout) findViewById(R.id.preset_information_ll);

			presetButton = (ImageView) findViewById(R.id.right_image2);
			presetButton.setImageResource(R.drawable.selector_liveview_go_img);
			presetButton.setVisibility(View.GONE);
			presetButton.setOnClickListener(this);

			presetListView = (ListView) findViewById(R.id.liv_preset_lv);
			presetListView.setAdapter(listAdapter);

			noPresetTipsLayout = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
			deviceNameText = (TextView) findViewById(R.id.getting_preset_tip);
			addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
			addPresetLayout.setOnClickListener(this);

			if (deviceInfo.getFgSupportPreset() == 1) {
				addPresetLayout.setVisibility(View.VISIBLE);
				if (presetButton != null) {
					presetButton.setVisibility(View.VISIBLE);
				}
			} else {
				if (presetButton != null) {
					presetButton.setVisibility(View.GONE);
				}
			}
			updatePresetListVisibility();
		}
	}

	/**
	 * Uses the same lock as resumePlayback, so stopping or starting echo playback and clearing its
	 * buffer never interleave; the queued echo frames are dropped.
	 */
	private void stopPlayback() {
		synchronized (this) {
			if (audioEchoHelper != null)
				audioEchoHelper.stopPlayback();
			if (audioBuffer != null)
				audioBuffer.clear();
		}
	}

	/**
	 * Starts echo playback with 0 and clears the buffer so frames queued before the restart are
	 * not played.
	 */
	private void resumePlayback() {
		synchronized (this) {
			if (audioEchoHelper != null)
				audioEchoHelper.startPlayback(0);
			if (audioBuffer != null)
				audioBuffer.clear();
		}
	}

	/**
	 * setPlayInterface runs before StartPPPPLivestream, so stream callbacks have a receiver from
	 * the start. The device-info and record-time queries follow 1 s later, and the 433 data write
	 * is sent after 500 ms on uiHandler.
	 */
	private void initLiveStream() {

		if (deviceInfo != null) {
			// This value is overwritten below once the manager answers GetP2Pmode, and it is kept
			// only when the manager is null.
			p2pMode = deviceInfo.StatusP2Pmode;

		}

		LogHelper.d("main", "初始化 ，开启直播界面，initData  initData.UID=" + deviceUid);
		// With a null manager no stream starts and brightnessText keeps its previous state.
		if (MainCameraFragment.channelIpcManagement != null) {
			MainCameraFragment.channelIpcManagement.setPlayInterface(this);
			MainCameraFragment.channelIpcManagement.StartPPPPLivestream(deviceUid, audioState);
			MainCameraFragment.channelIpcManagement.setCallBack_GSetSystemParmCallbackResult(this);

			MainCameraFragment.channelIpcManagement.getWifiState(deviceUid);

			MainCameraFragment.channelIpcManagement.GetListWifiAp(deviceUid);

			LogHelper.v("main", "LiveView  streamType = " + audioState);

			new Handler().postDelayed(new Runnable() {
				public void run() {

					LogHelper.v("main", "initData  sendIOCtrl");
					MainCameraFragment.channelIpcManagement.PPPPGetDevAdvanceInfoCTL(deviceUid);
					MainCameraFragment.channelIpcManagement.GetRecordTimeParam(deviceInfo.UID, deviceInfo.recordmode);

				}
			}, 1000);

			p2pMode = MainCameraFragment.channelIpcManagement.GetP2Pmode(deviceUid, deviceInfo.StatusP2Pmode);

			// The try only covers scheduling; an exception thrown later inside run is not caught
			// here.
			try {

				uiHandler.postDelayed(new Runnable() {
					public void run() {
						MainCameraFragment.channelIpcManagement.Write433Data(deviceInfo.UID, 8458,
								AVIOCTRLDEFs.SMsg_SENSOR_ALARM_TUTK_EDIT_INFO_STRUCT.parseContent(7, 0, 0, 0,
										Packet.intToByteArray_Little(0)), 16);
					}
				}, 500);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The connection-mode label is shown only when ISSHOW_P2PMODE is set; otherwise it is
			// hidden.
			if (UbiaApplication.ISSHOW_P2PMODE) {
				if (p2pMode == 2) {
					brightnessText.setVisibility(View.VISIBLE);
					brightnessText.setText("RELAY");
				} else if (p2pMode == 3) {
					brightnessText.setVisibility(View.VISIBLE);
					brightnessText.setText("LAN");
				} else {
					brightnessText.setVisibility(View.VISIBLE);
					brightnessText.setText("P2P");
				}
			} else {
				brightnessText.setVisibility(View.GONE);
			}

		}
	}




}
