/*
 * Builds and fills the side panels of a camera live-view screen (photo dates, device info,
 * network, SD card, time zone, audio, detection and version rows) and sends user edits to the
 * camera through MainCameraFragment.channelIpcManagement, showing progressBar while a reply is
 * awaited. initViews2 looks up the views and attaches clickHandler and the seek-bar listeners. It
 * then either opens panel 102 or shows the current panel, calls refreshDeviceInfo and restores
 * pendingSetting. refreshDeviceInfo copies DeviceInfo into those views, clamping volumes and
 * mapping the time-zone index onto gmtOffsetNames. IdleCheckThread2 posts message 123 to uiHandler
 * once 60 seconds pass after lastActivityTime2. showFormatSdDialog confirms before FormatSD is
 * sent.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.live.callback.CameraEventCallback;
import com.live.callback.DeviceStateListener;
import com.media.RecordHelper;
import com.pixpo.gaotong.R;
import com.elneren.echo.AudioEchoListener;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.ToastUtils;
import com.sylato.widget.HorizontalMenuScrollView;
import com.sylato.widget.MyProgressBar;
import java.util.ArrayList;
import java.util.TreeMap;

import kankan.wheel.widget.a.l;

/**
 * 视频播放界面
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener, AudioEchoListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface,ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult{

	// 是否是横屏
	private boolean isLandscape;

	/**
	 * Panel mode passed to showPanelMode whenever initViews2 does not take the portrait SD-card
	 * branch.
	 */
	private int currentQuality;
	/**
	 * One-shot request read by initViews2: in portrait with the playback panel hidden, it opens
	 * panel 102 when an SD card is reported and is then cleared; with no card it stays set.
	 */
	private boolean isMuted;

	private FrameLayout loudspeakerLayout;

	private LinearLayout menuLayoutA; // 图片列表布局
	private ListView listView; 
	/**
	 * Assigned outside initViews2; listView is bound to folderAdapter instead.
	 */
	LiveItemAdapter listAdapter;
	private RelativeLayout bottomMenuLayout2;
	private HorizontalMenuScrollView horizontalMenuScroll;
	private LinearLayout bottomBarLayout;
	private ImageView alarmImage;

	/**
	 * Speaker-volume slider with range 0–255; the value reaches the camera only when the finger is
	 * lifted.
	 */
	private SeekBar speakSeekBar;
	/**
	 * Despite its name, this slider sends its value with SetMICParam and is loaded from
	 * deviceInfo.micvolume.
	 */
	private SeekBar brightnessSeekBar;
	/**
	 * Built on the first showFormatSdDialog call and reused afterwards, so the dialog is created
	 * at most once.
	 */
	private AlertDialog confirmDialog;

	Bitmap snapshotBitmap;

	private ClickHandler clickHandler;
	/**
	 * Indexed by deviceInfo.nGMTDiff in refreshDeviceInfo; its entries are matched against
	 * gmtOffsetNames, not shown directly.
	 */
	private String[] channelNames;
	
	/**
	 * Set as listView's adapter in initViews2.
	 */
	private l folderAdapter; 
	
	/** 摄像机UID **/
	private String deviceUid;
	/** 摄像机信息 **/
	private DeviceInfo deviceInfo;

	private MyProgressBar progressBar;

	private RecordHelper recordHelper;

	private TextView pictureText;
	private LinearLayout pageLayout1;
	private RelativeLayout recordDurationLayout; // 录像时长
	private TextView recordModeText; // 录像录制模式
	private RelativeLayout formatSdcardLayout; // 格式化SD卡

	private LinearLayout pageLayout2;
	
	private LinearLayout alarmPanelLayout;
	private LinearLayout imagePanelLayout;
	private LinearLayout bottomGroup;
	private RelativeLayout globalProtectionLayout;
	private ImageView armingSwitch;
	// 移动侦测使能背景
	private ImageView motionEnableIcon;
	private RelativeLayout motionDetectionLayout;
	private TextView motionDetectionText;
	// IR显示信息
	private RelativeLayout irLedLayout;
	private TextView cursorText;
	private TextView irLedModeText;

	private TextView endText;
	
	// WIFI组件
	private RelativeLayout markerLayout;
	private TextView wifiSsidText;
	private ImageView wifiSignalIcon;
	private ImageView wifiLockIcon;

	private LinearLayout emptyLayout;

	// 其他选项
	private RelativeLayout otherPanelLayout;
	private ImageView panIcon;
	// 录制视频说明
	private TextView captureVideoText;
	private TextView pwdTipText;
	// 本机版本信息
	private TextView firmwareVersionText;
	private TextView minuteText;
	private TextView kernelVersionText;
	private TextView dateText;

	private RelativeLayout calendarLayout;
	/**
	 * Last speaker value sent from speakSeekBar.
	 */
	public int ptzMode2;
	// 设置面板的留存
	private int pendingSetting;
	/**
	 * Time-zone labels shown in pictureText; refreshDeviceInfo treats entries 0–11 and 12 onward
	 * as two separate search ranges.
	 */
	private String[] gmtOffsetNames;
	/**
	 * Starts as the raw nGMTDiff and becomes the gmtOffsetNames index whose entry is displayed.
	 */
	private int selectedIndex;

	/**
	 * Last microphone value sent from brightnessSeekBar.
	 */
	public int deviceMode;
	private RelativeLayout alarmLayout;
	private RelativeLayout clockWatermarkLayout;
	private ImageView autoGetNetIcon;
	private TextView eventText;
	private TextView environmentModeText;
	private TextView eventNotificationText;
	private LinearLayout deviceInfoPanelLayout;
	private TextView cameraNameText;
	private ImageView cameraIcon;
	private LinearLayout ipInfoLayout;
	private RelativeLayout ipLayout;
	private TextView ipAddressView;
	private RelativeLayout dayLayout;
	private TextView dayText;
	private RelativeLayout gatewayLayout;
	private TextView gatewayText;
	private RelativeLayout dnsLayout;
	private TextView dnsText;
	private TextView macAddressText;
	private RelativeLayout hourLayout;
	
	int environmentMode;
	RelativeLayout headerLayout;
	
	String cameraName;
	private LinearLayout cameraPanel;
	TextView labelOne;
	TextView labelThree;

	int brightness2;
	int alarmMode;
	/**
	 * A TreeMap, so keys come out in sorted order; position n in the photo list is mapped to the
	 * n-th key.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> imageGroups;
	FrameLayout frameLayout;

	private LinearLayout bottomBar;

	/**
	 * When true, refreshDeviceInfo shows calendarLayout; otherwise it hides it.
	 */
	private boolean isDragging;

	Bitmap[] frameBitmaps;
	boolean controlsVisible;
	int retryCount;
	
	int audioMode;
	int viewMode;
	int[] frameWidths;

	/**
	 * Checks the activity's shared lastActivityTime2, idleNotified and dirty fields. The first
	 * time more than 60000 ms (60 s) pass while idleNotified is false, it posts message 123 to
	 * uiHandler, sets dirty and exits. An earlier timeout with idleNotified true only resets the
	 * timestamp, so the next check waits another 60 s.
	 */
	class IdleCheckThread2 extends Thread {
        @Override
		public void run() {
			while (true) {
				long diff = System.currentTimeMillis() - lastActivityTime2;
				if (diff > 60000L) {
					if(!idleNotified){
						Message message = new Message();
						message.what = 123;
						uiHandler.sendMessage(message);
						idleNotified = false;
						// Setting dirty makes the loop break at the check below, so each run of
						// this thread posts at most one 123 message.
						dirty = true;
					}
					lastActivityTime2 = System.currentTimeMillis();
				}
				if (dirty) {
					break;
				}
			}
		}
	}

	/**
	 * Shows the cached confirmDialog, or builds it once. OK sends FormatSD for deviceUid, and
	 * Cancel only closes the dialog; the result of formatting arrives through the activity's
	 * callbacks, not here.
	 */
	private void showFormatSdDialog() {

		if (confirmDialog != null) {
			confirmDialog.show();
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			confirmDialog = builder.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(getText(R.string.tips_warning))
					.setMessage(getText(R.string.tips_format_sdcard_confirm))
					.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							MainCameraFragment.channelIpcManagement.FormatSD(deviceUid);
						}
					})
					.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).create();
			confirmDialog.show();
		}

	}
	/**
	 * Expects the content view, deviceUid, deviceInfo, recordHelper and channelNames to be ready.
	 * clickHandler must already be assigned, because its current value is what each
	 * setOnClickListener call stores.
	 */
	private void initViews2() {
		menuLayoutA = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
		bottomBar = (LinearLayout) findViewById(R.id.live_playback_panel_ll);
		cameraPanel = (LinearLayout) findViewById(R.id.live_setting_panel_ll);
		bottomMenuLayout2= (RelativeLayout) findViewById(R.id.bottom_menu_rl);

		listView = (ListView) findViewById(R.id.live_photo_lv);
		folderAdapter = new l(this);
		listView.setAdapter(folderAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(LiveViewYLianIPCActivity.this, PhotoForSingleDeviceActivity.class);
				intent.putExtra("deviceInfo", deviceInfo);
				intent.putExtra("isFromLive", true);


				// Copies the sorted date keys so a list position can be turned into a date;
				// imageGroups must be non-null here.
				ArrayList<String> dateArray = new ArrayList<String>();
				dateArray.addAll(imageGroups.keySet());
				
				// A position past the last key, or an empty map, opens the album without a
				// searchDate extra, so no date is preselected.
				if (dateArray.size() > 0) {
					if (position < dateArray.size()) {
						intent.putExtra("searchDate", dateArray.get(position));
					}
				}
				
				LiveViewYLianIPCActivity.this.startActivity(intent);
			}
		});
		loudspeakerLayout = (FrameLayout) findViewById(R.id.live_loudspeaker_fl);
        setupVideoTouch();

		findViewById(R.id.live_other_choose_fl).setOnClickListener(this);

		horizontalMenuScroll = (HorizontalMenuScrollView) findViewById(R.id.horizontal_menu_sv);
		bottomBarLayout = (LinearLayout) findViewById(R.id.menu_content_ll);

		fillTopMenuBar();
		deviceInfoPanelLayout = (LinearLayout) findViewById(R.id.deviceinfo_panel_ll);
		pageLayout1 = (LinearLayout) findViewById(R.id.store_panel_ll);
		pageLayout2 = (LinearLayout) findViewById(R.id.volume_panel_ll);
		bottomGroup = (LinearLayout) findViewById(R.id.network_panel_ll);
		alarmPanelLayout = (LinearLayout) findViewById(R.id.alarm_panel_ll);
		imagePanelLayout = (LinearLayout) findViewById(R.id.image_panel_ll);

		// 摄像机基本信息
		cameraNameText = (TextView) findViewById(R.id.camera_name_tv);
		cameraIcon = (ImageView) findViewById(R.id.camera_iv);
		((TextView) findViewById(R.id.camera_uid_tv)).setText(deviceUid);
		// IP、DNS信息
		ipInfoLayout = (LinearLayout) findViewById(R.id.net_work_info_ll);
		ipLayout = (RelativeLayout) findViewById(R.id.ip_rl);
		ipAddressView = (TextView) findViewById(R.id.ip_tv);
		dayLayout = (RelativeLayout) findViewById(R.id.subnetmask_rl);
		dayText = (TextView) findViewById(R.id.subnetmask_tv);
		gatewayLayout = (RelativeLayout) findViewById(R.id.gateway_rl);
		gatewayText = (TextView) findViewById(R.id.gateway_tv);
		dnsLayout = (RelativeLayout) findViewById(R.id.dns_rl);
		dnsText = (TextView) findViewById(R.id.dns_tv);
		macAddressText = (TextView) findViewById(R.id.macaddress_tv);
		hourLayout = (RelativeLayout) findViewById(R.id.macaddress_rl);
		// The MAC-address row is always hidden here, although macAddressText is still looked up.
		hourLayout.setVisibility(View.GONE);

		ipLayout.setOnClickListener(clickHandler);
		dayLayout.setOnClickListener(clickHandler);
		gatewayLayout.setOnClickListener(clickHandler);
		dnsLayout.setOnClickListener(clickHandler);

		autoGetNetIcon = (ImageView) findViewById(R.id.auto_get_net_iv);
		autoGetNetIcon.setOnClickListener(clickHandler);
		eventText = (TextView) findViewById(R.id.sdcard_free_size_tv);
		pictureText = (TextView) findViewById(R.id.time_zone_tv);
		findViewById(R.id.time_zone_change_rl).setOnClickListener(clickHandler);
		findViewById(R.id.auto_time_zone_change_rl).setOnClickListener(clickHandler);
		findViewById(R.id.home_btn_edit_press_im).setOnClickListener(clickHandler);

		findViewById(R.id.camera_pwd_change_rl).setOnClickListener(clickHandler);
		findViewById(R.id.record_model_change_rl).setOnClickListener(clickHandler);
		findViewById(R.id.camera_check_qrcode_rl).setOnClickListener(clickHandler);
		findViewById(R.id.camera_check_qrcode_im).setOnClickListener(clickHandler);

		// 录像时长
		recordDurationLayout = (RelativeLayout) findViewById(R.id.recodetime_settings_change_rl);
		recordDurationLayout.setOnClickListener(clickHandler);
		recordModeText = (TextView) findViewById(R.id.record_model_tv);
		// 格式化SD卡
		formatSdcardLayout = (RelativeLayout) findViewById(R.id.format_sdcard_rl);
		formatSdcardLayout.setOnClickListener(clickHandler);

		speakSeekBar = (SeekBar) findViewById(R.id.seekBarspeak);
		// 255 matches the upper bound that refreshDeviceInfo enforces before loading
		// deviceInfo.speakervolume and micvolume into these sliders.
		speakSeekBar.setMax(255);
		brightnessSeekBar = (SeekBar) findViewById(R.id.seekBarmic);
		brightnessSeekBar.setMax(255);
		speakSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Sent only on release, not on every progress change, so dragging from 0 to 200
				// issues a single SetSpeakParam(UID, 200). The value is kept in ptzMode2, and
				// progressBar stays up until the reply is handled elsewhere.
				MainCameraFragment.channelIpcManagement.SetSpeakParam(deviceInfo.UID, seekBar.getProgress());
				ptzMode2 = seekBar.getProgress();
				progressBar.show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Same release-only pattern for the microphone: one SetMICParam call, with the
				// value stored in deviceMode.
				MainCameraFragment.channelIpcManagement.SetMICParam(deviceInfo.UID, seekBar.getProgress());
				deviceMode = seekBar.getProgress();
				progressBar.show();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});

		//=================================  移动侦測 开关显示 start =====================================//
		globalProtectionLayout = (RelativeLayout) findViewById(R.id.global_protection_rl);
		globalProtectionLayout.setOnClickListener(clickHandler);
		armingSwitch = (ImageView) findViewById(R.id.protection_enable_iv);

		findViewById(R.id.motiondetect_enable_change_rl).setOnClickListener(clickHandler);
		motionEnableIcon = (ImageView) findViewById(R.id.motion_enable_iv);
		motionEnableIcon.setOnClickListener(clickHandler);

		motionDetectionLayout = (RelativeLayout) findViewById(R.id.motion_detection_change_rl);
		motionDetectionLayout.setOnClickListener(clickHandler);
		motionDetectionText = (TextView) findViewById(R.id.motion_detection_tv);
		//=================================  移动侦測 开关显示 end =====================================//
		
		//==================================  ir模式 start ===========================//
		findViewById(R.id.ir_change_rl).setOnClickListener(clickHandler);

		irLedLayout = (RelativeLayout) findViewById(R.id.irled_change_rl);
		irLedLayout.setOnClickListener(clickHandler);
		cursorText= (TextView) findViewById(R.id.ir_tv);
		irLedModeText = (TextView) findViewById(R.id.irled_tv);

		//==================================  ir模式 end ===========================//
		
		//==================================  图像翻转 start ===========================//
		findViewById(R.id.filp_change_rl).setOnClickListener(clickHandler);
		endText = (TextView) findViewById(R.id.filp_tx);
		
		//==================================  图像翻转 end ===========================//
		
		//==================================  无线模块 start ===========================//
		markerLayout = (RelativeLayout) findViewById(R.id.wifi_change_rl);
		markerLayout.setOnClickListener(clickHandler);

		wifiSsidText = (TextView) findViewById(R.id.txtWiFiSSID);
		wifiSignalIcon = (ImageView) findViewById(R.id.wifi_signl_iv);
		wifiLockIcon = (ImageView) findViewById(R.id.wifi_lock_iv);
		//==================================  无线模块 end ===========================//

		emptyLayout = (LinearLayout) findViewById(R.id.live_photo_tip_ll);
		otherPanelLayout = (RelativeLayout) findViewById(R.id.live_other_panel_rl);
		findViewById(R.id.viedo_playback_ll).setOnClickListener(clickHandler);
		findViewById(R.id.photo_album_ll).setOnClickListener(clickHandler);
		
		panIcon = (ImageView) findViewById(R.id.viedo_playback_iv);
		captureVideoText = (TextView) findViewById(R.id.caputre_viedo_tv);
		// If a recording is already running when the views are rebuilt, for example after a
		// rotation, the record icon and caption show that state at once.
		if (recordHelper.isRecording()) {
			panIcon.setImageResource(R.drawable.live_video_record);
			// 正在录制视频
			if (captureVideoText != null) {
				captureVideoText.setText("" + getText(R.string.crop_save_text));
			}
		}

		pwdTipText = (TextView) findViewById(R.id.pwd_tip_tv);

		findViewById(R.id.camera_checkupdate_change_rl).setOnClickListener(clickHandler);
		firmwareVersionText = (TextView) findViewById(R.id.firmware_version_tv);
		minuteText = (TextView) findViewById(R.id.device_uboot_tv);
		kernelVersionText = (TextView) findViewById(R.id.firmware_kernel_tv);
		dateText = (TextView) findViewById(R.id.firmware_filessystem_tv);
		// In portrait, with the playback panel hidden and isMuted set, this branch only opens the
		// SD panel or shows the SD-card info dialog. It skips the lookups and the
		// refreshDeviceInfo call in the else branch, so calendarLayout and alarmLayout stay
		// unassigned until the else branch runs.
		if (!isLandscape && bottomBar.getVisibility() == View.GONE && isMuted) {
			if (deviceInfo.sdTotal <=0) {
				ToastUtils.showSDCardInfoDialog(this,deviceInfo);
			} else {
				showPanelMode(102);
				isMuted = false;
			}
		} else {
			showPanelMode(currentQuality);


			calendarLayout = (RelativeLayout) findViewById(R.id.preset_change_ll);
			calendarLayout.setOnClickListener(clickHandler);

			alarmLayout = (RelativeLayout) findViewById(R.id.sensor_setting_rl);
			alarmLayout.setOnClickListener(clickHandler);

			findViewById(R.id.push_management_rl).setOnClickListener(clickHandler);

			findViewById(R.id.environment_change_rl).setOnClickListener(clickHandler);
			findViewById(R.id.event_notification_change_rl).setOnClickListener(clickHandler);

			clockWatermarkLayout = (RelativeLayout) findViewById(R.id.clock_watermark_change_rl);
			clockWatermarkLayout.setOnClickListener(clickHandler);
			alarmImage = (ImageView) findViewById(R.id.clock_watermark_iv);

			environmentModeText = (TextView) findViewById(R.id.environment_tx);
			eventNotificationText = (TextView) findViewById(R.id.event_notification_tv);

			// Fills the views just looked up; it must follow them, because refreshDeviceInfo
			// dereferences calendarLayout, alarmLayout and the environment labels.
			refreshDeviceInfo();

			showSettingPage(pendingSetting);

		}

	}
	
	/**
	 * Pushes the cached DeviceInfo into every panel view and asks the camera again for its IP
	 * details; it writes corrected volumes back into deviceInfo. All views it touches must have
	 * been assigned by initViews2's else branch.
	 */
	private void refreshDeviceInfo() {
		// 摄像机基本信息
		cameraNameText.setText(deviceInfo.nickName);
		// A snapshot taken in this activity takes priority over the one stored in deviceInfo.
		if (snapshotBitmap != null) {
			cameraIcon.setImageBitmap(snapshotBitmap);
		} else {
			cameraIcon.setImageBitmap(deviceInfo.snapshot);
		}

			// Cached network details are shown when present, and getDevIpAndType is requested in
			// both cases so the rows can be refreshed when the reply arrives.
			if (deviceInfo.getDii() != null) {
				// 获取Dhcp状态
				ipInfoLayout.setVisibility(View.VISIBLE);
				setNotificationSwitchState(deviceInfo.getDii().fgDhcp);
				ipAddressView.setText(deviceInfo.getIpcIp());

				dayText.setText(deviceInfo.getDii().subNetMaskStr);
				gatewayText.setText(deviceInfo.getDii().gatewayStr);
				dnsText.setText(deviceInfo.getDii().dnsStr);
				
				MainCameraFragment.channelIpcManagement.getDevIpAndType(deviceInfo.UID);
			} else {
				MainCameraFragment.channelIpcManagement.getDevIpAndType(deviceInfo.UID);
			}

		if (deviceInfo.sdTotal <= 0) {
			if(deviceInfo.sdTotal <= 0){
				// -1 and 0 choose different messages; any other negative value leaves eventText
				// unchanged.
				if(deviceInfo.sdTotal == -1){
					eventText.setText("" + getString(R.string.comfirm_del_device_content));
				}else if(deviceInfo.sdTotal == 0){
					eventText.setText("" + getString(R.string.comfirm_del_device_content_2));
				}
			}
		} else {
			// Sizes are divided by 1024 and shown with one decimal, so sdFree 3072 with sdTotal
			// 15360 gives "3.0G/15.0G".
			String useSize = String.format("%.1f", (float) deviceInfo.sdFree / 1024.0);
			String totalSize = String.format("%.1f", deviceInfo.sdTotal / 1024.0);
			eventText.setText(useSize + "G" + "/" + totalSize + "G");
		}

		// The format row is shown for any nonzero total, including the -1 case, and hidden only
		// for 0.
		if (deviceInfo.sdTotal != 0) {
			formatSdcardLayout.setVisibility(View.VISIBLE);
		} else {
			formatSdcardLayout.setVisibility(View.GONE);
		}

		selectedIndex = deviceInfo.nGMTDiff;
		// Skipped for -1, for indexes at or past channelNames.length and for 0 (by the > 0 test),
		// leaving pictureText unchanged. Otherwise the two characters at positions 6–7 of
		// channelNames[index] are parsed as an int and matched against the same characters of
		// gmtOffsetNames entries.
		if (deviceInfo.nGMTDiff != -1 && deviceInfo.nGMTDiff < channelNames.length) {
			if (selectedIndex < channelNames.length && selectedIndex > 0) {
				// Indexes below 32 search only entries 0–11, and others search from 12 on. If
				// nothing matches, selectedIndex keeps the raw nGMTDiff, and that entry of
				// gmtOffsetNames is shown.
				if (selectedIndex < 32) {
					String sss = "" + channelNames[selectedIndex].subSequence(6, channelNames[selectedIndex].length());
					int receiveIndex = Integer.parseInt(sss.substring(0, 2));
					for (int i = 0; i < 12; i++) {
						String text = "" + gmtOffsetNames[i].subSequence(6, gmtOffsetNames[i].length());
						int defaultIndex = Integer.parseInt(text.substring(0, 2));
						if (receiveIndex == defaultIndex) {
							selectedIndex = i;
							break;
						}
					}
				}else{
					String sss = "" + channelNames[selectedIndex].subSequence(6, channelNames[selectedIndex].length());
					int receiveIndex = Integer.parseInt(sss.substring(0, 2));
					for (int i = 12; i < gmtOffsetNames.length; i++) {
						String text = "" + gmtOffsetNames[i].subSequence(6, gmtOffsetNames[i].length());
						int defaultIndex = Integer.parseInt(text.substring(0, 2));
						if (receiveIndex == defaultIndex) {
							selectedIndex = i;
							break;
						}
					}
				}
				pictureText.setText(gmtOffsetNames[selectedIndex]);
			}
		}

		// A recordmode of -1 means no value, so the label keeps its previous text.
		if (deviceInfo.recordmode != -1) {
			setRecordModeText(deviceInfo.recordmode);
		}

		// Out-of-range volumes are replaced by 155 and stored back into deviceInfo, so 300 or -4
		// both become 155 before the sliders read them.
		if (deviceInfo.micvolume > 255 || deviceInfo.micvolume < 0) {
			deviceInfo.micvolume = 155;
		}
		if (deviceInfo.speakervolume > 255 || deviceInfo.speakervolume < 0) {
			deviceInfo.speakervolume = 155;
		}

		speakSeekBar.setProgress(deviceInfo.speakervolume);
		brightnessSeekBar.setProgress(deviceInfo.micvolume);

		if (isDragging) {
			calendarLayout.setVisibility(View.VISIBLE);
		} else {
			calendarLayout.setVisibility(View.GONE);
		}
		
		// The sensor-settings row appears only when the RF or Zigbee flag equals 1;
		// globalProtectionLayout stays hidden either way.
		if (deviceInfo.getFgSupportRF() == 1 || deviceInfo.getFgSupportZibeeMode() == 1) {
			globalProtectionLayout.setVisibility(View.GONE);
			alarmLayout.setVisibility(View.VISIBLE);
		} else {
			globalProtectionLayout.setVisibility(View.GONE);
			alarmLayout.setVisibility(View.GONE);
		}
		
		// The IR-LED row is shown for any nonzero getFgIrLedUseArrayLed value.
		if (deviceInfo.getFgIrLedUseArrayLed() == 0) {
			irLedLayout.setVisibility(View.GONE);
		} else {
			irLedLayout.setVisibility(View.VISIBLE);
		}
		// The password tip appears only when viewPassword equals "admin" exactly, case included.
		if ("admin".equals(deviceInfo.viewPassword)) {
			pwdTipText.setVisibility(View.VISIBLE);
		} else {
			pwdTipText.setVisibility(View.GONE);
		}

		setIrModeLabel(deviceInfo.irsetting);
		
		setIrLedModeLabel(deviceInfo.ir_led_mode);
		setMotionSensitivityLabel(deviceInfo.motionsensitivity);
		setOrientationText(deviceInfo.videoflips);
		// The clock-watermark switch is on only when osdEnable is exactly 1.
		setSwitchState(deviceInfo.osdEnable == 1);

		setEnvironmentModeLabel(deviceInfo.envmode);
		setSoundModeLabel(deviceInfo.alarmmode);

		// 本机版本信息
		firmwareVersionText.setText(deviceInfo.sAppVer);// 软件版本号
		minuteText.setText(deviceInfo.dwUbootVer);// U-BOOT版本号
		kernelVersionText.setText(deviceInfo.dwKernelVer);// 内核版本号
		dateText.setText(deviceInfo.dwRootfsVer); // 文件系统版本号
	}

}
