/*
 * Shows the live view of one channel of an NVR device and handles two-way talk, snapshots, overlay
 * controls and popups around it. The device is looked up by UID and channel index in the
 * MainCameraFragment registry. Callbacks are registered on the WiFi-state, NVR-setting, NVR and
 * session manager singletons, and most of them forward results as message codes to deviceHandler
 * or controlHandler. The fields hold state shared by those callbacks and the UI thread: the
 * current device, the channel, and the live, talk and reconnect flags. initDeviceAndCallbacks must
 * run before the callbacks can fire, and it needs deviceUid and channelIndex to be set first.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.EventDeviceFragment;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NvrSetting_Manager;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.Session_Manager;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.manager.callbackif.NvrManagerInterface;
import com.sylato.manager.callbackif.NvrSettingInterface;
import com.sylato.manager.callbackif.SessionManagerInterface;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.FileUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.MyProgressBar;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
import java.util.List;

/**
 * Implements many listener interfaces so that the camera, bridge, audio and manager layers can all
 * call back into this one activity instance.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity
		implements 
		GestureDetector.OnGestureListener, 
		View.OnClickListener, 
		ViewSwitcher.ViewFactory, 
		CameraEventCallback, 
		DeviceStateListener, 
		AudioEchoPlayer.AudioEchoListener, 
		IRegisterIOTCListener, 
		getCountBack, 
		BridgeService.CallBack_GSetSystemParmCallbackResult, 
		BridgeService.PlayInterface, 
		ShouldClearBuffer, 
		CustomAudioRecorder.AudioRecordResult
	{
	MyHorizontalScrollView timelineScrollView;
	private TextView titleText;
	private ImageView talkIndicator;
	private Button speakerButton;
	/**
	 * UID of the NVR; it keys the device lookup, the talk commands and the snapshot folder.
	 */
	private String deviceUid;
	/**
	 * Channel of the child device being viewed; channelReCon overwrites it with the current
	 * device's channel.
	 */
	private int channelIndex;
	private ImageView snapshotView;
	private View presetPopupView;
	private PopupWindow groupPopup;
	private Button createButton;
	private Button cancelButton;
	private PopupWindow popupWindow;
	private View popupView;
	private int selectedChannel;
	private TextView fpsLabel;
	private TextView fpsValue;
	private MyProgressBar progressBar;
	private ViewPagerAdapter pagerAdapter;
	TextView statusText;
	TextView cameraInfoText;
	TextView deviceInfoText;
	TextView statusInfoText;
	RelativeLayout topBar;
	RelativeLayout bottomBar;
	private boolean landscape = false;
	private AudioEchoPlayer audioPlayer = null;
	boolean muted = false;
	int cameraIndex = 0;
	int brightnessLevel = 0;
	int currentPage = 0;
	int pageCount = 0;
	int brightness = 0;
	int frameHeight = 0;
	int currentVolume = 0;
	boolean controlsHidden = true;
	boolean firstLoad = true;
	private EchoFrameQueue audioBuffer = null;
	private CustomAudioRecorder audioRecorder = null;
	private boolean livePlaying = false;
	/**
	 * Once set by channelReCon, later reconnect results for this device are ignored.
	 */
	private boolean reconnecting = false;
	private Handler controlHandler;
	int counter;
	Runnable pendingTask;
	boolean touchFlag;
	private Handler deviceHandler;
	/**
	 * Either the child entry of nvrDevice whose channel matches channelIndex, or the NVR entry
	 * itself when it has no child list.
	 */
	private DeviceInfo currentDevice;
	/**
	 * Replaces currentDevice when setConversionNvrChannelResult reports success.
	 */
	private DeviceInfo cameraInfoBackup;
	/**
	 * Registry entry for the NVR; its tempNvrList collects child entries while a device list
	 * streams in.
	 */
	private DeviceInfo nvrDevice;
	private boolean audioOn;
	private boolean talking;
	private Monitor monitor;
	boolean audioEnabled;
	Bitmap snapshotBitmap;
	private boolean channelReady;
	boolean controlsShown;

	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Set to the page count by notifyDataSetChanged and counted down once per getItemPosition
		 * call. For example, with 4 pages the next 4 calls return -2 and later calls fall through
		 * to the default.
		 */
		private int pendingNotifyCount = 0;
		List<View> views;

		public ViewPagerAdapter(List<View> paramList) {
			this.views = paramList;
		}

		@Override
		public void destroyItem(ViewGroup paramViewGroup, int paramInt,
				Object paramObject) {
			// Removes by position, so the views list must keep the same order the pager was built
			// with.
			paramViewGroup.removeView(this.views.get(paramInt));
		}

		@Override
		public int getCount() {
			return this.views.size();
		}

		@Override
		public int getItemPosition(Object paramObject) {
			// Force every page to be recreated once after notifyDataSetChanged
			if (this.pendingNotifyCount > 0) {
				this.pendingNotifyCount -= 1;
				// -2 is PagerAdapter.POSITION_NONE, which makes the pager destroy and
				// re-instantiate the page.
				return -2;
			}
			return super.getItemPosition(paramObject);
		}

		@Override
		public Object instantiateItem(ViewGroup paramViewGroup, int paramInt) {
			paramViewGroup.addView(this.views.get(paramInt));
			return this.views.get(paramInt);
		}

		@Override
		public boolean isViewFromObject(View paramView, Object paramObject) {
			// Identity match works because instantiateItem returns the page view itself as the key
			// object.
			return paramView == paramObject;
		}

		@Override
		public void notifyDataSetChanged() {
			this.pendingNotifyCount = getCount();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * Prepares the shared echo queue and player, mutes media streams, updates the talk UI, then
	 * starts the microphone and tells channelManagement to open talk to the NVR on channelIndex.
	 * The recorder is created on first use and reused after that; both branches start recording
	 * and clear its buffers before the NVR command.
	 */
	protected void startTalk() {
		audioBuffer = EchoFrameQueue.getInstance();
		audioPlayer = AudioEchoPlayer.getInstance(audioBuffer, this, this);
		muteMediaStreams();
		talking = true;
		if (talkIndicator != null)	talkIndicator.setVisibility(View.VISIBLE);
		speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
		LogHelper.i("onTouch", "button_say.StartTalk");
		if (audioRecorder != null) {
			audioRecorder.StartRecord();
			audioRecorder.clearAllBuffer();
			MainCameraFragment.channelManagement.startTalkToNvr(deviceUid, this.channelIndex);
		} else {
			audioRecorder = new CustomAudioRecorder(this);
			audioRecorder.StartRecord();
			audioRecorder.clearAllBuffer();
			MainCameraFragment.channelManagement.startTalkToNvr(deviceUid, this.channelIndex);
		}
	}

	/**
	 * The recorder, media-stream and NVR teardown runs only if a recorder was ever created. The
	 * talking flag and the speaker icon are reset in every case, so calling this without an active
	 * talk only resets the UI.
	 */
	protected void stopTalk() {
		LogHelper.i("onTouch", "button_say.StopTalk");
		if (talkIndicator != null)	talkIndicator.setVisibility(View.GONE);
		if (audioRecorder != null) {
			audioRecorder.StopRecord();
			stopMediaStreams();
			MainCameraFragment.channelManagement.stopTalkToNvr(deviceUid, this.channelIndex);
		}
		talking = false;
		speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
	}

	/**
	 * Writes snapshotBitmap as a JPEG under <external storage>/LastSnapshot/<uid>/ with the name
	 * uid followed by the channel number. For example, UID "ABC" on channel 2 gives
	 * .../LastSnapshot/ABC/ABC2.jpg. It returns silently when there is no bitmap, no current
	 * device, or the bitmap is recycled, and it shows a toast when the SD card is not valid.
	 */
	public void saveSnapshot() {
		if (this.snapshotBitmap == null || this.currentDevice == null) return;
		if (FileUtils.isSDCardValid()) {
			String sdCardSnapshotDirName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/";
			File deviceSnapshotDir = new File(sdCardSnapshotDirName);
			File deviceSnapshotSubDir = new File(deviceSnapshotDir.getAbsolutePath() + "/" + this.deviceUid);
			// mkdir creates only one level, so the parent folder has to be made before the
			// per-device folder; a SecurityException is swallowed and the save is still attempted.
			if (!deviceSnapshotDir.exists()) {
				try {
					deviceSnapshotDir.mkdir();
				}
				catch (SecurityException ex) {
				}
			}
			if (!deviceSnapshotSubDir.exists()) {
				try {
					deviceSnapshotSubDir.mkdir();
				}
				catch (SecurityException ex) {
				}
			}
			String savedSnapshotPath = deviceSnapshotSubDir.getAbsoluteFile() + "/" + this.deviceUid + this.currentDevice.getiChannel() + ".jpg";
			Bitmap bitmap = this.snapshotBitmap;
			LogHelper.i("IOTCamera", "\u6293\u56fe\uff1a" + savedSnapshotPath);
			// A recycled bitmap can no longer be compressed, so it is treated the same as a
			// missing one.
			if ((bitmap == null) || (bitmap.isRecycled())) {
				LogHelper.v("IOTCamera", "this.bitmap is  null------------------");
				return;
			}
			if (bitmap != null) {
				this.saveBitmapToFile(savedSnapshotPath, bitmap);
			}
		} else {
			Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * NVR device-info results are received but ignored by this screen.
	 */
	@Override
	public void getNvrDeviceInfoCallback(String uid, String name, String model,
			String vendor, String version, String mac, String serial, byte[] data) {
	}

	/**
	 * Packs the UID, SD card status and capacity into message 1112 so that deviceHandler processes
	 * them on its own thread instead of the caller's.
	 */
	@Override
	public void getWifiState(String uid, int sdCardStatus, int sdCardCapacity) {
    	Message localMessage = new Message();
		localMessage.what = 1112;
		localMessage.obj = uid;
		localMessage.arg1 = sdCardStatus;
		localMessage.arg2 = sdCardCapacity;
		this.deviceHandler.sendMessage(localMessage);
	}
	
	/**
	 * Resolves the device to show, picks the portrait or landscape layout, then registers the
	 * manager callbacks that drive the rest of the screen. All of them read currentDevice,
	 * nvrDevice and the handlers, so those must be set before any result arrives.
	 */
	protected void initDeviceAndCallbacks() {
		
		// 获取需要连接的设备
		this.selectedChannel = -1;
		// The lookup runs only when no device is set yet and a UID is present. If the NVR has
		// children but none matches channelIndex, currentDevice stays null.
		if (this.currentDevice == null && !StringUtils.isEmpty(this.deviceUid)) {
			DeviceInfo localDeviceInfo = MainCameraFragment.getexistDevice(this.deviceUid);
			if (localDeviceInfo != null) {
				List<DeviceInfo> nvrList = localDeviceInfo.getNvrList();
				this.nvrDevice = MainCameraFragment.getexistDevice(this.deviceUid);
				if (nvrList != null && nvrList.size() > 0) {
					for(int i = 0;i < nvrList.size();i++)
					{
						if(nvrList.get(i).getiChannel() == this.channelIndex)
						{
							this.currentDevice = nvrList.get(i);
							titleText.setText(this.currentDevice.nickName);
							break;
						}
					}
				} else {
					this.currentDevice = MainCameraFragment.getexistDevice(this.deviceUid);
				}
			}
		}
		// Dereferences currentDevice, so a monitor must only be present once a device has been
		// resolved.
		if (this.monitor != null) {
			this.monitor.attachCamera(this.currentDevice.snapshot);
		}
		
		Display localDisplay = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Rotations 0 and 180 count as portrait; 90 and 270 get the landscape setup.
		int i = localDisplay.getOrientation();
		if(i == Surface.ROTATION_0 || i == Surface.ROTATION_180 ){
			LogHelper.v("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current start time = " + System.currentTimeMillis());
			setupPortraitView();
			LogHelper.v("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current end time = " + System.currentTimeMillis());
		} else {
			setupLandscapeView();
		}
		
		//添加wifi状态返回
		PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {			
			@Override
			public void PushWifiStatecallback( String uid,final int state) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressBar != null) progressBar.dismiss();
						if (state == 1) {
							ToastUtils.showShort(LiveViewYLianNvrActivity.this, getText(R.string.set_wifi_fail));
							MainCameraFragment.channelManagement.getWifiState(deviceUid, channelIndex);
						}
						else if (state == 0) {
							ToastUtils.showShort(LiveViewYLianNvrActivity.this, getText(R.string.set_wifi_success));
							MainCameraFragment.channelManagement.getWifiState(deviceUid, channelIndex);
						}
						else if (state == 2) {
							ToastUtils.showShort(LiveViewYLianNvrActivity.this, getText(R.string.set_wifi_2));
							MainCameraFragment.channelManagement.getWifiState(deviceUid, channelIndex);
						}
						else if (state == 3) {							
							ToastUtils.showShort(LiveViewYLianNvrActivity.this, getText(R.string.set_wifi_3));
							MainCameraFragment.channelManagement.getWifiState(deviceUid, channelIndex);
						}
						else if (state == 4) {
							ToastUtils.showShort(LiveViewYLianNvrActivity.this, getText(R.string.set_wifi_4));
							MainCameraFragment.channelManagement.getWifiState(deviceUid, channelIndex);
						}
					}

				});
			}
		});
		
		//nvr设置
		NvrSetting_Manager.getInstance().setmCallback(new NvrSettingInterface() {
			
			@Override
			public void setNvrTimeZone(boolean isSuccess) {
			}
			
			@Override
			public void setNvrChildRecordType(boolean isSuccess) {
			}
			
			// On success the backup device becomes current, audio and talk are shut down with
			// their flags cleared, and message 123 is sent. A failed result, or success with no
			// backup, leaves everything as it was.
			@Override
			public void setConversionNvrChannelResult(String uid,boolean isSuccess) {
				if(isSuccess && cameraInfoBackup != null)
				{
					currentDevice = cameraInfoBackup;
					channelReady = true;
					audioOn = false;
					audioEnabled = false;
					stopAudio();
					stopTalk();
					deviceHandler.sendEmptyMessage(123);
				}
			}
			
			@Override
			public void searchEventList(String uid, EventDeviceFragment.EventInfo eventInfo, boolean isEnd) {
			}
			
			@Override
			public void getNvrTimeZone(int channel, int zone, int mode) {
			}
			
			@Override
			public void getNvrChildRecordType(int channel, int recordType, boolean isSuccess) {
			}
		});
		
		//nvr管理
		Nvr_Manager.getInstance().setmCallback(new NvrManagerInterface() {
			
			@Override
			public void replaceNvrChildChannel(boolean isSuccess) {
			}
			
			@Override
			public void nvrChildConectInfo(DeviceInfo info,int do_what) {
			}
			
			// Starts a fresh list fetch for the current NVR. The temp list is cleared first so
			// that getNvrDeviceList rebuilds it from empty.
			@Override
			public void channelHasNewChange(String uid) {
				if(uid.equals(currentDevice.UID))
				{
					nvrDevice.tempNvrList.clear();
					MainCameraFragment.channelManagement.getNvrDeviceList(uid);
				}
			}
			
			@Override
			public void addNvrDevice(String uid, boolean isSuccess) {
			}

			@Override
			public void delNvrDevice(String uid, boolean isSuccess) {
			}

			@Override
			public void editNvrDevice(String uid, boolean isSuccess) {
			}

			// Success posts 7777 carrying the UID, and failure posts 7778, both to controlHandler.
			@Override
			public void editNvrDevicePwd(String uid, boolean isSucess) {
				if (isSucess) {
					Message msg = controlHandler.obtainMessage(7777);
					msg.obj = uid;
					controlHandler.sendMessage(msg);
				}else{
					controlHandler.sendEmptyMessage(7778);
				}
			}

			@Override
			public void getNvrApAccout(String account, String password, boolean isSuccess) {
			}

			// Success with result 0 sends message 125. Any other outcome records the channel's
			// state on nvrDevice instead.
			@Override
			public void getNvrChildDeviceConnectionState(String uid,int result,
					int channel, int state, boolean isSucess) {
				if(isSucess && result == 0){
					deviceHandler.sendEmptyMessage(125);
				}else{
					nvrDevice.setChildDevConnectionState(channel,state);
				}
			}

			// Children arrive one per call. Each inherits the view credentials, UID and UUID of
			// currentDevice plus its last saved snapshot, and is appended to tempNvrList. The
			// final call, with isEnd, publishes the accumulated list, sends 124, and 200 ms later
			// refreshes the pager so every page is rebuilt.
			@Override
			public void getNvrDeviceList(String uid, boolean isEnd, DeviceInfo childInfo) {
				if(isEnd)
				{
					nvrDevice.setNvrList(nvrDevice.tempNvrList);
					deviceHandler.sendEmptyMessage(124);
					deviceHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if (pagerAdapter != null) {
								pagerAdapter.notifyDataSetChanged();
							}
						}
					}, 200);
				}
				else
				{
					childInfo.viewAccount = currentDevice.viewAccount;
					childInfo.viewPassword = currentDevice.viewPassword;
					childInfo.UID = currentDevice.UID;
					childInfo.UUID = currentDevice.UUID;
					childInfo.snapshot = FileUtils.getlastsnap(childInfo);
					nvrDevice.tempNvrList.add(childInfo);
				}
			}

			@Override
			public void getNvrInfo(String uid, boolean isSuccess, int channelCount, int state) {
			}

			@Override
			public void searchNvrDeviceInfo(boolean isSuccess, DeviceInfo info) {
			}

			@Override
			public void startApConnectionListener(boolean isSuccess) {
			}

			// Failure clears livePlaying and sends 406. Success marks the channel ready and
			// playing.
			@Override
			public void startPlayLive(boolean isSuccess) {
				if(!isSuccess)
				{
					livePlaying = false;
					deviceHandler.sendEmptyMessage(406);
				}
				else
				{
					channelReady = true;
					livePlaying = true;
				}
			}
			
		});

		Session_Manager.getInstance().setmCallback(new SessionManagerInterface() {
			
			@Override
			public void exitSessionChannel(boolean isSuccess) {
			}
			
			// Session creation reports 408 on success and 406 on failure.
			@Override
			public void creatSessionChannel(boolean isSuccess) {
				if(isSuccess){
					deviceHandler.sendEmptyMessage(408);
				}else{
					deviceHandler.sendEmptyMessage(406);
				}
			}
			
			// Only results for the current device's UID count, and only while no reconnect is
			// already in progress. On success channel 0 sends 408 and any other channel sends 407,
			// followed by 409 after 3000 ms. For example, channel 3 gives 407 immediately, then
			// 409 three seconds later.
			@Override
			public void channelReCon(String uid, boolean isSuccess) {
				if(currentDevice.UID.equals(uid))
				{
					if(reconnecting) return;
					if(isSuccess){
						reconnecting = true;
						channelIndex = currentDevice.getiChannel();
						if (channelIndex == 0) {
							deviceHandler.sendEmptyMessage(408);
						}else{
							deviceHandler.sendEmptyMessage(407);
						}
						deviceHandler.sendEmptyMessageDelayed(409, 3000);
					}else{
						deviceHandler.sendEmptyMessage(406);
					}
				}
			}

		});
	}
	
	/**
	 * Works only in landscape and does nothing while the timeline is scrolling, touched or
	 * flinging. Hiding fades both bars out, swaps the two fps views and hides the timeline.
	 * Showing fades the bars in and schedules message 99 on controlHandler after 13 seconds.
	 */
	public void toggleControls() {
		if (!landscape) return;
		// Do not toggle while the timeline is being scrolled or touched
		if (timelineScrollView == null || (!timelineScrollView.isScrolling && !timelineScrollView.isTouching && !timelineScrollView.isFlinging)) {
			if (controlsShown)
			{
				controlsShown = false;
				// One animation instance is started on both bars so they fade together.
				Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
				animation.setDuration(200L);
				topBar.startAnimation(animation);
				topBar.setVisibility(View.GONE);
				bottomBar.startAnimation(animation);
				bottomBar.setVisibility(View.GONE);
				fpsValue.setVisibility(View.GONE);
				fpsLabel.setVisibility(View.VISIBLE);
				findViewById(R.id.timelineView).setVisibility(View.GONE);
				controlsHidden = true;
			}
			else {
				controlsShown = true;
				fpsValue.setVisibility(View.VISIBLE);
				fpsLabel.setVisibility(View.GONE);
				topBar.setVisibility(View.VISIBLE);
				bottomBar.setVisibility(View.VISIBLE);
				Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
				animation.setDuration(200L);
				topBar.startAnimation(animation);
				bottomBar.startAnimation(animation);
				controlHandler.sendEmptyMessageDelayed(99, 13000L);
			}
		}
	}
	
	/**
	 * Builds a full-screen confirm popup whose create and cancel buttons report to this activity's
	 * onClick. It is only constructed here, not displayed.
	 */
	public void showPresetPopup() {
		this.presetPopupView = LayoutInflater.from(this).inflate(R.layout.popup_create_group_d, null);
		this.createButton=(Button)this.presetPopupView.findViewById(R.id.popup_create_group_create_d);
		this.cancelButton=(Button)this.presetPopupView.findViewById(R.id.popup_create_group_cancel_d);
		
		((TextView)this.presetPopupView.findViewById(R.id.delsonsertxt)).setText(getText(R.string.clearpresettxt));
		this.createButton.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);
		
		this.groupPopup = new PopupWindow(this.presetPopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		this.groupPopup.setFocusable(true);
		this.groupPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		this.groupPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.groupPopup.setOutsideTouchable(true);
		// A transparent background drawable is set because PopupWindow needs one to react to
		// outside touches and dismiss.
		this.groupPopup.setBackgroundDrawable(new ColorDrawable(0));
		this.groupPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				groupPopup.dismiss();
			}
		});
		// Dismisses on touches outside the popup and returns false, so the event is still
		// delivered normally.
		this.groupPopup.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
					groupPopup.dismiss();
				}
				return false;
			}
		});
		
	}
	
	/**
	 * Inflates the settings layout before initPopupViews, which works on popupView, then wraps it
	 * in a focusable wrap-content popup with a custom animation style; the window is not displayed
	 * here.
	 */
	public void showSettingPopup() {
		this.popupView = LayoutInflater.from(this).inflate(R.layout.live_setting_pop_ylian, null);
		initPopupViews();
		
		this.popupWindow = new PopupWindow(this.popupView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.popupWindow.setAnimationStyle(R.style.AnimationPreview);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});
	}
}
