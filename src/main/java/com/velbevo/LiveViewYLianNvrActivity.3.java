/*
 * Runs a live and playback screen for one device channel. It binds the bottom panels (photos,
 * playback, device list, presets) and loads the device's saved snapshots from storage in a
 * background task. It also drives a timeline whose selected day is sent to channelManagement as a
 * record-bitmap request. currentPresetIndex picks the path throughout: 1 uses the NVR calls, 2
 * uses the IPC calls that also take playbackChannel, and any other value makes pause, resume and
 * refresh do nothing. Timeline answers arrive through the TimeDataManager listener, are filtered
 * by uid_Device, are stored in bitMapTimeData and are then shown on the UI thread.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.pixpo.gaotong.R;
import com.recorder.RecordHelper;
import com.elneren.echo.AudioEchoListener;
import com.timedata.callback.CameraEventCallback;
import com.timedata.callback.DeviceStateListener;
import com.timedata.callback.TimeDataListener;
import com.timedata.callback.TimeDataManager;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.UbiaApplication;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.widget.LoadingDialog;
import com.video.player.VideoPlayerHelper;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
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

@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity implements
		GestureDetector.OnGestureListener, View.OnClickListener,
		ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener,
		AudioEchoListener, IRegisterIOTCListener, getCountBack,
		BridgeService.CallBack_GSetSystemParmCallbackResult,
		BridgeService.PlayInterface, ShouldClearBuffer,
		CustomAudioRecorder.AudioRecordResult {

	FrameLayout containerLayout;
	Dialog loadingDialog;
	private LinearLayout presetInfoLayout;
	protected BitMapTimeData bitMapTimeData;
	MyHorizontalScrollView timelineScrollView;
	/**
	 * Zero means no time has been picked yet; the calendar click replaces zero with the current
	 * time before filling the wheel.
	 */
	long lastTimestamp;
	int selectedYear;
	int selectedMonth;
	int selectedDay;
	int selectedHour;
	int selectedMinute;
	View albumDialogView;
	private ImageView goImage;
	private FrameLayout loudspeakerLayout;
	RelativeLayout contentLayout;
	private TextView timeText, liveTimeText, enlargeText, shrinkText;
	private ImageView datePrevIcon, dateNextIcon, dateCalendarIcon;
	/**
	 * Sent as the last argument of the IPC pause and resume calls, which are used only when
	 * currentPresetIndex is 2.
	 */
	private byte playbackChannel;
	private String uid_Device;
	private int channelIndex;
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
	private kankan.wheel.widget.timewheeltools.f timeWheel;
	private PopupWindow albumPopup;
	Resources resources;
	String currentText;
	ImageView previewImage;
	TextView hintText;
	private boolean landscape = false;
	boolean isConnected = false;
	int cameraIndex = 0;
	int brightnessLevel = 0;
	int currentPage = 0;
	int itemCount = 0;
	int audioCodec = 0;
	/**
	 * Passed unchanged to startRecord and stopRecord by toggleRecording2.
	 */
	private int streamType = 2;
	private boolean presetSupported = false; // 判断设备是否支持预置位控制
	/**
	 * Selects the playback mode: 1 routes pause, resume and record-bitmap requests to the NVR
	 * calls, 2 routes them to the IPC calls.
	 */
	private int currentPresetIndex;
	private DeviceInfo currentDevice;
	PresetAdapter presetAdapter;
	VideoPlayerHelper videoPlayer;
	boolean isLand;
	int[] frameWidths;
	int[] frameHeights;
	Bitmap snapshotBitmap;
	int bitmapIndex;
	boolean recordingActive;
	boolean isPaused;
	RecordHelper recorder;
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
	 * 按修改时间倒序排列图片
	 */
	private class ImageInfoComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			ImageInfo leftImgInfo = (ImageInfo) lhs;

			ImageInfo rightimgInfo = (ImageInfo) rhs;
			return compareByModifiedTime(leftImgInfo, rightimgInfo);
		}

		/**
		 * Sorts newest first, and a null image goes after any non-null one. For example, with left
		 * at 200 and right at 100, 100 - 200 is below zero, so the result is -1 and the newer left
		 * image comes first.
		 */
		public int compareByModifiedTime(ImageInfo left, ImageInfo right) {
			if (right == null) {
				return -1;
			}
			if (left == null) {
				return 1;
			}
			return right.lastModifed - left.lastModifed < 0 ? -1
					: (right.lastModifed - left.lastModifed > 0) ? 1 : 0;
		}

	}

	private class ViewPagerAdapter extends PagerAdapter {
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

			// After notifyDataSetChanged, the next getCount() calls return POSITION_NONE, so the
			// pager drops and rebuilds every page. For example, with 3 views the first three calls
			// force a rebuild, and later calls fall back to the default.
			if (mNotifyCount > 0) {
				mNotifyCount--;
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View container, Object arg1) {
			return container == arg1;
		}

		@Override
		public void notifyDataSetChanged() {
			// Counts how many pages must be rebuilt before the base class re-queries positions.
			mNotifyCount = getCount();
			super.notifyDataSetChanged();
		}

		private int mNotifyCount = 0;
	}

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
				// Runs off the UI thread; the sort below follows the load, so allImages is ordered
				// newest first before the adapter is told to refresh.
				loadPhotoFiles();

				Collections.sort(allImages, new ImageInfoComparator());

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
					calendar.setTimeInMillis((long) (timelineScrollView
							.getToadyStartTime() * 1000L));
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

}
