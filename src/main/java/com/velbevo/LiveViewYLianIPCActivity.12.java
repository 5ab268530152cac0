/*
 * Runs a full-screen live view for one IP camera, chosen by the dev_uid, dev_uuid and conn_status
 * extras that onCreate reads. onCreate builds the views, popups, recorder and progress bar, then
 * reads the extras. onClick then sends each tapped view id to the matching action: live or
 * playback stream, listen or talk audio, snapshot, recording, resolution, image flip, IR mode,
 * environment mode and presets. Most device work goes through the static
 * MainCameraFragment.channelIpcManagement, keyed by deviceUid. Rotation changes swap the layout
 * and re-size the camera grid, and onActivityResult passes child results back or finishes the
 * screen.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.view.Menu;
import com.crash.CrashHandler;
import com.crash.player.VideoPlayerHelper;
import com.event.callback.CameraEventCallback;
import com.event.callback.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.record.RecordHelper;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.adapter.CameraGridViewAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.SavePhoto;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Besides the Activity lifecycle, the class takes gesture, click, grid-item, ViewSwitcher, camera,
 * device-state, echo-audio, IOTC, bridge-service and recorder callbacks, so many of its methods
 * run when another component calls them.
 */
@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity 
		implements GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener, 
		ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener, 
		AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener,
		getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult
		{

	TextView statusText;
	Bitmap snapshotBitmap;

	private Monitor monitor;

	RecordHelper loadingHelper;

	private int screenWidth;
	/**
	 * Screen width divided by 720.0; for example, a 1080 px wide display gives 1.5.
	 */
	private double density;
	/**
	 * Set by the fullscreen and back buttons before they request a rotation, and set again in
	 * onConfigurationChanged once the rotation is applied.
	 */
	private boolean isLandscape;// 判断屏幕方向
	private boolean isMuted;
	/**
	 * Reset to -1 on every configuration change.
	 */
	private int cameraIndex;
	
	private GestureDetector gestureDetector;

	TextView labelThree;
	private AudioEchoPlayer audioEchoHelper;


	private EchoFrameQueue audioBuffer;
	
	public int deviceMode;
	private String connStatus;
	public int ptzMode2;
	private DeviceAdapter deviceAdapter;
	private CustomAudioRecorder audioRecorder;
	/**
	 * True while a listen or talk session is on; the sound buttons read it to decide whether to
	 * start or stop.
	 */
	private boolean audioActive;
	private boolean duplexFlag;
	private Animation blinkAnimation;
	boolean isCaptureOn;
	private ArrayList<String> fileNameList;
	/**
	 * Holds the display height captured in onCreate.
	 */
	private int lastTick;

	/**
	 * Sent back as the camera_channel extra when this activity relays a 123 result.
	 */
	private int audioState;
	private RelativeLayout monitorContainer;
	private PopupWindow popupWindow;
	
	private Button cancelButton;
	private View listPopupView;
	
	/**
	 * Static, so it is shared by every instance; the calendar button acts only when it is
	 * non-null.
	 */
	public static Handler	mainHandler;
	private Handler uiHandler;
	/**
	 * The add-preset button refuses new presets once this list holds 10 entries.
	 */
	private List<PresetInfo> presetList;
	int[] frameBuffer;
	TextView statusText2;
	String cameraName;

	EditTextDrawable.DrawableListener drawableListener2;
	
	boolean isConnected;
	
	Resources resources;
	
	private String deviceUid;
	private String devUuid;
	private boolean controlsHidden;
	private ClickHandler clickHandler;
	private PopupWindow tabPopupWindow;
	/**
	 * Flips on each debug double tap, so the command sent alternates between 6 and 1.
	 */
	private boolean debugToggle;
	
	/**
	 * Time of the last title tap, used to spot two taps within one second.
	 */
	private long lastActivityTime;
	private DeviceInfo deviceInfo;
	private GridView cameraGridView;
	private CameraGridViewAdapter cameraAdapter;
	private boolean isZooming;
	private boolean idleFlag;
	private boolean isAudioEnabled;
	private boolean isPlaying;
	private boolean isForeground;
	VideoPlayerHelper captureHelper;
	
	private PopupWindow clearPresetPopup;
	private ImageView amplifyButton;
	View overlayView;
	private PopupWindow albumPopup;
	private Button albumButton;
	private Button albumCancelButton;
	private Button clearPresetCreateButton;
	
	TextView titleView;
	private View clearPresetView;
	/**
	 * Request code whose result re-attaches the Monitor view to the device snapshot in
	 * onActivityResult.
	 */
	public static final int REQUEST_CAMERA_PARAM = 99;
	private ImageView soundButton;
	int retryCount;
	boolean errorShown;
	boolean isHidden;
	private ImageView lockImage;
	
	int alarmLevel;
	private MyProgressBar progressBar;

	int downX;
	int downY;
	int moveX;
	int moveY;
	int upX;
	int upY;

	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo;
	
	FrameLayout resolutionFrame;

	RelativeLayout headerLayout;
	private LinearLayout bottomBar;
	RelativeLayout controlBar;

	private TextView timeText;

	/**
	 * Raw Comparator that casts both arguments to ImageInfo, so any other element type throws
	 * ClassCastException.
	 */
	private class ImageInfoComparator implements Comparator {

		// newest first; a null second argument sorts before everything
		public int compareModified(ImageInfo imageInfo, ImageInfo imageInfo1) {
			// Example: lastModifed 2000 against 1000 gives a positive difference and returns -1,
			// so the 2000 entry comes first; equal times return 0.
			if (imageInfo1 == null)
				return -1;
			else if (imageInfo == null)
				return 1;
			else if (imageInfo.lastModifed - imageInfo1.lastModifed > 0L)
				return -1;
			else if (imageInfo.lastModifed - imageInfo1.lastModifed < 0L)
				return 1;
			return 0;
		}

		@Override
		public int compare(Object obj, Object obj1) {
			// Single entry point for sorting; all ordering logic lives in compareModified.
			return compareModified((ImageInfo) obj, (ImageInfo) obj1);
		}
	}
	/**
	 * Loops without sleeping, and checks the activity's idle timestamp on every pass.
	 */
	class IdleCheckThread extends Thread{

		LiveViewYLianIPCActivity activity;

		@Override
		public void run(){
			while(true){
				// Once more than 60000 ms have passed since lastActivityTime2, message 123 is
				// posted to uiHandler, but only if idleNotified is false.
				if(System.currentTimeMillis() - activity.lastActivityTime2 > 60000){
					if(!activity.idleNotified){
						Message msg = new Message();
						msg.what = 123;
						activity.uiHandler.sendMessage(msg);
						activity.idleNotified = false;
						// Setting dirty makes the check below end the loop, so at most one idle
						// message is sent per thread.
						activity.dirty = true;
					}
					// The timestamp is reset whenever the 60 s window expires, even if no message
					// was sent.
					this.activity.lastActivityTime2 = System.currentTimeMillis();
				}
				
				if(activity.dirty){
					break;
				}
			}
		}
	}
	/**
	 * Inflates the clear-preset confirmation layout and wires its create and cancel buttons to
	 * onClick.
	 */
	public void initClearPresetPopup() {
		clearPresetView = LayoutInflater.from(LiveViewYLianIPCActivity.this).inflate(R.layout.popup_create_group_d, null);
		this.clearPresetCreateButton = (Button) this.clearPresetView
				.findViewById(R.id.popup_create_group_create_d);
		this.cancelButton = (Button) this.clearPresetView
				.findViewById(R.id.popup_create_group_cancel_d);
		TextView delsontxt = (TextView) this.clearPresetView
				.findViewById(R.id.delsonsertxt);
		delsontxt.setText(this.getText(R.string.clearpresettxt));
		
		this.cancelButton.setOnClickListener(this);
		this.clearPresetCreateButton.setOnClickListener(this);
		
		// The popup fills the screen, focusable, with the soft keyboard allowed to resize it.
		this.clearPresetPopup = new PopupWindow(clearPresetView, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		this.clearPresetPopup.setFocusable(true);
		this.clearPresetPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.clearPresetPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.clearPresetPopup.setOutsideTouchable(true);
		// A background drawable, here fully transparent, lets PopupWindow handle outside touches
		// and dismiss.
		this.clearPresetPopup.setBackgroundDrawable(new ColorDrawable(0));
		this.clearPresetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				clearPresetPopup.dismiss();
			}
		});
		// The interceptor returns false, so after it dismisses on an outside touch the event still
		// goes on to normal handling.
		this.clearPresetPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 4 == MotionEvent.ACTION_OUTSIDE
				if (event.getAction() == 4) {
					clearPresetPopup.dismiss();
				}
				return false;
			}
		});
	}
	
	/**
	 * initResolutionViews runs after listPopupView is inflated and before the popup is built,
	 * because it looks up views inside that layout.
	 */
	public void initSettingPopup() {
		listPopupView = LayoutInflater.from(this).inflate(R.layout.live_setting_pop_ylian, null);
		this.initResolutionViews();
		// The fourth constructor argument makes the popup focusable, so it takes key and touch
		// input until dismissed.
		this.tabPopupWindow = new PopupWindow(listPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.tabPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		this.tabPopupWindow.setFocusable(true);
		this.tabPopupWindow.setOutsideTouchable(true);
		this.tabPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		this.tabPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tabPopupWindow.dismiss();
			}
		});
	}
	public int getMaxPresetCount() {
		return 36;
	}
	
	@Override
	public View makeView() {
		@SuppressWarnings("deprecation")
		TextView titleTextView = new TextView(this);
		return titleTextView;
	}

	/**
	 * Sets up the two-way talk path used when the camera is not live-streaming.
	 */
	protected void startAudioTalk() {
		LogHelper.i("onTouch", "button_say.StartAudio");
		// Locked on the activity so that getting the singletons, setting up the recorder, clearing
		// the buffer and starting playback happen as one step.
		synchronized (this) {
			this.audioBuffer = EchoFrameQueue.getInstance();
			this.audioEchoHelper = AudioEchoPlayer.getInstance(
					this.audioBuffer, this, this);

			this.initRecorder();
			
			// Clearing the shared queue before playback starts keeps leftover frames from an
			// earlier session from being played.
			this.audioBuffer.clear();
			this.audioEchoHelper.startPlaybackNormal();

			// The device audio thread starts only after local playback is running.
			MainCameraFragment.channelIpcManagement.PPPPStartAudio_Thread(deviceUid);
		}

		audioActive = true;
		soundButton
				.setBackgroundResource(R.drawable.selector_live_sound_img);
		audioActive = true;

		return;
	}
  
	/**
	 * overlayView must already be inflated, since both buttons are looked up inside it.
	 */
	protected void initAlbumPopup() {
		this.albumButton = (Button) overlayView
				.findViewById(R.id.textview_dialog_album);

		this.albumCancelButton = (Button) overlayView
				.findViewById(R.id.textview_dialog_cancel);

		this.albumPopup = new PopupWindow(overlayView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		this.albumPopup.setFocusable(true);
		this.albumPopup.update();

		// Semi-transparent black backdrop (alpha 0x66 in ARGB); it also lets outside touches
		// dismiss the popup.
		this.albumPopup.setBackgroundDrawable(new ColorDrawable(0x66000000));

		this.albumPopup.setOutsideTouchable(true);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the camera-parameter screen looks the Monitor view up again, re-attaches
		// the device snapshot and caps zoom at 3x.
		if (requestCode == REQUEST_CAMERA_PARAM) {
			monitor = (Monitor) findViewById(R.id.monitorLayout);
			if (isLandscape) {
				monitor.setOnClickListener(this);
			}

			monitor.setMaxZoom(3.0f);
			monitor.attachCamera(deviceInfo.snapshot); //添加dev_snapshot
			
		} else if (requestCode == 2&&resultCode == 3) {
			LogHelper.v("LiveViewActivity", "finish This Activity");
			this.finish();
		} else if(resultCode == 123){
			Intent intent = new Intent();
			intent.setClass(LiveViewYLianIPCActivity.this,LiveViewYLianIPCActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("dev_uuid",devUuid);
			bundle.putString("dev_uid",deviceUid);
			bundle.putByteArray("snapshot",null);
		
			bundle.putInt("camera_channel", audioState);
			
			intent.putExtras(bundle);
			LiveViewYLianIPCActivity.this.setResult(123,intent);
			this.finish();
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu paramMenu)
	{
		return true;
	}

	@Override
	public void onClick(View v) {
		LogHelper.v("onTouch", "MotionEvent  onClick");
		int cmd;
		switch (v.getId()) {
		case R.id.title:
			// Only in debug mode, read from preferences, does the title react to taps.
			Boolean serviceFlag = PreferenceUtil.getInstance().getBoolean("IS_DEBUG_MODEL", false);
			if(serviceFlag){
				Date date = new Date(); //当前时间
                long timestamp = date.getTime();	//获取毫秒值
                
                // two taps within a second toggle the PTZ debug command
                if(timestamp - lastActivityTime > 1000){
                	lastActivityTime = timestamp;
                } else if(timestamp - lastActivityTime < 1000){
                	if(debugToggle){
                		cmd = 6;
                	} else{
                		cmd = 1;
                	}
                	debugToggle = !debugToggle;
					MainCameraFragment.channelIpcManagement.setPTZControl(
							deviceInfo.UID,
							cmd);
                }
			}
			
			break;

		// In landscape, back first asks for portrait, then hands orientation back to the sensor so
		// the user can rotate again; in portrait it leaves through exitWithResult.
		case R.id.left_ll:
			if (isLandscape) {
				System.gc();
				isLandscape = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				this.exitWithResult();
			}
			break;

		case R.id.right_image2:
			this.handleRightImage2Click();
			break;

		case R.id.right_image:
			this.openDeviceSetting();
			break;

		case R.id.live_regulate_vertical_rl:
			 case R.id.live_regulate_vertical_fl:
			 
			 // Resolution settings are refused with a toast while the camera is not
			 // live-streaming, for example during timeline playback.
			 MyCamera myCamera = MainCameraFragment.channelIpcManagement.getexistCamera(deviceUid);
			 if(myCamera!=null){
				 if(!myCamera.isStartLiveStream()){
					 showToast(getString(R.string.is_timeline_playback));
					 return;
				 }
			 }
			 
			 tabPopupWindow.showAtLocation(this.monitorContainer,
			 Gravity.CENTER, 0, 0);
			 if(deviceInfo!=null){
				 // The 1080p option is shown only when the device reports getFgSupport1080p() ==
				 // 1.
				 if(deviceInfo.getFgSupport1080p()==1){
					 resolutionFrame.setVisibility(View.VISIBLE);
				 }else{
					 resolutionFrame.setVisibility(View.GONE);
				 }
			 }
			 break;

		case R.id.live_calendar_vertical_fl:
			if(deviceUid!=null&&mainHandler!=null){
				// The SD-card check reads the device fresh from MainCameraFragment, while the
				// dialog is given this activity's deviceInfo.
				DeviceInfo device = MainCameraFragment.getexistDevice(deviceUid);
				if (device.sdTotal <= 0) {
					ToastUtils.showSDCardInfoDialog(this, deviceInfo);
					return;
				} else {
					if (isLandscape) {
						isLandscape = false;
						// Leaving landscape for the event view also sets isMuted.
						isMuted = true;
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
					
				}
			}
			else{
				showToast(R.string.watch_event_failed);
			}
			
			
			break;

		case R.id.live_calendar_vertical_rl:
			// Event mode 102 opens only in portrait, only while the bottom bar is hidden, and only
			// if the device has SD storage.
			if (!(isLandscape)) {
				if (bottomBar.getVisibility() == View.GONE) {
					if (deviceInfo.sdTotal <= 0) {
						ToastUtils.showSDCardInfoDialog(this, deviceInfo);
						return;
					} else {
						this.showPanelMode(102);
					}
				}

			}
			break;

		 case R.id.live_gotolive_vertical_rl:
		 // All streams for the device are stopped before panel mode 105 and initLiveStream start a
		 // new live stream.
		 MainCameraFragment.channelIpcManagement.StopAllPPPPLivestream(deviceUid);
		 showPanelMode(105);
		 initLiveStream();
		 break;
		 
		 case R.id.device_list_ll:
		 MainCameraFragment.channelIpcManagement.StopAllPPPPLivestream(deviceUid);
		 showPanelMode(105);
		 initLiveStream();
		 break;
		 

			case R.id.live_other_choose_fl:
				setPanelVisible(!controlsHidden);
				break;

		case R.id.add_preset_ll:// Add
			if (presetList.size() >= 10) {
				ToastUtils.showLong(this,getString(R.string.preset_top_up));
			} else {
				this.showPresetDialog();
			}
			break;

		case R.id.live_camera_fl: {
			 // Nothing happens until a frame has been captured into snapshotBitmap.
			 if(snapshotBitmap != null){
				 lockImage.setImageBitmap(snapshotBitmap);
				 lockImage.setVisibility(View.VISIBLE);
				 
				 if(blinkAnimation == null){
					 blinkAnimation = AnimationUtils.loadAnimation(this,R.anim.save_image_anim);
				 }
				 
				 lockImage.startAnimation(blinkAnimation);
				 
				 // The listener is set right after startAnimation; the end callback runs later on
				 // the UI thread, so it still hides the preview.
				 blinkAnimation.setAnimationListener(new Animation.AnimationListener(){
					 @Override
					 public void onAnimationEnd(Animation animation){
						 lockImage.setVisibility(View.GONE);
					 }
					 @Override
					 public void onAnimationRepeat(Animation animation){}
					 @Override
					 public void onAnimationStart(Animation animation){}
				 });
				 if(snapshotBitmap!=null){
					 // Saving holds the bitmap's lock, so other code that locks the same bitmap
					 // waits until the save finishes.
					 synchronized (snapshotBitmap) {
						 new SavePhoto(snapshotBitmap,deviceInfo, LiveViewYLianIPCActivity.this, uiHandler).savePhotoToSystem();
						 // 调用系统的GC回收		
						System.gc();
					}
				 }
				 // The image list is reloaded only in portrait.
				 if(!isLandscape){
					 reloadImageList();
				 }
			  }
		}
			break;

		// 录像
		case R.id.live_video_fl:// 录像
			toggleRecording();
			break;

		case R.id.live_sound_vertical_rl:
		case R.id.live_sound_vertical_fl:
			 // When the camera exists but is not live-streaming, the button toggles the talk path
			 // and returns early; otherwise it toggles live listen audio.
			 myCamera = MainCameraFragment.channelIpcManagement.getexistCamera(deviceUid);
			 if(myCamera!=null){
				 if(!myCamera.isStartLiveStream()){
					 if (audioActive) {
							isCaptureOn = false;
							stopAllSpeak();
							MainCameraFragment.channelIpcManagement.PPPPStopAudioThread_Audio(deviceUid);
						} else {
							startAudioTalk();
						}
					 return ;
				 }
			 }
			 
			 if (audioActive) {
					isCaptureOn = false;
					stopAudio();
				} else {
					startAudio();
					
					// After listen audio starts, a device without duplex support has any running
					// talk session stopped, shown by duplexFlag; a duplex device only shows a
					// toast.
					if (deviceInfo.getFgSupportAudioDuplex() != 0) {
						showToast(R.string.SupportAudioDuplex);
					} else {
						if (duplexFlag) {
							stopTalk();
						}
					}
				}
			break;

		case R.id.live_amplify_vertical_fl:
		case R.id.live_amplify_vertical_rl:
			// 全屏
			System.gc();
			 // Leaving fullscreen goes to portrait and then sensor control; entering it forces
			 // landscape.
			 if (isLandscape){
				isLandscape = false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			} else {
				if (!isLandscape){
					isLandscape = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
			break;
			
		case R.id.popup_create_group_create_d:
			try {
				Thread.sleep(200);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The confirm button waits 200 ms, then closes the clear-preset popup.
			this.clearPresetPopup.dismiss();
			
			break;

		case R.id.popup_create_group_cancel_d:
			this.clearPresetPopup.dismiss();
			break;

		case R.id.pop_vga_fl:
			// Quality changes are refused with the in_recording toast while recording, and also
			// when loadingHelper is null; the buttons pass 1 (VGA), 0 (HD) and 2 (1080p).
			if (this.loadingHelper != null&&!this.loadingHelper.isRecording()) {
				switchStreamQuality(1);

			} else {
				showToast(R.string.in_recording);
			}
			break;

		case R.id.pop_hd_fl:
			if (this.loadingHelper != null&&!this.loadingHelper.isRecording()) {
				switchStreamQuality(0);

			} else {
				showToast(R.string.in_recording);
			}
			break;
		
		case R.id.pop_1080p_fl:
			if (this.loadingHelper != null&&!this.loadingHelper.isRecording()) {
				switchStreamQuality(2);

			} else {
				showToast(R.string.in_recording);
			}
			break;
			
		case R.id.pop_normal_fl:
			// The four image buttons pass indexes 0 to 3 to selectTab: normal, rotate, mirror,
			// mirror plus rotate.
			selectTab(0);
			break;
			
		case R.id.pop_rotate_fl:
			selectTab(1);
			break;
			
		case R.id.pop_mirror_fl:
			selectTab(2);
			break;
			
		case R.id.pop_mirror_rotate_fl:
			selectTab(3);
			break;
		
		case R.id.auto_pir:
			// Each IR option updates the highlight, sends its index 0 to 2 and closes the settings
			// popup.
			highlightTab(0);
			selectTab2(0);
			tabPopupWindow.dismiss();
			break;
			
		case R.id.night_ir:
			highlightTab(1);
			selectTab2(1);
			tabPopupWindow.dismiss();
			break;
			
		case R.id.day_ir:
			highlightTab(2);
			selectTab2(2);
			tabPopupWindow.dismiss();
			break;
			
		case R.id.pop_indoor50_fl:
			// Indoor 50, indoor 60 and outdoor map to environment indexes 0, 1 and 2.
			selectEnvironmentMode(0);
			break;
			
		case R.id.pop_indoor60_fl:
			selectEnvironmentMode(1);
			break;
			
		case R.id.pop_outdoor_fl:
			selectEnvironmentMode(2);
			break;
		
		case R.id.button_in_1:
			// Both popup buttons close the popup and then block for 200 ms.
			this.popupWindow.dismiss();
			try
			{
				Thread.sleep(200L);
			}
			catch (InterruptedException localInterruptedException2)
			{
				localInterruptedException2.printStackTrace();
			}
		
			
			break;

		case R.id.button_in_2:
			this.popupWindow.dismiss();
			try
			{
				Thread.sleep(200L);
			}
			catch (InterruptedException localInterruptedException1)
			{
				localInterruptedException1.printStackTrace();
			}
			
			break;
		}
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Every rotation sets isConnected and resets cameraIndex to -1 before the layout is
		// rebuilt.
		this.isConnected = true;
		cameraIndex = -1;
		Configuration mConfiguration = this.getResources().getConfiguration();
		// The orientation is read from the current resources, and isLandscape is set only after
		// the matching switch method has run.
		if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			timeText.invalidate();
			switchToLandscape();
			isLandscape = true;
			
			if (amplifyButton != null) {
				if (isLandscape) {
					amplifyButton
							.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else {
					if (!isLandscape) {
						amplifyButton
								.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
					}
				}
			}
			
		} else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			timeText.invalidate();
			switchToPortrait();
			isLandscape = false;
			
			if (amplifyButton != null) {
				if (isLandscape) {
					amplifyButton
							.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else {
					if (!isLandscape) {
						amplifyButton
								.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
					}
				}
			}
			// the camera grid is only refreshed when not in portrait
			return;
		}

		// Six or fewer cameras give a 2-column grid in mode 1; seven or more give 3 columns in
		// mode 0. For example, 6 cameras give 2 columns and 7 give 3.
		if (MainCameraFragment.mAllIPCList.size() <= 6) {
			cameraGridView.setNumColumns(2);
			cameraAdapter.setChange(1);
		} else {
			cameraGridView.setNumColumns(3);
			cameraAdapter.setChange(0);
		}
		cameraAdapter.setData(MainCameraFragment.mAllIPCList);
		// Marks the camera on screen as playing inside the rebuilt grid.
		cameraAdapter.setPlayingUID(deviceUid);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogHelper.v("test", getClass().getSimpleName()+"   onCreate Current start time = "+System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		this.errorShown = false;
		// Touches go through a separate TouchGestureListener, not through this activity's own
		// OnGestureListener methods.
		gestureDetector = new GestureDetector(this, new TouchGestureListener(this));
		setContentView(R.layout.new_ipc_live_view_portrait);
		
		Display display = this.getWindowManager().getDefaultDisplay();
		this.screenWidth = display.getWidth();
		// Height is stored in lastTick.
		this.lastTick = display.getHeight();
		this.density = this.screenWidth / 720.0;
		// Installed for the whole process, so uncaught exceptions on any thread go to CrashHandler
		// with whatever captureHelper holds now.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(captureHelper));
		
		// The views must exist before the popups and recorder are created, since they look up and
		// attach to them.
		initViews();
		this.audioRecorder = new CustomAudioRecorder(this);
		this.progressBar = new MyProgressBar(this);
		this.progressBar.show();
		this.createPopupWindow();
		resources  = this.getResources();
		this.cameraName = resources.getString(R.string.txtOnlineNumber);
		this.initSettingPopup();
		this.initClearPresetPopup();
		this.fileNameList = new ArrayList<String>();
		this.deviceAdapter = new DeviceAdapter(this,
				 this.fileNameList);
		
		// The intent must carry extras, because getString on a null bundle throws; dev_uid is
		// required by most of the buttons.
		Bundle bundle = this.getIntent().getExtras();
		this.deviceUid = bundle.getString("dev_uid");
		this.devUuid = bundle.getString("dev_uuid");
		this.connStatus = bundle.getString("conn_status");

		
		LogHelper.v("main","Liveview onCreate this.mDevUID ="+deviceUid);

		this.isPlaying = true;
		isForeground = true;
		
		LogHelper.v("test", getClass().getSimpleName()+"   onCreate Current end time = "+System.currentTimeMillis());
		
		// Runs only while isAudioEnabled is true, checked before each 5 s sleep; if the flag is
		// false at start, the thread ends at once.
		new Thread(){
			@Override
			public void run(){
				while(isAudioEnabled){
					try{
						Thread.sleep(5000);
					} catch (InterruptedException e){
						e.printStackTrace();
					}
					// Each pass sets isZooming to true and idleFlag to false.
					isZooming = true;
					idleFlag = false;
				}
			}
		}.start();
		// Top-menu data and the click handler are set up last, after the device ids have been
		// read.
		this.initTopMenuData();
		this.clickHandler = new ClickHandler();
	}
}
