/*
 * Searches an IP camera's recorded events over a chosen time range, lists them grouped by day, and
 * plays a picked recording with video, audio, pause, seek and rotation. A filter popup opened
 * shortly after start posts MSG_SEARCH_EVENT to mHandler. searchEventList then asks the device for
 * events, and each result returns through callBackRecordFileSearchResult as message 793, which
 * grows list until an end marker arrives. Tapping an item starts playback: decoded H264 frames go
 * into two alternating bitmaps that message 99 on handler draws, and PCM audio goes into
 * AudioBuffer. Device control results return as message 797, and countback pauses or resumes the
 * device stream by buffer level.
 */
package com.sylato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.decoder.xiaomi.H264Decoder;
import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.Packet;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.AudioPlayer;
import com.sylato.util.CustomBuffer;
import com.sylato.util.CustomBufferData;
import com.sylato.util.CustomBufferHead;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.SavePhoto;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.PopIpcEventScreening;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * 功能说明（功能描述）： 录像界面,录像回放.
 */
public class EventIpcShowUpActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,getCountBack,BridgeService.PlayInterface {
	public static EventIpcShowUpActivity eventDeviceFragment;
	private long mStartTime = 0;
	private long mEndTime = 0;
	private String mUid = "";
	private int mEventType = -1;
	private int mCameraChannel = -1;
	private TextView tv_event_searchtime, tv_event_count, title,nowTime,totalTime;

	private LinearLayout ll_event_count;
	private LinearLayout event_no_tip_ll;
	private RelativeLayout live_title;

	private ImageView back, rightImg,close_palyback;
	private ListView lvEventList;
	private EventListAdapter mAdapter;

	private EventMessageHandler mHandler;
	private EventDeviceFragment.EventInfo selectedEvent;
	private ProgressDialog progressDialog;

	private PopIpcEventScreening mScreenEventWindow;
	public View view;
	/**
	 * Events of the current search, shared with mAdapter and wrapped as a synchronized list;
	 * searchEventList clears it, message 793 appends to it, and Collections.sort orders it when
	 * the search ends.
	 */
	public List list = Collections
			.synchronizedList(new ArrayList<EventDeviceFragment.EventInfo>());
	/**
	 * True from a search request until its end marker arrives; the 15-second timeout shows a
	 * summary only while it is still set.
	 */
	private Boolean mIsSearchingEvent = false;
	/**
	 * Timeout of the latest search; searchEventList removes the previous one from mHandler before
	 * posting a new one.
	 */
	private Runnable mSearchTimeout;

	/**
	 * Maps a list position to the yyyy-MM-dd date whose header that row shows; getView stores the
	 * first position it draws for each date, and each new search clears the map.
	 */
	private Map<Integer, String> dateMap = new HashMap<Integer, String>();
	
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	/**
	 * Chooses which view ids initView binds; the landscape layout has its own monitor id and no
	 * event list.
	 */
	private boolean isLandScape=false;
	private boolean isFirstEnter =false;
	private ProgressBar listprogress,progress;
	public static final int MSG_SEARCH_EVENT = 1001;
	
	int currentseek=0;
	Boolean IsmVoiceComeFromDev;
	
	
	private int reseek=0;
	private long timenow;
	private boolean isPlayClick=false;
	private SeekBar mSeekBar;
	/**
	 * Cleared by the portrait branch of initView; until then setIsShowOne only stores its flag and
	 * does not open the popup.
	 */
	private boolean isFirst=true;
	private long timelast=System.currentTimeMillis(),timeseclast=0;
	long LastClickTime=0,ThisClickTime=0;
	private ImageButton iv_full_screen,iv_full_screen_back;
	/**
	 * Position of the selected event, -1 when none; it clears the old highlight, and when it is 0
	 * or more, rotation rebuilds the playback area.
	 */
	int poslast=-1;
	private ImageView snapShotIcon,pause;
	private FrameLayout monitorLayout;
	int position;
	private boolean isPlayend;
	
	private int event_timelength;
	/**
	 * Start time of the selected event in device seconds (getView multiplies it by 1000 for
	 * milliseconds); seeks add a second offset to it, and a nonzero value makes quit stop
	 * playback.
	 */
	private  long mEvtTime2;
	private DeviceInfo deviceInfo;
	private String uid;
	
	/**
	 * Set when the user leaves landscape by button, back key or close; fillData2 then restores
	 * sensor rotation through message 222 after 300 ms instead of at once, and message 222 clears
	 * it.
	 */
	private boolean hasClick;
	/**
	 * True when started without extras; the filter popup then offers a camera list, and
	 * MSG_SEARCH_EVENT takes its uid from the popup instead of from uid.
	 */
	private boolean isShowOne;
	
	private ImageView iv_volume;
	private Bitmap bitMap ;
	private int mPlaybackChannel = -1;
	/**
	 * Playback state from MediaState; it starts IDLE, becomes PLAYING on control result 6 or 16,
	 * and the pause button toggles it between PLAYING and PAUSED.
	 */
	private int mMediaState = MediaState.IDLE;
	int NextSeek = 0;

	/**
	 * Returns the static instance, creating one with new when none is stored; an instance made
	 * this way has not gone through onCreate.
	 */
	public static EventIpcShowUpActivity getInstance() {
		LogHelper.i("IOTCamera", "====into  eventDeviceFragment camera====");
		if (eventDeviceFragment == null) {
			eventDeviceFragment = new EventIpcShowUpActivity();
		}
		return eventDeviceFragment;
	}

