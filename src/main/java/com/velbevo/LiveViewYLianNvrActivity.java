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
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View.OnClickListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.actionbarsherlock.view.Menu;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.crash.CrashHandler;
import com.decoder.xiaomi.H264Decoder;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrame;
import com.elneren.echo.EchoFrameHeader;
import com.elneren.echo.EchoFrameQueue;
import com.pixpo.gaotong.R;
import com.record.RecordHelper;
import com.sylato.BridgeService;
import com.sylato.DeviceSettingActivity;
import com.sylato.EventDeviceFragment;
import com.sylato.MyCamera;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.NvrDiskInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NvrSetting_Manager;
import com.sylato.manager.Nvr_Manager;
import com.sylato.manager.Session_Manager;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.manager.callbackif.NvrManagerInterface;
import com.sylato.manager.callbackif.NvrSettingInterface;
import com.sylato.manager.callbackif.SessionManagerInterface;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.DateUtils;
import com.sylato.util.FileUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.PreferenceUtil;
import com.sylato.util.SavePhoto;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.AlwaysMarqueeTextView;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.LoadingDialog;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PresetControlPanelDialog;
import com.sylato.widget.SteViewPage;
import com.timedata.callback.TimeDataListener;
import com.timedata.callback.TimeDataManager;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.ErrorCodeRegisterControl;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.VideoInfo;
import com.tutk.IOTC.getCountBack;
import com.video.player.VideoPlayerHelper;
import com.view.timeline.MyHorizontalScrollView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.TreeMap;
import kankan.wheel.widget.a.l;

/**
 * Implements many callback interfaces so the bridge service, the channel manager, the audio
 * recorder and the gesture detector can all call back into this one activity.
 */
/**
 * Both orientation builders re-inflate the whole layout, so every view field is re-looked-up after
 * setContentView. Stream quality, IR settings and reconnects all go through channelManagement with
 * deviceUid and channelIndex. Callers of the setup methods rely on initViews having filled fields
 * such as speakerButton, soundButton, vgaText and regulateText before those fields are styled.
 */
/**
 * Implements many device callback interfaces, but most of them have empty bodies here. Only preset
 * listing, capability info, SD formatting, audio relay and timeline callbacks have any effect.
 */
/**
 * Most device callbacks return early unless MainCameraFragment.getRunningActivityName reports this
 * activity; UI changes they make go through runOnUiThread.
 */
/**
 * Implements many listener interfaces so that the camera, bridge, audio and manager layers can all
 * call back into this one activity instance.
 */
/**
 * A single activity serves as click, gesture, view-factory, device-state, audio and stream
 * callback target, so the callbacks share its fields directly.
 */
/**
 * NewApi lint warnings are suppressed for the whole class, so calls above the minimum API level
 * are not flagged anywhere in it.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener,
        AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
        CustomAudioRecorder.AudioRecordResult {
	Dialog loadingDialog;

	private TextView statusView;

	MyHorizontalScrollView timelineScrollView;

	int selectedYear;

	int selectedMonth;

	int selectedDay;

	private TextView titleText;
// 标题文本
	private ImageView amplifyButton;
// 放大控件
	RelativeLayout contentLayout;

	private String deviceUid;
// 设备uid
	private String devUuid;
// 设备的uuid;
	/**
	 * Defaults to 0 when the nvrChannel extra is missing; onDestroy only exits the session channel
	 * when this is non-zero.
	 */
	private int channelIndex;
// 频道Id
	private boolean active;

	private GestureDetector gestureDetector;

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

	TextView statusText;
// 状态文本
	TextView hintText;
// 提示文本
	TextView infoText;

	TextView detailText;

	/**
	 * Set only after the matching layout has been built in onConfigurationChanged; the back key
	 * reads it to decide between leaving fullscreen and leaving the screen.
	 */
	private boolean landscape = false;
// 横屏显示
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

	private EchoFrameQueue audioBuffer = null;
// 缓冲块
	private CustomAudioRecorder audioRecorder = null;

	/**
	 * Passed unchanged to StartPPPPLivestreamFromNvr when the live stream is restarted from the
	 * action bar.
	 */
	private int streamType = 2;
// 流类型
	private boolean foreground = false;
