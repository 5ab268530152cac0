/*
 * Drives a live-view screen for one IP camera, identified by deviceUid, whose requests go through
 * MainCameraFragment.channelIpcManagement. initViews reads state that must already be set
 * (isLandscape, deviceInfo, audioState, audioActive, duplexFlag, recordHelper, monitor) to choose
 * layouts and icons, and it wires this activity as the click handler. Touches on the loudspeaker
 * views end a talk session on release and otherwise go to gestureDetector. The preset, OSD and
 * recording helpers also work from deviceUid and audioState. A background thread compares
 * lastCheckTime with the clock and posts a message to uiHandler once a minute has gone by.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.camera.listener.CameraEventCallback;
import com.camera.listener.DeviceStateListener;
import com.media.player.VideoPlayerHelper;
import com.record.RecordHelper;
import com.elneren.echo.AudioEchoListener;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.DeviceIpcSettingActivity;
import com.sylato.MyCamera;
import com.sylato.adapter.CameraGridViewAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import com.sylato.util.ToastUtils;
import com.sylato.widget.MyProgressBar;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback,
		DeviceStateListener, AudioEchoListener, IRegisterIOTCListener,
		getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface,
		ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult {


	int connectCount;
	int retryCount;
	 
	/**
	 * environmentMode, alarmMode and playMode are plain package-visible ints with no logic in this
	 * class.
	 */
	int environmentMode;
	int alarmMode;
	int playMode;
	/**
	 * Quality index, also passed to the recording calls: initViews shows vga for 1, hd for 0 and
	 * hd1080p for 2, and leaves the label unchanged for any other value.
	 */
	private int audioState;




	private ImageView backImage;
	private ImageView amplifyIcon;
	private ImageView amplifyButton;
	private ImageView lockImage;
	private ImageView fullscreenImage;
	private ImageView soundButton;
	private ImageView videoIv;
	private ImageView loudspeakerIcon;
	private TextView qualityText;
	private TextView nameText;
	TextView statusText;
	private TextView regulateTv;
	private View listPopupView;
	private LinearLayout cameraListPanel;
	private LinearLayout cameraPanel;
	RelativeLayout headerLayout, controlBar; 
	private FrameLayout hdButtonLayout;
	private FrameLayout micFrame;
	private FrameLayout loudspeakerLayout;
	private GridView cameraGridView;
	private CameraGridViewAdapter cameraAdapter;
 
	private Animation fadeAnimation;
	private GestureDetector gestureDetector;
	private MyProgressBar progressBar;
	private boolean isLandscape;
	FrameLayout hd1080pLayout;
	Resources resources;
	private boolean advanceInfoReady;
	boolean isReady;
	boolean isStoped;
	boolean audioEnabled;
	 

	
	/**
	 * Orders ImageInfo objects by lastModifed, newest first, with null entries sorted after
	 * non-null ones.
	 */
	private class ImageInfoComparator implements Comparator {
		/**
		 * Returns 1 when img2 is newer, so img1 goes after it. For example, img1 = 100 and img2 =
		 * 200 gives 1, while equal times give 0. If img2 is null the result is -1 whatever img1
		 * is, so two nulls also give -1.
		 */
		public int compareModified(ImageInfo img1, ImageInfo img2) {
			int ret_val = -1;
			if (img2 != null) {
				if (img1 == null) {
					ret_val = 1;
				} else {
					if (img2.lastModifed - img1.lastModifed >= 0) {
						if (img2.lastModifed - img1.lastModifed > 0)
							ret_val = 1;
						else
							ret_val = 0;
					} else {
						ret_val = -1;
					}
				}
			}
			return ret_val;
		}
 
		@Override
		public int compare(Object obj1, Object obj2) {
			return compareModified((ImageInfo) obj1, (ImageInfo) obj2);
		}
	}

	// Posts message 123 once more than a minute has passed since the last check, then stops
	class TimeoutCheckThread extends Thread {
		/**
		 * The activity whose lastCheckTime, timeoutHandled, checkThreadStopped and uiHandler this
		 * thread reads and writes. It must be set before start(), or run() fails on the first
		 * access.
		 */
		LiveViewYLianIPCActivity activity;

		@Override
		public void run() {
			// Spins without sleeping until checkThreadStopped becomes true. That happens here
			// after the message is posted, or when another thread sets the flag.
			do {
				if (System.currentTimeMillis() - activity.lastCheckTime > 60000L) {
					if (!activity.timeoutHandled) {
						Message message = new Message();
						message.what = 123;
						activity.uiHandler.sendMessage(message);
						activity.timeoutHandled = false;
						activity.checkThreadStopped = true;
					}
					// Resets the reference time even when timeoutHandled was already true, so the
					// next check waits a fresh 60 seconds.
					activity.lastCheckTime = System.currentTimeMillis();
				}
			} while (!activity.checkThreadStopped);
		}
	}
	 
	
	/**
	 * Binds the quality choices in listPopupView, which must be inflated first, and routes their
	 * clicks to this activity.
	 */
	private void initResolutionViews() { 
		micFrame = ((FrameLayout) this.listPopupView
				.findViewById(com.pixpo.gaotong.R.id.pop_vga_fl));
		qualityText = ((TextView) this.listPopupView
				.findViewById(com.pixpo.gaotong.R.id.pop_vga_tv));
		micFrame.setOnClickListener(this);
		hdButtonLayout = ((FrameLayout) this.listPopupView
				.findViewById(com.pixpo.gaotong.R.id.pop_hd_fl));
		hdButtonLayout.setOnClickListener(this);
		hd1080pLayout = ((FrameLayout) this.listPopupView
				.findViewById(com.pixpo.gaotong.R.id.pop_1080p_fl));
		// The 1080p choice is shown only when the device reports support 1 and is hidden for other
		// values. With a null deviceInfo, its layout visibility is left unchanged.
		if (deviceInfo != null) {
			if (deviceInfo.getFgSupport1080p() == 1) {
				hd1080pLayout.setVisibility(View.VISIBLE);
			} else {
				hd1080pLayout.setVisibility(View.GONE);
			}
		}
		hd1080pLayout.setOnClickListener(this);
	} 
	/**
	 * Toggle state for the preset dialog. Both flags are fields shared by the dialog's listeners,
	 * and showPresetDialog resets them on each open.
	 */
	private boolean guards_enabled;
	private boolean guards_switch;
	/**
	 * Builds a dialog that names a new preset, with an optional guard (watch) setting that has a
	 * time in seconds and a switch. It sends addPresetGuards or addPreset for deviceUid and closes
	 * only when the input passes the checks.
	 */
	private void showPresetDialog() {
		guards_enabled = false;
		guards_switch = false;
		final Dialog addPresetDialog = new Dialog(LiveViewYLianIPCActivity.this,
				com.pixpo.gaotong.R.style.preset_dialog);
		View nameChangView = addPresetDialog.getLayoutInflater().inflate(
				com.pixpo.gaotong.R.layout.item_preate_name_add, null);
		addPresetDialog.setContentView(nameChangView);
		final EditText add_preset_name_et = (EditText) nameChangView
				.findViewById(com.pixpo.gaotong.R.id.add_preset_name_et);
		TextView canncel_tv = (TextView) nameChangView
				.findViewById(com.pixpo.gaotong.R.id.name_change_cancel);
		TextView ok_tv = (TextView) nameChangView
				.findViewById(com.pixpo.gaotong.R.id.name_change_ok);
		// Reads deviceInfo without a null check, so the dialog needs deviceInfo to be set.
		if(deviceInfo.getFgSupportWatchPreset() == 1){
			RelativeLayout gurads_rllayout = (RelativeLayout) nameChangView.findViewById(com.pixpo.gaotong.R.id.gurads_rllayout);
			gurads_rllayout.setVisibility(View.VISIBLE);
		}
		
		final RelativeLayout watch_time_rl = (RelativeLayout) nameChangView.findViewById(com.pixpo.gaotong.R.id.watch_time_rl);
		final EditText time_seconds_et = (EditText) nameChangView.findViewById(com.pixpo.gaotong.R.id.time_seconds_et);
		
		final ImageView guards_enable_iv = (ImageView) nameChangView.findViewById(com.pixpo.gaotong.R.id.guards_enable_iv);
		final ImageView guards_switch_iv = (ImageView) nameChangView.findViewById(com.pixpo.gaotong.R.id.guards_switch_iv);
		final RelativeLayout guards_switch_rlayout = (RelativeLayout) nameChangView.findViewById(com.pixpo.gaotong.R.id.guards_switch_rlayout);
		// Turning the guard on reveals the time and switch rows, and turning it off hides them
		// again. The OK button reads guards_enabled to choose which request to send.
		guards_enable_iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				guards_enabled = !guards_enabled;
				if(guards_enabled){
					guards_enable_iv.setImageResource(com.pixpo.gaotong.R.drawable.setting_switch_on);
					watch_time_rl.setVisibility(View.VISIBLE);
					guards_switch_rlayout.setVisibility(View.VISIBLE);
				}else{
					guards_enable_iv.setImageResource(com.pixpo.gaotong.R.drawable.setting_switch_off);
					watch_time_rl.setVisibility(View.GONE);
					guards_switch_rlayout.setVisibility(View.GONE);
					
				}										
			}
		});
		
		guards_switch_iv.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				guards_switch = !guards_switch;
				if(guards_switch){
					guards_switch_iv.setImageResource(com.pixpo.gaotong.R.drawable.setting_switch_on);
				}else{
					guards_switch_iv.setImageResource(com.pixpo.gaotong.R.drawable.setting_switch_off);
				}										
			}
		});
		ok_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				String name = add_preset_name_et.getText().toString().trim();
				String timeString = time_seconds_et.getText().toString().trim();
				if (name != null && name.length() > 0) {
					// Names of 32 or more bytes in the default charset are rejected, so "abc" (3
					// bytes) passes, while a longer multibyte name can fail even with fewer than
					// 32 characters.
					if (name.getBytes() != null && name.getBytes().length >= 32) {
						ToastUtils
								.showShort(
										LiveViewYLianIPCActivity.this,
										LiveViewYLianIPCActivity.this
												.getString(com.pixpo.gaotong.R.string.input_tips));
					} else {
						if(guards_enabled){
							if(timeString.isEmpty()){
								ToastUtils.showShort(LiveViewYLianIPCActivity.this,
										getString(com.pixpo.gaotong.R.string.preset_tip_time_error));
								return;
							}
							// The time field is checked only for being empty and for being above
							// 300. A value of 300 is accepted, and 301 shows the error toast and
							// keeps the dialog open.
							int time = Integer.valueOf(timeString);
							if(time > 300){
								ToastUtils.showShort(LiveViewYLianIPCActivity.this,
										getString(com.pixpo.gaotong.R.string.preset_tip_time_error));
								return;
							}
							// Passes 31 and the switch state as 1 or 0 to addPresetGuards, along
							// with the validated time.
							MainCameraFragment.channelIpcManagement.addPresetGuards(LiveViewYLianIPCActivity.this.deviceUid,name,31,guards_switch?1:0,time);
						}else{
							// Without the guard, a plain preset is added with a last argument of
							// 0.
							MainCameraFragment.channelIpcManagement.addPreset(LiveViewYLianIPCActivity.this.deviceUid,name,0);
						}
						
						addPresetDialog.dismiss();
					}

				} else {
					ToastUtils
							.showShort(
									LiveViewYLianIPCActivity.this,
									LiveViewYLianIPCActivity.this
											.getString(com.pixpo.gaotong.R.string.input_preset_name_tip));
				}
			}
		});
		canncel_tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramAnonymousView) {
				addPresetDialog.dismiss();
			}
		});
		addPresetDialog.show();
	}

	private boolean isPlayingBack;
	boolean isHidden;  
	Runnable hideRunnable;

	/**
	 * Shows progressBar, then sends 0 when isPlayingBack is true and 1 when it is false, and flips
	 * the flag. Repeated calls therefore alternate between the two values, starting with 1.
	 */
	private void toggleOsd() {
		progressBar.show();
		if (isPlayingBack) {
			MainCameraFragment.channelIpcManagement.SetOSDItemParam(deviceUid, 0);
			isPlayingBack = false;
		} else {
			MainCameraFragment.channelIpcManagement.SetOSDItemParam(deviceUid, 1);
			isPlayingBack = true;
		}

	}

	/**
	 * Finds and wires the live-view controls. getIntent().getExtras() must carry dev_nickName, and
	 * amplifyButton, headerLayout, soundButton, loudspeakerIcon and videoIv must exist in the
	 * current layout.
	 */
	private void initViews() {  
		backImage = ((ImageView) this.findViewById(com.pixpo.gaotong.R.id.back));
		backImage.setImageResource(com.pixpo.gaotong.R.drawable.selector_back_img);
		backImage.setVisibility(View.VISIBLE);
		nameText = ((TextView) this.findViewById(com.pixpo.gaotong.R.id.title));
		amplifyIcon = ((ImageView) this.findViewById(com.pixpo.gaotong.R.id.right_image));
		amplifyIcon.setImageResource(com.pixpo.gaotong.R.drawable.selector_live_setting_img);
		if (!isLandscape) {
			amplifyIcon.setVisibility(View.VISIBLE);
		}

		nameText.setText(getIntent().getExtras().getString("dev_nickName"));
		nameText.setOnClickListener(this);
		amplifyButton = ((ImageView) this
				.findViewById(com.pixpo.gaotong.R.id.full_screen_iv)); 
		this.findViewById(com.pixpo.gaotong.R.id.left_ll).setOnClickListener(this);
		amplifyIcon.setOnClickListener(this);
		lockImage = ((ImageView) this.findViewById(com.pixpo.gaotong.R.id.saveImage_iv));
		if (lockImage != null) {
			lockImage.setVisibility(View.GONE);
		}
		fullscreenImage = ((ImageView) this
				.findViewById(com.pixpo.gaotong.R.id.voice_state));
		if (fullscreenImage != null) {
			// The voice_state image must hold an AnimationDrawable, or the cast throws. start()
			// runs on every pre-draw pass, and returning true lets each draw continue.
			final AnimationDrawable frameAnim = (AnimationDrawable) fullscreenImage
					.getDrawable();
			ViewTreeObserver.OnPreDrawListener opl = new ViewTreeObserver.OnPreDrawListener() {
				public boolean onPreDraw() {
					frameAnim.start();
					return true;
				}
			};
			fullscreenImage.getViewTreeObserver().addOnPreDrawListener(opl);
		} 
		soundButton = ((ImageView) this
				.findViewById(com.pixpo.gaotong.R.id.live_sound_vertical_iv));
		videoIv = ((ImageView) this
				.findViewById(com.pixpo.gaotong.R.id.live_video_iv));
		loudspeakerIcon = (ImageView) findViewById(com.pixpo.gaotong.R.id.live_loudspeaker_iv);
		if (isLandscape) {
			amplifyButton
					.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_amplify_horizontal_img);
		} else if (!isLandscape) {
			amplifyButton
					.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_amplify_vertical_img);
 
		}
		setupLoudspeakerTouch();
		headerLayout = (RelativeLayout) this.findViewById(com.pixpo.gaotong.R.id.live_regulate_vertical_rl);
		headerLayout.setOnClickListener(this);
		controlBar = (RelativeLayout) this.findViewById(com.pixpo.gaotong.R.id.live_gotolive_vertical_rl);
		if(controlBar !=null){
			controlBar.setOnClickListener(this);
		}
		regulateTv = (TextView) this
				.findViewById(com.pixpo.gaotong.R.id.live_regulate_tv);
		this.findViewById(com.pixpo.gaotong.R.id.live_camera_fl).setOnClickListener(this);
		this.findViewById(com.pixpo.gaotong.R.id.live_video_fl).setOnClickListener(
				this);
		txtBright = ((TextView) this
				.findViewById(com.pixpo.gaotong.R.id.text_relay));
		txtBright.setVisibility(View.GONE);
		// Restores the recording label and icon from recordHelper, so a rebuilt layout shows a
		// recording that is still running. A null recordHelper counts as not recording.
		if (recordHelper != null && recordHelper.isRecording()) {
			this.findViewById(com.pixpo.gaotong.R.id.text_recording).setVisibility(
					View.VISIBLE);
			videoIv.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_recorder_press);
		} else {
			this.findViewById(com.pixpo.gaotong.R.id.text_recording).setVisibility(
					View.GONE);
			videoIv.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_recorder);
		}
		if (this.monitor != null) {
			if(deviceInfo != null){
				this.monitor.attachCamera(deviceInfo.snapshot);
			}
			 
		}
		decodeReady = true;
		// Maps audioState to the quality label shown in regulateTv.
		if (audioState == 1) {
			regulateTv.setText(getString(com.pixpo.gaotong.R.string.vga));
		} else if (audioState == 0) {
			regulateTv.setText(getString(com.pixpo.gaotong.R.string.hd));
		} else if (audioState == 2) {
			regulateTv.setText(getString(com.pixpo.gaotong.R.string.hd1080p));
		}
		// Chooses icons from audioActive and duplexFlag. audioActive selects the sound icon and
		// duplexFlag selects the pressed loudspeaker icon. When both are false, both are shown as
		// off and stopAllSpeak is called.
		if (audioActive || duplexFlag) {
			if (audioActive && !duplexFlag) {
				soundButton
						.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_img);
				loudspeakerIcon
						.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_loudspeaker);
			}
			if (!audioActive && duplexFlag) {
				loudspeakerIcon
						.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_loudspeaker_press);
				soundButton
						.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_mute_img);
			}
			if (audioActive && duplexFlag) {
				soundButton
						.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_img);
				loudspeakerIcon
						.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_loudspeaker_press);
			}
		} else {
			loudspeakerIcon
					.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_loudspeaker);
			soundButton
					.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_mute_img);
			stopAllSpeak();
		}
		if (!isLandscape) {
			cameraGridView = (GridView) this
					.findViewById(com.pixpo.gaotong.R.id.camera_gv);
			cameraGridView.setOnItemClickListener(this);
			cameraAdapter = new CameraGridViewAdapter(this);
			cameraGridView.setAdapter(cameraAdapter);
			// Six or fewer cameras use 2 columns with setChange(1), and more use 3 columns with
			// setChange(0). For example, 7 cameras give 3 columns. setPlayingUID marks the current
			// device in the grid.
			if (MainCameraFragment.mAllIPCList.size() <= 6) {
				cameraGridView.setNumColumns(2);
				cameraAdapter.setChange(1);
			} else {
				cameraGridView.setNumColumns(3);
				cameraAdapter.setChange(0);
			}
			cameraAdapter.setData(MainCameraFragment.mAllIPCList);
			cameraAdapter.setPlayingUID(deviceUid);
			cameraListPanel = (LinearLayout) this
					.findViewById(com.pixpo.gaotong.R.id.live_cameralist_panel_ll);
		}
		// Scales from 0 to 1.4 on both axes around the view's centre. Pivot type 1 is
		// Animation.RELATIVE_TO_SELF, and 0.5 is the centre.
		fadeAnimation = new ScaleAnimation(0F, 1.4F, 0F, 1.4F, 1, 0.5F, 1,
				0.5F);
	}

	/**
	 * Shows a toast until advanceInfoReady is true. After that, portrait toggles the settings
	 * panel through showPanelMode, passing 103 when cameraPanel is GONE and 105 otherwise, and
	 * landscape opens the settings screen.
	 */
	private void openDeviceSetting() {
		if (!advanceInfoReady) {
			showToast(com.pixpo.gaotong.R.string.device_get_list);
		} else {
			if (!isLandscape) {
				// cameraPanel is read here in portrait mode, so it must already be assigned.
				if (this.cameraPanel.getVisibility() == View.GONE) {
					showPanelMode(103);
				} else {
					showPanelMode(105);
				}

			} else {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putLong("db_id", deviceInfo.DBID);
				bundle.putString("dev_uuid", deviceInfo.UUID);
				bundle.putString("dev_uid", deviceInfo.UID);
				bundle.putString("view_acc", deviceInfo.viewAccount);
				bundle.putString("view_pwd", deviceInfo.viewPassword);
				bundle.putString("dev_nickName", deviceInfo.nickName);
				bundle.putInt("camera_channel", deviceInfo.channelIndex);
				bundle.putInt("camera_public", (deviceInfo.isPublic ? 1 : 0));
				intent.putExtras(bundle);
				intent.putExtra("liveViewGoSetting", true);
				intent.setClass(LiveViewYLianIPCActivity.this,
						DeviceIpcSettingActivity.class);
				// Request code 2 is what the result handler receives when the settings screen
				// returns.
				startActivityForResult(intent, 2);
			}
		}
	}

	/**
	 * Long-clickable so gestureDetector can see long presses on the loudspeaker icon.
	 */
	private void setupLoudspeakerTouch() {
		loudspeakerIcon.setLongClickable(true);
		loudspeakerIcon.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionevent) {
				MyCamera camera = MainCameraFragment.channelIpcManagement
						.getexistCamera(deviceUid);
				// While the camera exists but is not live streaming, touches only show a toast and
				// are consumed. If getexistCamera returns null, touches are treated as live.
				if (camera != null && camera.isStartLiveStream() == false) {
					showToast(getString(com.pixpo.gaotong.R.string.is_timeline_playback));
				} else {
					// Releasing the finger while audioEnabled is set stops the talk. Listening is
					// restarted only if isReady is set, and audioEnabled is cleared so a second
					// release does nothing.
					if (motionevent.getAction() == MotionEvent.ACTION_UP) {
						if (audioEnabled) {
							Log.v("setOnTouchListener", "DOWN -----------------------");
							stopTalk();
							if (isReady) {
								startAudio();
							}
							audioEnabled = false;
						}
					}
					// All events, including the release, are passed to gestureDetector, and its
					// result decides whether the touch is consumed.
					return gestureDetector.onTouchEvent(motionevent);
				}
				return true;

			}
		});
	}

	/**
	 * Applies the same touch rules as setupLoudspeakerTouch to loudspeakerLayout, which must be
	 * assigned before this is called.
	 */
	private void setupVideoTouch() {
		loudspeakerLayout.setLongClickable(true);
		loudspeakerLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View view, MotionEvent motionevent) {
				MyCamera camera = MainCameraFragment.channelIpcManagement
						.getexistCamera(deviceUid);
				if (camera != null && camera.isStartLiveStream() == false) {
					showToast(getString(com.pixpo.gaotong.R.string.is_timeline_playback));
				} else {
					if (motionevent.getAction() == MotionEvent.ACTION_UP) {
						if (audioEnabled) {
							Log.v("setOnTouchListener", "DOWN -----------------------");
							stopTalk();
							if (isReady) {
								startAudio();
							}
							audioEnabled = false;
						}
					}
					return gestureDetector.onTouchEvent(motionevent);
				}
				return true;

			}
		});
	}

	/**
	 * Stops only an active recording and shows the saved toast. Any exception, including a null
	 * recordHelper, is printed and ignored.
	 */
	private void stopRecording() {
		try {
			if (recordHelper.isRecording()) {
				stopRecording(audioState, true);
				Toast.makeText(LiveViewYLianIPCActivity.this,
						getText(com.pixpo.gaotong.R.string.save_recode),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Starts or stops recording at the current audioState and flips the recording label to match.
	 * Only the landscape layout also swaps the videoIv icon.
	 */
	private void toggleRecording() {
		try {
			if (!recordHelper.isRecording()) {
				startRecording(audioState, true);
				((TextView) this.findViewById(com.pixpo.gaotong.R.id.text_recording))
						.setVisibility(View.VISIBLE);
				Toast.makeText(LiveViewYLianIPCActivity.this,
						getText(com.pixpo.gaotong.R.string.txtRecording1),
						Toast.LENGTH_LONG).show();
				if (isLandscape) {
					videoIv.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_recorder_press);
				}
			} else {
				stopRecording(audioState, true);
				Toast.makeText(LiveViewYLianIPCActivity.this,
						getText(com.pixpo.gaotong.R.string.save_recode),
						Toast.LENGTH_LONG).show();
				((TextView) this.findViewById(com.pixpo.gaotong.R.id.text_recording))
						.setVisibility(View.GONE);
				if (isLandscape) {
					videoIv.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_recorder);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Formats the current time with the default locale into a hyphenated date and
	 * underscore-separated hour, minute and second, with no colons or spaces, and logs it.
	 */
	private String createRecordFileName() {
		Date date = new Date();
		String strDate = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss")
				.format(date);
		LogHelper.d("tag", "record strDate:" + strDate);
		return strDate;
	}

	VideoPlayerHelper captureHelper;
	boolean isCaptureOn;
	boolean isTitleBar;
	int channelIndex;
	/**
	 * Source of the device's support flags, snapshot and settings extras. Several methods
	 * dereference it without a check.
	 */
	private DeviceInfo deviceInfo; 
	private boolean duplexFlag;
	private boolean audioActive;
	private Monitor monitor;
	int audioMode;
	LiveItemAdapter listAdapter;
 
	/**
	 * Key for every channelIpcManagement call and for the grid's playing marker.
	 */
	private String deviceUid;
 
	TextView statusText2;
	boolean isPlaying2;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
	private boolean decodeReady;
	private TextView txtBright;
	RecordHelper recordHelper;
	
}
