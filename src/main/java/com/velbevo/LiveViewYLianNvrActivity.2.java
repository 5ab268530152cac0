/*
 * Shows live video from one channel of an NVR, chosen by deviceUid and channelIndex, and drives
 * its controls. initViews binds the toolbar and control bar and sets their icons from the
 * recording, audio and talk state. initData then registers this activity with
 * MainCameraFragment.channelManagement, starts the stream unless livePlaying is set, and shows the
 * connection mode label. initViews must run first, because initData writes to p2pModeLabel. Touch
 * listeners send gestures to gestureDetector unless the camera is in timeline playback; the other
 * helpers handle presets, recording and the audio queue.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.media.player.VideoPlayerHelper;
import com.pixpo.gaotong.R;
import com.recorder.RecordHelper;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.DeviceSettingActivity;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import java.util.Comparator;

@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener, ViewSwitcher.ViewFactory,
		CameraEventCallback, DeviceStateListener, AudioEchoPlayer.AudioEchoListener,
		IRegisterIOTCListener, getCountBack,
		BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface,
		ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult {
	/**
	 * NVR channel number that goes with deviceUid in every stream, Wi-Fi, preset and info request
	 * to channelManagement.
	 */
	private int channelIndex;

	private ImageView backImage;
	private ImageView amplifyButton;
	private ImageView regulateIcon;
	private ImageView videoImage;
	private TextView regulateText;
	private ImageView soundButton;
	private ImageView talkIndicator;
	private Button speakerButton;
	private ImageView clarityImage;
	private ImageView saveImage;
	private TextView p2pModeLabel;

	RelativeLayout contentLayout;
	RelativeLayout gotoLiveLayout;

	private GestureDetector gestureDetector;
	int p2pMode;

	private boolean landscape = false;

	private View popupView;

	private FrameLayout vgaLayout;
	private FrameLayout hdLayout;
	FrameLayout containerLayout;
	private FrameLayout videoContainer;

	private TextView vgaText;

	private TextView titleText;

	private AudioEchoPlayer audioOutput = null;

	boolean muted = false;
	int cameraIndex = 0;
	int currentPage = 0;
	int itemCount = 0;

	boolean firstLoad = true;

	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
	private EchoFrameQueue audioBuffer = null;

	private DeviceInfo currentDevice;
	/**
	 * Starts at 2; initData asks for this stream type, and initViews picks the clarity label from
	 * it.
	 */
	private int streamType = 2;
	private DeviceInfo nvrDevice;

	/**
	 * initData starts the NVR live stream only while this is false, so a stream that is already
	 * running is not started twice.
	 */
	private boolean livePlaying = false;
	private boolean audioOn;
	private boolean talking;
	private Monitor monitor;
	private String devNickName;

	int counter;
	Runnable pendingTask;
	boolean pendingFlag;
	boolean switchFlag;
	EditTextDrawable.DrawableListener drawableListener;
	PresetAdapter presetAdapter;
	VideoPlayerHelper crashReporter;
	boolean errorShown;
	boolean audioEnabled;
	Bitmap[] snapshotBitmaps;
	private boolean frameNotifyEnabled;
	boolean refreshFlag;
	private boolean guardsEnabled;
	private boolean guardsSwitchOn;

	Resources resources;
	private String deviceUid;
	private String deviceName;
	/**
	 * When set, the next ACTION_UP on the video or loudspeaker view stops talk, starts speaking
	 * again if muted is set, and clears this flag.
	 */
	boolean isPaused;

	RecordHelper recorder;
	TextView statusText;
	TextView hintText;
	RelativeLayout controlBottomLayout;

	private void initViews() {
		backImage = (ImageView) findViewById(R.id.back);
		backImage.setImageResource(R.drawable.selector_back_img);

		titleText = (TextView) findViewById(R.id.title);
		regulateIcon = (ImageView) findViewById(R.id.right_image);
		regulateIcon
				.setImageResource(R.drawable.selector_live_setting_img);
		backImage.setVisibility(View.VISIBLE);
		regulateIcon.setVisibility(View.GONE);

		// When deviceName is not empty, it is used as the key into the launching intent's extras
		// for the title; otherwise the title falls back to devNickName.
		if (!StringUtils.isEmpty(deviceName)) {
			titleText.setText(getIntent().getExtras().getString(deviceName));
		} else {
			titleText.setText(devNickName);
		}

		titleText.setOnClickListener(LiveViewYLianNvrActivity.this);

		amplifyButton = (ImageView) findViewById(R.id.full_screen_iv);
		findViewById(R.id.left_ll).setOnClickListener(this);
		regulateIcon.setOnClickListener(this);

		talkIndicator = (ImageView) findViewById(R.id.voice_state);
		if (talkIndicator != null) {
			final AnimationDrawable animation = (AnimationDrawable) talkIndicator
					.getDrawable();
			// The listener starts the talk animation on every pre-draw and returns true, so the
			// drawing pass still goes ahead.
			ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					animation.start();
					return true;
				}
			};
			talkIndicator.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		}

		findViewById(R.id.live_camera_fl).setOnClickListener(this);
		findViewById(R.id.live_video_fl).setOnClickListener(this);

		regulateText = (TextView) findViewById(R.id.live_regulate_tv);
		soundButton = (ImageView) findViewById(R.id.live_sound_vertical_iv);
		videoImage = (ImageView) findViewById(R.id.live_video_iv);
		speakerButton = (Button) findViewById(R.id.live_loudspeaker_iv);
		// Picks the horizontal or vertical amplify background to match the current orientation.
		if (landscape) {
			amplifyButton
					.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
		} else if (!landscape) {
			amplifyButton
					.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
		}
		setupLoudspeakerTouchListener();

		contentLayout = (RelativeLayout) findViewById(R.id.live_regulate_vertical_rl);
		contentLayout.setOnClickListener(this);

		clarityImage = (ImageView) findViewById(R.id.clarity_iv);

		p2pModeLabel = (TextView) findViewById(R.id.text_relay);
		p2pModeLabel.setVisibility(View.GONE);

		// If a recording is already running when the views are bound, the recording label and the
		// pressed recorder icon are shown right away.
		if (recorder != null && recorder.isRecording()) {
			((TextView) findViewById(R.id.text_recording))
					.setVisibility(View.VISIBLE);
			videoImage
					.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
		} else {
			((TextView) findViewById(R.id.text_recording))
					.setVisibility(View.GONE);
			videoImage.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
		}

		if (monitor != null && currentDevice != null) {
			monitor.attachCamera(currentDevice.snapshot);
		}

		frameNotifyEnabled = true;
		// stream type: 2 = VGA, 1 = HD, 3 = 1080p
		if (streamType == 2) {
			regulateText.setText(getString(R.string.vga));
		} else if (streamType == 1) {
			regulateText.setText(getString(R.string.hd));
		} else if (streamType == 3) {
			regulateText.setText(getString(R.string.hd1080p));
		}

		// Sets the sound and loudspeaker icons for each of the three on/off combinations of
		// audioOn and talking. When both are off, stopSpeaking is also called, so no talk session
		// goes on behind a muted icon.
		if (audioOn || talking) {
			if (audioOn && !talking) {
				soundButton
						.setBackgroundResource(R.drawable.selector_live_sound_img);
				speakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			}

			if (!audioOn && talking) {
				speakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
				soundButton
						.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			}
			if (audioOn && talking) {
				soundButton
						.setBackgroundResource(R.drawable.selector_live_sound_img);
				speakerButton
						.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
			}
		} else {
			speakerButton
					.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
			soundButton
					.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
			stopSpeaking();
		}
		saveImage = (ImageView) findViewById(R.id.saveImage_iv);
		if (saveImage != null) {
			saveImage.setVisibility(View.GONE);
		}

		gotoLiveLayout = (RelativeLayout) findViewById(R.id.live_gotolive_vertical_rl);
		if (gotoLiveLayout != null) {
			gotoLiveLayout.setOnClickListener(this);
		}

	}

	/**
	 * Builds a bundle for DeviceSettingActivity and waits for a result with request code 2.
	 * "nvrChannel" is put twice; a Bundle keeps the last value, so the settings screen receives
	 * channelIndex, and the converted channel goes under "nvrConversionChannel".
	 */
	private void openDeviceSettings() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", currentDevice.DBID);
		bundle.putString("dev_uuid", currentDevice.UUID);
		bundle.putString("dev_uid", currentDevice.UID);
		bundle.putInt("nvrChannel", currentDevice.getiChannel());

		bundle.putString("view_acc", currentDevice.viewAccount);
		bundle.putString("view_pwd", currentDevice.viewPassword);
		bundle.putString("dev_nickName", currentDevice.nickName);
		bundle.putInt("camera_channel", currentDevice.channelIndex);
		bundle.putInt("camera_public", currentDevice.isPublic ? 1 : 0);
		bundle.putInt("nvrChannel", channelIndex);
		bundle.putInt("nvrConversionChannel", currentDevice.getiChannel());
		intent.putExtras(bundle);
		intent.putExtra("liveViewGoSetting", true);
		intent.setClass(this, DeviceSettingActivity.class);
		startActivityForResult(intent, 2);
	}

	/**
	 * Needs popupView to be inflated first. The 1080p option is visible only when
	 * getFgSupport1080p() returns 1; with no currentDevice its visibility is left as inflated.
	 */
	private void initPopupViews() {
		vgaLayout = (FrameLayout) popupView.findViewById(R.id.pop_vga_fl);
		vgaText = (TextView) popupView.findViewById(R.id.pop_vga_tv);

		vgaLayout.setOnClickListener(this);

		hdLayout = (FrameLayout) popupView.findViewById(R.id.pop_hd_fl);
		hdLayout.setOnClickListener(this);

		containerLayout = (FrameLayout) popupView.findViewById(R.id.pop_1080p_fl);
		if (currentDevice != null) {
			if (currentDevice.getFgSupport1080p() == 1) {
				containerLayout.setVisibility(View.VISIBLE);
			} else {
				containerLayout.setVisibility(View.GONE);
			}
		}
		containerLayout.setOnClickListener(this);
	}

	/**
	 * Makes the video container long-clickable and routes its touches through the shared
	 * gestureDetector.
	 */
	private void setupRecordTouchListener() {
		videoContainer.setLongClickable(true);
		videoContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean result = true;
				MyCamera camera = MainCameraFragment.channelManagement
						.getexistCamera(deviceUid);
				// A camera that exists but is not live streaming is in timeline playback: the
				// touch only shows a toast, and the event is still consumed by returning true. If
				// no camera is found, the touch goes through normally.
				if (camera != null && !camera.isStartLiveStream()) {
					showToast(getString(R.string.is_timeline_playback));
				} else {
					// Action 1 is MotionEvent.ACTION_UP, so a paused talk session is handled when
					// the finger lifts.
					if (event.getAction() == 1 && isPaused) {
						Log.v("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if (muted) {
							startSpeaking();
						}
						isPaused = false;
					}
					result = gestureDetector.onTouchEvent(event);
				}
				return result;
			}
		});
	}

	/**
	 * Same rules as the video container listener, for the loudspeaker button, so both views share
	 * the playback check and the pause handling.
	 */
	private void setupLoudspeakerTouchListener() {
		speakerButton.setLongClickable(true);
		speakerButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				boolean result = true;
				MyCamera camera = MainCameraFragment.channelManagement
						.getexistCamera(deviceUid);
				if (camera != null && !camera.isStartLiveStream()) {
					showToast(getString(R.string.is_timeline_playback));
				} else {
					if (event.getAction() == 1 && isPaused) {
						Log.v("setOnTouchListener", "DOWN -----------------------");
						stopTalk();
						if (muted) {
							startSpeaking();
						}
						isPaused = false;
					}
					result = gestureDetector.onTouchEvent(event);
				}
				return result;
			}
		});
	}

	/**
	 * Orders ImageInfo items newest first by lastModifed and puts null items after non-null ones.
	 * Example: o1 at 100 and o2 at 200 gives 200 − 100 > 0, so 1 is returned and o1 sorts after
	 * the newer o2.
	 */
	private class ImageInfoComparator implements Comparator {

		public int compareByModifiedTime(ImageInfo o1, ImageInfo o2) {
			if (o2 != null) {
				if (o1 != null) {
					if (o2.lastModifed - o1.lastModifed >= 0) {
						if (o2.lastModifed - o1.lastModifed > 0) {
							return 1;
						} else {
							return 0;
						}
					} else {
						return -1;
					}
				} else {
					return 1;
				}
			} else {
				return -1;
			}
		}

		@Override
		public int compare(Object arg0, Object arg1) {
			return compareByModifiedTime((ImageInfo) arg0, (ImageInfo) arg1);
		}
	}

	/**
	 * Requests are sent in this order: register the play callback, start the stream, register the
	 * system-parameter callback, then, in portrait only, ask for child connection state, build the
	 * NVR list and ask for Wi-Fi state.
	 */
	private void initData() {
		if (currentDevice != null) {
			p2pMode = nvrDevice.StatusP2Pmode;
		}

		LogHelper.d("main", "初始化 ，开启直播界面，initData  initData.UID=" + deviceUid);
		if (MainCameraFragment.channelManagement != null) {
			MainCameraFragment.channelManagement.setPlayInterface(this);
			if (!livePlaying) {
				MainCameraFragment.channelManagement.StartPPPPLivestreamFromNvr(deviceUid,
						streamType, channelIndex);
			}
			MainCameraFragment.channelManagement
					.setCallBack_GSetSystemParmCallbackResult(this);

			if (!landscape) {
				MainCameraFragment.channelManagement
						.getNvrChildDeviceConnectionState(deviceUid);
				setupNvrListLayout();
				MainCameraFragment.channelManagement.getWifiState(deviceUid, channelIndex);
			}
			LogHelper.v("main", "LiveView  streamType = " + streamType);

			// The Handler is tied to the calling thread's looper, so the device-info request runs
			// on that thread one second after initData returns.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					LogHelper.v("main", "initData  sendIOCtrl");
					MainCameraFragment.channelManagement.PPPPGetDevAdvanceInfoCTL(deviceUid,
							channelIndex);
				}
			}, 1000);

			// Asks channelManagement for the current mode and passes the NVR's stored
			// StatusP2Pmode along. When ISSHOW_P2PMODE is set, the label shows RELAY for 2, LAN
			// for 3 and P2P for any other value.
			p2pMode = MainCameraFragment.channelManagement.GetP2Pmode(deviceUid, nvrDevice.StatusP2Pmode);
			if (UbiaApplication.ISSHOW_P2PMODE) {
				if (p2pMode == 2) {
					p2pModeLabel.setVisibility(View.VISIBLE);
					p2pModeLabel.setText("RELAY");
				} else if (p2pMode == 3) {
					p2pModeLabel.setVisibility(View.VISIBLE);
					p2pModeLabel.setText("LAN");
				} else {
					p2pModeLabel.setVisibility(View.VISIBLE);
					p2pModeLabel.setText("P2P");
				}
			} else {
				p2pModeLabel.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 预置点对话框
	 */
	private void showPresetDialog() {
		// Both guard toggles are reset each time the dialog opens, so an earlier dialog's choices
		// never carry over.
		guardsEnabled = false;
		guardsSwitchOn = false;
		final Dialog presetDialog = new Dialog(this, R.style.preset_dialog);
		View view = presetDialog.getLayoutInflater().inflate(R.layout.item_preate_name_add, (ViewGroup) null);
		presetDialog.setContentView(view);
		final EditText nameEt = (EditText) view
				.findViewById(R.id.add_preset_name_et);
		TextView cancelTv = (TextView) view.findViewById(R.id.name_change_cancel);
		TextView okTv = (TextView) view.findViewById(R.id.name_change_ok);

		// The guard section is shown only when the device reports getFgSupportWatchPreset() == 1;
		// otherwise it keeps its inflated visibility.
		if (currentDevice.getFgSupportWatchPreset() == 1) {
			((RelativeLayout) view.findViewById(R.id.gurads_rllayout)).setVisibility(View.VISIBLE);
		}

		final RelativeLayout watchTimeLayout = (RelativeLayout) view.findViewById(R.id.watch_time_rl);
		final EditText secondsEt = (EditText) view.findViewById(R.id.time_seconds_et);

		final ImageView guardsEnableImage = (ImageView) view.findViewById(
				R.id.guards_enable_iv);

		final ImageView guardsSwitchImage = (ImageView) view
				.findViewById(R.id.guards_switch_iv);

		final RelativeLayout guardsSwitchLayout = (RelativeLayout) view
				.findViewById(R.id.guards_switch_rlayout);
		// Turning guards on shows the watch-time field and the guard switch row; turning them off
		// hides both. The OK handler reads guardsEnabled to choose which request to send.
		guardsEnableImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				guardsEnabled = !guardsEnabled;
				if (guardsEnabled) { // guards enable
					guardsEnableImage.setImageResource(R.drawable.setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					guardsSwitchLayout.setVisibility(View.VISIBLE);
				} else {
					guardsEnableImage.setImageResource(R.drawable.setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					guardsSwitchLayout.setVisibility(View.GONE);
				}
			}
		});

		guardsSwitchImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				guardsSwitchOn = !guardsSwitchOn;
				if (guardsSwitchOn) {
					guardsSwitchImage.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardsSwitchImage.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});

		okTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String name = nameEt.getText().toString().trim();
				String seconds = secondsEt.getText().toString().trim();

				// Checks in order: a name is required; names of 32 or more bytes in the default
				// charset are rejected, so multi-byte characters count more than once; with guards
				// on, the seconds field must be filled and at most 60. The dialog closes only
				// after a request is sent.
				if (name != null && name.length() > 0) {

					if (name != null && name.getBytes().length >= 32) {
						ToastUtils.showShort(LiveViewYLianNvrActivity.this,
								getString(R.string.input_tips));
						return;
					} else {
						if (guardsEnabled) {
							if (!seconds.isEmpty()) {
								// Example: "45" passes and is sent as the guard time; "61" shows
								// the time-error toast and keeps the dialog open.
								int time = Integer.valueOf(seconds);
								if (time > 60) {
									ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.preset_tip_time_error));
									return;
								}
								// guardsSwitchOn is sent as 1 or 0. With guards off, a plain
								// preset is added on channelIndex instead.
								MainCameraFragment.channelManagement.addPresetGuards(deviceUid, name, 31, (guardsSwitchOn == true ? 1 : 0), time, channelIndex);
							} else {
								ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.preset_tip_time_error));
								return;
							}
						} else {
							MainCameraFragment.channelManagement.addPreset(deviceUid,
									channelIndex, name, 0);
						}
						presetDialog.dismiss();
					}
				} else {
					ToastUtils.showShort(LiveViewYLianNvrActivity.this,
							getString(R.string.input_preset_name_tip));
				}
			}
		});
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				presetDialog.dismiss();
			}
		});
		presetDialog.show();
	}

	private void doNothing() {
	}

	/**
	 * Stops playback and drops queued frames under the activity's lock, which muteMediaStreams
	 * also takes, so the two never interleave on the same player and queue.
	 */
	private void stopMediaStreams() {
		synchronized (this) {
			if (this.audioOutput != null) {
				this.audioOutput.stopPlayback();
			}
			if (this.audioBuffer != null) {
				this.audioBuffer.clear();
			}
		}
	}

	/**
	 * Same locking as stopMediaStreams, but calls startPlayback(0) on the player instead of
	 * stopping it, then clears the queued frames.
	 */
	private void muteMediaStreams() {
		synchronized (this) {
			if (this.audioOutput != null) {
				this.audioOutput.startPlayback(0);
			}
			if (this.audioBuffer != null) {
				this.audioBuffer.clear();
			}
		}
	}

	/**
	 * Stops only a recording that is running, then shows the saved toast for Toast.LENGTH_LONG
	 * (duration value 1). Exceptions are printed and swallowed, so the caller goes on either way.
	 */
	private void stopAndSaveRecording() {
		try {
			if (recorder.isRecording()) {
				stopRecord(streamType, true);
				Toast.makeText(this, getText(R.string.save_recode), 1).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Flips recording on or off and keeps the recording label and recorder icon in step with it.
	 * If startRecord or stopRecord throws, the rest of that branch is skipped and the UI is left
	 * unchanged.
	 */
	private void toggleRecording() {
		try {
			if (!recorder.isRecording()) {
				startRecord(streamType, true);
				((TextView) findViewById(R.id.text_recording))
						.setVisibility(View.VISIBLE);
				Toast.makeText(this, getText(R.string.txtRecording1),
						Toast.LENGTH_LONG).show();
				videoImage
						.setBackgroundResource(R.drawable.live_downbar_icon_recorder_press);
			} else {
				stopRecord(streamType, true);
				Toast.makeText(this, getText(R.string.save_recode), 1).show();
				((TextView) findViewById(R.id.text_recording))
						.setVisibility(View.GONE);
				videoImage
						.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