// 是否在最顶层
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

		actionListener = new ActionClickListener();
		// State the callbacks and panels above rely on, made once per screen.
		presetList = new ArrayList<PresetInfo>();
		presetAdapter = new PresetAdapter();
		allImages = new ArrayList<ImageInfo>();
		imagesByDate = new TreeMap<String, ArrayList<ImageInfo>>();
		snapshotBitmaps = new Bitmap[2];
		frameWidths = new int[1];
		frameHeights = new int[1];
		recorder = new RecordHelper();
		initHandlers();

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
		synchronized (this) {
			if (decoderInitialized) {
				snapshotBitmaps[0] = null;
				snapshotBitmaps[1] = null;
				decoderInitialized = false;
				H264Decoder.release();
			}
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
			// In fullscreen the back key first forces portrait and then hands orientation back to
			// the sensor, and consumes the event so the activity stays open.
			if (landscape) {
				System.gc();
				landscape = false;
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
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
		// Set again by initDeviceAndCallbacks on resume.
		Session_Manager.getInstance().setmCallback(null);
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
	private class ActionClickListener implements OnClickListener {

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
				isPaused = true;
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

	/*
	 * Shows live video from one channel of an NVR, chosen by deviceUid and channelIndex, and drives
	 * its controls. initViews binds the toolbar and control bar and sets their icons from the
	 * recording, audio and talk state. initData then registers this activity with
	 * MainCameraFragment.channelManagement, starts the stream unless livePlaying is set, and shows the
	 * connection mode label. initViews must run first, because initData writes to p2pModeLabel. Touch
	 * listeners send gestures to gestureDetector unless the camera is in timeline playback; the other
	 * helpers handle presets, recording and the audio queue.
	 */
	private ImageView backImage;

	private ImageView regulateIcon;

	private ImageView videoImage;

	private TextView regulateText;

	private ImageView soundButton;

	private ImageView talkIndicator;

	private Button speakerButton;

	private ImageView clarityImage;

	private ImageView saveImage;

	private TextView p2pModeLabel;

	RelativeLayout gotoLiveLayout;

	int p2pMode;
	private View popupView;
	private FrameLayout vgaLayout;

	private FrameLayout hdLayout;

	FrameLayout containerLayout;

	private FrameLayout videoContainer;
	private TextView vgaText;
	private AudioEchoPlayer audioOutput = null;

	int cameraIndex = 0;
	boolean firstLoad = true;
	AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();

	private DeviceInfo nvrDevice;

	private boolean talking;

	Runnable pendingTask;

	boolean pendingFlag;

	boolean switchFlag;

	PresetAdapter presetAdapter;

	boolean refreshFlag;

	private boolean guardsEnabled;

	private boolean guardsSwitchOn;

	private String deviceName;

	/**
	 * When set, the next ACTION_UP on the video or loudspeaker view stops talk, starts speaking
	 * again if muted is set, and clears this flag.
	 */
	boolean isPaused;
	RecordHelper recorder;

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

		// When deviceName is not empty, the title is read from the launching intent's
		// "dev_nickName" extra; otherwise the title falls back to devNickName.
		if (!StringUtils.isEmpty(deviceName)) {
			titleText.setText(getIntent().getExtras().getString("dev_nickName"));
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
					// A paused talk session is handled when the finger lifts.
					if (event.getAction() == MotionEvent.ACTION_UP && isPaused) {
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
					if (event.getAction() == MotionEvent.ACTION_UP && isPaused) {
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
	 * Stops only a recording that is running, then shows the saved toast for Toast.LENGTH_LONG.
	 * Exceptions are printed and swallowed, so the caller goes on either way.
	 */
	private void stopAndSaveRecording() {
		try {
			if (recorder.isRecording()) {
				stopRecord(streamType, true);
				Toast.makeText(this, getText(R.string.save_recode), Toast.LENGTH_LONG).show();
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
				Toast.makeText(this, getText(R.string.save_recode), Toast.LENGTH_LONG).show();
				((TextView) findViewById(R.id.text_recording))
						.setVisibility(View.GONE);
				videoImage
						.setBackgroundResource(R.drawable.live_downbar_icon_recorder);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * Runs a live and playback screen for one device channel. It binds the bottom panels (photos,
	 * playback, device list, presets) and loads the device's saved snapshots from storage in a
	 * background task. It also drives a timeline whose selected day is sent to channelManagement as a
	 * record-bitmap request. currentPresetIndex picks the path throughout: 1 uses the NVR calls, 2
	 * uses the IPC calls that also take playbackChannel, and any other value makes pause, resume and
	 * refresh do nothing. Timeline answers arrive through the TimeDataManager listener, are filtered
	 * by uid_Device, are stored in bitMapTimeData and are then shown on the UI thread.
	 */

	private LinearLayout presetInfoLayout;

	protected BitMapTimeData bitMapTimeData;

	/**
	 * Zero means no time has been picked yet; the calendar click replaces zero with the current
	 * time before filling the wheel.
	 */
	long lastTimestamp;

	int selectedHour;

	int selectedMinute;

	View albumDialogView;

	private ImageView goImage;

	private FrameLayout loudspeakerLayout;

	private TextView timeText, liveTimeText, enlargeText, shrinkText;

	private ImageView datePrevIcon, dateNextIcon, dateCalendarIcon;

	/**
	 * Sent as the last argument of the IPC pause and resume calls, which are used only when
	 * currentPresetIndex is 2.
	 */
	private byte playbackChannel;

	private String uid_Device;

	private ListView presetListView;

	private LinearLayout emptyPresetLayout;

	private TextView emptyPresetText;
	// 重新绑定删除的控件
	private LinearLayout photoPanelLayout, playbackPanelLayout, nvrListLayout,
			presetPanelLayout;

	private RelativeLayout bottomControlLayout;

	private ListView photoListView;

	private l photoListAdapter;

	private RelativeLayout otherPanelLayout;

	private ActionClickListener actionListener;

	private LinearLayout addPresetLayout;

	private LinearLayout emptyView;

	private ArrayList<ImageInfo> imageInfoList;

	/**
	 * Read once from the timeline in initTimeline; the view scrolls back to this position every
	 * time new time data arrives in portrait.
	 */
	private int timelineStartValue;

	// 时间列表
	private int timeUnit;

	String currentText;

	ImageView previewImage;

	boolean isConnected = false;

	int brightnessLevel = 0;

	int audioCodec = 0;

	private boolean presetSupported = false;
 // 判断设备是否支持预置位控制
	/**
	 * Selects the playback mode: 1 routes pause, resume and record-bitmap requests to the NVR
	 * calls, 2 routes them to the IPC calls.
	 */
	private int currentPresetIndex;

	VideoPlayerHelper videoPlayer;

	boolean isLand;

	int[] frameWidths;

	int[] frameHeights;

	Bitmap snapshotBitmap;

	int bitmapIndex;

	boolean recordingActive;

	/**
	 * Passed to setLiveMode at the end of initPanelViews, so it must be set before that method
	 * runs.
	 */
	private int bitmapMode;

	private List<ImageInfo> allImages;

	/**
	 * Photos grouped by a date string; the photo list click maps a row position to the key at the
	 * same index in the map's sorted key order.
	 */
	private TreeMap<String, ArrayList<ImageInfo>> imagesByDate;

	private Handler groupHandler;
	/**
	 * 开始或结束录像
	 */
	private void toggleRecording2() {
		// The recorder's current state decides the action, so each call flips between start and
		// stop. If start or stop throws, the exception is only printed and the indicator and toast
		// are skipped.
		try {
			if (!recorder.isRecording()) {
				startRecord(streamType, true);

				((TextView) LiveViewYLianNvrActivity.this
						.findViewById(R.id.text_recording))
						.setVisibility(View.VISIBLE);
				Toast.makeText(LiveViewYLianNvrActivity.this,
						getText(R.string.txtRecording1), Toast.LENGTH_LONG)
						.show();
			} else {
				stopRecord(streamType, true);
				Toast.makeText(LiveViewYLianNvrActivity.this,
						getText(R.string.save_recode), Toast.LENGTH_LONG)
						.show();

				((TextView) LiveViewYLianNvrActivity.this
						.findViewById(R.id.text_recording))
						.setVisibility(View.GONE);
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}

	}
	/**
	 * 生成录像文件名
	 * 
	 * @return
	 */
	private String createRecordFileName() {
		Date date = new Date();
		// The pattern gives year-month-day_hour_minute_second with underscores instead of colons,
		// so the name contains no colon. The formatter uses the default locale and time zone and
		// is built anew on each call.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");
		String strDate = df.format(date);
		LogHelper.d("tag", "record strDate:" + strDate);
		return strDate;
	}
	/**
	 * 下方容器中显示的几种面板初初始化
	 */
	private void initPanelViews() {

		photoPanelLayout = (LinearLayout) findViewById(R.id.live_photo_panel_ll);
		playbackPanelLayout = (LinearLayout) findViewById(R.id.live_playback_panel_ll);
		nvrListLayout = (LinearLayout) findViewById(R.id.live_setting_panel_ll);
		bottomControlLayout = (RelativeLayout) findViewById(R.id.bottom_menu_rl);

		photoListView = (ListView) findViewById(R.id.live_photo_lv);
		// Bound before the click listener, which reads imagesByDate rather than the adapter to
		// choose the date.
		photoListAdapter = new l(this);
		photoListView.setAdapter(photoListAdapter);
		photoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(LiveViewYLianNvrActivity.this,
						PhotoForSingleDeviceActivity.class);
				intent.putExtra("deviceInfo", currentDevice);
				ArrayList<String> keys = new ArrayList<String>();
				keys.addAll(imagesByDate.keySet());
				// If no date key exists at the row index, the activity is started without a
				// searchDate extra.
				if (keys.size() > 0 && position < keys.size()) {

					intent.putExtra("searchDate", keys.get(position));

				}
				startActivity(intent);
			}
		});

		loudspeakerLayout = (FrameLayout) findViewById(R.id.live_loudspeaker_fl);
		// The talk frame around the loudspeaker button takes the press-to-talk touches too.
		videoContainer = loudspeakerLayout;
		loudspeakerLayout.setOnClickListener(this);
		findViewById(R.id.live_other_choose_fl).setOnClickListener(this);
		otherPanelLayout = (RelativeLayout) findViewById(R.id.live_other_panel_rl);

		emptyView = (LinearLayout) findViewById(R.id.live_photo_tip_ll);
		// The three entry panels share actionListener, so it must be assigned before this method
		// runs or they get a null listener.
		findViewById(R.id.viedo_playback_ll).setOnClickListener(actionListener);
		findViewById(R.id.photo_album_ll).setOnClickListener(actionListener);
		findViewById(R.id.device_list_ll).setOnClickListener(actionListener);

		presetPanelLayout = (LinearLayout) findViewById(R.id.live_preset_panel_ll);

		presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);
		presetListView = (ListView) findViewById(R.id.liv_preset_lv);
		// presetAdapter is attached here as it is at this moment, so it must be built before
		// initPanelViews.
		presetListView.setAdapter(presetAdapter);
		emptyPresetLayout = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
		emptyPresetText = (TextView) findViewById(R.id.getting_preset_tip);
		addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
		addPresetLayout.setOnClickListener(this);

		goImage = (ImageView) findViewById(R.id.right_image2);
		goImage.setImageResource(R.drawable.selector_liveview_go_img);
		// Made visible first and then set again from presetSupported, so the final visibility
		// follows preset support.
		goImage.setVisibility(View.VISIBLE);
		goImage.setOnClickListener(this);
		// The add-preset entry is only made visible here; when presets are unsupported its
		// visibility stays as the layout sets it.
		if (presetSupported)
			addPresetLayout.setVisibility(View.VISIBLE);

		if (presetSupported) {
			if (goImage != null) {
				goImage.setVisibility(View.VISIBLE);
			}
		} else {
			if (goImage != null) {
				goImage.setVisibility(View.GONE);
			}
		}
		// These calls run last, after every panel view above is bound.
		updatePresetVisibility();
		setLiveMode(bitmapMode);
		setupRecordTouchListener();
	}
	private void reloadPhotoList() {
		// The collections are cleared at once on the calling thread, before the background load
		// refills them, so allImages and imagesByDate must already exist.
		this.allImages.clear();
		if (this.imageInfoList != null) {
			this.imageInfoList.clear();
		}
		this.imagesByDate.clear();
		new AsyncTask<Void, Void, Void>() {
			// 类似进度框
			LoadingDialog dialog = null;

			@Override
			protected void onPreExecute() {
				dialog = new LoadingDialog(LiveViewYLianNvrActivity.this);

				dialog.setCancelable(true);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the UI thread; loadPhotoFiles sorts allImages newest first before the
				// adapter is told to refresh.
				loadPhotoFiles();

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread, so the adapter is refreshed there after
				// loading and sorting finish.
				photoListAdapter.notifyDataSetChanged();

			}

		}.execute();

	}
	private void loadPhotoFiles() {
		// 从文件中读取图片信息
		File photoSevrUrl = new File(UbiaApplication.PHOTO_SAVE_URL
				+ currentDevice.UID + "/");
		// When storage is not valid nothing is loaded and no message is sent to groupHandler.
		if (getHelper().isSDCardValid()) {
			Log.i("IOTCamera", "getAllImages:00000000");
			Log.i("IOTCamera",
					"getAllImages:11211221111>>>"
							+ photoSevrUrl.getAbsolutePath());
			if (!photoSevrUrl.exists()) {
				// A missing folder sends 1111 instead of 1, so the handler can tell "no photos
				// folder" apart from "loaded".
				groupHandler.sendEmptyMessage(1111);
				Log.i("IOTCamera", "getAllImages:222>>>"
						+ photoSevrUrl.getAbsolutePath());
			} else {
				loadDeviceImages(photoSevrUrl);
				Collections.sort(allImages, new ImageInfoComparator());
				groupHandler.sendEmptyMessage(1);
			}
		}
	}
	private void pausePlayback() {
		// Mode 1 pauses the NVR stream by device and channel, and mode 2 also passes
		// playbackChannel; other modes are ignored.
		LogHelper.i("onTouch", "button_say.StartAudio setPausePlay eventOrigin: " + currentPresetIndex);
		if (1 == currentPresetIndex) {
			MainCameraFragment.channelManagement.PauseNVRBitMapPlayPlayBack(
					uid_Device, channelIndex);
		} else if (currentPresetIndex == 2) {
			MainCameraFragment.channelManagement.PauseBitMapPlayPlayBack(
					uid_Device, channelIndex, (byte) (playbackChannel & 0xff));
		}
	}
	private void resumePlayback() {
		LogHelper.i("onTouch", "button_say.StartAudio setResumePlay");
		// Mirrors pausePlayback with the same mode split, so pause and resume always target the
		// same stream.
		if (1 == currentPresetIndex) {
			MainCameraFragment.channelManagement.PauseNVRBitMapResumePlayBack(
					uid_Device, channelIndex);
		} else if (currentPresetIndex == 2) {
			MainCameraFragment.channelManagement.PauseBitMapResumePlayBack(
					uid_Device, channelIndex, (byte) (playbackChannel & 0xff));
		}
	}
	private void initTimeline() {
		timelineScrollView = (MyHorizontalScrollView) findViewById(R.id.myHorizontalScrollView);
		// The starting position is cached before any data arrives, so later scrolls return to
		// where the timeline began.
		timelineStartValue = timelineScrollView.getInitialPosition();
		timelineScrollView.setTimeLinePlayCallBackInterface(this);
		timeUnit = timelineScrollView.rulerView.getTimeUnit();
		// Registers this activity for count and clear-buffer callbacks on the shared
		// channelManagement before the first request at the end of this method.
		MainCameraFragment.channelManagement.setgetCountBack(this);

		MainCameraFragment.channelManagement.setShouldClearBufferBack(this);

		timelineScrollView.setRollBackToCurrentTimeCallbackInterface(this);
		ImageView mScreenshotIvShow = (ImageView) findViewById(R.id.videotape_screen_iv);
		if (mScreenshotIvShow != null) {
			mScreenshotIvShow.setVisibility(View.GONE);
		}
		// 接收事件列表返回事件
		TimeDataManager.getInstance().setTimeDataListener(new TimeDataListener() {

			@Override
			public void onTimeDataReceived(final BitMapTimeData timeData,
					boolean isCurrentChannel) {
				if (timelineScrollView != null) {

					// Data for other devices is dropped. Data for this device is handed to the
					// timeline on the callback's own thread; only the scroll and the show are
					// posted to the UI thread.
					if (timeData != null
							&& timeData.mDevUid.equals(uid_Device)) {
						timelineScrollView.setNoteInfoData(timeData);
						bitMapTimeData = timeData;
						Log.v("", "事件bitmap返回！！");
						// In landscape the data is stored, but the timeline is neither scrolled
						// nor shown.
						if (!landscape) {
							// notifyChanged 不能脱离主线程运行
							LiveViewYLianNvrActivity.this
									.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											timelineScrollView
													.scrollToPosition(timelineStartValue);
											findViewById(R.id.timelineView)
													.setVisibility(View.VISIBLE);

										}
									});

						}
					}

				}
			}
		});

		timeText = (TextView) findViewById(R.id.rockbacktoLive_photo);
		if (timeText != null) {
			timeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		dateCalendarIcon = (ImageView) findViewById(R.id.date_select_icon_calendar_v);

		if (dateCalendarIcon != null) {
			dateCalendarIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// A fresh dialog view is inflated on every click, before the popup and the
					// wheel are built on it.
					albumDialogView = inflater.inflate(
							R.layout.timeline_choose_dialog, null);
					showAlbumPopup();
					kankan.wheel.widget.timewheeltools.d dateSource = new kankan.wheel.widget.timewheeltools.d(
							LiveViewYLianNvrActivity.this);
					timeWheel = new kankan.wheel.widget.timewheeltools.f(albumDialogView, 0);
					timeWheel.a = dateSource.a();
					Calendar calendar = Calendar.getInstance();
					if (lastTimestamp == 0) {
						lastTimestamp = System.currentTimeMillis();
					}
					// Calendar.MONTH is zero-based and is passed to the wheel unchanged, together
					// with year, day, hour and minute.
					calendar.setTimeInMillis(lastTimestamp);
					selectedYear = calendar.get(Calendar.YEAR);
					selectedMonth = calendar.get(Calendar.MONTH);
					selectedDay = calendar.get(Calendar.DATE);
					selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
					selectedMinute = calendar.get(Calendar.MINUTE);
					timeWheel.a(selectedYear, selectedMonth,
							selectedDay, selectedHour, selectedMinute);
					if (albumPopup != null) {
						albumPopup.showAtLocation(findViewById(R.id.rlmonitor),
								Gravity.CENTER, 0, 0);
					}
					// Listeners are attached after the wheel holds its starting values.
					initDialogListeners();
				}
			});
		}

		datePrevIcon = (ImageView) findViewById(R.id.date_select_pre_v);
		dateNextIcon = (ImageView) findViewById(R.id.date_select_next_v);

		if (datePrevIcon != null) {
			datePrevIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 前一天event
					timelineScrollView
							.setCurrentDay(timelineScrollView.getCurrentDay() - 1);
					// A year below 10 is treated as invalid, and the timeline jumps back to the
					// current time before the request.
					if (timelineScrollView.getCurrentYear() < 10) {
						// 年份无效时回到当前时间
						timelineScrollView.scrollToCurrentTime();
					}
					refreshPlaybackRecords();
				}
			});
		}
		if (dateNextIcon != null) {
			dateNextIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// 后一天event
					timelineScrollView
							.setCurrentDay(timelineScrollView.getCurrentDay() + 1);
					refreshPlaybackRecords();
				}
			});
		}

		liveTimeText = (TextView) findViewById(R.id.live_time_tv);
		if (liveTimeText != null) {
			liveTimeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					albumDialogView = inflater.inflate(
							R.layout.timeline_choose_dialog, null);
					showAlbumPopup();
					kankan.wheel.widget.timewheeltools.d dateSource = new kankan.wheel.widget.timewheeltools.d(
							LiveViewYLianNvrActivity.this);
					timeWheel = new kankan.wheel.widget.timewheeltools.f(
							albumDialogView, 0);
					timeWheel.a = dateSource.a();
					Calendar calendar = Calendar.getInstance();
					// The timeline's day start is in seconds, so it is multiplied by 1000 to get
					// milliseconds; this opens the wheel at the shown day's start, not at
					// lastTimestamp.
					calendar.setTimeInMillis(timelineScrollView
							.getToadyStartTime() * 1000L);
					selectedYear = calendar.get(Calendar.YEAR);
					selectedMonth = calendar.get(Calendar.MONTH);
					selectedDay = calendar.get(Calendar.DATE);
					selectedHour = calendar.get(Calendar.HOUR_OF_DAY);
					selectedMinute = calendar.get(Calendar.MINUTE);
					timeWheel.a(selectedYear, selectedMonth,
							selectedDay, selectedHour, selectedMinute);
					if (albumPopup != null) {
						albumPopup.showAtLocation(findViewById(R.id.rlmonitor),
								Gravity.CENTER, 0, 0);
					}
					initDialogListeners();
				}
			});
		}
		enlargeText = (TextView) findViewById(R.id.enlarge_photo_tv);
		if (enlargeText != null) {
			enlargeText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 滑动区域变宽
					timelineScrollView.setZoomIn(true);
				}
			});
		}
		shrinkText = (TextView) findViewById(R.id.ensmall_photo_tv);
		if (shrinkText != null) {
			shrinkText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					timelineScrollView.setZoomIn(false);
				}
			});
		}

		// Sends the first record-bitmap request once all timeline controls are set up.
		refreshPlaybackRecords();
	}
	private void refreshPlaybackRecords() {
		Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		// A year below 10 is treated as unset, so the timeline snaps to now before the range is
		// read.
		if (timelineScrollView.getCurrentYear() < 10) {
			timelineScrollView.scrollToCurrentTime();
		}
		// Both bounds are seconds for the day shown on the timeline; the label shows the end bound
		// converted to milliseconds.
		int startTime = timelineScrollView.getToadyStartTime();
		int endTime = timelineScrollView.getToadyEndTime();

		if (liveTimeText != null) {
			liveTimeText.setText(DateUtils.getLocalTime(endTime * 1000L)
					+ "");
		}

		// The same start and end range goes to the NVR call in mode 1 or the IPC call in mode 2.
		// Results come back through the TimeDataManager listener set in initTimeline.
		if (1 == currentPresetIndex) {

			MainCameraFragment.channelManagement
					.getUserNVR_NVRRecordBitmap(currentDevice.UID, channelIndex,
							currentDevice.getiChannel(), startTime, endTime);
		} else if (currentPresetIndex == 2) {

			MainCameraFragment.channelManagement
					.getUserNVR_IPCRecordBitmap(currentDevice.UID, channelIndex,
							currentDevice.getiChannel(), startTime, endTime);

		}

	}

	/*
	 * Drives part of an NVR live-view screen: it builds swipeable pages of two-column channel grids
	 * with a radio-button page indicator, highlights the selected tab inside popup menus, and opens
	 * dialogs that send password or preset changes through MainCameraFragment.channelManagement. It
	 * also saves bitmaps as JPEG files and hands them to the media scanner, and scans a device folder
	 * for JPG and MP4 files. Those files go into allImages and into imagesByDate, which groups them by
	 * day. The pager and indicator are built once and cached in view tags. nvrDevice.currentPage
	 * carries the selected page between rebuilds.
	 */
    /**
     * Holds the scale animation last loaded by setOverlayVisible when the overlay is shown.
     */
    Animation animation;

	private PopupWindow popupWindow;

	private SteViewPage channelPager;

	private RadioGroup pageIndicatorGroup;

	private ViewPagerAdapter pagerAdapter;

	private EditTextDrawable connectPwdEdit;

	private Drawable hidePasswordIcon;

	private Drawable drawableBackground;

	/**
	 * Stays 0 until the first setupChannelPages call, which caches its height argument; later
	 * calls ignore their own height.
	 */
	private int gridHeight;

	boolean refreshNeeded;

	/**
	 * Mirrors the overlay visibility last passed to setOverlayVisible.
	 */
	private boolean imagesLoading;
	/**
	 * Dismisses the popup first, so popupWindow must already exist. Indexes 0 to 3 paint one frame
	 * blue and the rest transparent; any other index leaves every color unchanged.
	 */
	private void highlightQuadTab(int n) {
		popupWindow.dismiss();
		if (n == 0) {
			quadTabFrame0.setBackgroundColor(getResources().getColor(R.color.blue));
			quadTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 1) {
			quadTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame1.setBackgroundColor(getResources().getColor(R.color.blue));
			quadTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 2) {
			quadTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame2.setBackgroundColor(getResources().getColor(R.color.blue));
			quadTabFrame3.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 3) {
			quadTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			quadTabFrame3.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}
	/**
	 * spanCount is the number of pages, each page a 2-column GridView. The page list is cached in
	 * pageIndicatorGroup's tag and the adapter in channelPager's tag, so later calls only reattach
	 * and restore the page.
	 */
	private void setupChannelPages(int height, int spanCount) {
		// The first height seen wins, so every later call reuses that first height.
		if (gridHeight == 0) {
			gridHeight = height;
		} else {
			height = gridHeight;
		}

		// A null tag means the pages have not been built yet. Once built, a different spanCount on
		// a later call does not rebuild them.
		if (pageIndicatorGroup.getTag() == null) {
			List<View> pages = new ArrayList<View>();
            pageIndicatorGroup.removeAllViews();


			channelPager.setRowNum(2);
			for (int i = 0; i < spanCount; i++) {
				GridView gridView = (GridView) LayoutInflater.from(this).inflate(R.layout.item_nvr_child_gridview, null);
				// A ColorDrawable of 0 is fully transparent, which hides the default selection
				// highlight.
				gridView.setSelector(new ColorDrawable(0));
				gridView.setNumColumns(2);
				// Each grid gets half the space left after the indicator's fixed layout height.
				// Example: height 800 with a 40 px indicator passes (800-40)/2 = 380.
				gridView.setAdapter(new GridChannelAdapter(i, this, spanCount, (height - pageIndicatorGroup.getLayoutParams().height) / 2));

				gridView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				pages.add(gridView);
				RadioButton radioButton = new RadioButton(this);
				radioButton.setButtonDrawable(R.drawable.home_rb_selector);
				// Indicator dots cannot be tapped; they only follow page changes made by swiping.
				radioButton.setClickable(false);
				radioButton.setGravity(Gravity.CENTER);
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins(0, 0, 8, 0);
				params.weight = 1;
				pageIndicatorGroup.addView(radioButton, params);
			}
			pageIndicatorGroup.setTag(pages);
		}

		pagerAdapter = (ViewPagerAdapter) channelPager.getTag();

		if (pagerAdapter == null) {
			pagerAdapter = new ViewPagerAdapter((List<View>) pageIndicatorGroup.getTag());
			channelPager.setTag(pagerAdapter);
		}

		channelPager.setAdapter(pagerAdapter);
		((RadioButton) pageIndicatorGroup.getChildAt(nvrDevice.currentPage)).setChecked(true);
		// nvrDevice.currentPage must be a valid page index, since the indicator child at that
		// index is checked just before this.
		channelPager.setCurrentItem(nvrDevice.currentPage);
		channelPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(final int position) {

				((RadioButton) pageIndicatorGroup.getChildAt(position)).setChecked(true);
				// Saving the position here lets the next setupChannelPages call reopen the same
				// page.
				nvrDevice.currentPage = position;
				if (pagerAdapter != null) {
					// Triggers the POSITION_NONE pass in ViewPagerAdapter, so the pager rebuilds
					// its pages.
					pagerAdapter.notifyDataSetChanged();
				}

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
	}
	/**
	 * Dialog title text is built from two fixed strings with the channel number in between. OK
	 * with empty text shows a message and keeps the dialog open; any other text sends the change
	 * and closes it.
	 */
	private void showChangePwdDialog(final DeviceInfo deviceInfo) {

		final AlertDialog dialog = new AlertDialog.Builder(this, R.style.Theme_Transparent).create();
		LayoutInflater inflater = dialog.getLayoutInflater();
		View logViews = inflater.inflate(R.layout.item_camera_pwd_change_home, (ViewGroup)null);
		dialog.setView(logViews);
		connectPwdEdit = (EditTextDrawable)logViews.findViewById(R.id.camera_connect_pwd_et);

		TextView name_change_cancel = (TextView) logViews.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView)logViews.findViewById(R.id.name_change_ok);
		TextView pwd_tv = (TextView)logViews.findViewById(R.id.pwd_tv);

		pwd_tv.setText(getString(R.string.ipc_pwd1) + getString(R.string.setting_channel_tx) + deviceInfo.getiChannel() + getString(R.string.ipc_pwd2));

		name_change_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String pwd = connectPwdEdit.getText().toString();

				if(pwd.length() == 0){
					getHelper().showMessage(R.string.configuration_info);
				}else{
					// With a null deviceInfo the dialog stays open and nothing is sent.
					if(deviceInfo != null){
						changeDevicePwd(deviceInfo, pwd);
						dialog.dismiss();
					}
				}
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}


		});
		// Both icons get bounds equal to their intrinsic size, which a drawable needs before it
		// can be drawn. The edit field is then given drawableListener.
		drawableBackground = getResources().getDrawable(R.drawable.guide_connect_step03_icon_seen);
		hidePasswordIcon = getResources().getDrawable(R.drawable.guide_connect_step03_icon_unseen);

		drawableBackground.setBounds(0, 0, drawableBackground.getIntrinsicWidth(),drawableBackground.getIntrinsicHeight());
		hidePasswordIcon.setBounds(0, 0, hidePasswordIcon.getIntrinsicWidth(),hidePasswordIcon.getIntrinsicHeight());


		connectPwdEdit.setDrawableListener(drawableListener);
		dialog.show();
	}
	private void changeDevicePwd(DeviceInfo deviceInfo, String devicePwd) {

		// Sends UID, channel, viewAccount and the new password together in one call.
		MainCameraFragment.channelManagement.editDevicePwdFromNvr(deviceInfo.UID, deviceInfo.getiChannel(), deviceInfo.viewAccount, devicePwd);
	}
	/**
	 * Hands the existing file path to the media scanner as a JPEG, so gallery apps can list it;
	 * the file is not copied.
	 */
	private void insertImageToGallery(File file) {
		MediaScannerConnection.scanFile(this, new String[] { file.getAbsolutePath() }, new String[] { "image/jpeg" }, null);
	}
	/**
	 * The same loadingDialog is reused across calls and gets a fresh content view each time, so
	 * the views from an earlier call are discarded. Both guard flags are reset before the preset's
	 * own state is applied.
	 */
	private void showPresetDialog(final String presetName, final PresetInfo presetInfo) {

		guardsEnabled = false;
		guardsSwitchOn = false;

		if (loadingDialog == null) {
			loadingDialog = new Dialog(this, R.style.preset_dialog);
		}

		LayoutInflater inflater = loadingDialog.getLayoutInflater();
		View logViews = inflater.inflate(R.layout.item_preate_name_add, (ViewGroup) null);
		loadingDialog.setContentView(logViews);
		loadingDialog.setCanceledOnTouchOutside(false);

		final EditText add_preset_name_et = (EditText) logViews.findViewById(R.id.add_preset_name_et);
		TextView name_change_cancel = (TextView) logViews.findViewById(R.id.name_change_cancel);
		TextView name_change_ok = (TextView) logViews.findViewById(R.id.name_change_ok);

		final RelativeLayout watchTimeLayout = (RelativeLayout)logViews.findViewById(R.id.watch_time_rl);
		final EditText timeEdt = (EditText)logViews.findViewById(R.id.time_seconds_et);
		final ImageView guardsEnablelIcon = (ImageView)logViews.findViewById(R.id.guards_enable_iv);
		final ImageView guardsSwitchIcon = (ImageView)logViews.findViewById(R.id.guards_switch_iv);
		final RelativeLayout imageView = (RelativeLayout) logViews.findViewById(R.id.guards_switch_rlayout);


		// For a preset that has guards, the dialog opens with guards on, the watch-time and switch
		// rows shown, the switch on only when getFgSwitch() is 1, and the delay pre-filled.
		if (presetInfo.isGurads()) {

			guardsEnabled = true;

			guardsEnablelIcon.setImageResource(R.drawable.setting_switch_on);

			if (presetInfo.isGurads()) {
				watchTimeLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.VISIBLE);
			}

			if (presetInfo.getFgSwitch() == 1) {
				guardsSwitchOn = true;
				guardsSwitchIcon.setImageResource(R.drawable.setting_switch_on);
			}

			timeEdt.setText(presetInfo.getwDelaySec() + "");
		}
		guardsEnablelIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardsEnabled = !guardsEnabled;

				if (guardsEnabled) {
					guardsEnablelIcon.setImageResource(R.drawable.setting_switch_on);
					watchTimeLayout.setVisibility(View.VISIBLE);
					imageView.setVisibility(View.VISIBLE);
				} else {
					guardsEnablelIcon.setImageResource(R.drawable.setting_switch_off);
					watchTimeLayout.setVisibility(View.GONE);
					imageView.setVisibility(View.GONE);
				}
			}
		});
		guardsSwitchIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guardsSwitchOn = !guardsSwitchOn;
				if (guardsSwitchOn) {
					guardsSwitchIcon.setImageResource(R.drawable.setting_switch_on);
				} else {
					guardsSwitchIcon.setImageResource(R.drawable.setting_switch_off);
				}
			}
		});

		add_preset_name_et.setText(presetName);

		name_change_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String presetName1 = add_preset_name_et.getText().toString().trim();
				String timeStr = timeEdt.getText().toString().trim();


				// Checks run in this order. The first uses presetInfo.isGurads(), not the toggled
				// guardsEnabled, so an unchanged name on a guard preset passes it. Names of 32 or
				// more bytes in the default charset fall to the last branch.
				if (presetName.equals(presetName1) && !presetInfo.isGurads()) {
					ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.preset_name_repeat));
				} else if (presetName1 == null || presetName1.length() <= 0) {
					ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.input_preset_name_tip));
				} else if (presetName1 != null && presetName1.getBytes().length < 32) {

					// With guards on, a delay is required; otherwise only a rename is sent.
					if (guardsEnabled) {

						if (timeStr.isEmpty()) {
							ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.preset_tip_time_error));
						} else {
							// The text must parse as an int, and the value must be at most 60; 61
							// gets the same toast as empty input.
							int timeSenconds = Integer.valueOf(timeStr);

							if (timeSenconds > 60) {
								ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.preset_tip_time_error));
							} else {
								// Sends the new name, the switch as 1 or 0, and the delay. The
								// dialog stays open after sending; only Cancel closes it.
								MainCameraFragment.channelManagement.rePresetGuards(deviceUid, channelIndex, presetName1, 31, guardsSwitchOn ? 1 : 0, timeSenconds);
							}
						}
					} else {
						// Renames the preset in place, keyed by its existing index.
						MainCameraFragment.channelManagement.rePreset(deviceUid, channelIndex, presetName1, presetInfo.getPresetIndex());
					}
				} else {
					ToastUtils.showShort(LiveViewYLianNvrActivity.this, getString(R.string.input_tips));
				}
			}
		});
		name_change_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingDialog.dismiss();
			}


		});
		loadingDialog.show();
	}
	/**
	 * The scale animation plays only on show; hiding is instant.
	 */
	private void setOverlayVisible(boolean isVisible) {
		if (isVisible) {
			animation = AnimationUtils.loadAnimation(this, R.anim.scaleanimation);
			otherPanelLayout.startAnimation(animation);
			otherPanelLayout.setVisibility(View.VISIBLE);

		} else {
			otherPanelLayout.setVisibility(View.GONE);
		}
		imagesLoading = isVisible;
	}
	/**
	 * Overwrites any file at the path with JPEG at quality 90. It returns false for a null or
	 * empty path or any exception, and true only after the write succeeds and the file is
	 * registered with the gallery.
	 */
	private boolean saveBitmapToFile(String path, Bitmap bitmap) {
		if (path == null || path.length() <= 0) {
			return false;
		}
		boolean failFlag = true;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path, false);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			failFlag = false;
			e.printStackTrace();
		} finally {
			// On failure the stream is closed if it was opened, and false is returned from the
			// finally block.
			if (!failFlag) {
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return false;
			}
		}

		// Only reached when the write succeeded.
		insertImageToGallery(new File(path));
		return true;
	}
	private FrameLayout triTabFrame0;

	private FrameLayout triTabFrame1;

	private FrameLayout triTabFrame2;

	private FrameLayout duoTabFrame2;

	private FrameLayout duoTabFrame1;

	private FrameLayout duoTabFrame0;

	private FrameLayout quadTabFrame0;

	private FrameLayout quadTabFrame1;

	private FrameLayout quadTabFrame2;

	private FrameLayout quadTabFrame3;

	/**
	 * In the code shown, only setLoadingFlag writes this flag.
	 */
	private boolean audioDuplexMode;
	/**
	 * Unlike highlightQuadTab, the popup is dismissed after recoloring. An index outside 0 to 2
	 * changes no colors but still dismisses it.
	 */
	private void highlightTriTab(int n) {
		if (n == 0) {
			triTabFrame0.setBackgroundColor(getResources().getColor(R.color.blue));
			triTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			triTabFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 1) {
			triTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			triTabFrame1.setBackgroundColor(getResources().getColor(R.color.blue));
			triTabFrame2.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 2) {
			triTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			triTabFrame1.setBackgroundColor(Color.TRANSPARENT);
			triTabFrame2.setBackgroundColor(getResources().getColor(R.color.blue));
		}
		popupWindow.dismiss();
	}
	/**
	 * For an NVR or NVR host, files are read from a subfolder named after the channel number;
	 * other devices use the folder itself. Results are added to allImages and imagesByDate without
	 * clearing them first, so both must be created beforehand.
	 */
	private void loadDeviceImages(File deviceFile) {
		File imageFolder;

		if (currentDevice.isNvrHost || currentDevice.isNvr) {
			imageFolder = new File(deviceFile.getAbsolutePath() + "/" + currentDevice.getiChannel());
		} else {
			imageFolder = new File(deviceFile.getAbsolutePath() + "/");
		}
		if (imageFolder.exists()) {

			File[] imageFiles = imageFolder.listFiles();
			for (File file : imageFiles) {
				if (file.isDirectory() || !file.isFile()) {
					continue;

				}
				// Matching is case-insensitive and works anywhere in the name, so both "A.jpg" and
				// "x.mp4.tmp" match.
				if (file.getName().toUpperCase().contains(".JPG") || file.getName().toUpperCase().contains(".MP4")) {

					Log.v("getDeviceImages", "file.getTotalSpace() =" + file.getTotalSpace());

					// Recordings under 25 KB are treated as broken and removed while nothing is recording
					if (file.getName().toUpperCase().contains(".MP4") && file.length() < 25600
							&& !(recorder != null && recorder.isRecording())) {

						// The limit is 25600 bytes (25 × 1024). JPG files are never removed here,
						// and the result of delete is ignored.
						file.delete();
					} else {

						ImageInfo imageInfo = new ImageInfo();
						imageInfo.name = file.getName();
						imageInfo.path = file.getAbsolutePath();
						imageInfo.uri = "file://" + imageInfo.path;
						imageInfo.lastModifed = file.lastModified();
						imageInfo.device = currentDevice;

						// The recording flag is decided from the full path, using the same .MP4
						// test.
						if (imageInfo.path.toUpperCase().contains(".MP4")) {
							imageInfo.isRecodeImage = true;
						} else {
							imageInfo.isRecodeImage = false;
						}

						allImages.add(imageInfo);
						// The first 10 characters of the formatted time are the "yyyy-MM-dd" part,
						// so every file from the same day shares one key.
						String time = DateUtils.getStringTime(imageInfo.lastModifed, "yyyy-MM-dd  HH-mm-ss").substring(0, 10);
						if (!imagesByDate.containsKey(time)) {
							// imageInfoList is left pointing at the list created for the most
							// recent new day.
							imageInfoList = new ArrayList<ImageInfo>();
							imageInfoList.add(imageInfo);
							imagesByDate.put(time, imageInfoList);
						} else {
							ArrayList<ImageInfo> arrayList = imagesByDate.get(time);
							arrayList.add(imageInfo);
						}

					}
				}
			}

		}
	}
	/**
	 * Stores the flag in audioDuplexMode.
	 */
	private void setLoadingFlag(boolean isLoading) {
		audioDuplexMode = isLoading;
	}
	/**
	 * Field order differs from the other highlight methods, but index n still colors duoTabFrame
	 * n. The popup is dismissed afterwards.
	 */
	private void highlightDuoTab(int n) {
		if (n == 0) {
			duoTabFrame0.setBackgroundColor(getResources().getColor(R.color.blue));
			duoTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			duoTabFrame1.setBackgroundColor(Color.TRANSPARENT);
		} else if (n == 1) {
			duoTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			duoTabFrame2.setBackgroundColor(Color.TRANSPARENT);
			duoTabFrame1.setBackgroundColor(getResources().getColor(R.color.blue));
		} else if (n == 2) {
			duoTabFrame0.setBackgroundColor(Color.TRANSPARENT);
			duoTabFrame2.setBackgroundColor(getResources().getColor(R.color.blue));
			duoTabFrame1.setBackgroundColor(Color.TRANSPARENT);
		}
		popupWindow.dismiss();
	}

	/*
	 * Runs live video for one channel of an NVR-style device. It builds a portrait or landscape layout
	 * around a Monitor view. It starts and restarts the stream through the shared
	 * MainCameraFragment.channelManagement object, always keyed by deviceUid and channelIndex, and
	 * keeps the quality, sound and talk controls in step with the streamType, audioOn and talking
	 * fields. setLiveMode swaps the bottom panel between photo, playback, list and preset content, and
	 * updatePresetVisibility chooses what the preset area shows. Leaving goes through exitLivePlay,
	 * which detaches the monitor, returns a result bundle, posts to the static liveHandler and
	 * finishes the activity.
	 */

    /**
     * Static, so it is shared by every instance. exitLivePlay posts its exit message here whenever
     * it is non-null.
     */
    public static Handler liveHandler;

    boolean flagF;

    private boolean isPresetLoaded;

    /**
     * While true, setLiveMode re-applies a panel even when the requested mode equals the current
     * bitmapMode.
     */
    private boolean forceRefresh = true;

    /**
     * 延时执行类
     */
    private Handler deviceHandler;
    RelativeLayout bottomBar;
    private LinearLayout bottomMenuLayout;
    private PopupWindow confirmPopup;

    private List<PresetInfo> presetList;

    private boolean isBackMode;

    private TextView fpsLabel;

    private TextView fpsValue;

    private FrameLayout leftToggleLayout;

    private FrameLayout rightToggleLayout;

    private Handler controlHandler;

    private View anchorView;

    TextView ssidText;
    TextView infoText2;
    TextView infoText3;
    //module UI 切换
    private void updateDualScreenBackground(int presetIndex) {
        // A background colour of 0 is fully transparent, so only the selected side shows the blue
        // colour.
        if (1 == this.currentPresetIndex) {
            this.rightToggleLayout.setBackgroundColor(0);
            this.leftToggleLayout.setBackgroundColor(getResources().getColor(R.color.blue));

        } else if (this.currentPresetIndex == 2) {
            this.leftToggleLayout.setBackgroundColor(0);
            this.rightToggleLayout.setBackgroundColor(getResources().getColor(R.color.blue));
        } else {
            this.leftToggleLayout.setBackgroundColor(0);
            this.rightToggleLayout.setBackgroundColor(0);
        }
    }
    /**
     * The device is asked for the new stream before this.streamType changes. The parameter, not
     * the field, decides what is requested.
     */
    private void switchVideoQuality(int streamType) {
        progressBar.show();
        popupWindow.dismiss();
        stopLiveStream();
        // Restarts the stream right after stopLiveStream, at the requested quality on the same
        // channelIndex.
        MainCameraFragment.channelManagement.StartPPPPLivestreamFromNvr(deviceUid, streamType, channelIndex);
        livePlaying = false;
        // Blocks the calling thread for 500 ms before updating the controls; an interrupt is only
        // logged.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.streamType = streamType;
        vgaText.setTextColor(getResources().getColor(R.color.font_black_white));
        // Exactly one of the three quality frames is highlighted and the regulate label names it.
        // Any value other than 1, 2 or 3 leaves the previous highlight in place.
        if (this.streamType == 2) {
            vgaLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            vgaText.setTextColor(getResources().getColor(R.color.white));
            hdLayout.setBackgroundColor(0);
            hdLayout.setSelected(false);
            containerLayout.setBackgroundColor(0);
            containerLayout.setSelected(false);
            regulateText.setText(getString(R.string.vga));
        } else if (this.streamType == 1) {
            vgaLayout.setBackgroundColor(0);
            vgaText.setSelected(false);
            hdLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            hdLayout.setSelected(true);
            containerLayout.setBackgroundColor(0);
            containerLayout.setSelected(false);
            regulateText.setText(getString(R.string.hd));
        } else if (this.streamType == 3) {
            vgaLayout.setBackgroundColor(0);
            vgaText.setSelected(false);
            hdLayout.setBackgroundColor(0);
            hdLayout.setSelected(false);
            containerLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            containerLayout.setSelected(true);
            regulateText.setText(getString(R.string.hd1080p));
        }
        // Set after the UI update so frame notifications resume for the new stream.
        frameNotifyEnabled = true;
    }
    /**
     * Sends the IR value, pauses, then re-reads the device's advanced info so the displayed
     * settings come from the device after the change.
     */
    private void applyIrParam(int irMode) {
        MainCameraFragment.channelManagement.SetIRParam(deviceUid, irMode, channelIndex);
        confirmPopup.dismiss();
        // The 500 ms gap gives the device time to apply the IR change before the follow-up query.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        MainCameraFragment.channelManagement.PPPPGetDevAdvanceInfoCTL(deviceUid, channelIndex);
    }
    /**
     * Does nothing when the mode is unchanged and forceRefresh is false, so repeated taps on the
     * same panel skip the reload.
     */
    private void setLiveMode(int liveMode) {
        if (forceRefresh || liveMode != this.bitmapMode) {
            // Every mode starts with the overlay hidden. Only 102 turns it back on, after its
            // timeline is initialised.
            setOverlayVisible(false);
            // Stored before the switch, so an unknown value is still remembered even though no
            // panel changes for it.
            this.bitmapMode = liveMode;
            switch (bitmapMode) {
                case 101:
                    photoPanelLayout.setVisibility(View.VISIBLE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    nvrListLayout.setVisibility(View.GONE);
                    presetPanelLayout.setVisibility(View.GONE);
                    bottomControlLayout.setVisibility(View.VISIBLE);
                    reloadPhotoList();
                    isBackMode = false;
                    break;
                // initTimeline runs before the playback panel is shown so it appears already set
                // up.
                case 102:
                    initTimeline();
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.VISIBLE);
                    nvrListLayout.setVisibility(View.GONE);
                    presetPanelLayout.setVisibility(View.GONE);
                    bottomControlLayout.setVisibility(View.VISIBLE);
                    setOverlayVisible(true);
                    isBackMode = false;
                    break;
                case 103:
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    nvrListLayout.setVisibility(View.VISIBLE);
                    presetPanelLayout.setVisibility(View.GONE);
                    bottomControlLayout.setVisibility(View.VISIBLE);
                    isBackMode = false;
                    break;
                case 104:
                    photoPanelLayout.setVisibility(View.GONE);
                    playbackPanelLayout.setVisibility(View.GONE);
                    nvrListLayout.setVisibility(View.GONE);
                    presetPanelLayout.setVisibility(View.VISIBLE);
                    presetInfoLayout.setVisibility(View.VISIBLE);
                    bottomControlLayout.setVisibility(View.VISIBLE);
                    // 104 is the only mode that sets isBackMode. That makes goImage show the back
                    // icon instead of the go icon.
                    isBackMode = true;
                    break;
                // For an unknown mode isBackMode keeps its old value, so the icon below reflects
                // the previous panel.
                default:
                    break;

            }
            if (isBackMode) {
                goImage.setImageResource(R.drawable.selector_liveview_back_img);
            } else {
                goImage.setImageResource(R.drawable.selector_liveview_go_img);
            }

        }

    }
    /**
     * Three outcomes: a non-empty list shows the list; an empty list after loading shows
     * emptyPresetLayout; an empty list before loading shows emptyPresetText. presetList itself
     * must be non-null.
     */
    private void updatePresetVisibility() {
        // Each view is checked separately, so a null view is simply skipped and the others are
        // still updated.
        if (presetList.size() > 0) {
            if (emptyPresetLayout != null) {
                emptyPresetLayout.setVisibility(View.GONE);
            }
            if (presetListView != null) {
                presetListView.setVisibility(View.VISIBLE);
            }
            if (emptyPresetText != null) {
                emptyPresetText.setVisibility(View.GONE);
            }
        } else {
            // In this branch presetListView's visibility is not touched; it keeps whatever it had.
            if (isPresetLoaded) {
                if (emptyPresetText != null) {
                    emptyPresetText.setVisibility(View.GONE);
                }
                if (emptyPresetLayout != null) {
                    emptyPresetLayout.setVisibility(View.VISIBLE);
                }

            } else {
                if (emptyPresetLayout != null) {
                    emptyPresetLayout.setVisibility(View.GONE);
                }
                if (presetListView != null) {
                    presetListView.setVisibility(View.GONE);
                }
                if (emptyPresetText != null) {
                    emptyPresetText.setVisibility(View.VISIBLE);
                }
            }
        }
    }
    /**
     * Re-requests the live stream with the current streamType and channelIndex, restores the talk
     * and sound state, then rebuilds the NVR list area.
     */
    private void reconnectPlay() {
        // Returns early on a null UID or one of 19 characters or fewer. A 20-character UID passes,
        // a 19-character one does not.
        if (deviceUid == null || deviceUid.length() <= 19) {
            return;
        }

        LogHelper.tipOutPut_FrameChange(getClass().getSimpleName(), " reCon Play");
        MainCameraFragment.channelManagement.StartPPPPLivestreamFromNvr(deviceUid, streamType, channelIndex);

        // Re-applies the talk state after the stream restarts. When talking, a device whose
        // getFgSupportAudioDuplex() returns 0 has its listening audio stopped, so sound never
        // flows both ways at once on such a device.
        if (!talking) {
            stopTalk();
        } else {
            startTalk();
            if (currentDevice.getFgSupportAudioDuplex() == 0) {
                if (audioOn) {
                    stopAudio();
                }
            }
        }

        // Runs after the stream and audio state are settled, whatever path the talk checks took.
        setupNvrListLayout();
    }
    /**
     * 视频直通退出状态
     */
    private void exitLivePlay() {
        LogHelper.i("IOTCamera", "0000000000000000000000000");
        progressBar.dismiss();
        // Detaches the monitor from the camera before the result is built and the stream is
        // stopped.
        if (monitor != null) {
            monitor.deattachCamera();
        }
        LogHelper.i("IOTCamera", "111111111111111111111111111");
        stopSpeaking();
        // The caller gets the device identifiers with a null snapshot. The camera_channel key
        // holds streamType, not channelIndex.
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", devUuid);
        bundle.putString("dev_uid", deviceUid);
        bundle.putByteArray("snapshot", null);
        bundle.putInt("camera_channel", this.streamType);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        flagF = true;
        // flagF is raised and the pending delayed task is cancelled before any other component is
        // told about the exit.
        deviceHandler.removeCallbacks(pendingTask);

        // The message carries deviceUid in obj and -1 in arg1 under code 77777. It is sent only
        // when the static handler exists.
        if (liveHandler != null) {
            Message message = liveHandler.obtainMessage(77777);
            message.obj = deviceUid;
            message.arg1 = -1;
            liveHandler.sendMessage(message);
        }

        // Streams are stopped before finish() so no media keeps running while the activity is
        // being torn down.
        stopMediaStreams();
        finish();
        System.gc();

        LogHelper.i("IOTCamera", "this.mCamera\t\tthis.finish();");
    }
    /**
     * Must be called after initViews can resolve its views in the landscape layout. It also
     * assumes speakerButton, soundButton and the quality views are non-null once initViews
     * returns.
     */
    private void setupLandscapeView() {
        this.landscape = true;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


        // setContentView replaces the whole view tree, so monitor and every other view must be
        // looked up again below. The old references would point at detached views.
        setContentView(R.layout.new_nvr_live_view_landscape);
        monitor = null;
        monitor = (Monitor) findViewById(R.id.monitorLayout);
        monitor.setIsHorizontal(true);
        anchorView = findViewById(R.id.mview_rl);
        // Pinch zoom stops at three times the fitted size. Gesture and control events go to
        // controlHandler.
        monitor.setMaxZoom(3.0F);
        monitor.setHandle(controlHandler);
        statusView = (TextView) findViewById(R.id.mytime);

        monitor.invalidate();//刷新监控内容画面

        initViews();
        // These click targets exist in the landscape layout; the portrait builder wires its own
        // *_rl counterparts.
        findViewById(R.id.live_regulate_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_amplify_vertical_fl).setOnClickListener(this);
        findViewById(R.id.live_sound_vertical_fl).setOnClickListener(this);

        findViewById(R.id.live_calendar_vertical_fl).setOnClickListener(this);
        if (regulateIcon != null) {
            regulateIcon.setVisibility(View.GONE);
        }

        controlBottomLayout = (RelativeLayout) findViewById(R.id.control_bottom_new);
        bottomBar = (RelativeLayout) findViewById(R.id.live_title);
        // Alpha runs from 0 to 255, so 148 leaves the title bar about 58% opaque, and 100 below
        // leaves the menu about 39% opaque.
        bottomBar.getBackground().setAlpha(148);

        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        bottomMenuLayout.getBackground().setAlpha(100);


        fpsLabel = (TextView) findViewById(R.id.text_number);
        fpsLabel.setVisibility(View.GONE);

        fpsValue = (TextView) findViewById(R.id.text_number_new);
        // The four audioOn/talking combinations each pick a speaker and a sound icon. Only the
        // case with both off also calls stopSpeaking.
        if (!audioOn && !talking) {
            speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            stopSpeaking();
        } else if (audioOn && !talking) {
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
            speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
        } else if (!audioOn && talking) {
            speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
        } else if (audioOn && talking) {
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
            speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
        }
        // Repeats the highlight from switchVideoQuality, because the freshly inflated views start
        // unstyled.
        if (streamType == 2) {
            vgaLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            vgaText.setTextColor(getResources().getColor(R.color.white));
            hdLayout.setBackgroundColor(0);
            hdLayout.setSelected(false);
            containerLayout.setBackgroundColor(0);
            containerLayout.setSelected(false);
            regulateText.setText(getString(R.string.vga));
        } else if (this.streamType == 1) {
            vgaLayout.setBackgroundColor(0);
            vgaText.setSelected(false);
            hdLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            hdLayout.setSelected(true);
            containerLayout.setBackgroundColor(0);
            containerLayout.setSelected(false);
            regulateText.setText(getString(R.string.hd));
        } else if (this.streamType == 3) {
            vgaLayout.setBackgroundColor(0);
            vgaText.setSelected(false);
            hdLayout.setBackgroundColor(0);
            hdLayout.setSelected(false);
            containerLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            containerLayout.setSelected(true);
            regulateText.setText(getString(R.string.hd1080p));
        }
        // uid and channel are handed to the monitor after initData, so the monitor is bound to the
        // same device and channel the stream uses.
        initData();
        monitor.setmUid(deviceUid);
        monitor.setChannel(channelIndex);

        if (!StringUtils.isEmpty(deviceName)) {
            titleText.setText(deviceName);
        }

        // The timeline is initialised so later playback calls have state to work with, but it
        // stays hidden in this orientation.
        initTimeline();
        findViewById(R.id.timelineView).setVisibility(View.GONE);
    }
    /**
     * Unlike the landscape builder, this one leaves landscape false and sizes the monitor
     * explicitly instead of letting it fill the screen.
     */
    private void setupPortraitView() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.new_nvr_live_view_portrait);
        // Hiding the action bar keeps the fullscreen layout from being pushed down.
        getSupportActionBar().hide();
        this.landscape = false;
        anchorView = findViewById(R.id.mview_rl);

        fpsLabel = (TextView) findViewById(R.id.text_number);
        fpsLabel.setVisibility(View.VISIBLE);
        fpsLabel = (TextView) findViewById(R.id.text_number);
        fpsLabel.setVisibility(View.VISIBLE);
        if (regulateIcon != null) {
        }
        bottomMenuLayout = (LinearLayout) findViewById(R.id.bottom_menu_ll);
        bottomMenuLayout.getBackground().setAlpha(100);

        getWindowManager().getDefaultDisplay().getWidth();
        // The monitor gets 40% of the display height. On a 1920-pixel-tall display that is 768.0,
        // and the int cast below truncates any fraction.
        double j = getWindowManager().getDefaultDisplay().getHeight() * 0.4;

        monitor = null;
        monitor = (Monitor) findViewById(R.id.monitorLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) j);
        monitor.setLayoutParams(params);
        this.monitor.setIsHorizontal(false);
        monitor.setMaxZoom(3.0F);
        monitor.setHandle(controlHandler);

        findViewById(R.id.live_amplify_vertical_rl).setOnClickListener(this);
        findViewById(R.id.live_sound_vertical_rl).setOnClickListener(this);
        findViewById(R.id.live_calendar_vertical_rl).setOnClickListener(this);

        // The four init calls run in this order after the click listeners are set, and before the
        // audio and quality views are styled.
        initViews();
        initChildViews();
        initPanelViews();
        initData();
        monitor.invalidate();

        statusView = (TextView) findViewById(R.id.mytime);

        previewImage = (ImageView) findViewById(R.id.wifi_signal_img);

        ssidText = (TextView) findViewById(R.id.ssid_name);
        // Until updated, the SSID line shows the none label followed by the timeout tip in
        // parentheses.
        ssidText.setText(getText(R.string.none) + "(" + getText(R.string.tips_wifi_remote_device_timeout) + ")");

        statusText = (TextView) findViewById(R.id.sd_size);
        infoText2 = (TextView) findViewById(R.id.motion_level);
        infoText3 = (TextView) findViewById(R.id.record_mode);
        hintText = (TextView) findViewById(R.id.notify_mode);

        // Same four-way icon choice as in landscape. Both-off again also calls stopSpeaking.
        if (!audioOn && !talking) {
            speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
            stopSpeaking();
        } else if (audioOn && !talking) {
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
            speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);
        } else if (!audioOn && talking) {
            speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);
        } else if (audioOn && talking) {
            soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
            speakerButton.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);
        }

        // The recording label shows only when a recorder exists and is recording, so a rebuilt
        // layout keeps an active recording visible.
        if (recorder != null && recorder.isRecording()) {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.text_recording)).setVisibility(View.GONE);
        }

        // The VGA text colour is reset first. If HD or 1080p is chosen, it keeps the default
        // colour instead of the white used for the VGA highlight.
        vgaText.setTextColor(getResources().getColor(R.color.font_black_white));
        if (streamType == 2) {
            vgaLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            vgaText.setTextColor(getResources().getColor(R.color.white));
            hdLayout.setBackgroundColor(0);
            hdLayout.setSelected(false);
            containerLayout.setBackgroundColor(0);
            containerLayout.setSelected(false);
            regulateText.setText(getString(R.string.vga));
        } else if (this.streamType == 1) {
            vgaLayout.setBackgroundColor(0);
            vgaText.setSelected(false);
            hdLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            hdLayout.setSelected(true);
            containerLayout.setBackgroundColor(0);
            containerLayout.setSelected(false);
            regulateText.setText(getString(R.string.hd));
        } else if (this.streamType == 3) {
            vgaLayout.setBackgroundColor(0);
            vgaText.setSelected(false);
            hdLayout.setBackgroundColor(0);
            hdLayout.setSelected(false);
            containerLayout.setBackgroundColor(getResources().getColor(R.color.blue));
            containerLayout.setSelected(true);
            regulateText.setText(getString(R.string.hd1080p));

        }

        // Bound last, after the layout and controls are ready, to the same uid and channel used
        // for stream requests.
        monitor.setmUid(deviceUid);
        monitor.setChannel(channelIndex);

        if (!StringUtils.isEmpty(deviceName)) {
            titleText.setText(deviceName);
        }
    }

	/*
	 * Android screen for an NVR channel's live view. It fetches and lists PTZ presets, sends speaker
	 * and mic volume, and relays two-way audio. It also seeks the recorded-video timeline and reports
	 * SD-card format results. Device callbacks come in through the listener methods, and each result
	 * reaches the UI through runOnUiThread, uiHandler, or numbered messages on presetHandler (2, 995,
	 * 997). Shared flags decide which callbacks take effect: foreground decides whether preset-list
	 * entries are accepted, talking decides whether audio is forwarded, and firstCapability makes sure
	 * the preset-capability message is only posted once.
	 */

    RelativeLayout topBar;

    private LinearLayout layoupj;

    private LinearLayout volumeSettingLayout;

    private PopupWindow xtPopupWindow;

    private View popupj;

    private LinearLayout noPresetTipsLayout;

    private TextView getPresetTipText;

    private ImageView goImage2;

    private ImageView iconImage;

    private FrameLayout rootFrame;

    private SeekBar sbs;

    private SeekBar sbm;

    boolean listFlag = false;

    int pageCount = 0;

    /**
     * Holds the mic slider value (0 to 255) that was last sent to the device, and it also seeds
     * sbm's starting position.
     */
    public int frameFlagM = 0;

    /**
     * Holds the speaker slider value (0 to 255) that was last sent to the device, and it also
     * seeds sbs's starting position.
     */
    public int displayMode = 0;

    private boolean showPresetPopup = false;

    private boolean firstCapability = true;

    private Handler presetHandler;

    private Handler uiHandler;

    PopupWindow presetPopup;

    boolean presetMode;

    /**
     * Goes up by one on every accepted timeline seek and is sent with the seek request as its
     * group number.
     */
    private int groupCount;

    private boolean passwordShown;
    private void initChildViews() {
        channelPager = (SteViewPage) findViewById(R.id.nvr_child_vp);
        pageIndicatorGroup = (RadioGroup) findViewById(R.id.nvr_page_rg);
        // Uses the root of the window's decor view, which is the top-level frame above the content
        // layout.
        rootFrame = (FrameLayout) getWindow().getDecorView().getRootView();
    }
    /**
     * Splits the NVR list into pages of four channels, rounding up. For example, 10 entries give
     * 10%4=2, so 10/4+1=3 pages, and 8 entries give exactly 2. An empty list leaves the layout
     * untouched. The page build waits for a layout pass so that a real height is available.
     */
    private void setupNvrListLayout() {
        if (nvrDevice.getNvrList().size() != 0) {
            final int pages;
            if ((nvrDevice.getNvrList().size() % 4) == 0) {
                pages = nvrDevice.getNvrList().size() / 4;
            } else {
                pages = nvrDevice.getNvrList().size() / 4 + 1;
            }

            // The cast assumes nvrListLayout sits inside a RelativeLayout. The margins are raw
            // pixel values, not dp.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nvrListLayout.getLayoutParams();
            params.topMargin = 16;
            params.leftMargin = 9;
            params.rightMargin = 9;
            nvrListLayout.setLayoutParams(params);

            // 使用 ViewTreeObserver 来获取能用的高度
            nvrListLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so setupChannelPages runs only once, even
                    // though global layout fires again on later layout passes.
                    nvrListLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    if (gridHeight == 0) {
                        setupChannelPages(nvrListLayout.getHeight(), pages);
                    } else {
                        setupChannelPages(gridHeight, pages);
                    }

                }
            });
        }
    }
    /**
     * Does not flip passwordShown itself; the caller must update the flag before calling. True
     * shows plain text with drawableBackground as the right icon, and false masks the text with
     * hidePasswordIcon. Indices 0, 1 and 3 keep the left, top and bottom drawables as they are.
     */
    private void togglePasswordVisibility() {
        if (passwordShown) {
            connectPwdEdit.setCompoundDrawables(connectPwdEdit.getCompoundDrawables()[0], connectPwdEdit.getCompoundDrawables()[1], drawableBackground, connectPwdEdit.getCompoundDrawables()[3]);
            connectPwdEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//显示密码
        } else {
            connectPwdEdit.setCompoundDrawables(connectPwdEdit.getCompoundDrawables()[0], connectPwdEdit.getCompoundDrawables()[1], hidePasswordIcon, connectPwdEdit.getCompoundDrawables()[3]);
            connectPwdEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());

        }
        // Puts the cursor back at the end of the text after the transformation method changes.
        connectPwdEdit.setSelection(connectPwdEdit.getText().length());
    }
    /**
     * Clears the old presets and shows the "getting" tip in place of the list before sending a new
     * request. Entries then arrive through Callback_GetPresetList.
     */
    private void showPresetPopup3() {
        presetList.clear();
        presetAdapter.notifyDataSetChanged();
        if (getPresetTipText != null) {
            getPresetTipText.setVisibility(View.VISIBLE);
        }
        if (presetListView != null) {
            presetListView.setVisibility(View.GONE);
        }

        // Must be set before the request goes out, otherwise Callback_GetPresetList would drop the
        // first entries.
        foreground = true;
        MainCameraFragment.channelManagement.getPresetList(deviceUid, channelIndex);
        showPresetPopup = true;
        goImage2.setImageResource(R.drawable.selector_liveview_back_img);
        // presetPopup must be non-null once showPresetPopup2 returns, because showAtLocation is
        // called on it right after.
        if (presetPopup == null) {
            showPresetPopup2();
        }
        // 在底部显示
        presetPopup.showAtLocation(findViewById(R.id.mview_rl), Gravity.BOTTOM, 0, 0);

    }
    /**
     * Binds the preset and volume views, but only in portrait mode. goImage2 is shown only when
     * presetSupported is true. addPresetLayout is made visible here but never hidden here, so it
     * keeps its layout visibility when presets are unsupported.
     */
    private void initViewsOnce() {
        if (!landscape) {
            layoupj = (LinearLayout) findViewById(R.id.basic_information_ll);
            presetInfoLayout = (LinearLayout) findViewById(R.id.preset_information_ll);
            goImage2 = (ImageView) findViewById(R.id.right_image2);
            goImage2.setImageResource(R.drawable.selector_liveview_go_img);
            goImage2.setVisibility(View.VISIBLE);
            goImage2.setOnClickListener(this);
            presetListView = (ListView) findViewById(R.id.liv_preset_lv);
            presetListView.setAdapter(presetAdapter);
            noPresetTipsLayout = (LinearLayout) findViewById(R.id.no_preset_tips_ll);
            getPresetTipText = (TextView) findViewById(R.id.getting_preset_tip);
            addPresetLayout = (LinearLayout) findViewById(R.id.add_preset_ll);
            addPresetLayout.setOnClickListener(this);
            if (presetSupported) {
                addPresetLayout.setVisibility(View.VISIBLE);
            }
            if (presetSupported) {
                if (goImage2 != null)
                    goImage2.setVisibility(View.VISIBLE);
            } else {
                if (goImage2 != null)
                    goImage2.setVisibility(View.GONE);
            }
            updatePresetVisibility();
            volumeSettingLayout = (LinearLayout) findViewById(R.id.volume_setting_ll);
            sbs = (SeekBar) findViewById(R.id.seekBarspeak);
            // Both sliders are limited to 0 to 255, which matches the range stored in displayMode
            // and frameFlagM.
            sbs.setMax(255);
            sbs.setProgress(displayMode);
            sbm = (SeekBar) findViewById(R.id.seekBarmic);
            sbm.setMax(255);
            sbm.setProgress(frameFlagM);

            sbs.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The value is sent only when the drag ends, so one drag makes one device
                    // request. Here the value comes before the channel; SetMICParam takes the
                    // channel first.
                    MainCameraFragment.channelManagement.SetSpeakParam(currentDevice.UID, seekBar.getProgress(), channelIndex);
                    displayMode = seekBar.getProgress();
                }
            });
            sbm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    LogHelper.i("deviceinfo", "onProgressChanged.........progress....seekBar.getProgress().=" + seekBar.getProgress()+"    ,progress="+progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    LogHelper.i("deviceinfo", "onStartTrackingTouch..............=" + seekBar.getProgress());
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    LogHelper.i("deviceinfo", "onStopTrackingTouch..............=" + seekBar.getProgress());
                    // As with the speaker, the mic level is sent once per drag, and frameFlagM
                    // records what was sent.
                    MainCameraFragment.channelManagement.SetMICParam(currentDevice.UID, channelIndex, seekBar.getProgress());
                    frameFlagM = seekBar.getProgress();
                }
            });
            initPresetViews();
        }
    }
    /**
     * Has three outcomes: the first call creates the recorder and drops its data, later calls are
     * logged and dropped while not talking, and only calls made while talking pass the echo data
     * to the recorder.
     */
    @Override
    public void AudioEchoData(byte[] data, int length) {
        if (audioRecorder == null) {
            Log.v("main", "CustomAudioRecorder ==null");
            audioRecorder = new CustomAudioRecorder(this);
        } else if (!talking) {
            Log.v("main", "CustomAudioRecorder IsmVoiceGotoDev=" + talking);
        } else {
            audioRecorder.callBackAudioData(data, length);
        }
    }
    /**
     * Sends recorded audio to the device only while talking and only when length is positive; the
     * recorder's codeid is passed through unchanged.
     */
    @Override
    public void AudioRecordData(byte[] data, int length, int codeid) {
        LogHelper.v("test", "AudioRecordData audioCodec=" + audioCodec + "   codeid=" + codeid);
        if (talking) {
            if (length > 0) {
                MainCameraFragment.channelManagement.PPPPTalkAudioData(deviceUid, data, length, codeid);
            }
        }
    }
    @Override
    public void CallBackCameraAdvanceInfo(
            String did,
            String jcDevType,
            String jcProvider,
            int fgSupportPir,
            int fgSupportRF,
            int fgSupportMotor,
            int fgUseAudioAmpSw,
            int fgUseAudioAmpVolume,
            int fgUseWakeUp,
            int jcDefualtTimeZoneOffset,
            int fgUseBeep,
            int fgBeepTimes,
            int fgSupportPantilt,
            int fgUseIrLed,
            int fgUseSpeeker,
            int fgFwUseDefaultImage,
            int fgFwUseDefaultLanguage,
            int fgIpBypassServer,
            int fgSupportPreset,
            int fgIrLedUseArrayLed,
            int fgUseAudioAmpSample,
            int fgFwUseabc5,
            int fgFwUseabc6,
            int fgSupportZoom,
            int fgFwUseabc8,
            int fgSupportMemory,
            int fgMainboardAbc0,
            int fgMainboardAbc1,
            int fgMainboardAbc2,
            byte[] reserved,
            String jcUid,
            String jcIp,
            String jcUser,
            String jcPwd,
            String jcLocalId,
            int ver) {

    }
    @Override
    public void CallBackGetWIFIList(String did, byte[] data, int length) {

    }
    /**
     * Only fgSupportPreset is used; every other flag is just logged.
     */
    @Override
    public void CallBack_CameraCapabilityInfo(String did, String jcDevType,
                                              String jcProvider, int fgSupportPIR, int fgSupportRF,
                                              int fgSupportMotor, int devType, int fgSupportBt,
                                              int fgIrLedUseArrayLed, int fgUseAudioAmpSw,
                                              int fgIrcutLineInverse, int fgIrcutDrvUseAmp,
                                              int fgIrcutDetectInverse, int fgDsaCtrlMotor,
                                              int fgDefaultTimeZone, int fgUseDsa, int fgUartRecvEn,
                                              int fgUserSettingAr0130Type, int fgCmosResetDirNormal,
                                              int fgSupportZibeeMode, int fgSupportWifi,
                                              int fgSupportDIDNS, int fgSupportPreset,
                                              int fgDetectSDCard, int fgDetectAudioMute, int dwIoType4,
                                              int fgTestByMcu, int bVer, int fgDefaultLang, int fgReserved) {
        LogHelper.d("ddd", "CallBack_CameraCapabilityInfo =   "
                + ",jcDevType = " + jcDevType
                + "  ,did = " + did

                + "  ,jcDevType = " + jcDevType

                + "  ,jcProvider = " + jcProvider

                + "  ,fgSupportPir = " + fgSupportPIR

                + "  ,fgSupportRF = " + fgSupportRF

                + "  ,fgSupportMotor = " + fgSupportMotor

                + "  ,jcDevType = " + devType

                + "  ,fgSupportBt = " + fgSupportBt

                + "  ,fgIrLedUseArrayLed = " + fgIrLedUseArrayLed

                + "  ,fgUseAudioAmpSw = " + fgUseAudioAmpSw

                + "  ,fgIrcutLineInverse = " + fgIrcutLineInverse

                + "  ,fgIrcutDrvUseAmp = " + fgIrcutDrvUseAmp

                + "  ,fgIrcutDetectInverse = " + fgIrcutDetectInverse
                + "  ,fgDsaCtrlMotor = " + fgDsaCtrlMotor

                + "  ,fgDefaultTimeZone = "


                + "  ,fgUseDsa = " + fgUseDsa

                + "  ,fgUartRecvEn = " + fgUartRecvEn

                + "  ,fgUserSettingAr0130Type = " + fgUserSettingAr0130Type

                + "  ,fgCmosResetDirNormal = " + fgCmosResetDirNormal
                + "  ,fgSupportZibeeMode = " + fgSupportZibeeMode
                + "  ,fgSupportPreset = " + fgSupportPreset
                + "  ,bVer = " + bVer);
        this.presetSupported = (fgSupportPreset == 1);
        if (firstCapability) {
            firstCapability = false;
            // Posts 995 to presetHandler 100 ms later, and only for the first capability report.
            // Later reports still update presetSupported but post nothing.
            presetHandler.sendEmptyMessageDelayed(995, 100);
        }
    }
    @Override
    public void CallBack_DelSensorToPreset(boolean result) {

    }
    @Override
    public void CallBack_GetRecordTimeWeekResult(String did, byte[] weekTime, int nWeek) {
    }
    @Override
    public void CallBack_Get_Updatefileinfo(String uid, UpdateType fileinfo) {
    }
    @Override
    public void CallBack_ProcessEventSensorReport(String did, byte[] data, int length, int type, int index, int status, int value, int time, int extra) {

    }
    @Override
    public void CallBack_SetAlarmModeParamCallback(String did, int nAlarmMode, int nResult) {

    }
    @Override
    public void CallBack_SetEnvironmentModeParamCallback(String uid, int result, int setType) {

    }
    /**
     * The device answers once the format is over, so the formatting flag is cleared. A result of
     * 0 counts as success: if a device is bound, it asks for fresh advance info. Every other value
     * shows the failure toast.
     */
    @Override
    public void CallBack_SetFormatSDParamCallback(String did, final int result, int mcu) {
        final int finalresult = result;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainCameraFragment.setFormattingSD(false);
                if (finalresult == 0) {
                    showToast(R.string.tips_format_sdcard_successing);
                    if (currentDevice != null) {
                        MainCameraFragment.channelManagement.PPPPGetDevAdvanceInfoCTL(currentDevice.UID, channelIndex);
                    }
                } else {
                    showToast(R.string.tips_format_sdcard_failed);
                }
            }

        });

    }
    @Override
    public void CallBack_SetIRLedParamCallback(String did, int result, int value) {

    }
    @Override
    public void CallBack_SetIRParamCallback(String did, int result, int value) {

    }
    @Override
    public void CallBack_SetMICParamCallback(String did, int result, int volume) {

    }
    @Override
    public void CallBack_SetMotiondetectParamCallback(String did, int result, int value) {

    }
    @Override
    public void CallBack_SetNewPasswordParamCallback(String did, int result, int value) {

    }
    @Override
    public void CallBack_SetOSDItemParamCallback(String did, int result, int value) {

    }
    @Override
    public void CallBack_SetPIRParamCallback(String did, int result, int value) {

    }
    @Override
    public void CallBack_SetRecordTypeParamCallback(String did, int nRecordType, int nResult) {

    }
    @Override
    public void CallBack_SetSensorAddPreset(boolean result) {

    }
    @Override
    public void CallBack_SetSpeakParamCallback(String did, int result, int volume) {

    }
    @Override
    public void CallBack_SetTimeZoneParamCallback(String did, int nResult, int nSet) {

    }
    @Override
    public void CallBack_SetVideoModeParamCallback(String did, int result, int value) {

    }
    @Override
    public void CallBack_SetWifiParamCallback(String did, int result, int value) {

    }
    /**
     * Entries are ignored unless a request from showPresetPopup3 is outstanding. Each entry
     * becomes message 2, carrying presetName and presetIndex in its Bundle, so the list is built
     * through presetHandler. The finished flag sets isPresetLoaded, posts 997 and closes the gate.
     */
    @Override
    public void Callback_GetPresetList(String presetName, int presetIndex,
                                       boolean FinishedFlag) {
        if (!foreground)
            return;
        if (FinishedFlag) {
            isPresetLoaded = true;
            presetHandler.sendEmptyMessage(997);
            foreground = false;
        } else {
            Message msg = new Message();
            msg.what = 2;
            Bundle bundle = new Bundle();
            bundle.putString("presetName", presetName);
            bundle.putInt("presetIndex", presetIndex);
            msg.setData(bundle);
            presetHandler.sendMessage(msg);
        }
    }
    @Override
    public void PlayDataTime(long timetick) {
        LogHelper.i("AudioBuffer", "shouldClearBuffer.AudioBuffer timetick=" + timetick);
        // The tick is dropped if no camera exists for deviceUid.
        MyCamera camera=MainCameraFragment.channelManagement.getexistCamera(deviceUid);
        if (camera!=null){
            camera.setTimeTick(timetick);
        }
    }
    @Override
    public void RollBackToCurrentTimecallback(int timetick) {
    }
    @Override
    public void TimeLinePlayRockTimecallback(final int position) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // position is in seconds, and DateUtils.secToTime turns it into display text.
                timeText.setText(DateUtils.secToTime(position) + "");
            }
        });

    }
    /**
     * Negative positions are ignored. For any other position it stops live streaming, sends a
     * bitmap seek chosen by currentPresetIndex with a new groupCount, restarts talk, clears the audio
     * buffers, moves the timeline after 100 ms and shows the time text and progress bar.
     */
    @Override
    public void TimeLinePlayStatecallback(final int position) {
        if (position >= 0) {
            groupCount++;
            // Live streams on this channel are stopped before the seek, so live and playback data
            // do not mix.
            MainCameraFragment.channelManagement.StopAllPPPPLivestream(deviceUid, channelIndex);
            if (1 == currentPresetIndex) {
                if (currentDevice != null)
                    MainCameraFragment.channelManagement.SeekNVRBitMapPlayBack(deviceUid, channelIndex, currentDevice.getiChannel(), position, 0L, groupCount);
            } else if (currentPresetIndex == 2) {
                if (currentDevice != null)
                    MainCameraFragment.channelManagement.SeekSDBitMapPlayBack(deviceUid, channelIndex, currentDevice.getiChannel(), position, 0L, groupCount, (byte) (playbackChannel & 0xFF));
            }
        } else {
            return;
        }

        startAudioTalk();

        // The shared EchoFrameQueue is cleared only when this activity's own audioBuffer exists.
        if (this.audioBuffer != null) {
            this.audioBuffer.clear();
            EchoFrameQueue.getInstance().clear();
        }
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The scroll position is skipped while the user is dragging the timeline, so the
                // user's move is not overridden.
                if (!timelineScrollView.isOperating) {
                    // Offset from the start of today's timeline. For example, a start of 1000 and
                    // a position of 4600 give a seek of 3600.
                    int seekQuickTime = position - timelineScrollView.getToadyStartTime();//定位快速回放文件的偏移量
                    // Registers this activity as the count callback before seekToTime runs.
                    MainCameraFragment.channelManagement.setgetCountBack(LiveViewYLianNvrActivity.this);

                    timelineScrollView.seekToTime(seekQuickTime);
                } else {
                    Log.e("error", "设备正在操作！！！！！！！！！！");
                }
            }
        }, 100);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (timeText != null) {
                    timeText.setVisibility(View.VISIBLE);
                }
                if (progressBar != null) {
                    progressBar.show();
                }
            }
        });
    }
    @Override
    public void TimeTickback(int timetick) {

    }
    /**
     * Builds the options popup from popup_i, sized to wrap its content. It is focusable and closes
     * when the user touches outside it.
     */
    public void createOptionsPopup() {

        popupj = LayoutInflater.from(this).inflate(
                R.layout.popup_i, null);
        xtPopupWindow = new PopupWindow(popupj,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        xtPopupWindow
                .setAnimationStyle(R.style.AnimationPreview);
        xtPopupWindow.setFocusable(true);
        xtPopupWindow.setOutsideTouchable(true);
        // Gives the window a fully transparent background instead of none.
        xtPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        xtPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                xtPopupWindow.dismiss();
            }
        });
        xtPopupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dismisses on a touch outside the window. Returning false in every case leaves
                // the event unconsumed, so normal handling continues.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    xtPopupWindow.dismiss();
                    return false;
                }
                return false;
            }
        });


    }

	/*
	 * Shows one NVR channel's live or playback H.264 stream and plays its audio. Video arrives in
	 * callBackH264Data, is filtered by head type and channel, decoded into alternating RGB_565
	 * bitmaps, passed to the Monitor, and written as raw AVFrames to the RecordHelper while recording.
	 * PCM audio from callBackAudioData goes into the shared EchoFrameQueue that AudioEchoPlayer plays;
	 * startSpeaking and stopAudio start and stop both that player and the device-side audio commands.
	 * Device result and notify callbacks become Messages for deviceHandler, and preset callbacks post
	 * codes to presetHandler. countback pauses or resumes playback from a reported count.
	 */

	PresetControlPanelDialog presetPanel;

	private int frameCounter;

	/**
	 * While true, countback never pauses or resumes playback.
	 */
	private boolean loop;

	boolean toggled = false;

	int frameHeight=0;

	int lastState=0;

	private boolean firstFrameShown = false;

	private Handler frameHandler;

	/**
	 * Together with channelState, counts decode successes and failures; both are reset after every
	 * 100 decodes.
	 */
	private int decodeSuccessCount;

	private int channelState;

	/**
	 * Must be true before live frames are accepted and before any frame reaches the monitor.
	 */
	private boolean channelReady;

	boolean busy;

	/**
	 * lastCount and countStreak keep the hysteresis state for countback.
	 */
	int lastCount;

	int countStreak;

 
	/**
	 * Records into PHOTO_SAVE_URL/<uid>/<channel>/ at 15 fps. The directory is created if missing,
	 * and audio is started first if it is off. The recorder is registered with channelManagement
	 * before startRecord.
	 */
	public void startRecord(int channel, boolean local) {
        File file;
        VideoInfo vi;

        String pre = UbiaApplication.PHOTO_SAVE_URL + deviceUid + "/" + currentDevice.getiChannel() + "/";
        if (recorder != null && !recorder.isRecording()) {
            file = new File(pre);
            if (!file.exists()) {
                file.mkdirs();
            }
            LogHelper.i("Thread", "=== recodeHelper StartRecode;===");
            if (!recorder.isRecording()) {
                if (!audioOn) {
                    startSpeaking();
                }
                String fileName = createRecordFileName();
                vi = new VideoInfo();
                vi.fps = 15;
                MainCameraFragment.channelManagement.setRecodeHelper(deviceUid, recorder);
                recorder.startRecord(file.getAbsolutePath() + "/" + fileName + ".mp4",
                        vi);
                LogHelper.e("Thread", "=== recodeHelper recodeHelper.startRecord==");
            }
        }
        // Runs even when no recording was started, so the display also waits for the next I-frame.
        firstIFrameReceived=false;
    }
	/**
	 * Ends talk and audio if active, clears both flags and resets the speaker and sound icons. Any
	 * exception is printed and swallowed.
	 */
	protected void stopSpeaking() {
		try {
            if (talking) {
                stopTalk();
            }
            if (audioOn) {
                stopAudio();
            }
            talking = false;
            audioOn = false;
			audioOn=false;
			{
				speakerButton.setBackgroundResource(com.pixpo.gaotong.R.drawable.live_downbar_icon_loudspeaker);
				soundButton.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_mute_img);
			}
			LogHelper.i("onTouch", "button_say.StopAllSpeak");
			doNothing();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    
    /**
     * recorder must be non-null. Clearing firstIFrameReceived holds the display until a new
     * I-frame decodes, and audio playback is stopped together with the recording.
     */
    public void stopRecord(int channel, boolean local) {
        firstIFrameReceived=false;
        recorder.setRecordCallback(this);
        recorder.stopRecord();
        stopAudio();
    }

    
	/**
	 * Locks on this, the same monitor used by stopAudio and the synchronized callBackH264Data, so
	 * starting audio cannot interleave with a decode or a stop.
	 */
	protected void startSpeaking() {
		LogHelper.i("onTouch", "button_say.StartAudio");
		audioBuffer = EchoFrameQueue.getInstance();
        audioOutput = AudioEchoPlayer.getInstance(audioBuffer, this, this);
        
        synchronized (this) {
        	audioEnabled=true;
        	// Drops any queued PCM so that playback begins with fresh audio.
        	audioBuffer.clear();
            audioOutput.startPlaybackNormal();
            // Device audio commands are sent only when getFgSupportAudioIn() is 0.
            // startAudioFromNvr follows 300 ms after PPPPStartAudio_Thread.
            if(currentDevice.getFgSupportAudioIn()==0){
            	MainCameraFragment.channelManagement.PPPPStartAudio_Thread(deviceUid, channelIndex);
            }
            
            deviceHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(currentDevice.getFgSupportAudioIn()==0){
						MainCameraFragment.channelManagement.startAudioFromNvr(deviceUid, channelIndex, 0);
					}			
				}
            }, 300);
        }
        audioOn = true;
        soundButton.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_img);
	}
	@Override
	public void callBaceVideoData(String tdevUID, byte[] videoBuffer, int length, int width, int height, int reserve1,
			int reserve2) {
	}
	@Override
	public void callBack433Data(String did, byte[] data, int length, int channel, int sensorType, int sensorId, int state,
								int value, int reserved) {
	}
	/**
	 * PCM is queued only while the player is playing. The frame keeps a reference to pcm rather
	 * than a copy, so the caller must not reuse that array.
	 */
	@Override
	public void callBackAudioData(byte[] pcm, int length,int flag,long timeStamp)
	{
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		
		if(audioOutput!=null && audioOutput.isAudioPlaying()){
			if (audioBuffer != null && audioOutput != null && audioOutput.isAudioPlaying()) {
				EchoFrameHeader newHeader = new EchoFrameHeader();
				EchoFrame newFrame = new EchoFrame();
				newHeader.length = length;
				newHeader.timestamp = timeStamp;
				newHeader.sequence = 16711935;
				newFrame.header = newHeader;
				newFrame.data = pcm;
				audioBuffer.offer(newFrame);
			}
		}
	}
	/**
	 * settingsPacket must hold at least 107 bytes because indexes 75 and 106 are read; selected
	 * settings are also mirrored into this activity's fields.
	 */
	@Override
	public void callBackCameraAdvanceInfo(String did, String wifiName, String ipAddress,
			int videoQuality, int videoSize, int lastState, int itemCount,
			int videoFlip, int colorMode, int brightness, int cameraIndex,
			int brightnessLevel, int frameHeight, int currentPage, int audioCodec, int alarmLevel,
			int recordPause, int displayMode, int frameFlagM, int esEnable,
			int lightMode, int irMode, int nightVision, int motionSensitivity, int motionDetect,
			int timeZone, int micVolume, int speakerVolume,
			int capability, byte settingsPacket[],
			String wifiIp, String wifiMask, String wifiGateway, String wifiDns, String wifiMac,
			int systemVersion) {
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		currentDevice.SetCapability(capability, settingsPacket[106]);
		// The byte is taken as unsigned before the shift. Example: 0x06 gives 3, and a byte of -2
		// (0xFE) gives 127.
		int pageFlag=(settingsPacket[75]&0XFF)>>>1;
		
		currentDevice.setSettingParam(wifiName, ipAddress, videoQuality, lastState, itemCount, videoFlip, colorMode,
				brightness, cameraIndex, brightnessLevel, frameHeight, currentPage, audioCodec, alarmLevel, recordPause,
				displayMode, frameFlagM, esEnable, lightMode, irMode, nightVision, motionSensitivity, motionDetect,
				timeZone, micVolume, speakerVolume, capability, settingsPacket,
				wifiIp, wifiMask, wifiGateway, wifiDns, wifiMac, systemVersion, pageFlag);
		
		this.brightness=brightness;
		this.cameraIndex =cameraIndex;
		this.brightnessLevel=brightnessLevel;
		this.frameHeight=frameHeight;
		this.currentPage=currentPage;
		this.audioCodec=audioCodec;
		this.lastState=lastState;
		this.itemCount=itemCount;
		this.displayMode=displayMode;
		this.frameFlagM=frameFlagM;
	}
	@Override
	public void callBackCameraParamInfo(String did, String wifiName, String ipAddress,
			int quality, int resolution, int frequency, int flip, int colorMode, int brightnessValue,
			int contrast, int saturation, int sharpness, int volume, int osdMode,
			int recordMode) {
		
	}
	@Override
	public void callBackCameraParamNotify(String did, int quality, int resolution,
			int frequency, int flip, int mirror, int brightnessValue, int contrast) {
		
	}
	@Override
	public void callBackGetNvrDiskInfo(NvrDiskInfo nvrDiskInfo) {
		
	}
	/**
	 * Forwards the result to deviceHandler as msg.what = type with the "Result" extra. did must be
	 * non-null, and results for other devices are ignored.
	 */
	@Override
	public void callBackGetSystemParamsResult(String did, final int type ,final int result) {
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		
		LogHelper.i("IOTCamera", "xiao callBackGetSystemParamsResult did ="+did+"  mDevUID ="+deviceUid+"   paramType ="+type+"   result ="+result);
		if(did.equals(deviceUid))
		{
			Bundle b = new Bundle();
			b.putInt("Result", result);
			Message msg = new Message();
			msg.what = type;
			msg.setData(b);
			deviceHandler.sendMessage(msg);
		}
	}
	/**
	 * Unlike the other callbacks, this one forwards whatever device sent it and does not check the
	 * running activity; data must be non-null, and an empty array is dropped.
	 */
	@Override
	public void callBackGetWIFIList(String did, byte[] data, int count) {
				LogHelper.v("test", "liveview  callBackGetWIFIList"  );

				if (data.length>0) {
					Bundle b = new Bundle();
					b.putByteArray("data", data);
					Message msg = new Message();
					msg.what = 833;
					msg.setData(b);
					deviceHandler.sendMessage(msg);
				}
			}
	/**
	 * synchronized, so frames decode one at a time into the shared bitmaps. Head types other than
	 * 10, 14 and 16 skip both channel filters.
	 */
	@Override
	public synchronized void callBackH264Data(String selfUID, byte[] buffer, int videoType,
			int length, int fps, int onlineNum,int channelCount, final AVFrame avFrame) {
		LogHelper.v("test", "ta --->H264Decoder.decode , type = " + videoType + ", size = " + length+"   selfFram  ="+ frameCounter+"    chn:"+channelCount+"    chn:"+avFrame.getChannel()+"    mDevice:"+ currentDevice + "      isNeedDecoder:"+channelReady);
			if(currentDevice == null || !active){ return; }
			// head type 10: live frame; 16 and 14: playback frames
		    if(avFrame.getbHeadType() == 10){
		    	setLoadingFlag(true);
		        if(!(avFrame.getChannel() == currentDevice.getiChannel() && channelReady)){
					LogHelper.e("", "nvr视频直播，通道号不匹配，丢弃");
					return;
				}
			}else if(avFrame.getbHeadType() == 16 ||
					avFrame.getbHeadType() == 14){
				setLoadingFlag(false);
				if(groupCount != avFrame.getChannel()){
					LogHelper.e("", "nvr回放，通道操作号不匹配，丢弃"+"  bReqSerial："+groupCount+"  mDevice.getiChannel(): "+avFrame.getChannel());
					return;
				}
			}
			// Counts only frames that passed the filters; the value is used only in log lines.
			frameCounter++;
			if(decoderInitialized ==false){
	            H264Decoder.init();
	            decoderInitialized = true;
	        }
	        if(H264Decoder.decode(buffer, length, 0L)){
	        	
	        	if(videoType==1){
	        		firstIFrameReceived=true;	
	        	}
	        	frameWidths[0] = H264Decoder.getWidth();
	        	frameHeights[0] = H264Decoder.getHeight();
	        	// With two bitmaps this alternates 0,1,0, so the bitmap last handed to the monitor
	        	// is not the one the next decode writes into.
	        	bitmapIndex = (bitmapIndex + 1) % snapshotBitmaps.length;
	        	// After a resolution change, both cached bitmaps are dropped and this frame is
	        	// discarded. The next decoded frame allocates new bitmaps at the new size.
	        	if(snapshotBitmaps[bitmapIndex] != null &&
	        		((snapshotBitmaps[bitmapIndex].getWidth() != frameWidths[0]) ||
	        		(snapshotBitmaps[bitmapIndex].getHeight() != frameHeights[0]))){
	        		
	        		snapshotBitmaps[0]=null;	  
		        	snapshotBitmaps[1]=null;    		
	        		LogHelper.d("testTakeVideo", "H264Decoder.init();");
		            return;
	        	}
				if (snapshotBitmaps[bitmapIndex] == null)	{
					snapshotBitmaps[bitmapIndex] = Bitmap.createBitmap(
							frameWidths[0], frameHeights[0], Bitmap.Config.RGB_565);
				}
				H264Decoder.toBitmap(snapshotBitmaps[bitmapIndex]);
				snapshotBitmap=snapshotBitmaps[bitmapIndex];
				
				// The spinner is dismissed on the UI thread as soon as any frame decodes.
				if(progressBar.isShowing()){
				    runOnUiThread(new Runnable() {
				        @Override
				        public void run() {
				            progressBar.dismiss();
				           }
				    });
				}
				++decodeSuccessCount;
			}else {
				++channelState;
	        	LogHelper.tipOutPut_FrameChange(LiveViewYLianNvrActivity.this.getClass().getSimpleName(), channelCount +"decode error type = " + videoType + "  , selfFram = "+frameCounter+"  , size = " + length);
	        }
			// Statistics are logged every 100 decodes. For example, 97 successes and 3 errors sum
			// to 100, so 97 is logged as the success rate and both counters restart at 0.
			int decoderResult=decodeSuccessCount+channelState;
			if (decoderResult==100) {
				LogHelper.tipOutPut_FrameChange(LiveViewYLianNvrActivity.this.getClass().getSimpleName(), channelCount +"decode Success: "+decodeSuccessCount+" ,error: "+channelState+" ,success rate : "+decodeSuccessCount+"%");
				decodeSuccessCount=0;
				channelState=0;
			}
			
			// Notifies frameHandler for every decoded-or-failed frame once an I-frame has been
			// seen.
			if (frameNotifyEnabled&&firstIFrameReceived)
				frameHandler.sendEmptyMessage(1);
			// snapshotBitmap still holds the previous frame after a failed decode, so it is shown
			// again. A channelCount of -1 matches any channel.
			if (snapshotBitmap != null) {
			    if (firstIFrameReceived == true) {
			    		if (monitor != null) 
			    		{
			    			if((channelCount == currentDevice.getiChannel() || channelCount == -1) && channelReady){
			    				monitor.receiveFrameData(snapshotBitmap);	
								if(firstIFrameReceived && recorder.isRecording()){
									// The raw AVFrame is recorded, not the bitmap, and only after
									// a keyframe.
									recorder.writeFrame(avFrame);
								}
								
								if(firstFrameShown ==false){
									firstFrameShown = true;
								}
			    			}
						}
			    }
			}
			// currentIndex caches the last fps, so labels are redrawn only when fps changes. Both
			// labels get the deviceLabel prefix.
			if(currentIndex!=fps){
				currentIndex=fps;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(fpsLabel!=null){
							if(fpsValue!=null){
								fpsValue.setText(deviceLabel + String.valueOf(currentIndex));
							}
							fpsLabel.setText(deviceLabel + String.valueOf(currentIndex));
						}
						if (progressBar != null)
							progressBar.dismiss();
					}
				});
			}
			
			// Only I-frames move the timeline, and not while the user is touching it. If
			// getToadyStartTime() is S and the frame timestamp is S+3600, the view moves to offset
			// 3600.
			if(videoType == 1){
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(timelineScrollView!=null && !timelineScrollView.isTouching){
								timeText.setText(""+DateUtils.utc_SecToTime(avFrame.getTimeStamp()));
							int offset = avFrame.getTimeStamp() - timelineScrollView.getToadyStartTime();
							timelineScrollView.moveToTime(offset);
						}
						// playback head types show the go-to-live bar, live head types hide it
						if(avFrame.getbHeadType() == 130 || 
								avFrame.getbHeadType() == 12 || 
								avFrame.getbHeadType() == 14 || 
								avFrame.getbHeadType() == 132 ||
								avFrame.getbHeadType() == 16){
							if(gotoLiveLayout!=null){
								gotoLiveLayout.setVisibility(View.VISIBLE);
							}
							if(contentLayout != null){
								contentLayout.setVisibility(View.GONE);
							}
						}else if(avFrame.getbHeadType() == 10 ||
						avFrame.getbHeadType() == 128){
							if(gotoLiveLayout!=null){
								gotoLiveLayout.setVisibility(View.GONE);
							}
							if(contentLayout != null){
								contentLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			}
	}
	@Override
	public void callBackIpcAllConfiguration(boolean isSuc) {
		
	}
	/**
	 * Null-safe device check; the notification is forwarded as msg.what = messageType with the
	 * "param" extra.
	 */
	@Override
	public void callBackMessageNotify(String did, final int messageType, final int param) {
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		if(did ==null || !did.equals(deviceUid))
		{
			return;			
		}
		
		LogHelper.v("test", "liveview  callBackMessageNotify"  );
		Bundle b = new Bundle();
		b.putInt("param", param);
		Message msg = new Message();
		msg.what = messageType;
		msg.setData(b);
		deviceHandler.sendMessage(msg);
	}
	@Override
	public void callBackRecordFileSearchResult(String did,byte[] fileinfo, int count, long addr, int channel, int ret, int total, int filter) {
	}
	/**
	 * Same forwarding as the get-result callback; did must be non-null.
	 */
	@Override
	public void callBackSetSystemParamsResult(String did, final int paramType,final int result) {
		if(!MainCameraFragment.getRunningActivityName(LiveViewYLianNvrActivity.this.getClass().getSimpleName()))
		{
			return;
		}
		if(!did.equals(deviceUid)){
			return;
		}
		
		Bundle b = new Bundle();
		b.putInt("Result", result);
		Message msg = new Message();
		msg.what = paramType;
		msg.setData(b);
		deviceHandler.sendMessage(msg);
	}
	@Override
	public void callBack_PlayBackControlResult(String did, int controlType,int result) {
		
	}
	@Override
	public void callBack_PushEventData(String did, byte[] date, int what, int arg1, int arg2, int param1,int param2, int param3,int param4, int param5) {
	}
	/**
	 * presetList must be non-null. Only the first entry with preset index 31 is updated; if none
	 * exists, nothing changes.
	 */
	@Override
	public void callback_GetPresetGuradsInfo(String did, String name, int enable,int bSwitch, int time) 
	{
		for(PresetInfo pinfo:presetList)
		{
			if(pinfo.getPresetIndex()==31)
			{
				pinfo.setPresetName(name);
				pinfo.setGurads(true);
				pinfo.setFgSwitch(bSwitch);
				pinfo.setwDelaySec(time);
				break;
			}
		}
		
	}
	/**
	 * On success the panel is closed and code 999 is posted after 300 ms; any failure posts code
	 * 1000 after 100 ms.
	 */
	@Override
	public void callback_presetAddSuccess(boolean flag) {
		if(flag){
			if(presetPanel !=null){
				presetPanel.changeAddStatus();
				presetPanel.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(999, 300);
		} else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}
	/**
	 * The delete path posts 998, and the recall path below posts 996; presetHandler interprets the
	 * codes.
	 */
	@Override
	public void callback_presetDelOneSuccess(boolean flag){
		if(flag){
			if(presetPanel !=null){
				presetPanel.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(998, 300);
		} else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}

	@Override
	public void callback_presetReSuccess(boolean flag) {
		if(flag){
			if(loadingDialog !=null){
				loadingDialog.dismiss();
			}
			presetHandler.sendEmptyMessageDelayed(996, 100);
		} else{
			presetHandler.sendEmptyMessageDelayed(1000, 100);
		}
	}
	/**
	 * Hysteresis on the count. Above 300, each call that exceeds lastCount adds to countStreak,
	 * and the 11th such call pauses playback. Below 150, falling counts resume it the same way.
	 * For example, with lastCount 0, calls with counts 301 to 311 pause playback on the 11th call
	 * and set lastCount to 311. Values from 150 to 300 change nothing. Both directions share
	 * countStreak, which is reset only when one of them fires.
	 */
	@Override
	public void countback(final int count) {
		if(count>300){
			if(count>lastCount){
				countStreak++;
				if(countStreak>10){
					lastCount=count;
					countStreak=0;
					if(!loop){
						pausePlayback();
					}
				}
			}
		}else if(count<150){
			if(count<lastCount){
				countStreak++;
				if(countStreak>10){
					lastCount=count;
					countStreak=0;
					if(!loop){
						resumePlayback();
					}
				}
			}
		}
	}
	/**
	 * audioOn is cleared at once, before playback stops. Under the same lock as startSpeaking,
	 * this stops the player, empties the queue and sends the stop command. stopAudioFromNvr
	 * follows 300 ms later, which mirrors the start order. Nothing but the flag and icon changes
	 * if audioOutput was never created.
	 */
	protected void stopAudio() {
		audioOn=false;
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				soundButton.setBackgroundResource(com.pixpo.gaotong.R.drawable.selector_live_sound_mute_img);
			}
		});
		synchronized(this){
			if(audioOutput!=null){
			audioOutput.stopPlayback();
			audioBuffer.clear();
			if(currentDevice.getFgSupportAudioIn()==0){
            	MainCameraFragment.channelManagement.PPPPStopAudio_CMD_Live(deviceUid, channelIndex);
            }
			deviceHandler.postDelayed(new Runnable() {			
				@Override
				public void run() {
					if(currentDevice.getFgSupportAudioIn()==0){
						MainCameraFragment.channelManagement.stopAudioFromNvr(deviceUid, channelIndex);
					}					
				}
			}, 300);
			}
		}
	}

	/*
	 * Shows the live view of one channel of an NVR device and handles two-way talk, snapshots, overlay
	 * controls and popups around it. The device is looked up by UID and channel index in the
	 * MainCameraFragment registry. Callbacks are registered on the WiFi-state, NVR-setting, NVR and
	 * session manager singletons, and most of them forward results as message codes to deviceHandler
	 * or controlHandler. The fields hold state shared by those callbacks and the UI thread: the
	 * current device, the channel, and the live, talk and reconnect flags. initDeviceAndCallbacks must
	 * run before the callbacks can fire, and it needs deviceUid and channelIndex to be set first.
	 */

	private ImageView snapshotView;

	private View presetPopupView;

	private PopupWindow groupPopup;

	private Button createButton;

	private Button cancelButton;

	private int selectedChannel;

	TextView cameraInfoText;

	TextView deviceInfoText;

	TextView statusInfoText;

	int currentVolume = 0;

	/**
	 * Once set by channelReCon, later reconnect results for this device are ignored.
	 */
	private boolean reconnecting = false;

	boolean touchFlag;

	/**
	 * Replaces currentDevice when setConversionNvrChannelResult reports success.
	 */
	private DeviceInfo cameraInfoBackup;

	boolean controlsShown;
	/**
	 * Prepares the shared echo queue and player, mutes media streams, updates the talk UI, then
	 * starts the microphone and tells channelManagement to open talk to the NVR on channelIndex.
	 * The recorder is created on first use and reused after that; both branches start recording
	 * and clear its buffers before the NVR command.
	 */
	protected void startTalk() {
		audioBuffer = EchoFrameQueue.getInstance();
		audioOutput = AudioEchoPlayer.getInstance(audioBuffer, this, this);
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
    	Message msg = new Message();
		msg.what = 1112;
		msg.obj = uid;
		msg.arg1 = sdCardStatus;
		msg.arg2 = sdCardCapacity;
		this.deviceHandler.sendMessage(msg);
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
			DeviceInfo device = MainCameraFragment.getexistDevice(this.deviceUid);
			if (device != null) {
				List<DeviceInfo> nvrList = device.getNvrList();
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
		
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Rotations 0 and 180 count as portrait; 90 and 270 get the landscape setup.
		int i = display.getOrientation();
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

	/*
	 * Runs the live-view screen for one channel of an NVR-backed camera: it starts and stops the
	 * stream, plays device audio, switches playback source and video quality, manages presets and
	 * takes snapshots. Nearly every user action reaches onClick, which switches on the view id and
	 * sends device commands through the static MainCameraFragment.channelManagement, always keyed by
	 * deviceUid and channelIndex. Popups are built by the show* methods and only shown later from
	 * onClick, so a builder must have run before its popup's button is used. Flags such as landscape,
	 * audioOn, livePlaying and isBackMode carry state between clicks. onActivityResult relays
	 * child-screen results back to this screen's caller.
	 */

    RelativeLayout headerLayout;

    private Animation fadeAnimation;

    private ImageView backImage2;

    private TextView playButtonText;

    private PopupWindow sdSelectPopup;

    private View sdSelectView;

    int touchDownX = 0;

    int touchDownY = 0;

    int touchMoveX = 0;

    int touchMoveY = 0;

    int touchCount = 0;

    int clickCount = 0;

    public int videoWidth = 0;

    public int videoHeight = 0;

    /**
     * Reset to false when the preset popup is dismissed.
     */
    private boolean presetPopupOpen = false;

    private boolean presetLoading = false;

    /**
     * Time of the last title tap that opened a debug double-tap window; see the title case in
     * onClick.
     */
    private long lastTitleClickTime = 0L;

    /**
     * Chooses the next debug PTZ command: false sends 1, true sends 6, and each double-tap flips
     * it.
     */
    private boolean ptzFlag = false;

    boolean recordFlag;

    private boolean otherChooseShown;
/**
 * Builds the preset popup and wires its buttons but does not show it; the list uses the shared
 * presetAdapter, so the popup reflects the same presetList.
 */
public void showPresetPopup2()
{
    View view = LayoutInflater.from(this).inflate(R.layout.popup_preset, null);
    // -1 is MATCH_PARENT width; the height is a fixed 675 pixels.
    this.presetPopup = new PopupWindow(view, -1, 675);
    this.presetPopup.setAnimationStyle(R.style.AnimationPreview);
    ImageView presetBackView = (ImageView)view.findViewById(R.id.preset_back_iv);
    this.presetListView = ((ListView)view.findViewById(R.id.liv_preset_lv));
    this.presetListView.setAdapter(this.presetAdapter);
    this.emptyPresetLayout = ((LinearLayout)view.findViewById(R.id.no_preset_tips_ll));
    this.emptyPresetText = ((TextView)view.findViewById(R.id.getting_preset_tip));
    this.addPresetLayout = ((LinearLayout)view.findViewById(R.id.add_preset_ll));
    this.addPresetLayout.setOnClickListener(this);
    this.presetPopup.setFocusable(true);
    this.presetPopup.setOutsideTouchable(true);
    // A non-null background, here transparent, is set so that outside touches are delivered and
    // can dismiss the popup.
    this.presetPopup.setBackgroundDrawable(new ColorDrawable(0));

    presetBackView.setOnClickListener(this);

    this.presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
        public void onDismiss()
        {
            LiveViewYLianNvrActivity.this.presetPopupOpen = false;
            // Calls dismiss again from inside the dismiss callback.
            LiveViewYLianNvrActivity.this.presetPopup.dismiss();
        }
    });
    this.presetPopup.setTouchInterceptor(new View.OnTouchListener()
    {
        public boolean onTouch(View v, MotionEvent event)
        {
            // Returning false lets the touch continue to normal handling.
            if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                LiveViewYLianNvrActivity.this.presetPopup.dismiss();
            }
            return false;
        }
    });
}
protected void startAudioTalk()
{
    LogHelper.i("onTouch", "button_say.StartAudio");
    // The lock makes lazy creation of the shared queue and player happen at most once even if two
    // starts race. muteMediaStreams runs only on the call that creates the player.
    synchronized (this)
    {
        if (this.audioBuffer == null) {
            this.audioBuffer = EchoFrameQueue.getInstance();
        }
        if (this.audioOutput == null)
        {
            this.audioOutput = AudioEchoPlayer.getInstance(this.audioBuffer, this, this);
            muteMediaStreams();
        }
        // Frames left over from an earlier session are dropped before playback restarts.
        this.audioBuffer.clear();
        this.audioOutput.startPlaybackNormal();

        // The device audio thread is started only after local playback is ready to take frames.
        MainCameraFragment.channelManagement.PPPPStartAudio_Thread(this.deviceUid, this.channelIndex);

    }
    // audioOn is set outside the lock, after the device request, and the sound button switches to
    // its active image.
    this.audioOn = true;
    this.soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);
    this.audioOn = true;
}
/**
 * ViewSwitcher factory: each child the switcher needs is a plain TextView.
 */
