/*
 * Displays live video from one channel of an NVR device and lets the user switch to timeline
 * playback, talk back and pick a playback date. onCreate reads the device uid, uuid, channel and
 * connection status from the intent extras, builds the views, popups, audio queue and recorder,
 * and starts a loop that releases throttle flags every five seconds. onStart registers this
 * activity as the play interface of MainCameraFragment.channelManagement, so stream callbacks such
 * as playStartError and shouldClearBuffer arrive here. onResume re-binds the device, onPause stops
 * the NVR live stream and detaches the monitor, and onDestroy leaves the channel session, releases
 * the decoder and stops every stream for the uid.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.actionbarsherlock.view.Menu;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.crash.CrashHandler;
import com.crash.handler.VideoPlayerHelper;
import com.decoder.xiaomi.H264Decoder;
import com.pixpo.gaotong.R;
import com.elneren.echo.EchoFrameQueue;
import com.elneren.echo.AudioEchoListener;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import com.view.timeline.MyHorizontalScrollView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Implements many callback interfaces so the bridge service, the channel manager, the audio
 * recorder and the gesture detector can all call back into this one activity.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity implements GestureDetector.OnGestureListener,
		View.OnClickListener, ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener,
		AudioEchoListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult {

	Dialog loadingDialog;
	private TextView statusView;
	MyHorizontalScrollView timelineScrollView;
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	private TextView titleText;// 标题文本
	private ImageView amplifyButton;// 放大控件
	RelativeLayout contentLayout;
	private String deviceUid;// 设备uid
	private String devUuid;// 设备的uuid;
	/**
	 * Defaults to 0 when the nvrChannel extra is missing; onDestroy only exits the session channel
	 * when this is non-zero.
	 */
	private int channelIndex;// 频道Id
	private boolean active;
	private GestureDetector gestureDetector;
	private ActionsBarClickListener actionListener;
	private int currentIndex;
	private MyProgressBar progressBar;
	private DeviceListAdapter deviceListAdapter;
	private ArrayList<String> deviceNames;
	private String devNickName;
	private boolean decoderInitialized;
	private kankan.wheel.widget.timewheeltools.f timeWheel;
	private PopupWindow albumPopup;
	private Button albumButton;
	private Button albumCancelButton;
	Resources resources;
	String deviceLabel;
	TextView statusText;// 状态文本
	TextView hintText;// 提示文本
	TextView infoText;
	TextView detailText;
	/**
	 * Set only after the matching layout has been built in onConfigurationChanged; the back key
	 * reads it to decide between leaving fullscreen and leaving the screen.
	 */
	private boolean landscape = false;// 横屏显示
	boolean muted = false;
	int brightness = 0;
	int currentPage = 0;
	int itemCount = 0;
	int counter = 0;
	int selectedPosition = 0;
	int scrollOffset = 0;
	int retryCount = 0;
	public int playMode = 0;
	boolean controlsHidden = true;
	private EchoFrameQueue audioBuffer = null;// 缓冲块
	private CustomAudioRecorder audioRecorder = null;
	/**
	 * Passed unchanged to StartPPPPLivestreamFromNvr when the live stream is restarted from the
	 * action bar.
	 */
	private int streamType = 2;// 流类型
	private boolean foreground = false;// 是否在最顶层
	/**
	 * Together with presetOperationBusy this is reset by the background loop in onCreate, so each
	 * flag can be cleared at most once every five seconds.
	 */
	private boolean canRefresh = true;
	private boolean presetOperationBusy = false;
	/**
	 * Keeps the onCreate background loop alive; onDestroy sets it false, and the loop exits after
	 * its current sleep ends, up to five seconds later.
	 */
	private boolean threadRunning = true;
	private boolean livePlaying = false;
	int recordState;
	private String connStatus;
	private DeviceInfo currentDevice;
	private boolean audioOn;
	private Monitor monitor;
	EditTextDrawable.DrawableListener drawableListener;
	VideoPlayerHelper crashReporter;
	/**
	 * Makes playStartError show at most one error toast; onCreate resets it, and the first error
	 * callback sets it whether or not a toast was shown.
	 */
	boolean errorShown;
	boolean audioEnabled;
	Bitmap[] snapshotBitmaps;
	boolean readyForSnapshotSD;
	private boolean frameNotifyEnabled;
	boolean isChooseDay;
	boolean longPressed;
	/**
	 * Cleared on resume and after a new playback date is chosen, so frame handling again waits for
	 * a fresh key frame.
	 */
	boolean firstIFrameReceived;

	/**
	 * Pager adapter over a fixed list of prebuilt views that are added and removed directly, so
	 * the item object is the view itself.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		private int mChildCount = 0;
		List<View> views;

		public ViewPagerAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(views.get(position));
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public int getItemPosition(Object object) {
			// After notifyDataSetChanged, mChildCount holds the page count, and the next that many
			// calls return POSITION_NONE so every page is rebuilt; with 3 views the first 3 calls
			// return POSITION_NONE and later calls use the default.
			if (mChildCount > 0) {
				mChildCount--;
				return POSITION_NONE;
			}
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void notifyDataSetChanged() {
			mChildCount = getCount();
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 更换旋转显示
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rotation hides the controls and clears the selected index before the layout for the new
		// orientation is built.
		controlsHidden = true;
		currentIndex = -1;
		Configuration config = getResources().getConfiguration();
		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			statusView.invalidate();
			// The layout is applied before landscape is updated, so any code run during setup
			// still sees the old orientation flag.
			setupLandscapeView();
			landscape = true;
			if (amplifyButton != null) {
				if (landscape) {
					amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else if (!landscape) {
					amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
				}
			}
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			statusView.invalidate();
			setupPortraitView();
			landscape = false;
			if (amplifyButton != null) {
				if (landscape) {
					amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_horizontal_img);
				} else if (!landscape) {
					amplifyButton.setBackgroundResource(R.drawable.selector_live_amplify_vertical_img);
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogHelper.v("test", this.getClass().getSimpleName()
				+ "   onCreate Current start time = "
				+ System.currentTimeMillis());
		super.onCreate(savedInstanceState);
		errorShown = false;
		// Touches sent to gestureDetector go to GestureListener, which handles long-press and tap
		// talk control; the activity's own gesture methods are separate.
		gestureDetector = new GestureDetector(this, new GestureListener(this));
		setContentView(R.layout.new_nvr_live_view_portrait);
		// Installed as the default handler for every thread of the process, not only this screen.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(crashReporter));
		Bundle bundle = getIntent().getExtras();
		devNickName = bundle.getString("dev_nickName");
		initViews();
		audioBuffer = new EchoFrameQueue();
		audioRecorder = new CustomAudioRecorder(this);

		// Initiate progress view
		progressBar = new MyProgressBar(this);
		progressBar.show();

		createOptionsPopup();
		resources = this.getResources();
		deviceLabel = resources.getString(R.string.txtOnlineNumber);

		showSettingPopup();
		showPresetPopup();
		showSdSelectPopup();

		deviceNames = new ArrayList<String>();
		deviceListAdapter = new DeviceListAdapter(this, deviceNames);
		Bundle extras = getIntent().getExtras();
		deviceUid = extras.getString("dev_uid");
		devUuid = extras.getString("dev_uuid");
		// channelIndex is read only here; onNewIntent does not read nvrChannel again, so the
		// channel set at creation stays in use.
		channelIndex = extras.getInt("nvrChannel", 0);
		connStatus = extras.getString("conn_status");
		LogHelper.v("main", "Liveview onCreate this.mDevUID =" + deviceUid);
		active = true;
		foreground = true;
		LogHelper.v("test", this.getClass().getSimpleName()
				+ "   onCreate Current end time = "
				+ System.currentTimeMillis());

		// Runs until threadRunning is cleared; every five seconds it allows a refresh again and
		// releases the preset lock, giving those actions a five-second throttle.
		new Thread() {// 延时操作
			public void run() {
				while (threadRunning) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					canRefresh = true;
					presetOperationBusy = false;
				}
			}
		}.start();

		actionListener = new ActionsBarClickListener();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// Recording is stopped and saved first, while the stream it reads from is still running.
		stopAndSaveRecording();
		if (channelIndex != 0)
			MainCameraFragment.channelManagement.exitSessionChannel(deviceUid, channelIndex);
		threadRunning = false;
		frameNotifyEnabled = true;
		active = false;
		// The decoder is released only if it was set up, and the flag is cleared first so it is
		// never released twice.
		if (decoderInitialized) {
			snapshotBitmaps[0] = null;
			snapshotBitmaps[1] = null;
			decoderInitialized = false;
			H264Decoder.release();
		}
		exitLivePlay();
		// Stops every live stream for this uid and channel after the local play state has been
		// exited; the uid is cleared only afterwards because these calls still need it.
		MainCameraFragment.channelManagement.StopAllPPPPLivestream(deviceUid, channelIndex);
		stopMediaStreams();
		deviceUid = null;
		super.onDestroy();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonDown = false;222");
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// In fullscreen the back key first forces portrait (1) and then hands orientation back
			// to the sensor (4), and consumes the event so the activity stays open.
			if (landscape) {
				System.gc();
				landscape = false;
				this.setRequestedOrientation(1);
				this.setRequestedOrientation(4);
			} else {
				// Leaving the screen shuts down local playback and media streams before the
				// default back handling finishes the activity.
				exitLivePlay();
				stopMediaStreams();
				return super.onKeyDown(keyCode, event);
			}
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onLongPress(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonLongPress");
	}

	@Override
	protected void onNewIntent(Intent intent) {// 新增意图
		LogHelper.v("main", "LiveView onNewIntent setIntent(intent) ");
		// Replaces the stored intent so later getIntent calls see the new extras.
		setIntent(intent);

		Bundle extras = this.getIntent().getExtras();
		deviceUid = extras.getString("dev_uid");
		devUuid = extras.getString("dev_uuid");
		connStatus = extras.getString("conn_status");
		LogHelper.v("main", "Liveview onNewIntent this.mDevUID =" + deviceUid);
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogHelper.v("main", "LiveView on onPause");
		saveSnapshot();
		// The NVR live stream is stopped and the monitor detached only when all three are set;
		// livePlaying is cleared before the stop call.
		if (monitor != null && deviceUid != null && MainCameraFragment.channelManagement !=null) {
			livePlaying = false;
			MainCameraFragment.channelManagement.StopPPPPLivestreamFromNvr(deviceUid, channelIndex);
			monitor.deattachCamera();
		}
		// Talk audio is stopped on every pause, even when the stream-stop branch was skipped.
		stopSpeaking();
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogHelper.v("main", "LiveView on onResume");
		LogHelper.v("test", this.getClass().getSimpleName() + "   onResume Current start time = " + System.currentTimeMillis());
		// Show Progress bar before starting playback
		progressBar.show();
		frameNotifyEnabled = true;
		this.firstIFrameReceived = false;
		initDeviceAndCallbacks();
		if (currentDevice != null) {
			MainCameraFragment.channelManagement.getWifiState(currentDevice.UID, channelIndex);
			// An offline device ends live play and finishes the activity; the lines after finish
			// still run during this call.
			if (!currentDevice.online) {
				exitLivePlay();
				finish();
			}
			if(titleText!=null){
				if (currentDevice != null&&currentDevice.nickName!=null)
					titleText.setText(currentDevice.nickName);
			}
			currentIndex = -1;
			LogHelper.v("test", this.getClass().getSimpleName() + "   onResume Current time = " + System.currentTimeMillis());
			// Marks the bound device as an NVR host every time the screen resumes.
			currentDevice.isNvrHost = true;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		System.out.println("执行  onSaveInstanceState");
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		LogHelper.i("IOTCamera", "222222\tonShowPress222");
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// A single tap on the video shows or hides the controls; returning false leaves the event
		// unconsumed.
		toggleControls();
		LogHelper.i("IOTCamera", "onSingleTapUp.....................................");
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogHelper.v("main", "LiveView on onStart");
		if (MainCameraFragment.channelManagement != null) {
			// Registered on every start so stream callbacks reach this instance after it returns
			// from the background.
			MainCameraFragment.channelManagement.setPlayInterface(this);
		}
	}

	@Override
	protected void onStop() {
		// Cleared before the monitor is detached so code that checks the foreground flag stops
		// treating the screen as visible.
		foreground = false;
		if (monitor != null)
			monitor.deattachCamera();
		super.onStop();
		LogHelper.v("main", "LiveView on stop");
	}

	/**
	 * 声明监听回调
	 */
	protected void initDialogListeners() {

		albumButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Parses the wheel's selected text with the pattern yyyy-MM-dd HH:mm into epoch
				// milliseconds for the calendar below.
				long lTime = DateUtils.getLongTime("yyyy-MM-dd HH:mm", timeWheel.a());

				Calendar timeCalendar = Calendar.getInstance();
				timeCalendar.setTimeInMillis(lTime);
				selectedYear = timeCalendar.get(Calendar.YEAR);
				// Calendar.MONTH is zero-based, so 1 is added; a January selection gives MONTH 0
				// and stores 1.
				selectedMonth = (timeCalendar.get(Calendar.MONTH) + 1);
				selectedDay = timeCalendar.get(Calendar.DAY_OF_MONTH);
				// A year below 10 is treated as not yet initialised, so the timeline loads today's
				// date before the selection is applied.
				if (timelineScrollView.getCurrentYear() < 10) {
					timelineScrollView.initCurrentDate();
				}
				timelineScrollView.setCurrentDay(selectedDay);
				timelineScrollView.setCurrentMonth(selectedMonth);
				timelineScrollView.setCurrentYear(selectedYear);
				if (albumPopup != null && albumPopup.isShowing()) {
					albumPopup.dismiss();
				}
				// Live streams are stopped before the playback records are refreshed, so the two
				// do not run at the same time on this channel.
				MainCameraFragment.channelManagement.StopAllPPPPLivestream(deviceUid, channelIndex);
				refreshPlaybackRecords();
				firstIFrameReceived = false;
			}
		});
		albumCancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (albumPopup != null && albumPopup.isShowing()) {
					albumPopup.dismiss();
				}
			}
		});
	}

	@Override
	public void playStartError(int error) {

		LogHelper.d("tip", "error Code = " + error);

		// The callback may arrive on a worker thread, so the toast and the flag update run on the
		// UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Only negative codes that have a registered tip produce a toast.
				if (error < 0 && !errorShown) {
					String errTip = ErrorCodeRegisterControl.getErrorTipByErrorCode(error);
					if (errTip != null) {
						ToastUtils.showLong(LiveViewYLianNvrActivity.this, errTip);
					}
				}
				errorShown = true;
			}
		});
	}

	@Override
	public void shouldClearBuffer() {
		if (audioBuffer != null) {
			audioBuffer.clear();
			LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer.ClearAll");
		}
	}

	/**
	 * Sorts images newest first: with lastModifed 100 for o1 and 200 for o2 the difference is 100,
	 * so it returns 1 and o1 is placed after o2. A null o2 returns -1 and a null o1 returns 1,
	 * which puts null entries after non-null ones.
	 */
	private class ImageInfoComparator implements Comparator {

		public int compareByModifiedTime(ImageInfo o1, ImageInfo o2) {
			if (o2 != null) {
				if (o1 != null) {
					return o2.lastModifed - o1.lastModifed >= 0 ? o2.lastModifed - o1.lastModifed > 0 ? 1
							: 0
							: -1;
				} else {
					return 1;
				}
			}
			return -1;
		}

		@Override
		public int compare(Object o1, Object o2) {
			return compareByModifiedTime((ImageInfo) o1, (ImageInfo) o2);
		}
	}

	/**
	 * 操作栏点击监听
	 */
	private class ActionsBarClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.viedo_playback_ll:
				showVideoPlayback();
				break;
			case R.id.photo_album_ll:
				// The numeric mode values are passed to setLiveMode unchanged.
				setLiveMode(101);
				break;
			case R.id.device_list_ll:
				// Restarting live follows this order: stop all streams, register this activity
				// again as the play interface, then start the NVR stream with the current stream
				// type and channel.
				MainCameraFragment.channelManagement.StopAllPPPPLivestream(deviceUid, channelIndex);
				MainCameraFragment.channelManagement.setPlayInterface(LiveViewYLianNvrActivity.this);
				MainCameraFragment.channelManagement.StartPPPPLivestreamFromNvr(deviceUid, streamType, channelIndex);
				progressBar.show();
				setLiveMode(103);
				// Clears the count callback so it no longer fires while live view is shown.
				MainCameraFragment.channelManagement.setgetCountBack(null);
				// Drops audio left over from playback so it is not played over the restarted live
				// stream.
				if (audioBuffer != null)// 解码到播放的缓冲池
					audioBuffer.clear();
				if (timelineScrollView != null) {
					timelineScrollView.resetToLive();
				}
				break;
			}
		}
	}

	/**
	 * ListView 适配器
	 */
	private class DeviceListAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this list with the caller's list, so changes to deviceNames
		 * show up after notifyDataSetChanged.
		 */
		private List<String> items = new ArrayList<String>();
		private Context context;

		public DeviceListAdapter(Context context, List<String> items) {
			this.context = context;
			this.items = items;
		}

		class ViewHolder {
			TextView titleView;
			TextView subTitleView;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Reuses recycled rows through the holder; only the title is set from the item text,
			// and the subtitle is left unchanged.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.list_item, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
				holder.subTitleView = (TextView) convertView.findViewById(R.id.tvSubTitle);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.titleView.setText(getItem(position) + "");
			return convertView;
		}

		@Override
		public boolean isEnabled(int position) {
			// Every row is disabled, so the list is display-only and rows cannot be clicked.
			return false;
		}
	}

	/**
	 * 手势监听
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private Context context;

		GestureListener(Context context) {
			this.context = context;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			Log.v("setOnTouchListener", "DOWN " + e.getAction());
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.v("setOnTouchListener", "LONG " + e.getAction());
			// When the camera is present and not live-streaming, the screen is in timeline
			// playback and talk is refused with a toast; a missing camera falls through to the
			// talk branch.
			MyCamera camera = MainCameraFragment.channelManagement.getexistCamera(deviceUid);
			if (camera != null && !camera.isStartLiveStream()) {
				showToast(getString(R.string.is_timeline_playback));
			} else {
				longPressed = true;
				// Remembers whether audio was on when the press began.
				muted = audioOn;
				if (audioOn) {
					startTalk();
				} else if (!audioOn) {
					// When audio is off, a device that supports duplex audio shows a notice and
					// starts the speaker as well; talk is started in both cases.
					if (currentDevice.getFgSupportAudioDuplex() != 0) {
						showToast(R.string.SupportAudioDuplex);
						startSpeaking();
					}
					startTalk();
				}
			}
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Log.v("setOnTouchListener", "SCROLL " + e2.getAction());
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
			Log.v("setOnTouchListener", "SHOW " + e.getAction());
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Log.v("setOnTouchListener", "SINGLE UP " + e.getAction());
			// A tap toggles talk only on duplex-capable devices: with audio off it starts talk and
			// the speaker, and with audio on it stops both.
			if (currentDevice.getFgSupportAudioDuplex() != 0) {
				if (!audioOn) {
					startTalk();
					startSpeaking();
				} else {
					stopTalk();
					stopAudio();
				}
			}
			return false;
		}
	}

}