	/**
	 * Reads utcTime as epoch milliseconds and formats it with the default SimpleDateFormat pattern
	 * in the device time zone, optionally one calendar month earlier; the Calendar's GMT zone only
	 * affects where the month step is applied.
	 */
	private static String getLocalTime(long utcTime, boolean subtractMonth) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(utcTime);
		SimpleDateFormat format = new SimpleDateFormat();
		format.setTimeZone(TimeZone.getDefault());
		if (subtractMonth) {
			calendar.add(Calendar.MONTH, -1);
		}
		return format.format(calendar.getTime());
	}

	/**
	 * Adding 0.5 before the int cast rounds positive values to the nearest pixel: density 3.0 and
	 * 4.5 dp give 13.5 + 0.5 = 14 px.
	 */
	public int Dp2Px(float dp) {
		return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/**
	 * Reads dev_uid from the extras and finds its DeviceInfo. deviceInfo is assigned on every loop
	 * pass, so with no match it holds the last listed device and mCameraChannel stays -1. No
	 * extras means an empty uid and camera-list mode. The filter popup opens 500 ms later through
	 * ShowPopuScreen.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(
				R.layout.fragment_screening_event, null);
		setContentView(view);
		isFirstEnter=true;
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("dev_uid");
		} else {
			uid = "";
			isShowOne =true;
			}
		LogHelper.v("test", "dev_uid= "+uid);
		mUid=uid;
		if (deviceInfo == null && mUid != null
				&& !StringUtils.isEmpty(mUid)) {
			for (DeviceInfo device : MainCameraFragment.DeviceList) {
				this.deviceInfo = device;
				if (mUid.equalsIgnoreCase(device.UID)) {
					mCameraChannel = deviceInfo.channelIndex;
					break;
				}
			}
		}
		MainCameraFragment.channelIpcManagement.setPlayInterface(this);
		handler.postDelayed(ShowPopuScreen,500);
		// AudioBuffer is created first because audioPlayer is built around it; callBackAudioData
		// fills the same buffer.
		AudioBuffer=new CustomBuffer();
		audioPlayer=new AudioPlayer(AudioBuffer);
		LogHelper.v("SAvEvent", "oncreate  mMediaState ="+mMediaState);
		initView();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Binds views for whichever layout is currently set. The portrait branch binds the list,
	 * filter, snapshot and volume buttons and the monitor with id monitorLayout1; the landscape
	 * branch binds only the playback controls and the monitor with id monitorLayout. Each rotation
	 * replaces every view through setContentView, so this runs again after each one.
	 */
	private void initView() {
		if (!isLandScape) {
		
		listprogress = (ProgressBar) findViewById(R.id.listprogress);
		listprogress.setVisibility(View.GONE);

		mHandler = new EventMessageHandler();
		back = (ImageView) findViewById(R.id.back);
		back.setImageResource(R.drawable.selector_back_img);
		back.setVisibility(View.VISIBLE);

		event_no_tip_ll = (LinearLayout) findViewById(R.id.event_no_tip_ll);
		event_no_tip_ll.setVisibility(View.GONE);
		title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.event));
		rightImg = (ImageView) findViewById(R.id.right_image2);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(R.drawable.selector_screening_event);
		rightImg.setOnClickListener(this);
		
		iv_volume = (ImageView) findViewById(R.id.iv_volume);
		iv_volume.setVisibility(View.VISIBLE);
		iv_volume.setOnClickListener(this);
		
		snapShotIcon = (ImageView) findViewById(R.id.right_image);
		snapShotIcon.setImageResource(R.drawable.selector_live_camera_img);
		snapShotIcon.setVisibility(View.VISIBLE);
		snapShotIcon.setOnClickListener(this);
		// The snapshot button stays hidden until an event plays; onItemClick and fillData2 show
		// it.
		snapShotIcon.setVisibility(View.GONE);
		
		findViewById(R.id.left_ll).setOnClickListener(this);

		ll_event_count = (LinearLayout) findViewById(R.id.ll_event_count);
		tv_event_searchtime = (TextView) findViewById(R.id.tv_event_searchtime);
		tv_event_count = (TextView) findViewById(R.id.tv_event_count);
		lvEventList = (ListView) findViewById(R.id.lstEventList);
		mAdapter = new EventListAdapter(this, list);
		lvEventList.setAdapter(mAdapter);
		lvEventList.setOnItemClickListener(this);
		
		nowTime = (TextView) findViewById(R.id.nowTime);
		totalTime = (TextView) findViewById(R.id.totalTime);
		mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
		progress = (ProgressBar) findViewById(R.id.progress);
		monitor = (Monitor) findViewById(R.id.monitorLayout1); 
		// event_timelength is 0 until an event is picked, so the seek bar starts with no range.
		mSeekBar.setMax(event_timelength);
		pause = (ImageView) findViewById(R.id.pause);
		close_palyback=(ImageView)findViewById(R.id.close_palyback);
		monitorLayout =  (FrameLayout)findViewById(R.id.monitorLayout);
		iv_full_screen=(ImageButton)findViewById(R.id.iv_full_screen);
		iv_full_screen.setOnClickListener(this);
		isFirst=false;
		
		iv_full_screen_back=(ImageButton)findViewById(R.id.iv_full_screen_back);
		iv_full_screen.setOnClickListener(this);
		iv_full_screen_back.setOnClickListener(this);
		}
		
		if (isLandScape) {
			isFirstEnter=false;
			back = (ImageView) findViewById(R.id.back);
			back.setImageResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			title = (TextView) findViewById(R.id.title);
			title.setText(getResources().getString(R.string.event));
	
			findViewById(R.id.left_ll).setOnClickListener(this);
			live_title = (RelativeLayout) findViewById(R.id.live_title);
			// Alpha 58 of 255 leaves the title bar over the video mostly see-through.
			live_title.getBackground().setAlpha(58);
		
			progress = (ProgressBar) findViewById(R.id.progress);
		
			nowTime = (TextView) findViewById(R.id.nowTime);
			totalTime = (TextView) findViewById(R.id.totalTime);
			mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
			monitor = (Monitor) findViewById(R.id.monitorLayout); 
			mSeekBar.setMax(event_timelength);
			pause = (ImageView) findViewById(R.id.pause);	
			iv_full_screen=(ImageButton)findViewById(R.id.iv_full_screen);
			iv_full_screen.setOnClickListener(this);
			iv_full_screen_back=(ImageButton)findViewById(R.id.iv_full_screen_back);
			iv_full_screen_back.setOnClickListener(this);
			iv_volume=(ImageView) findViewById(R.id.iv_volume);
			iv_volume.setVisibility(View.VISIBLE);
			iv_volume.setImageResource(R.drawable.live_btn_cctv_on);
			iv_volume.setOnClickListener(this);
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image2:
			// Removing the pending auto-open keeps ShowPopuScreen from later opening a second
			// popup over the one opened here.
			handler.removeCallbacks(ShowPopuScreen);
			showScreenEventWindow();
			break;
		case R.id.iv_volume:
			// Toggles whether audio is written out; the icon is set from the new state read back
			// from the player.
			audioPlayer.changeWriteAudio();
			if(audioPlayer.getWriteAudio())
				iv_volume.setBackgroundResource(R.drawable.live_btn_cctv_on);
			else
				iv_volume.setBackgroundResource(R.drawable.live_btn_cctv_mute_off);
			break;
		case R.id.iv_full_screen_back:
			// seek back 15 seconds
			int timesec=mSeekBar.getProgress();
			progress.setVisibility(View.VISIBLE);
			// The target is 15 s before the bar position, clamped at the start: at 40 s it seeks
			// to offset 25 (absolute mEvtTime2 + 25), and at 12 s it seeks to offset 0 at
			// mEvtTime2 itself.
			if(timesec<=15){
				MainCameraFragment.channelIpcManagement.SeekPlayBack(mUid, mEvtTime2, 0);
			}else{
				MainCameraFragment.channelIpcManagement.SeekPlayBack(mUid, mEvtTime2+timesec-15, timesec-15);
			}
			// Flushing queued audio and setting decodeLost makes callBackH264Data drop frames
			// until one of type 1 arrives, so nothing from before the seek is played.
			audioPlayer.ClearAudioPlayer();
			AudioBuffer.ClearAll();
			decodeLost=true;
			break;
		case R.id.iv_full_screen:
			 // Only the orientation is requested here; onConfigurationChanged swaps the layout,
			 // and only when an event is selected.
			 System.gc();
				if (isLandScape) {  
					 isLandScape = false;
					 hasClick=true;
				} else {
					 isLandScape = true;
				}
				if (isLandScape) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}

			break;
		case R.id.left_ll:	
			// In landscape this returns to portrait and keeps the activity; in portrait it stops
			// playback and closes.
			if (isLandScape) {  
				 isLandScape = false;
				 hasClick=true;
			     setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				 break;
			}else{
				quit();
				finish();
			}
			break;
		case R.id.right_image:
			// Saves the most recently decoded frame; handler is passed along, and its message 198
			// shows the saved-photo toast.
			SavePhoto savePhoto=new SavePhoto(bitmap,deviceInfo,this,handler);
			savePhoto.savePhotoToSystem();
			break;
		}
	}


	/**
	 * 功能说明（功能描述）： 点击事件处理
	 *
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// An offline camera only gets a toast here; the playback branch below also requires
		// deviceInfo.online.
		if (deviceInfo != null && deviceInfo.connectionStatus != 2) {
			showToast(R.string.this_camera_offline);
		}
		isFirstEnter =false;
		// Taps are ignored on an empty list or while isPlayClick is set, and taps within 1 s of
		// the last accepted one are dropped below; conditionControler stamps the same
		// LastClickTime.
		if (list.size()==0||list.size()<position||isPlayClick==true) {
			return;
		}
		ThisClickTime=(System.currentTimeMillis());
		if(ThisClickTime-LastClickTime<1000){
			return;
		}
		LastClickTime=ThisClickTime;
		  // Clears the previous row's highlight; getView draws the highlight from isselect.
		  if (poslast >= 0) {
		      ((EventDeviceFragment.EventInfo)list.get(poslast)).isselect = (false);
	      }
		if (position >= 0 && deviceInfo != null && deviceInfo.online) {
		 ll_event_count.setVisibility(View.GONE);
		 monitorLayout.setVisibility(View.VISIBLE);
		 snapShotIcon.setVisibility(View.VISIBLE);
		 poslast = position;
		 selectedEvent = (EventDeviceFragment.EventInfo) list.get(position);
		 mEvtTime2 = selectedEvent.eventStartTime;
		 event_timelength=selectedEvent.Mp4Time;
		 selectedEvent.isselect=true;
		 mSeekBar.setMax(event_timelength); 
		 if (monitor == null) {
				monitor = (Monitor) findViewById(R.id.monitorLayout1); 	
			}
		 monitor.setMaxZoom(3.0f);
		 totalTime.setText(secToTime(event_timelength));
		 setUpBottomView();
			// When a recording is already playing, the UI thread waits 100 ms before sending the
			// new StartPlayBack.
			if (mMediaState ==MediaState.PLAYING) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				
					e.printStackTrace();
				}
			}
		  MainCameraFragment.channelIpcManagement.StartPlayBack(mUid, mEvtTime2);
		  // Registers countback so the buffer level drives the pause and resume flow control.
		  MainCameraFragment.channelIpcManagement.setgetCountBack(this);
		  StartAudio();	
		  monitor.mEnableDither = true;//抖动
		      if (deviceInfo != null) {
				monitor.attachCamera(deviceInfo.snapshot);
			} else {
				monitor.attachCamera(null);
			}
		      
		      // The state stays IDLE until control result 6 or 16 sets PLAYING. runnableRef
		      // reports a timeout if that has not happened within 5 s, and message 120 clears
		      // isPlayend for the new recording after 5 s.
		      mMediaState = MediaState.IDLE;
				audioPlayer.Stop=false;
				MainCameraFragment.channelIpcManagement.setStopPlaybacking(mUid, false);
				handler.postDelayed(runnableRef, 5000);
				refreshPauseBtn();
		  mAdapter.notifyDataSetChanged();
		// Once playback starts, rotation follows the device sensor, which onConfigurationChanged
		// turns into a layout swap.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		handler.sendEmptyMessageDelayed(120, 5 * 1000);
		}
		
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back in landscape only returns to portrait and consumes the key, leaving result true; in
		// portrait it closes the popup, stops playback and finishes.
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			LogHelper.d("", " *****************     onKeyDown =" + keyCode);
			if (isLandScape) {
				isLandScape = false;
				hasClick = true;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			}
			hasClick = true;
			if (mScreenEventWindow != null) {
				mScreenEventWindow.dismiss();
			}
			quit();
			finish();
			result = super.onKeyDown(keyCode, event);
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * 功能说明（功能描述）： 搜索录像文件
	 *
	 * @param startTime
	 * @param endTime
	 * @param eventType
	 */
	private void searchEventList(long startTime, long endTime, int eventType) {

		// Nothing happens without a resolved device. Old results, the selection and date headers
		// are cleared first, so message 793 for this search starts from an empty list.
		if (deviceInfo != null) {
			list.clear();
			poslast = -1;
			dateMap.clear();
			mAdapter.notifyDataSetChanged();
			
			Calendar sCalendar = Calendar.getInstance();
			Calendar eCalendar = Calendar.getInstance();
			sCalendar.setTimeInMillis(startTime);
			eCalendar.setTimeInMillis(endTime);
			
			startTime = sCalendar.getTimeInMillis();
			endTime=eCalendar.getTimeInMillis();
			
			// The device takes seconds, so integer division drops the milliseconds: 90500 ms is
			// sent as 90.
			MainCameraFragment.channelIpcManagement.GetEventList(mUid,
					startTime / 1000, endTime / 1000, eventType, 0);
			showDialog();
			
			// Only the latest search keeps a timeout. After 15 s without an end marker, it shows
			// what has arrived and closes the dialog but leaves mIsSearchingEvent set.
			mIsSearchingEvent=true;
			mHandler.removeCallbacks(mSearchTimeout);
			mSearchTimeout = new Runnable() {
				
				@Override
				public void run() {
					if (mIsSearchingEvent) {
						ll_event_count.setVisibility(View.VISIBLE);
						setNoEventTip();
						tv_event_searchtime.setText(DateUtils.getStringTime(
								mStartTime, "MM/dd/HH:mm")
								+ "~"
								+ DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
						tv_event_count.setText("" + getText(R.string.select_filter) + list.size());
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}
			};
			mHandler.postDelayed(mSearchTimeout, 15000);
		}
	}

	/**
	 * Shows the no-event tip for an empty list; the list spinner is hidden in both cases.
	 */
	private void setNoEventTip() {
		if (list != null && list.size() > 0) {
			event_no_tip_ll.setVisibility(View.GONE);
			listprogress.setVisibility(View.GONE);
		} else {
			event_no_tip_ll.setVisibility(View.VISIBLE);
			listprogress.setVisibility(View.GONE);
		}
	}

	/**
	 * Locks the activity, like StartAudio and StopAudio. Playback and audio are stopped only if an
	 * event was picked, meaning mEvtTime2 is nonzero. The monitor is detached and nulled, and
	 * onItemClick and onResume find it again by id before using it.
	 */
	private synchronized void quit() {
		LogHelper.v("SAvEvent","quit = true");
		
		if (mEvtTime2 != 0) {
			StopAudio();
			MainCameraFragment.channelIpcManagement.StopPlayBack(mUid,mEvtTime2);
		}
			
		if (monitor != null) {
			monitor.deattachCamera();
			monitor=null;
		}
		LogHelper.v("deviceinfo"," PlaybackActivity.this.quit(2)");
		monitorLayout.setVisibility(View.GONE);
		ll_event_count.setVisibility(View.VISIBLE);
		snapShotIcon.setVisibility(View.GONE);
		
	}

	/**************************************** audio **************************************/
	protected void StartAudio() {
		// Old samples are dropped before the player starts, then the device audio thread starts so
		// new PCM reaches callBackAudioData.
		LogHelper.i("onTouch", "button_say.StartAudio");

			synchronized (this) {
			
				AudioBuffer.ClearAll();
				audioPlayer.AudioPlayStart();
				audioPlayer.FileService(this);
				
				MainCameraFragment.channelIpcManagement.PPPPStartAudio_Thread(mUid);
			}
			IsmVoiceComeFromDev = true;

	}

	
	protected void StopAudio() {
		// Runs StartAudio's steps in reverse: the player stops, the buffer is emptied, then the
		// device audio thread is stopped.
		IsmVoiceComeFromDev = false;
			synchronized (this) {
				audioPlayer.AudioPlayStop();
				AudioBuffer.ClearAll();
				MainCameraFragment.channelIpcManagement.PPPPStopAudioThread_Audio(mUid);
			}
		
	}

	/**************************************** audio **************************************/

	@Override
	protected void onPause() {
		// Stops audio output and detaches the playback callbacks while the activity is in the
		// background. onResume reattaches both, leaving the audio stopped while paused.
		audioPlayer.Stop=true;
		MainCameraFragment.channelIpcManagement.setPlayInterface(null);
		LogHelper.v("SAvEvent", "onPause  mMediaState =" + mMediaState);
		super.onPause();
	}

	/**
	 * Looks the monitor up again if quit nulled it, and with a device sets it up horizontally on
	 * mHandler. setResumePlay asks the device to continue only when the state was PLAYING.
	 * audioPlayer.Stop stays set only when PAUSED, so both PLAYING and IDLE unmute output.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogHelper.v("SAvEvent", "onResume  mMediaState =" + mMediaState);
		
		totalTime.setText(secToTime(event_timelength));
		if (monitor == null) {
			monitor = (Monitor) findViewById(R.id.monitorLayout1); 	
		}

		if (deviceInfo != null) {
			monitor.setIsHorizontal(true); 
			monitor.setHandle(mHandler);
			monitor.setMaxZoom(3.0f);
			monitor.mEnableDither = true;//抖动
			monitor.attachCamera(deviceInfo.snapshot);
		}
		refreshPauseBtn();
		
		MainCameraFragment.channelIpcManagement.setPlayInterface(this);
		if (mMediaState == MediaState.PLAYING) {
			setResumePlay();
	 }
		
		 audioPlayer.Stop=(mMediaState == MediaState.PAUSED);
		 
		 handler.sendEmptyMessage(121);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Latest decoded frame, written by callBackH264Data and read under the arrayOfBitmap lock by
	 * message 99; volatile so the reading thread sees the newest reference.
	 */
	volatile Bitmap bitmap=null;   //获取到的视频流图片
	/**
	 * Frame last handed to the monitor; the decoder moves past its slot so a displayed bitmap is
	 * not refilled.
	 */
	private Bitmap shownBitmap;
	/**
	 * Handles decoded-frame ticks (99), control results (797), the snapshot toast (198), the
	 * end-flag reset (120) and the delayed return to sensor rotation (222). Every branch sits in a
	 * try block that prints and swallows exceptions.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg)
		{
			try{
			Bundle b=msg.getData();
			byte[] byteArray= b.getByteArray("data");
			if (msg.what == 120) {
				isPlayend=false;
			} else if (msg.what == 198) {
				ToastUtils.showShort(EventIpcShowUpActivity.this, getText(R.string.save_photo));
			} else if (msg.what == 99){
				int timesec=b.getInt("timesec");
				Bitmap frame;
				// Reads and records the frame under the lock the decoder uses to pick its next
				// slot, so the decoder sees the new shownBitmap before reusing a slot.
				synchronized (arrayOfBitmap) {
					frame = bitmap;
					if (frame != null) {
						shownBitmap = frame;
					}
				}
				if(frame!=null){
					monitor.receiveFrameData(frame);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (nowTime != null) {
					// Labels change once per new second. timesec 0 shows 00:00:01 because one is
					// added, and the first new second after a seek hides the spinner that seeking
					// showed.
					if (timeseclast != timesec) {
						String texttime = secToTime(timesec+1);
						LogHelper.d("ddd", "  timesec ="+timesec + 
								"ss = texttime =" + texttime);
						timeseclast = timesec;
						nowTime.setText("" + texttime);
						mSeekBar.setProgress(timesec);
				   		progress.setVisibility(View.GONE);
						currentseek=timesec;
						if(audioPlayer.getWriteAudio())
							iv_volume.setBackgroundResource(R.drawable.live_btn_cctv_on);
						else
							iv_volume.setBackgroundResource(R.drawable.live_btn_cctv_mute_off);
					}
				}
			} 
			else if (msg.what == 797) {
				/*操作回放结果*/
				int paramType=b.getInt("paramType"); 
				int param=b.getInt("result");
				if (param==-1) {
				}
				// paramType 6 and 16 mark playback as running, and 16 also cancels the 5-second
				// timeout when not yet PLAYING. 7 sets isPlayend, which stops countback from
				// pausing or resuming the device.
				switch (paramType) {
				case 1:
					LogHelper.v("deviceinfo","AVIOCTRL_RECORD_PLAY_STOP");
					break;
				case 6:
					mMediaState = MediaState.PLAYING;
					refreshPauseBtn();
					break;
				case 7:
					LogHelper.v("deviceinfo","AVIOCTRL_RECORD_PLAY_END");
					isPlayend=true;
					break;
				case 16:
					LogHelper.v("deviceinfo","AVIOCTRL_RECORD_PLAY_START");
					if (mMediaState != MediaState.PLAYING) {
						handler.removeCallbacks(runnableRef);
						mMediaState = MediaState.PLAYING;
						refreshPauseBtn();
					}
					break;
				}
				
			} 
			else if (msg.what == 222) {
				hasClick=false;
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			super.handleMessage(msg);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};
	
	
	/**
	 * Posted 5 s after a play request. mPlaybackChannel is assigned only at its declaration, so
	 * the outcome depends on mMediaState. If it is not PLAYING, a timeout toast shows and the
	 * state becomes 0. No MediaState value is 0, so the button shows play and pause taps do
	 * nothing.
	 */
	private Runnable runnableRef = new Runnable() {
		public void run() {

			if (mPlaybackChannel < 0 && mMediaState != MediaState.PLAYING) {
				mMediaState = 0;
				ToastUtils.showShort(EventIpcShowUpActivity.this, R.string.tips_play_record_timeout);
			}
			refreshPauseBtn();
		}
	};
	
	@Override
	protected void onDestroy() {
		// Cancels a pending auto-open and dismisses the latest popup before the activity goes
		// away.
		handler.removeCallbacks(ShowPopuScreen);
		dimssPopupWindow(mScreenEventWindow);
		super.onDestroy();
	}

	/**
	 * 功能说明（功能描述： 内部Handle类
	 *
	 */
	class EventMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Sent by the filter popup with the range and event type. The uid comes from the popup
			// only in camera-list mode, and the device is looked up afresh, which also resets that
			// device's event count.
			case MSG_SEARCH_EVENT:
				Bundle data = msg.getData();
				mStartTime = data.getLong("startTime");
				mEndTime = data.getLong("endTime");
				if (isShowOne) {
					mUid = data.getString("deviceUid");
				} else {
					mUid=uid;
				}
				mEventType = data.getInt("eventType");
				// Clearing deviceInfo first means an unknown uid leaves it null, and
				// searchEventList then does nothing.
				deviceInfo = null;
				if (deviceInfo == null && mUid != null
						&& !StringUtils.isEmpty(mUid)) {
					for (DeviceInfo device : MainCameraFragment.DeviceList) {
						if (mUid.equalsIgnoreCase(device.UID)) {
							deviceInfo = device;
							deviceInfo.resetEventCount();
							mCameraChannel = deviceInfo.channelIndex;
							break;
						}
					}
				}
				// 重新搜索事件必须隐藏列表
				ll_event_count.setVisibility(View.GONE);
				event_no_tip_ll.setVisibility(View.GONE);
				dimssPopupWindow(mScreenEventWindow);
				searchEventList(mStartTime, mEndTime, mEventType);
				break;
			case 2:
				Bundle b=msg.getData();
				byte[] byteArray= b.getByteArray("data");
				int sessionChannel=b.getInt("sessionChannel");
				
				// Only sessionChannel 0 refreshes the summary; other channels leave the screen
				// unchanged.
				if (sessionChannel == 0) {
					ll_event_count.setVisibility(View.VISIBLE);
					setNoEventTip();
					tv_event_searchtime.setText(DateUtils.getStringTime(
							mStartTime, "MM/dd/HH:mm")
							+ "~"
							+ DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
					tv_event_count.setText("" + getText(R.string.select_filter) + list.size());
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 793:/* 搜索录像返回信息 */
				Bundle bundle=msg.getData();
				
				// callBackRecordFileSearchResult puts no status key, so getInt returns its default
				// 0. Mp4Time is stored as a short, so a length of 40000 becomes -25536.
				int index=bundle.getInt("datein_sec");
				int type=bundle.getInt("event");
				int status=bundle.getInt("status");
				int Mp4Time=bundle.getInt("length");
				int fileSize=bundle.getInt("filesize");
				int count=bundle.getInt("count");
				int end=bundle.getInt("end");
				LogHelper.v("SAvEvent", "index + var3size = " + index+"  ,status ="+status+" ,length = "+Mp4Time+ " ,end = "+end+ "    ,list.size() ="+list.size());
				// An entry with a positive time and end 0 is appended. Either end nonzero or a
				// time of 0 or less ends the search without adding that entry. Both endings sort
				// the list by EventInfo's ordering, show the summary, close the dialog and clear
				// mIsSearchingEvent.
				if (index > 0) {				
					if (end == 0) {
						list.add(new EventDeviceFragment.EventInfo(type, index, status, (short) Mp4Time, fileSize));
					}else {
						Collections.sort(list);
						ll_event_count.setVisibility(View.VISIBLE);
						setNoEventTip();
						tv_event_searchtime.setText(DateUtils.getStringTime(
								mStartTime, "MM/dd/HH/mm")
								+ "~"
								+ DateUtils.getStringTime(mEndTime,
										"MM/dd/HH/mm"));
						tv_event_count.setText("" + getText(R.string.select_filter) + list.size());
						mAdapter.notifyDataSetChanged();
						
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						mIsSearchingEvent = false;
						if (list.size() == 0) {
							ToastUtils.showShort(EventIpcShowUpActivity.this, R.string.tips_search_event_no_result);
						}
					}
				} else {
					Collections.sort(list);
					ll_event_count.setVisibility(View.VISIBLE);
					setNoEventTip();
					tv_event_searchtime.setText(DateUtils.getStringTime(
							mStartTime, "MM/dd/HH/mm")
							+ "~"
							+ DateUtils.getStringTime(mEndTime, "MM/dd/HH/mm"));
					tv_event_count.setText("" + getText(R.string.select_filter) + list.size());
					mAdapter.notifyDataSetChanged();
					mIsSearchingEvent = false;
					if (list.size() == 0) {
						ToastUtils.showShort(EventIpcShowUpActivity.this, R.string.tips_search_event_no_result);
					}
					
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				break;
			case 4:
				
			case 5:
			case 3:
			case 6:
			case 8:
				{
					// These states show the summary with whatever the list holds and leave the
					// dialog and search flag as they are.
					ll_event_count.setVisibility(View.VISIBLE);
					setNoEventTip();
					tv_event_searchtime.setText(DateUtils.getStringTime(
							mStartTime, "MM/dd/HH:mm")
							+ "~"
							+ DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
					tv_event_count.setText("" + getText(R.string.select_filter) + list.size());
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 0:
				Bundle bundle2=msg.getData();
				int msg_param=bundle2.getInt(STR_MSG_PARAM);
				// A connection state in this set toasts connection failed and stops playback; the
				// activity stays open.
				if (msg_param == 5
						|| msg_param == 3
						|| msg_param == 6
						|| msg_param == 7
						|| msg_param == 8
						)
				{
					Toast.makeText(EventIpcShowUpActivity.this,
							EventIpcShowUpActivity.this.getText(R.string.connstus_connection_failed),
							Toast.LENGTH_SHORT).show();
					quit();
				}
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Builds a new popup on each call, anchored to rightImg and centred on the window. It receives
	 * mHandler for posting MSG_SEARCH_EVENT and the current range. The previous popup is not
	 * dismissed here; dimssPopupWindow closes the latest one on search and destroy.
	 */
	public void showScreenEventWindow() {
		mScreenEventWindow = new PopIpcEventScreening(this, this.rightImg,
				mHandler, mStartTime, mEndTime);
		// 设置显示位置
		mScreenEventWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		mScreenEventWindow.setIsShwoCameraList(isShowOne);
	}

	public void setIsShowOne(boolean isShowOne) {
		
		this.isShowOne = isShowOne;
		// Opens the popup at once only after the portrait views are bound (isFirst cleared) and
		// mHandler exists; earlier calls only store the flag.
		if (!isFirst&&rightImg!=null&&mHandler!=null) {
			showScreenEventWindow();
		}
		
	}

	/**
	 * 功能说明（功能描述）： 弹出出列表的适配器
	 *
	 */
	private class EventListAdapter extends BaseAdapter {

		private List<EventDeviceFragment.EventInfo> events;
		private Context context;

		public EventListAdapter(Context context, List<EventDeviceFragment.EventInfo> events) {
			this.context = context;
			this.events = events;
		}

		/**
		 * 函数原型（方法名）：    getCount()
		 * 功能说明（功能描述）： 获取数据集的数量
		 *
		 * @return
		 */
		@Override
		public int getCount() {
			return events.size();
		}

		/**
		 * 函数原型（方法名）：    getItem()
		 * 功能说明（功能描述）：  获取某一个位置的对象
		 *
		 * @param position
		 * @return
		 */
		@Override
		public Object getItem(int position) {
			return events.get(position);
		}

		/**
		 * 函数原型（方法名）：    getItemId()
		 * 功能说明（功能描述）：  获取某一个位置对应对ID
		 *
		 * @param position
		 * @return
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * 函数原型（方法名）：    getView()
		 * 功能说明（功能描述）：  获取每一项的视图，最核心的方法
		 *
		 * @param position
		 * @param convertView
		 * @param parent
		 * @return
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder vh = null;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_event_list, null);
				vh.titleLayout =  (LinearLayout) convertView.findViewById(R.id.ll_event_title);
				vh.dayText= (TextView) convertView.findViewById(R.id.tv_event_day);
				vh.weekdayText = (TextView) convertView.findViewById(R.id.tv_event_weekday);
				vh.eventNameText = (TextView) convertView.findViewById(R.id.tv_event_name);
				vh.deviceNameText = (TextView) convertView.findViewById(R.id.tv_device_name);
				vh.eventTimeText = (TextView) convertView.findViewById(R.id.tv_event_time);
				vh.backgroundImage = (ImageView) convertView.findViewById(R.id.imgview_background);		
				vh.downloadImage = (ImageView) convertView.findViewById(R.id.downloadfile_img);			
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			// eventStartTime is in seconds; it is formatted as yyyy-MM-dd HH:mm:ss, and the first
			// 10 characters give the date.
			final EventDeviceFragment.EventInfo event = events.get(position);
			String time = DateUtils.getStringTime(event.eventStartTime * 1000L,
					"yyyy-MM-dd HH:mm:ss");
			String date = time.substring(0, 10);
			// A header shows on the first row drawn for a date and on that same row when redrawn;
			// other rows of the date hide it. Example: rows 0 and 1 share a date, row 0 stores {0:
			// date}, and row 1 finds the date but not its key, so its header is hidden.
			if (!dateMap.containsValue(date)) {
				vh.titleLayout.setVisibility(View.VISIBLE);
				vh.dayText.setText(date);
				dateMap.put(position, date);
			} else {
				if (dateMap.containsKey(position)) {
					vh.titleLayout.setVisibility(View.VISIBLE);
					vh.dayText.setText(date);
				} else {
					vh.titleLayout.setVisibility(View.GONE);
				}
			}
			if (event.isselect) {
				vh.backgroundImage.setVisibility(View.VISIBLE);
			} else {
				vh.backgroundImage.setVisibility(View.GONE);
			}
			vh.eventNameText.setText(MainCameraFragment.getRecordEventType(context,
					event.eventType, false));
			vh.deviceNameText.setText(deviceInfo.nickName);
			vh.eventTimeText.setText(time);
			vh.downloadImage.setTag(position);
			vh.downloadImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ImageView img = (ImageView)v;
					Integer pos  =(Integer) img.getTag();
				}
			});
			
			return convertView;
		}

		class ViewHolder {
			LinearLayout titleLayout;
			TextView dayText;
			TextView weekdayText;
			TextView eventNameText;
			TextView deviceNameText;
			TextView eventTimeText;
			ImageView downloadImage; 		//下载按钮
		    ImageView backgroundImage;         //背景点击效果
		}
	
	}
	/**
	 * Plain int constants; refreshPauseBtn treats any value other than PLAYING as not playing.
	 */
	private static class MediaState { //state
		static int PLAYING = 1;
		static int PAUSED = 2;
		static int IDLE = 3;
	}
	private void fillData2() {
		// Rebuilds the portrait playback area after rotation for the event at poslast, which
		// onConfigurationChanged requires to be 0 or more, and needs an online device. The monitor
		// shows the newest decoded frame or else the device snapshot; no new StartPlayBack is
		// sent. After a manual exit from landscape, sensor rotation returns after 300 ms through
		// message 222; otherwise it returns at once.
		if (deviceInfo != null&&deviceInfo.online) {
		ll_event_count.setVisibility(View.GONE);
		monitorLayout.setVisibility(View.VISIBLE);
		snapShotIcon.setVisibility(View.VISIBLE);
		selectedEvent = (EventDeviceFragment.EventInfo) list.get(poslast);
		mEvtTime2 = selectedEvent.eventStartTime;
		event_timelength=selectedEvent.Mp4Time;
		selectedEvent.isselect=true;
		mSeekBar.setMax(event_timelength); 
		if (monitor == null) {
			monitor = (Monitor) findViewById(R.id.monitorLayout1); 	
		}
		monitor.setMaxZoom(3.0f);
		totalTime.setText(secToTime(event_timelength));
		if (selectedEvent != null) {
			mEvtTime2 = selectedEvent.eventStartTime;

			// Recomputes the length through Packet's little-endian short helpers, overwriting the
			// value taken straight from Mp4Time above.
			byte[] tmp = Packet.shortToByteArray_Little(selectedEvent.Mp4Time);
			event_timelength  = Packet.byteArrayToShort_Little(tmp, 0);
			monitor.setMaxZoom(3.0f);
			totalTime.setText(secToTime(event_timelength));
			setUpBottomView();
			monitor.setIsHorizontal(false); 
			monitor.setMaxZoom(3.0f);
			monitor.mEnableDither = true;//抖动
			if (bitmap !=null) {
				monitor.attachCamera(bitmap);
			}else {
				monitor.attachCamera(deviceInfo.snapshot);
			}	
			MainCameraFragment.channelIpcManagement.setPlayInterface(this);
		}
		
		if (!hasClick) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
		if (hasClick) {
		handler.sendEmptyMessageDelayed(222, 300);
		}
		}
	}
	/*将秒转为时间显示*/
	public static String secToTime(int time) {
		String timeStr = null;
		int hour = 0;
		int minute = 0;
		int second = 0;
		// Zero or negative gives 00:00:00, and under an hour 75 gives 00:01:15. For 3725, minute
		// is 62, so hour 1, minute 2 and second 3725 - 3600 - 120 = 5 give 01:02:05. From 360000
		// seconds (hour 100) the result caps at 99:59:59.
		if (time <= 0)
			return "00:00:00";
		else {
			minute = time / 60;
			if (minute < 60) {
				second = time % 60;
				timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = time - hour * 3600 - minute * 60;
				timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":"
						+ unitFormat(second);
			}
		}
		return timeStr;
	}
	
    public static String unitFormat(int i){
        String retStr = null;
        // Pads 0 to 9 with a leading zero, so 7 gives 07; other values, including negatives, print
        // unchanged, so 12 gives 12 and -3 gives -3.
        if(i>= 0 && i < 10)
            retStr = "0"+Integer.toString(i);
        else
            retStr = ""+i;
        return retStr;
    }
	
    /**
     * Wires the seek bar, pause and close buttons of the current layout; each rotation creates new
     * views, so it runs again. The spinner it shows stays up until message 99 reports a new
     * second.
     */
    private void setUpBottomView() {
   	    progress.setVisibility(View.VISIBLE);
		mSeekBar.setMax(event_timelength);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			 @Override  
	        public void onStopTrackingTouch(SeekBar seekBar) {  
				 // The target is start time plus bar seconds: at 30 s the device seeks to
				 // mEvtTime2 + 30 with offset 30. Audio is flushed, and decodeLost waits for a
				 // type 1 frame.
				 int seekSec=seekBar.getProgress();
					
					progress.setVisibility(View.VISIBLE);
					MainCameraFragment.channelIpcManagement.SeekPlayBack(mUid, mEvtTime2+seekSec, seekSec);
					audioPlayer.ClearAudioPlayer();
					AudioBuffer.ClearAll();
					decodeLost=true;
	        }  
	  
	        @Override  
	        public void onStartTrackingTouch(SeekBar seekBar) {  
	        }  
	  
	        @Override  
	        public void onProgressChanged(SeekBar seekBar, int progress,  
	                        boolean fromUser) {  
	        }  
		});
		
		// 点击播放控制按钮
		pause.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only PLAYING and PAUSED toggle; in IDLE or 0 a tap just refreshes the icon.
				// setStopPlaybacking flags the device channel, while audioPlayer.Stop mutes local
				// output.
				if (mMediaState == MediaState.PLAYING) {
					mMediaState = MediaState.PAUSED;
					audioPlayer.Stop=true;
					MainCameraFragment.channelIpcManagement.setStopPlaybacking(mUid, true);
				
				} else if (mMediaState == MediaState.PAUSED) {				
					mMediaState = MediaState.PLAYING;
					audioPlayer.Stop=false;
					MainCameraFragment.channelIpcManagement.setStopPlaybacking(mUid, false);
				}
				refreshPauseBtn();

			}
		});
		
		close_palyback.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Returns to portrait and stops playback; hasClick makes the next fillData2
				// restore sensor rotation after its delay.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				hasClick=true;
				isLandScape=false;
				quit();
			}
		});
	}
	/**
	 * 进入竖屏
	 */
	private void setupViewInPortraitLayout() {
		// Swaps in the portrait layout and rebinds everything. conditionControler clears the old
		// highlight and stamps LastClickTime, so a list tap within 1 s after rotating is ignored.
		// fillData2 then marks poslast again, and the device stop flag and audio mute are set to
		// match mMediaState.
		setContentView(R.layout.fragment_screening_event);
		initView();
		conditionControler(position);
		fillData2();
		monitor.setHandle(mHandler);
		monitor.mEnableDither = true;//抖动
		LogHelper.i("f6", "setupViewInPortraitLayout==="+mMediaState);
		if (mMediaState == MediaState.PLAYING) {
			audioPlayer.Stop=false;
			MainCameraFragment.channelIpcManagement.setStopPlaybacking(mUid, false);
			refreshPauseBtn();
	 }  else if (mMediaState == MediaState.PAUSED) {	
			audioPlayer.Stop=true;
			MainCameraFragment.channelIpcManagement.setStopPlaybacking(mUid, true);
		
			bitMap=deviceInfo.snapshot;
			refreshPauseBtn();
	  }	
	}
	
	
	/**
	 * 进入横屏
	 */
	private void setupViewInLandscapeLayout() {
		// Swaps in the landscape layout, whose monitor reports to handler rather than mHandler,
		// and reattaches the current recording through play.
		setContentView(R.layout.activity_play_back_landscape);
		initView();
		play();
		if (mMediaState == MediaState.PLAYING) {
			audioPlayer.Stop=false;
			MainCameraFragment.channelIpcManagement.setStopPlaybacking(mUid,false);
			refreshPauseBtn();	
			}else if (mMediaState == MediaState.PAUSED) {	
				 audioPlayer.Stop=true;
				 MainCameraFragment.channelIpcManagement.setStopPlaybacking(mUid,true);
				 bitMap=deviceInfo.snapshot;
				 refreshPauseBtn();
		 }
	}
	
	private  void play() {
		// Redraws the current selection in landscape without a new StartPlayBack; the monitor
		// shows the newest decoded frame or the snapshot until message 99 delivers more.
		if (selectedEvent != null) {
			mEvtTime2 = selectedEvent.eventStartTime;
			byte[] tmp = Packet.shortToByteArray_Little(selectedEvent.Mp4Time);
			event_timelength  = Packet.byteArrayToShort_Little(tmp, 0);
			monitor.setMaxZoom(3.0f);
			totalTime.setText(secToTime(event_timelength));
			setUpBottomView();
			monitor.setIsHorizontal(true); 
			monitor.setHandle(handler);
			monitor.setMaxZoom(3.0f);
			monitor.mEnableDither = true;//抖动
			if (bitmap !=null) {
				monitor.attachCamera(bitmap);
			}else {
				monitor.attachCamera(deviceInfo.snapshot);
			}
			MainCameraFragment.channelIpcManagement.setPlayInterface(this);
		}
		
	}
	
	 /**
	  * The playback area is rebuilt on rotation, only after an event has been selected
	  * (poslast >= 0): without one, the list stays as it is.
	  */
	 @Override
     public void onConfigurationChanged(Configuration newConfig) {
             super.onConfigurationChanged(newConfig);
             if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE && poslast>=0){
            	 LogHelper.i("x2", "横屏=================");
                      isLandScape = true; 
                      setupViewInLandscapeLayout(); 
             }else if (newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
                if (poslast>=0) {
                	LogHelper.i("x2", "竖屏xxxxxxxxxxxxxxxx");  
                	  isLandScape = false;  
                      setupViewInPortraitLayout();              //载入竖屏的布局
				}
             } 
     } 
	
	
	private   void refreshPauseBtn() {
		// Shows the pause icon while playing and the play icon for every other state.
		if (mMediaState == MediaState.PLAYING) {
			pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
		} else {
			pause.setBackgroundResource(R.drawable.timeline_video_btn_play);
		}
	}
	/**
	 * Asks the device to stop sending the current recording; countback uses it, while the pause
	 * button uses setStopPlaybacking instead.
	 */
	private void setPausePlay() {
		MainCameraFragment.channelIpcManagement.PausePlayPlayBack(mUid, mEvtTime2);
	}
	/**
	 * Asks the device to continue sending; countback and onResume (when the state is PLAYING) use
	 * it.
	 */
	private void setResumePlay() {
		MainCameraFragment.channelIpcManagement.PauseResumePlayBack(mUid, mEvtTime2);
	}

	
	private void conditionControler(int position){
		 // Applies the same guards and 1-second debounce as onItemClick but only clears the old
		 // highlight; it starts nothing.
		 if (deviceInfo == null||list.size()==0||list.size()<position||isPlayClick==true) {
				return;
			}

				ThisClickTime=(System.currentTimeMillis());
				if(ThisClickTime-LastClickTime<1000){
					return;
				}
				LastClickTime=ThisClickTime;
				 if (poslast >= 0) {
			          ((EventDeviceFragment.EventInfo)list.get(poslast)).isselect = (false);
			      }
	}
	
	 private void  setScreen(){
	    	// Copies the device, event, state and uid into static fields of
	    	// PlayBackLandscapeActivity, then starts it.
	    	PlayBackLandscapeActivity.deviceInfo=deviceInfo;
	    	PlayBackLandscapeActivity.mEventInfo=selectedEvent;
	    	PlayBackLandscapeActivity.mMediaState=mMediaState;
	    	PlayBackLandscapeActivity.mUid=mUid;
	        LogHelper.v("SAvEvent"," mMediaState = "+ mMediaState);
	    	startActivity(new Intent(this, PlayBackLandscapeActivity.class));
	       
	    }

	private void dimssPopupWindow(PopupWindow windows) {
		if (windows != null && windows.isShowing()) {
			windows.dismiss();
		}
	}

	public void showDialog() {

		// Each search gets a new spinner dialog. The end of results or the 15-second timeout
		// closes it, and touching outside does not cancel it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog
				.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}


	public void setUID(String uid) {
		// Only stores uid; mUid follows it at the next MSG_SEARCH_EVENT outside camera-list mode.
		this.uid = uid;

	}

	/**
	 * Video view whose id differs between the portrait and landscape layouts; quit nulls it, and
	 * several paths find it by id again.
	 */
	private Monitor monitor=null;
	private boolean replayseek=false;
	
  @Override
	public void playStartError(int errornumber) {
	}

	/**
	 * While true, incoming video is dropped until a frame of type 1 arrives; seeks and decode
	 * failures set it.
	 */
	private boolean decodeLost=false;
	/**
	 * Proceeds only when MainCameraFragment.getRunningActivityName accepts this class name, and
	 * each accepted frame passes its second to the audio player for sync. While decodeLost holds,
	 * frames are skipped whole and no message 99 is sent. The decoder is created on the next frame
	 * after being released by a failed decode.
	 */
	@Override
	public void callBackH264Data(String did ,byte[] buf, int type, int length, int videoWidth, int timesec, int videoHeight,AVFrame avFrame) {
	 if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
		Bundle data = new Bundle();
		data.putByteArray("data", buf);
		data.putInt("size", length);
		data.putInt("timesec", timesec);
		data.putInt("type", type);
		if(audioPlayer!=null){
		    audioPlayer.setSectongbu(timesec);}
		if (type == 1) {
			decodeLost=false;
		} 
		if (!decodeLost){
			if (!bInitH264) {
				H264Decoder.init();
				bInitH264 = true;
			}
			if (!decodeLost){
			if (H264Decoder.decode(buf, length, 0)){
				width[0] = H264Decoder.getWidth();
				height[0] = H264Decoder.getHeight();
				// The index alternates 0,1,0,1. It skips the bitmap the monitor shows, and a
				// bitmap not yet shown is taken back from the UI thread while it is filled again.
				synchronized (arrayOfBitmap) {
					bitmapIndex=(bitmapIndex+1)%arrayOfBitmap.length;
					if (arrayOfBitmap[bitmapIndex] != null && arrayOfBitmap[bitmapIndex] == shownBitmap) {
						bitmapIndex=(bitmapIndex+1)%arrayOfBitmap.length;
					}
					if (arrayOfBitmap[bitmapIndex] != null && arrayOfBitmap[bitmapIndex] == bitmap) {
						bitmap = null;
					}
				}
				// If the decoded size differs from the chosen slot, both slots are dropped along
				// with this frame. The next frame allocates new RGB_565 bitmaps at the new size,
				// for example after a 1280x720 stream turns 640x360.
				if(arrayOfBitmap[bitmapIndex]!=null&&((arrayOfBitmap[bitmapIndex].getWidth()!=width[0])||(arrayOfBitmap[bitmapIndex].getHeight()!=height[0]))){
					arrayOfBitmap[0]=null;
					arrayOfBitmap[1]=null;
					LogHelper.d("testTakeVideo", "H264Decoder.init();");
					return;
				}
				if (arrayOfBitmap[bitmapIndex]==null)
					arrayOfBitmap[bitmapIndex]=Bitmap.createBitmap(width[0],
						height[0], Bitmap.Config.RGB_565);
				H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex] );
				bitmap=arrayOfBitmap[bitmapIndex];
				H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex] );
				bitmap=arrayOfBitmap[bitmapIndex];
			} else {
				LogHelper.d("test", "H264Decoder.decode 失败"+"    H264Decoder.init()"+"width[0] ="+width[0]+ " height[0] ="+height[0]);			
				H264Decoder.release();
				bInitH264 = false;
				decodeLost=true;
			}
			timenow=System.currentTimeMillis();
			if(timenow-timelast>=1000){
				timelast=timenow;
			}
			
			// The frame's second is posted even when decoding failed, so message 99 redraws the
			// previous frame and the time labels keep moving.
			Message msg = new Message();
			msg.what = 99;
			msg.setData(data);
			handler.sendMessage(msg);
	  }
	 }
	}
}
    
  
    private boolean bInitH264 = false;
    
    private CustomBuffer AudioBuffer = null;
    /**
     * Start code written into each audio frame header queued in AudioBuffer.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0x00ff00ff;
    private AudioPlayer audioPlayer = null;//audio
    /**
     * Frames are dropped while the player is not playing, so nothing queues before StartAudio or
     * after StopAudio. Each PCM block is queued with its length and time base, and the tonbu value
     * goes into nCodecId.
     */
    @Override
    public void callBackAudioData(byte[] pcm, int length,int tonbu, long sectimebase) {
    	if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName())) {
    	
        if ((!audioPlayer.isAudioPlaying()))return;
         	CustomBufferHead bufhead= new CustomBufferHead();
             CustomBufferData bufData= new CustomBufferData() ;
          
             bufhead.length=length;
             bufhead.sec=sectimebase;
             bufhead.startcode = AUDIO_BUFFER_START_CODE;
             bufData.head=bufhead;
             
             bufData.data=pcm;             
             bufhead.nCodecId=tonbu;
             AudioBuffer.addData(bufData);     //加入一帧音频数据  
         }
    } 	
	@Override
	public void callBack433Data(String did, byte[] data, int length, int ch,
			int cmd,int frame_number,int status, int option,
			int numberofsensors) {
	}
	@Override
	public void callBack_PushEventData(String did, byte[] data, int event,int eventStartTime, int event_status, int eventid, int albumid, int filetype,int channel, int size1) {
		
	}
	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
	}
	/**
	 * pauseCount is the level at the last pause or resume, and dirCount counts calls moving away
	 * from it; both directions share dirCount.
	 */
	int pauseCount=0;
	int dirCount=0;
	/**
	 * Flow control with a dead band from 150 to 300. Eleven calls above 300 and above pauseCount
	 * pause the device; eleven below 150 and below pauseCount resume it. Those calls need not be
	 * consecutive, and the level at the trigger becomes pauseCount. Example from 0: eleven counts
	 * of 320 pause at 320, then eleven counts of 100 resume at 100. After a recording ends, no
	 * pause or resume is sent.
	 */
	@Override
	public void countback(int count) {
		if (count>300) {
			if (count>pauseCount) {
				dirCount++;
				if (dirCount>10) {
					pauseCount=count;
					dirCount=0;
					if (!isPlayend) {
						setPausePlay();	
					}					
				}
			}
		}else if (count<150) {
			if (count<pauseCount) {
				dirCount++;
				if (dirCount>10) {
					pauseCount=count;
					dirCount=0;
					if (!isPlayend) {
						setResumePlay();
					}					
				}
			}
		}
	}
	/**
	 * Opens the filter popup once rightImg is bound; onCreate posts it after 500 ms, and a tap on
	 * the filter button or onDestroy cancels it.
	 */
	private Runnable ShowPopuScreen = new Runnable() {
		
		@Override
		public void run() {		
			if (rightImg!=null) {
				showScreenEventWindow();
			}
			
		}
	};
	/**
	 * Two reusable frame bitmaps the decoder alternates between, skipping the one on screen.
	 */
	Bitmap arrayOfBitmap[] = new Bitmap[2];
	int bitmapIndex=0;
	boolean isIframe=false;
	/**
	 * Single-element arrays holding the decoder's last width and height.
	 */
	int width[]=new int[1];
	int height[]=new int[1];
	@Override
	public void callBaceVideoData(String did ,byte[] buf, int frameNo, int size,int frameFlag, int frameCount, int incompleteFrameCount) {
	}
	@Override
	public void callBackGetSystemParamsResult(String did, int paramType,
			int result) {
		
	}
	@Override
	public void callBackGetWIFIList(String did, byte[] wifiList, int count) {
		
	}
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType,
			int result) {
		
	}
	@Override
	public void callBackCameraParamNotify(String did, int vBrightness,
			int vContrast, int mode, int flip, int ddns, int wifi_status,
			int recordType) {
		
	}
	@Override
	public void callBackCameraParamInfo(String did, String name, String pwd, int vBrightness,
			int vContrast, int mode, int flip, int ddns, int wifi_status,
			int recordType,int alarmDelaytime, int reserved1, int reserved2,
			int reserved3, int reserved4) {
		
	}
	@Override
	public void callBackCameraAdvanceInfo(String did, String username,
			String password, int sMail, int sFTP, int sAlarmRcd,
			int sAlarmSave, int sAlarmTime, int sAlarmAudio, int sAlarmPir,
			int sAlarmBeep, int sAlarmEmail, int sAlarmMsg, int iAlarmRecord,
			int iSDRecord, int ipcSchedule, int minute, int reserved,
			int enable0, int enable1, int enable2, int enable3, int sec, int minute0, int hour0, int sec1,
			int minute1, int hour1, int hide, byte[] ntpServer,
			String alarmMailbox,String WSEnc1,String PassWord1,String SMTPENC1,String SMTPPWD1, int timezone) {
		
	}
	@Override
	public void callBackRecordFileSearchResult(String did, byte[] result_pb, int count, long index,
			int type, int filesize, int length, int end) {
		// Repackages one search result and posts it as message 793, so list changes happen on
		// mHandler's thread; index is narrowed to int seconds, and no status key is added.
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", result_pb);
		bundle.putInt("datein_sec", (int) index);
		bundle.putInt("event", type);
		bundle.putInt("filesize", filesize);
		bundle.putInt("length", length);
		bundle.putInt("count", count);
		bundle.putInt("end", end);	
		Message msg = new Message();
		msg.what = 793;
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		
	}
	@Override
	public void callBack_PlayBackControlResult(String did, int msgType, int param) {

		// Forwards the control result to handler as message 797, with msgType under paramType and
		// param under result.
		Bundle b=new Bundle();
		b.putInt("paramType",msgType);
		b.putInt("result",param);
		Message msg = new Message();
		msg.what = 797;
		msg.setData(b);
		handler.sendMessage(msg);
	}
	@Override
	public void Callback_GetPresetList(String did, int total, boolean isGuarding) {
		
	}
	@Override
	public void callback_GetPresetGuradsInfo(String did, String presetName,
			int presetValue, int index, int isSuccess) {
		
	}
	@Override
	public void callback_presetDelOneSuccess(boolean isSuccess) {
		
	}
	@Override
	public void callback_presetReSuccess(boolean isSuccess) {
		
	}
	@Override
	public void callback_presetAddSuccess(boolean isSuccess) {
		
	}
	@Override
	public void TimeTickback(int timeTick) {
		
	}
	@Override
	public void CallBack_CameraCapabilityInfo(String did, String droneName,
			String version, int resolution, int modeClockType, int fileCount,
			int flipTime, int timeLapseRecord, int motionDetect,
			int flow_Standard, int wind_Frequency, int sd_Status,
			int sd_Total, int sd_Free, int height_limit, int depth_limit,
			int mode_type, int droneProductID, int roll_AngleLimit,
			int pitch_AngleLimit, int risA_Persec, int aircraft_Id,
			int Is_Aggresive_mode, int Is_On_Tripod, int Is_LowVoltage,int Is_LowWeight,
			int reserved1, int reserved2, int reserved3, int reserved4) {
		
	}
	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] data,
			int frame_number, int eventstatus, int event, int repeater_Ch,
			int sensor_Ch, int major_Alarm_Type, int minor_Alarm_Type) {
		
	}
	
}