public View makeView()
{
    return new TextView(this);
}
/**
 * Builds the playback-source picker. Its two buttons are handled in onClick as pop_nvr_fl (index
 * 1) and pop_sd_fl (index 2). The popup is shown from the calendar buttons.
 */
public void showSdSelectPopup()
{
    this.sdSelectView = LayoutInflater.from(this).inflate(R.layout.live_nvr_sd_select_pop_ylian, null);
    this.leftToggleLayout = ((FrameLayout)this.sdSelectView.findViewById(R.id.pop_nvr_fl));
    this.leftToggleLayout.setOnClickListener(this);
    this.rightToggleLayout = ((FrameLayout)this.sdSelectView.findViewById(R.id.pop_sd_fl));
    this.rightToggleLayout.setOnClickListener(this);
    // -2 is WRAP_CONTENT for both sizes; the final true makes the popup focusable from
    // construction.
    this.sdSelectPopup = new PopupWindow(this.sdSelectView, -2, -2, true);
    this.sdSelectPopup.setAnimationStyle(R.style.AnimationPreview);
    this.sdSelectPopup.setFocusable(true);
    this.sdSelectPopup.setOutsideTouchable(true);
    this.sdSelectPopup.setBackgroundDrawable(new ColorDrawable(0));
    this.sdSelectPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
    {
        public void onDismiss()
        {
            LiveViewYLianNvrActivity.this.sdSelectPopup.dismiss();
        }
    });
}
/**
 * Precondition: albumDialogView must already be inflated, or the first findViewById throws
 * NullPointerException. The popup is created here but not shown.
 */
protected void showAlbumPopup()
{
    this.albumButton = ((Button)this.albumDialogView.findViewById(R.id.textview_dialog_album));
    this.albumCancelButton = ((Button)this.albumDialogView.findViewById(R.id.textview_dialog_cancel));
    this.albumPopup = new PopupWindow(this.albumDialogView, -1, -2);
    this.albumPopup.setFocusable(true);
    this.albumPopup.update();
    // Unlike the other popups, this one gets a coloured rather than transparent background
    // drawable.
    this.albumPopup.setBackgroundDrawable(new ColorDrawable(1711276032));
    this.albumPopup.setOutsideTouchable(true);
}
protected void onActivityResult(int requestCode, int resultCode, Intent data)
{
    super.onActivityResult(requestCode, resultCode, data);
    // Request 99 is checked first, whatever the result code. It re-binds the monitor view and
    // attaches the device snapshot with zoom limited to 3x.
    if (requestCode == 99)
    {
        this.monitor = ((Monitor)findViewById(R.id.monitorLayout));
        if (this.landscape) {
            this.monitor.setOnClickListener(this);
        }
        this.monitor.setMaxZoom(3.0F);
        this.monitor.attachCamera(this.currentDevice.snapshot);
    } else if ((requestCode == 2) && (resultCode == 3)) {
        LogHelper.v("LiveViewActivity", "finish This Activity");
        finish();
    } else if (resultCode == 123) {

        Intent intent = new Intent(this, LiveViewYLianNvrActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("dev_uuid", this.devUuid);
        bundle.putString("dev_uid", this.deviceUid);
        bundle.putByteArray("snapshot", null);
        bundle.putInt("camera_channel", this.streamType);
        intent.putExtras(bundle);
        setResult(123, intent);
        finish();
    }
    else if (resultCode == 1112) {

        // The extracted uid is discarded. This branch assumes the returned intent and its extras
        // are non-null, or it throws NullPointerException.
        data.getExtras().getString("dev_uid");
        // Forwards the child's intent unchanged under result code 33333.
        setResult(33333, data);
        finish();
    }
    else {
        // Request 2 with result 100 also forwards under 33333. It is reached only when none of the
        // earlier result codes matched.
        if ((requestCode == 2) && (resultCode == 100)) {
            setResult(33333, data);
            finish();
        }
    }
}
@Override
public void onClick(View view) {
    // Always true; the toggles below use "flag ? false : ptzFlagTemp" as a boolean negation.
    boolean ptzFlagTemp = true;
    LogHelper.v("onTouch", "MotionEvent  onClick");
    switch (view.getId()) {
        case R.id.title:
            // Hidden debug gesture: when debug mode is off, title taps do nothing.
            boolean isDebugModel = PreferenceUtil.getInstance().getBoolean("IS_DEBUG_MODEL", false);
            if (isDebugModel) {
                long currentTimeMillis = new Date().getTime();
                // A tap more than 1000 ms after the previous one only opens a new window. A second
                // tap within it sends the PTZ command. A gap of exactly 1000 ms matches neither
                // test, so it neither sends nor resets the window.
                if (currentTimeMillis - this.lastTitleClickTime > 1000) {
                    this.lastTitleClickTime = currentTimeMillis;
                    return;
                }
                if (currentTimeMillis - this.lastTitleClickTime < 1000) {
                    int i;
                    if (this.ptzFlag) {
                        i = 6;
                    }
                    else {
                        i = 1;

                    }
                    boolean ptzFlagTemp2 = this.ptzFlag ? false : ptzFlagTemp;
                    this.ptzFlag = ptzFlagTemp2;
                    // Trace: ptzFlag false sends 1 and sets the flag; the next double-tap sends 6
                    // and clears it. The window is not reset, so a third quick tap sends again.
                    MainCameraFragment.channelManagement.setPTZControl(this.currentDevice.UID, i, this.channelIndex);
                }
            }
            return;
        case R.id.play_ll:
            boolean livePlayingTemp = this.livePlaying ? false : ptzFlagTemp;
            this.livePlaying = livePlayingTemp;
            if(livePlaying)
            {
                // Resuming restarts the NVR stream with the current stream type and channel, then
                // switches the button to its pause look.
                MainCameraFragment.channelManagement.StartPPPPLivestreamFromNvr(deviceUid, streamType,channelIndex);
                backImage2.setImageResource(R.drawable.selector_play_live);
                playButtonText.setText(getString(R.string.suspended_play));
            }
            else{
                // The snapshot is saved before the stream stops, while the last frame is still
                // available.
                saveSnapshot();
                // Stopping the stream and detaching the monitor happen only when both exist.
                // Speaking is stopped in every case.
                if ((monitor != null) && (deviceUid != null))
                {
                    MainCameraFragment.channelManagement.StopPPPPLivestreamFromNvr(deviceUid,channelIndex);
                    monitor.deattachCamera();
                }
                stopSpeaking();
                backImage2.setImageResource(R.drawable.selector_suspended_live);
                playButtonText.setText(getString(R.string.camera_play));
            }
          return;

        case R.id.preset_ll:
            if (!presetSupported) {

                showToast(R.string.preset_nosupport);

            } else {
                showPresetPopup3();
            }
            return;
        case R.id.left_ll:
            if (landscape) {
                // In landscape, back first returns to portrait instead of leaving. Portrait
                // followed by sensor forces portrait now and then lets the device rotate freely
                // again.
                System.gc();
                landscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                return;
            }
            exitLivePlay();
            return;

        case R.id.live_video_fl:
            toggleRecording();
            return;

        case R.id.pop_rotate_fl:
            highlightQuadTab(1);
            return;

        case R.id.live_calendar_vertical_rl:
            // Portrait only; the landscape variant is the live_calendar_vertical_fl case below.
            if (!landscape) {
                this.sdSelectPopup.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);


                updateDualScreenBackground(this.currentPresetIndex);
            }
            return;

        case R.id.live_calendar_vertical_fl:
            if (landscape) {
                // The landscape picker also requires a device uid and the static liveHandler.
                if ((deviceUid == null) || (liveHandler == null)) {
                    showToast(R.string.watch_event_failed);
                    return;
                }
                this.sdSelectPopup.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);


                updateDualScreenBackground(this.currentPresetIndex);
            }
            return;

        case R.id.right_image:
        case R.id.setting_ll:
            openDeviceSettings();
            return;

        case R.id.pop_normal_fl:
            highlightQuadTab(0);
            return;
        case R.id.pop_mirror_fl:
            highlightQuadTab(2);
            return;
        case R.id.pop_mirror_rotate_fl:
            highlightQuadTab(3);
            return;
        case R.id.day_ir:
            // Each IR option sends its mode (2, 1 or 0) and highlights the tab with the same
            // index, then closes the settings popup.
            applyIrParam(2);
            highlightDuoTab(2);
            this.popupWindow.dismiss();
            return;
        case R.id.night_ir:
            applyIrParam(1);
            highlightDuoTab(1);
            this.popupWindow.dismiss();
            return;
        case R.id.auto_pir:
            applyIrParam(0);
            highlightDuoTab(0);
            this.popupWindow.dismiss();
            return;
        case R.id.volume_ll:
            // Duplex devices use the speak path; a device that reports 0 for duplex support also
            // has its active talk session stopped once listening starts.
            if (audioDuplexMode) {
                if (this.audioOn) {
                    audioEnabled = false;
                    stopAudio();
                } else {
                    startSpeaking();
                    if (currentDevice.getFgSupportAudioDuplex() == 0 && talking) {
                        stopTalk();
                    }
                }
            } else if (this.audioOn) {
                // The non-duplex path stops local speaking and then the device audio thread.
                audioEnabled = false;
                stopSpeaking();
                MainCameraFragment.channelManagement.PPPPStopAudioThread_Audio(deviceUid,channelIndex);
            } else
                startAudioTalk();
            return;

        case R.id.pop_indoor50_fl:
            highlightTriTab(0);
            return;
        case R.id.pop_indoor60_fl:
            highlightTriTab(1);
            return;
        case R.id.pop_outdoor_fl:
            highlightTriTab(2);
            return;
        case R.id.right_image2:
            if (this.isBackMode)
            {
                this.isBackMode = false;
                setLiveMode(103);
            }
            else

            {
                this.isBackMode = true;
                setLiveMode(104);
                // Entering mode 104 empties the preset list and shows the loading text until the
                // device answers the getPresetList request.
                this.presetList.clear();
                this.presetAdapter.notifyDataSetChanged();
                if (this.emptyPresetText != null) {
                    this.emptyPresetText.setVisibility(View.VISIBLE);
                }
                if (this.presetListView != null) {
                    this.presetListView.setVisibility(View.GONE);
                }

                this.presetLoading = true;
                this.foreground = true;
                MainCameraFragment.channelManagement.getPresetList(this.deviceUid, this.channelIndex);
            }
            break;
        case R.id.live_gotolive_vertical_rl:
            // Going back to live stops every stream on this channel. This screen is registered as
            // play interface before the new stream starts, so that stream's callbacks reach it.
            MainCameraFragment.channelManagement.StopAllPPPPLivestream(this.deviceUid,this.channelIndex);
            MainCameraFragment.channelManagement.setPlayInterface(this);
            MainCameraFragment.channelManagement.StartPPPPLivestreamFromNvr(this.deviceUid, streamType, this.channelIndex);
            this.progressBar.show();
            setLiveMode(103);
            // The count callback is cleared and buffered audio and the timeline are reset, so
            // nothing left from playback carries into live view.
            MainCameraFragment.channelManagement.setgetCountBack(null);
            if (this.audioBuffer != null) {
                this.audioBuffer.clear();
            }
            if (this.timelineScrollView != null) {
                this.timelineScrollView.resetScroll();
            }
            break;
        case R.id.button_in_1:
            // The 200 ms sleep runs on the thread that delivered the click, pausing it after the
            // popup closes.
            this.confirmPopup.dismiss();
            try
            {
                Thread.sleep(200L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            break;
        case R.id.button_in_2:
            this.confirmPopup.dismiss();
            try
            {
                Thread.sleep(200L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            break;
        case R.id.live_regulate_vertical_fl:
        case R.id.live_regulate_vertical_rl:
            // A null recorder is treated like an active recording, so the quality popup opens only
            // when a recorder exists and is idle.
            if ((this.recorder == null) || (this.recorder.isRecording()))
            {
                showToast(R.string.in_recording);
            }
            else
            {
                this.popupWindow.showAtLocation(this.anchorView, Gravity.CENTER, 0, 0);
                if (this.currentDevice != null) {
                    // The container row is shown only when the device reports 1080p support as 1.
                    // With no device info its visibility is left unchanged.
                    if (this.currentDevice.getFgSupport1080p() == 1) {
                        this.containerLayout.setVisibility(View.VISIBLE);
                    } else {
                        this.containerLayout.setVisibility(View.GONE);
                    }
                }
            }
            break;
        case R.id.live_amplify_vertical_fl:
        case R.id.amplification_ll:
        case R.id.live_amplify_vertical_rl:
            System.gc();

            // Same rotation toggle as the back button, except that from portrait it forces
            // landscape.
            if (this.landscape)
            {
                this.landscape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                break;
            }
           if (!this.landscape)
            {
                this.landscape = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
           break;
        case R.id.live_camera_fl:
            // Nothing happens until a snapshot bitmap exists.
            if (this.snapshotBitmap != null)
            {
                this.saveImage.setImageBitmap(this.snapshotBitmap);
                this.saveImage.setVisibility(View.VISIBLE);
                // The fade animation is loaded once and reused. Its listener, set right after
                // start, hides the preview when the animation ends.
                if (this.fadeAnimation == null) {
                    this.fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.save_image_anim);
                }
                this.saveImage.startAnimation(this.fadeAnimation);

                this.fadeAnimation.setAnimationListener(new Animation.AnimationListener()
                {
                    public void onAnimationEnd(Animation animation)
                    {
                        LiveViewYLianNvrActivity.this.saveImage.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation animation) {}

                    public void onAnimationStart(Animation animation) {}
                });
                // The bitmap's monitor is held while SavePhoto writes it.
                synchronized (this.snapshotBitmap)
                {
                    new SavePhoto(this.snapshotBitmap, this.currentDevice,this, this.deviceHandler).savePhotoToSystem();
                    System.gc();
                }
                // The photo list is refreshed only in portrait.
                if (!this.landscape) {
                    reloadPhotoList();
                }
            }
            break;

        case R.id.live_other_choose_fl:
            setOverlayVisible(this.imagesLoading ? false : ptzFlagTemp);
            return;
        case R.id.add_preset_ll:
            // At most 10 presets: with 10 stored a toast is shown; with 9 the add dialog opens.
            if (this.presetList.size() >= 10) {
                ToastUtils.showLong(this, getString(R.string.preset_top_up));
                return;
            }
            showPresetDialog();
            return;

        case R.id.pop_nvr_fl:

            // The chosen source index (1 here, 2 for SD) drives the highlight in
            // updateDualScreenBackground. Portrait switches to mode 102, while landscape shows the
            // timeline instead.
            this.currentPresetIndex = 1;
            if (!landscape) {
                setLiveMode(102);
            } else {
                findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
            }
            refreshPlaybackRecords();
            // firstIFrameReceived is reset after the record refresh is requested, for the newly
            // chosen source.
            firstIFrameReceived = false;
            updateDualScreenBackground(this.currentPresetIndex);
            this.sdSelectPopup.dismiss();
            return;

        case R.id.pop_sd_fl:

            this.currentPresetIndex = 2;
            if (!landscape) {
                setLiveMode(102);
            } else {
                findViewById(R.id.timelineView).setVisibility(View.VISIBLE);
            }
            refreshPlaybackRecords();
            firstIFrameReceived = false;
            updateDualScreenBackground(this.currentPresetIndex);
            this.sdSelectPopup.dismiss();
            return;

        case R.id.pop_vga_fl:
            // Quality changes share the recorder guard used by the quality popup. VGA sends 2, HD
            // sends 1 and 1080p sends 3.
            if ((this.recorder == null) || (this.recorder.isRecording())){
                this.showToast(R.string.in_recording);
            }
            else{
                this.switchVideoQuality(2);
            }
            return;
        case R.id.pop_hd_fl:
            if ((this.recorder == null) || (this.recorder.isRecording())){
                this.showToast(R.string.in_recording);
            }
            else{
                switchVideoQuality(1);
            }
            return;
        case R.id.pop_1080p_fl:
            if ((this.recorder == null) || (this.recorder.isRecording())) {
                showToast(R.string.in_recording);
            }
            else{
                switchVideoQuality(3);
            }
            return;

        case R.id.live_sound_vertical_fl:
        case R.id.live_sound_vertical_rl:
            // Same toggle as the duplex branch of volume_ll, followed by doNothing.
            if (this.audioOn) {
                this.audioEnabled = false;
                stopAudio();
            }
            else{
                startSpeaking();
                if ((currentDevice.getFgSupportAudioDuplex() == 0) && (talking)) {
                    stopTalk();
                }

            }

            doNothing();
            return;

        case R.id.popup_create_group_cancel_d:
            this.groupPopup.dismiss();
            break;
        case R.id.popup_create_group_create_d:
            try
            {
                // Create waits 200 ms before dismissing; cancel dismisses at once.
                Thread.sleep(200L);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            this.groupPopup.dismiss();
            break;
            case R.id.preset_back_iv:
                // Null-checked because the back button exists only after showPresetPopup2 has
                // built the popup.
                if (this.presetPopup != null)
                this.presetPopup.dismiss();
                break;
        default:
            break;
    }

}

	/*
	 * Holds the state and adapters for a live-view screen that shows the channels of a multi-channel
	 * recorder. The grid adapter shows nvrDevice's channel list four to a page. Tapping an online
	 * channel other than the playing one stops the current stream and remembers the chosen channel and
	 * the tap point. It then saves a snapshot and asks channelManagement to switch channels. The
	 * preset adapter shows presetList and sends go, replace and delete requests through the same
	 * manager, with canRefresh blocking repeated replace or delete taps, while the pager adapter
	 * serves prebuilt page views.
	 */

	boolean flag;
	/**
	 * Shows one page of the recorder's channels, four per page, where page rowIndex covers list
	 * entries rowIndex*4 to rowIndex*4+3.
	 */
	public class GridChannelAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private int rowIndex;
		private int itemHeight;
		private int pageCount;

		public GridChannelAdapter(int pageRowIndex, Context context,
								  int pageCount, int itemHeight) {
			this.rowIndex = pageRowIndex;
			this.pageCount = pageCount;
			inflater = LayoutInflater.from(context);
			this.itemHeight = itemHeight;
		}

		@Override
		public int getCount() {
			// Full pages hold 4; the page whose index equals size/4 holds the rest: with 6
			// channels and pageCount 2, page 1 gives 6/4 = 1 and returns 6 - 4 = 2.
			if (rowIndex != -1) {
				if (nvrDevice.getNvrList().size() / 4 != rowIndex) {
					return 4;
				} else {
					return nvrDevice.getNvrList().size() - (pageCount - 1) * 4;
				}
			} else {
				return nvrDevice.getNvrList().size();
			}
		}

		@Override
		public Object getItem(int position) {
			return nvrDevice.getNvrList().get(rowIndex * 4 + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			NvrViewHolder viewHolder = null;
			// New rows are inflated and their child views cached in a holder, while recycled rows
			// reuse that holder; both paths force the row to full width and itemHeight.
			if (convertView == null) {
				viewHolder = new NvrViewHolder();
				convertView = inflater.inflate(R.layout.item_nvr_child_grid, null);
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (params == null) {
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight;
					params.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
				viewHolder.photoView = (ImageView) convertView.findViewById(R.id.nvr_child_photo_iv);
				viewHolder.intervalView = (ImageView) convertView.findViewById(R.id.interval_iv);
				viewHolder.stateView = (ImageView) convertView.findViewById(R.id.con_state_iv);
				viewHolder.statusView = (ImageView) convertView.findViewById(R.id.connection_status_iv);
				viewHolder.nameView = (AlwaysMarqueeTextView) convertView.findViewById(R.id.nvr_child_name_tv);
				viewHolder.normalDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.normal_display_rl);
				viewHolder.addDisplayLayout = (RelativeLayout) convertView.findViewById(R.id.add_display_rl);
				viewHolder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_nvr_child_grid_rl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NvrViewHolder) convertView.getTag();
				AbsListView.LayoutParams params = (AbsListView.LayoutParams) convertView.getLayoutParams();
				if (params == null) {
					params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
					convertView.setLayoutParams(params);
				} else {
					params.height = itemHeight;
					params.width = AbsListView.LayoutParams.MATCH_PARENT;
				}
				convertView.setLayoutParams(params);
			}
			// The divider shows above every item on the page except the first.
			if (position != 0) {
				viewHolder.intervalView.setBackgroundColor(getResources().getColor(R.color.gray_light));
				viewHolder.intervalView.setVisibility(View.VISIBLE);
			} else {
				viewHolder.intervalView.setVisibility(View.GONE);
			}

			// Data is bound only when this call is for the next child to be appended and the
			// parent has already been laid out; otherwise the row is returned with whatever it
			// showed before.
			if ((parent.getChildCount() == position) && (parent.getHeight() > 0)) {

				viewHolder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
				viewHolder.addDisplayLayout.setVisibility(View.GONE);
				viewHolder.normalDisplayLayout.setVisibility(View.VISIBLE);

				// Keeps the last, partly filled page from reading past the end of the list.
				if (rowIndex * 4 + position < nvrDevice.getNvrList().size()) {
					final DeviceInfo nvrDev = nvrDevice.getNvrList().get(
							rowIndex * 4 + position);
					nvrDev.isNvrHost = true;

					LogHelper.d("  mDevice.getiChannel():"
							+ currentDevice.getiChannel() + " nvrDev.getiChannel():"
							+ nvrDev.getiChannel() + "   position=" + position);

					// Online channels get their latest saved snapshot; the one matching
					// currentDevice's channel is highlighted and its name becomes the screen
					// title.
					if (nvrDev.online) {
						nvrDev.snapshot = FileUtils.getlastsnap(nvrDev);
						viewHolder.statusView.setImageResource(R.drawable.home_icon_online01);
						if (currentDevice.getiChannel() == nvrDev.getiChannel()) {
							viewHolder.nameView.setTextColor(getResources().getColor(R.color.blue_light));
							viewHolder.stateView.setImageResource(R.drawable.home_icon_being_played);
							deviceName = nvrDev.nickName;
							titleText.setText(nvrDev.nickName);

							viewHolder.itemLayout.setBackgroundResource(R.drawable.nvr_select_background);
						} else {
							viewHolder.nameView.setTextColor(getResources().getColor(R.color.white));

							viewHolder.itemLayout.setBackgroundResource(R.drawable.nvr_unselect_background);
							viewHolder.stateView.setImageResource(R.drawable.home_icon_play);
						}
					} else if (nvrDev.getiState() == 2) {
						viewHolder.stateView.setImageResource(R.drawable.home_icon_password);
						viewHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
						viewHolder.statusView.setImageResource(R.drawable.home_icon_offline);
					} else {
						viewHolder.stateView.setImageResource(R.drawable.home_icon_off_line);
						viewHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
						viewHolder.statusView.setImageResource(R.drawable.home_icon_offline);
					}
					// An offline channel keeps its earlier snapshot value, so an image that was
					// loaded before still replaces the default picture set just above.
					if (nvrDev.snapshot != null) {
						viewHolder.photoView.setImageBitmap(nvrDev.snapshot);
					} else {
						viewHolder.photoView.setImageResource(R.drawable.home_pics_defualt);
					}
					viewHolder.photoView.setTag(nvrDev);

					viewHolder.nameView.setText(nvrDev.nickName + "("
							+ getString(R.string.setting_channel_tx) + nvrDev.getiChannel() + ")");

					final NvrViewHolder convertViewHolder = viewHolder;
					convertView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The checks run in order: password state, then offline, then already
							// playing; only a channel that passes all three starts a switch.
							if (nvrDev.getiState() == 2) {
								showChangePwdDialog(nvrDev);
								return;
							} else if (!nvrDev.online) {
								showToast(R.string.this_camera_offline);
								return;
							} else {
								if (nvrDev.getiChannel() == currentDevice
										.getiChannel()) {
									showToast(R.string.conversion_can_tip);
									return;
								}
								// The current stream is stopped first, then the chosen channel is
								// stored and channelReady is cleared to mark the switch as
								// pending.
								MainCameraFragment.channelManagement.StopAllPPPPLivestream(deviceUid, channelIndex);
								cameraInfoBackup = nvrDev;
								channelReady = false;

								// Remember the centre of the tapped thumbnail on screen
								convertViewHolder.photoView.getLocationOnScreen(screenLocation);
								// A thumbnail whose left edge is at x 100 and that measures 200
								// wide gives a centre x of 200; y is found the same way from the
								// top edge and the height.
								screenLocation[0] = (int) (screenLocation[0] + convertViewHolder.photoView.getMeasuredWidth() / 2F);
								screenLocation[1] = (int) (screenLocation[1] + convertViewHolder.photoView.getMeasuredHeight() / 2F);

								progressBar.show();
								saveSnapshot();
								// The request carries the recorder uid, this screen's channel, the
								// chosen channel and streamType, and it is sent after the progress
								// bar is shown and the snapshot is saved.
								MainCameraFragment.channelManagement.setConversionNvrChannel(deviceUid, channelIndex, nvrDev.getiChannel(), streamType, 0, 0);

							}
						}
					});
				}
			}
			return convertView;
		}

		class NvrViewHolder {
			ImageView photoView, stateView, intervalView, statusView;
			AlwaysMarqueeTextView nameView;

			RelativeLayout normalDisplayLayout, addDisplayLayout, itemLayout;
		}
	}
	/**
	 * Row of the preset last sent with goPreset; -1 means no row is highlighted.
	 */
	private int selectedPreset = -1;

	/**
	 * Screen centre, x then y, of the grid thumbnail tapped last.
	 */
	private int[] screenLocation = new int[2];
	/**
	 * Shows presetList, treating null as empty; each row sends go, replace or delete requests for
	 * its preset through channelManagement, or opens the rename dialog.
	 */
	class PresetAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return presetList == null ? 0 : presetList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return presetList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			PresetViewHolder holder = null;
			if (convertView == null) {
				holder = new PresetViewHolder();
				convertView = View.inflate(LiveViewYLianNvrActivity.this,
						R.layout.item_preset_in_liveview, null);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.preset_name_tv);
				holder.replaceButton = (ImageView) convertView
						.findViewById(R.id.replace_tv);
				holder.renameButton = (ImageView) convertView
						.findViewById(R.id.rename_tv);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.del_tv);

				convertView.setTag(holder);
			} else {
				holder = (PresetViewHolder) convertView.getTag();
			}
			final PresetInfo presetInfo = presetList.get(position);
			holder.nameText.setText(presetInfo.getPresetName());

			// Listeners are attached again on every bind, so a recycled row acts on the preset it
			// now shows.
			holder.replaceButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Replace runs only while canRefresh is true and marks presetOperationBusy;
					// the rename button clears that flag again.
					if (canRefresh) {
						MainCameraFragment.channelManagement.replacePreset(deviceUid,
								channelIndex, presetInfo.getPresetName(),
								presetInfo.getPresetIndex());
						canRefresh = false;
						presetOperationBusy = true;
					}
				}
			});

			holder.renameButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPresetDialog(presetInfo.getPresetName(), presetInfo);
					presetOperationBusy = false;
				}
			});

			holder.deleteButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (canRefresh) {
						MainCameraFragment.channelManagement.delPresetOne(deviceUid,
								channelIndex, presetInfo.getPresetIndex());
						canRefresh = false;
					}
				}
			});

			holder.nameText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Going to a preset is not gated by canRefresh; the tapped row becomes
					// selectedPreset and the list is redrawn so only that row shows in blue.
					MainCameraFragment.channelManagement.goPreset(deviceUid, channelIndex,
							presetInfo.getPresetIndex());
					selectedPreset = position;
					LogHelper.v("preset", " go preset " + position);
					presetAdapter.notifyDataSetChanged();
				}
			});

			if (selectedPreset == position) {
				holder.nameText.setTextColor(getResources().getColor(
						R.color.blue_light));
				holder.nameText.setSelected(true);
			} else {
				holder.nameText.setTextColor(getResources().getColor(
						R.color.font_style_colors_home));
				holder.nameText.setSelected(false);
			}
			return convertView;
		}

		class PresetViewHolder {
			TextView nameText;
			ImageView replaceButton, renameButton, deleteButton;

		}
	}

	/*
	 * An Android activity that declares itself the target for gesture, click, camera-event,
	 * device-state, audio-echo, IOTC, system-parameter, playback, buffer-clearing and audio-record
	 * callbacks, and keeps in its fields the widgets, handlers, device records, preset and image lists
	 * those callbacks share. The only logic here is the nested pager adapter, which pages a
	 * caller-supplied list of views and forces every page to be rebuilt after each data change.
	 */
    /**
     * Page i is always views.get(i), and the view itself is the key object handed to the pager, so
     * instantiateItem, destroyItem and isViewFromObject all agree on identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Counts how many more getItemPosition calls should answer POSITION_NONE;
         * notifyDataSetChanged sets it and getItemPosition counts it down to zero.
         */
        private int refreshCount = 0;
        /**
         * Holds the very list passed to the constructor, not a copy, so the caller can change it
         * and then call notifyDataSetChanged to have the pager pick up the change.
         */
        List<View> views;

        public ViewPagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup group, int i, Object o) {
            // Index i must still point to the view that instantiateItem added at i; if the list
            // was reordered in between, a different view would be removed.
            group.removeView(views.get(i));
        }

        @Override
        public int getCount() {
            // Read live from the list, so the page count follows any change the caller makes to
            // it.
            return views.size();
        }

        // After a data change, report POSITION_NONE once per page so every page is rebuilt
        @Override
        public int getItemPosition(Object o) {
            int i;
            if (refreshCount > 0) {
                refreshCount--;
                // POSITION_NONE makes the ViewPager destroy the item and instantiate it again.
                // With three pages, notifyDataSetChanged sets the count to 3, the pager asks about
                // each of its three items and gets POSITION_NONE while the count drops 3, 2, 1, 0;
                // later calls fall through to the default POSITION_UNCHANGED.
                i = POSITION_NONE;
            } else {
                // Once the countdown is used up, pages keep their place until the next
                // notifyDataSetChanged.
                i = super.getItemPosition(o);
            }
            return i;
        }

        @Override
        public Object instantiateItem(ViewGroup group, int i) {
            // Returns the same view it adds, which is what lets isViewFromObject match it by
            // reference.
            group.addView(views.get(i));
            return views.get(i);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Reference comparison works only because instantiateItem returns the view itself as
            // the key.
            return view == o;
        }

        @Override
        public void notifyDataSetChanged() {
            // Must be set before the super call: the super call makes the ViewPager run
            // getItemPosition for its current items at once, and with the count set afterwards
            // that pass would see zero and no page would be rebuilt.
            refreshCount = getCount();
            super.notifyDataSetChanged();
        }
    }

    protected BitMapTimeData bitmapTimeData;

    long lastTouchTime;

    int scrollStartX;

    int scrollStartY;

    int scrollEndX;

    int scrollEndY;

    int scrollDistance;

    View timelineView;

    private LinearLayout bottomNavLayout;

    private TextView channelText;

    private ImageView loadingImage;

    private Animation loadingAnimation;

    private ImageView deviceIcon;

    private byte ptzCommand;

    private String deviceAccount;

    private boolean isTalking;

    private TextView presetTitleText;

    private TextView speedText;

    private ImageView zoomInImage;

    private ImageView zoomOutImage;

    private TextView pageText;

    private SteViewPage channelViewPager;

    private View groupPopupView;

    private PopupWindow settingPopup;

    private View settingPopupView;

    private LinearLayout basicInfoLayout;

    private ListView channelListView;

    private l wheelAdapter;

    private int videoQuality;

    private TextView brightnessText;

    private TextView contrastText;

    private ChannelListAdapter channelListAdapter;

    private ArrayList<String> channelNames;

    private ViewPagerAdapter viewPagerAdapter;

    private Drawable rightDrawable;

    private Drawable leftDrawable;

    private boolean passwordVisible;

    private SeekBar contrastSeekBar;

    private SeekBar brightnessSeekBar;

    private LinearLayout seekBarLayout;

    private String connectPassword;

    private boolean isFullScreen;

    private int screenWidth;

    private LinearLayout timelineLayout;

    private boolean isPlayback;

    private int selectedStart;

    private int selectedEnd;

    private PopupWindow datePopup;

    private View datePopupView;

    private PopupWindow timePopup;

    private Button timeConfirmButton;

    private Button timeCancelButton;

    String uid;

    TextView deviceNameText;

    TextView channelNameText;

    TextView recordTimeText;

    TextView networkSpeedText;

    TextView resolutionText;

    RelativeLayout topBarLayout;

    RelativeLayout playerLayout;

    private boolean isRecording = false;

    private boolean isListening = false;

    private AudioEchoPlayer echoPlayer = null;

    EchoFrameQueue echoFrameQueue = null;

    boolean isPtzMoving = false;

    int downX = 0;

    int downY = 0;

    int moveX = 0;

    int moveY = 0;

    int lastX = 0;

    int lastY = 0;

    int offsetX = 0;

    int offsetY = 0;

    /**
     * Starts true and is never reset in this class, so it reads true until another part of the
     * class clears it.
     */
    boolean isFirstFrame = true;

    boolean isControllerVisible = true;

    private EchoFrameQueue talkFrameQueue = null;

    private boolean isMuted = false;

    /**
     * Sound starts enabled while isMuted starts false, so the two flags begin consistent.
     */
    private boolean soundOn = true;

    /**
     * Starts at -1, outside every valid list index, so no preset is selected at first.
     */
    private int selectedPresetIndex = -1;

    private boolean isPresetEditMode = false;

    private boolean isSnapshotting = false;

    private boolean showTimeline = true;

    private boolean isZoomed = false;

    private boolean canPlay = true;

    private boolean canTalk = true;

    private boolean isHdMode = false;

    private boolean isLandscape = false;

    private long lastClickTime = 0L;

    private boolean isExiting = false;

    private int[] location = new int[2];

    /**
     * This and the three final ints below have no initializer, so Java requires every constructor
     * to assign each of them exactly once.
     */
    private final int hideControllerDelay;

    private final int refreshInterval;

    private final int longPressDelay;

    private final int scrollThreshold;

    private int animationIndex;

    private Handler timeHandler;

    Runnable hideRunnable;

    boolean isHiding;

    private String currentTime;

    private DeviceInfo deviceInfo;

    private DeviceInfo nvrDeviceInfo;

    private DeviceInfo channelDeviceInfo;

    private boolean isNvr;

    private boolean isChannelChanged;

    boolean hasVideo;

    private long startTime;

    private long endTime;

    ImageListAdapter imageListAdapter;

    boolean isSnapshotSaved;

    boolean isRecordStarted;

    /**
     * Null until an array is assigned; isThumbnailLoaded below starts false.
     */
    Bitmap[] thumbnails;

    boolean isThumbnailLoaded;

    private boolean isDragging;

    int[] presetIds;

    int[] presetIcons;

    Bitmap lastFrame;

    int frameCount;

    private int timelineWidth;

    private int timelineHeight;

    private int timelinePosition;

    private boolean isScrolling;

    boolean isLongPressed;

    private boolean isTimePopupShown;

    private boolean isDatePopupShown;

    /**
     * Final with no initializer, so like maxZoom below it must be assigned exactly once in every
     * constructor.
     */
    private final int minZoom;

    private final int maxZoom;

    boolean isSoundPlaying;

    RecordHelper recordHelper;

    boolean isRecordingVideo;

    private boolean isPresetChanged;

    PresetControlPanelDialog.PresetControl presetControl;

    private int presetCount;

    private boolean isLoadingImages;

    private boolean hasMoreImages;

    private List<ImageInfo> imageList;

    private Handler imageHandler;

    private int imagePage;

    int timelineStart;

    int timelineEnd;

    int timelineOffset;

    /**
     * Starts false, the Java default, until set elsewhere in the class.
     */
    private boolean isDestroyed;

    public LiveViewYLianNvrActivity() {
        hideControllerDelay = 13000;
        refreshInterval = 5000;
        longPressDelay = 500;
        scrollThreshold = 10;
        minZoom = 1;
        maxZoom = 3;
    }

    /**
     * Creates the handlers that the device, preset, photo and frame callbacks post their message
     * codes to, all on the main thread.
     */
    private void initHandlers() {
        uiHandler = new Handler(Looper.getMainLooper());
        frameHandler = new Handler(Looper.getMainLooper());
        deviceHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 123: // the NVR switched this session to cameraInfoBackup's channel
                    if (titleText != null && currentDevice != null) {
                        titleText.setText(currentDevice.nickName);
                    }
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                    break;
                case 125: // every camera's connection state arrived: fetch the channel list
                    nvrDevice.tempNvrList.clear();
                    MainCameraFragment.channelManagement.getNvrDeviceList(deviceUid);
                    break;
                case 124: // the NVR's channel list arrived
                    if (!landscape) {
                        setupNvrListLayout();
                    }
                    break;
                case 406: // starting the stream or the session failed
                    if (progressBar != null) {
                        progressBar.dismiss();
                    }
                    break;
                case 407:
                case 408: // session back after a reconnect
                    reconnectPlay();
                    break;
                case 409:
                    reconnecting = false;
                    break;
                default:
                    break;
                }
            }
        };
        controlHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 99 && controlsShown) {
                    toggleControls();
                }
            }
        };
        presetHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case 2: // one preset of the list
                    presetList.add(new PresetInfo(msg.getData().getInt("presetIndex"), msg.getData().getString("presetName")));
                    presetAdapter.notifyDataSetChanged();
                    break;
                case 997: // list complete
                    presetAdapter.notifyDataSetChanged();
                    updatePresetVisibility();
                    break;
                case 996:
                case 998:
                case 999: // a preset was replaced, deleted or added: read the list again
                    presetList.clear();
                    presetAdapter.notifyDataSetChanged();
                    isPresetLoaded = false;
                    foreground = true;
                    MainCameraFragment.channelManagement.getPresetList(deviceUid, channelIndex);
                    break;
                default:
                    break;
                }
            }
        };
        groupHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && photoListAdapter != null) {
                    photoListAdapter.a(allImages);
                }
            }
        };
    }

    /**
     * Opens the picker of the playback source (NVR disk or the camera's SD card).
     */
    private void showVideoPlayback() {
        sdSelectPopup.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
        updateDualScreenBackground(currentPresetIndex);
    }

    /**
     * Stops this channel's live stream before it is asked for again.
     */
    private void stopLiveStream() {
        MainCameraFragment.channelManagement.StopPPPPLivestreamFromNvr(deviceUid, channelIndex);
    }

    /**
     * Builds the preset popup that showPresetPopup3 shows.
     */
    private void initPresetViews() {
        if (presetPopup == null) {
            showPresetPopup2();
        }
    }
}
