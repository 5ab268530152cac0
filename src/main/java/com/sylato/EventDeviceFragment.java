/*
 * Lists a camera's recorded events and plays a chosen one back on a monitor view. A filter popup
 * sends a search request to mHandler, which finds the device, clears the list and asks the channel
 * manager for events. Each result returns through callBackRecordFileSearchResult, is reposted to
 * mHandler, collected into the shared list, sorted newest first and drawn by EventAdapter. Tapping
 * a row starts playback and audio: video frames are decoded on the callback thread into one of two
 * cached bitmaps, and the playback handler draws them, moves the seek bar and tracks PlayState
 * from the device's control results. The fragment registers as the play interface in onResume and
 * when shown, unregisters in onPause or when hidden, and quit stops any started playback.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.decoder.xiaomi.H264Decoder;
import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVFrame;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.base.BaseContentFragment;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.util.AudioPlayer;
import com.sylato.util.CustomBuffer;
import com.sylato.util.CustomBufferData;
import com.sylato.util.CustomBufferHead;
import com.sylato.util.DateUtils;
import com.sylato.util.SavePhoto;
import com.sylato.util.ToastUtils;
import com.sylato.widget.PopEventScreening;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Receives every bridge callback, though most bodies are empty. The callbacks it uses pack their
 * values into a Bundle and post it to handler (frames and control results) or to mHandler (search
 * results and connection notices), so views change on the handlers' thread rather than the
 * callback thread.
 */
public class EventDeviceFragment extends BaseContentFragment implements View.OnClickListener, AdapterView.OnItemClickListener, getCountBack, BridgeService.PlayInterface
{
	private String uid;
	/**
	 * Set from the matched device's channelIndex while a search request is handled.
	 */
	private int mCameraChannel = -1;
	/**
	 * Written into every audio buffer head built in callBackAudioData.
	 */
	private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;

	private SeekBar mSeekBar;
	/**
	 * Set once a control result with paramType 7 arrives; after that countback no longer pauses or
	 * resumes the stream.
	 */
	protected boolean isPlayEnd;
	private TextView totalTime;
	private TextView nowTime;
	private TextView title;
	private TextView tv_event_searchtime;
	private TextView tv_event_count;
	private ImageView snapShotIcon;
	private ImageView pause;
	private ImageView close_palyback;
	private ImageButton iv_full_screen;
	
	private ProgressDialog progressDialog;
	private ProgressBar listprogress;
	/**
	 * Shared instance returned by getInstance, created on its first call.
	 */
	public static EventDeviceFragment eventDeviceFragment;

	private LinearLayout ll_event_count;

	// Start of the search range
	private long mStartTime = 0;
	// End of the search range
	private long mEndTime = 0;

	public static final int MSG_SEARCH_EVENT = 1001;

	/**
	 * Raw synchronized list of EventInfo shared with EventAdapter, which reads the same object, so
	 * changes appear after notifyDataSetChanged. Search results append to it and Collections.sort
	 * orders it with EventInfo.compareTo.
	 */
	public List list = Collections.synchronizedList(new ArrayList());

	private LinearLayout event_no_tip_ll;

	/**
	 * True from searchEventList until an end record arrives; the 15-second timeout only fills the
	 * summary while it is still true.
	 */
	private Boolean mIsSearchingEvent = false;
	private Runnable mSearchTimeout;

	/**
	 * Maps a list position to the day string of the row that carries that day's header; cleared
	 * with every new search.
	 */
	private Map<Integer, String> dateMap = new HashMap<Integer, String>();
	private DeviceInfo deviceInfo;
	private FrameLayout monitorLayout;

	private ImageView rightImg;

	private PopEventScreening mScreenEventWindow;

	private boolean isHorizontal;

	/**
	 * When true a search takes its UID from the request's deviceUid entry instead of the value
	 * given to setUID; it is also passed on to the popup.
	 */
	private boolean isShowOne;

	private EventInfo selectedEvent;
	/**
	 * Length in seconds of the chosen event, taken from Mp4Time; it is the seek bar maximum and
	 * the total time shown.
	 */
	private int event_timelength;
	int currentseek = 0;
	private int reseek = 0;
	private boolean isPlayClick = false;// 防止连点
	/**
	 * Cleared at the end of onCreateView; setIsShowOne only reopens the popup after that.
	 */
	private boolean isFirst = true;
	
	private long currentMS;
	/**
	 * Last timesec written to the time label; the UI updates only when a frame carries a different
	 * second.
	 */
	private long timeseclast = 0;
	/**
	 * Filter value from the last search request, handed back to the popup when it is reopened.
	 */
	private int eventOrigin = -1;
	
	/**
	 * Accepted tap time; onItemClick ignores taps that come within 1000 ms of it.
	 */
	long LastClickTime =0 ;
	long ThisClickTime =0 ; 
	/**
	 * Index of the row marked isselect, so the next tap can clear its highlight.
	 */
	int poslast = -1;
	private ImageView back;
	private Monitor monitor = null;

	private boolean replayseek = false;
	/**
	 * While true, incoming frames are neither decoded nor posted. A failed decode or a seek sets
	 * it, and a frame with type 1 clears it, so decoding resumes from such a frame.
	 */
	private boolean decodeLost = false;

	public void setUID(String uid) {
		this.uid = uid;
	}

	/**
	 * Int states held in mMediaState: idle until the device confirms a start, then playing and
	 * paused, switched by the pause button and by control results.
	 */
	private static class PlayState {
		static int playing = 1;
		static int paused = 2;
		static int idle = 3;
	}
	/**
	 * Stays at -1 unless assigned; runnableRef treats a negative value as no playback channel.
	 */
	private int mPlaybackChannel = -1;
	
		
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";//参数

	/**
	 * The GMT calendar is used only to step back one month when ischina is set; the formatter then
	 * prints the instant in the device's default zone with the default pattern.
	 */
	private static String getLocalTime(long utc, boolean ischina) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		c.setTimeInMillis(utc);
		@SuppressLint("SimpleDateFormat")
		SimpleDateFormat dateformat = new SimpleDateFormat();
		dateformat.setTimeZone(TimeZone.getDefault());
		if (ischina) {
			c.add(Calendar.MONTH, -1);
		}
		return dateformat.format(c.getTime());
	}

	@Override
	public void CallBack_CameraCapabilityInfo(String did, String ipaddr,
			String netmask, int wifi_status, int mode,	int wifi_extendRate, 
			int channel, int max_channel, int frame_rate, int width, 
			int wifi_ssid, int wifi_psw, int sound_status, int bps,
			int brightness, int contrast, int led_status, int motion_status,
			int motion_sensitivity, int mirror_status, int scheduleBitMax128, 
			int scheduleBit128_1, int device_powerStatus, int cds, 
			int getsensor_status, int getgpio_status, int setgpio_status,
			int temperature, int humidity, int reserved) {
		
	}

	@Override
	public void CallBack_ProcessEventSensorReport(String did, byte[] timestamp,
			int type, int channel, int msgtype, int resolution, 
			int alarmid, int temperature, int humidity) {
		
	}
	@Override
	public void Callback_GetPresetList(String did, int count, boolean isSupport) {
		
	}
	
	/**
	 * Clears stale audio before the player starts, so sound from an earlier event is not replayed,
	 * then asks the channel manager to start the audio thread for mUid. Shares the lock on this
	 * with StopAudio and quit.
	 */
	protected void StartAudio() {
		Log.i("onTouch", "button_say.StartAudio");
			synchronized (this) {
				AudioBuffer.ClearAll();
				audioPlayer.AudioPlayStart();
				audioPlayer.FileService(getActivity());
				audioPlayer.Stop=false;
				MainCameraFragment.channelManagement.PPPPStartAudio_Thread(mUid, 0);
		}
			IsmVoiceComeFromDev=true;
	}
	
	
	/**
	 * Stops the player before emptying its buffer and stopping the device's audio thread for mUid.
	 */
	protected void StopAudio() {
		IsmVoiceComeFromDev=false;
		synchronized (this) {
			
			audioPlayer.AudioPlayStop();
			AudioBuffer.ClearAll();
			MainCameraFragment.channelManagement.PPPPStopAudioThread_Audio(mUid, 0);
		}

	}
	@Override
	public void TimeTickback(int paramInt) {
		
	}
	
	@Override
	public void callBaceVideoData(String did, byte[] bufH264Frame, int size,
			int type, int channel, int connectType, int timeOffset) {
		
	}

	@Override
	public void callBack433Data(String did, byte[] data, int phone_index,
			int connectType, int devID, int callID, int frame_Count,
			int total_frame_count, int channel) {
		
	}

	/**
	 * Buffers audio only while the player is playing, so data that arrives before StartAudio or
	 * after StopAudio is dropped. Each buffer head records size, the second stamp and the codec
	 * id.
	 */
	@Override
	public void callBackAudioData(byte[] pcm, int size, int codecId, long sec) {
		if(audioPlayer.isAudioPlaying())
		{
			CustomBufferHead head = new CustomBufferHead();
			CustomBufferData tmpData = new CustomBufferData();
			head.length = size;
			head.sec = sec;
			head.startcode = AUDIO_BUFFER_START_CODE;
			tmpData.head = head;
			tmpData.data = pcm;
			head.nCodecId = codecId;
			AudioBuffer.addData(tmpData);
		}
	}
	
	@Override
	public void callBackCameraAdvanceInfo(String did, String ipaddr, String netmask,
			int wifi_status, int wifi_mode, int wifi_extendRate, int channel, int max_channel,
			int frame_rate, int resolution_width, int BSSID, int passwd, int sound_status,
			int bps, int brightness, int contrast, int led_status, int motion_status,
			int motion_sensitivity, int mirror_status, int scheduleBitMax128, int scheduleBit128_1,
			int device_powerStatus, int cds, int getsensor_status, int getgpio_status,
			int setgpio_status, int temperature, int humidity, byte[] wifiScanList,
			String rove_macAdress, String rove_name, String rove_password,
			String rove_ssidName, String rove_macAddress_name, int microphoneAGCGain) {
		
	}

	@Override
	public void callBackCameraParamInfo(String did, String ipaddr, String netmask,
			int wifi_status, int wifi_mode, int wifi_extendRate, int channel,
			int max_channel, int frame_rate, int resolution_width, int BSSID, int passwd,
			int sound_status, int bps, int reserved) {
		
	}

	@Override
	public void callBackCameraParamNotify(String did, int wifiStatus, int channel,
			int brightness, int contrast, int mode, int flip, int frameRate) {
		
	}

	@Override
	public void callBackGetSystemParamsResult(String did, int paramType, int result) {
		
	}

	@Override
	public void callBackGetWIFIList(String did, byte[] infoBuf, int count) {
		
	}

	/**
	 * The decoder is initialised once, on the first frame that is decoded.
	 */
	private boolean bInitH264=false;
	/**
	 * Two bitmaps used in turn: the decoder fills one while the monitor may still show the other.
	 * Index changes and reads of bitmap and shownBitmap happen under a lock on this array.
	 */
	Bitmap[] arrayOfBitmap = new Bitmap[2];
	boolean isIframe = false;
	int[] width = new int[1];
	int[] height = new int[1];
	/**
	 * Latest decoded frame; volatile because the callback thread writes it while the handler and
	 * the snapshot click read it.
	 */
	volatile Bitmap bitmap = null;
	/**
	 * Last frame handed to the monitor; the decoder skips its slot when choosing where to write.
	 */
	private Bitmap shownBitmap;
	int bitmapIndex=0;
	/**
	 * Runs on the callback thread for every video frame. The frame counter travels as timesec to
	 * the UI and is also passed to the audio player. Each frame that reaches the decoder posts one
	 * PLAYBACK_PLAYING message, whether or not decoding succeeds.
	 */
	@Override
	public void callBackH264Data(String did, byte[] buf, int type,int size, int resendType, int counter, int videoFPS,AVFrame avFrame)
	{
		Bundle bd = new Bundle();

		bd.putByteArray("data", buf);
		bd.putInt("size", size);
		bd.putInt("timesec", counter);
		bd.putInt("type", type);
		
		audioPlayer.setSectongbu(counter);
		
		if (type == 1){
			decodeLost = false;
		}
		if(!decodeLost)
		{
			if(bInitH264==false)
			{
				H264Decoder.init();
				bInitH264=true;
			}
			if(!decodeLost){
				boolean ret = H264Decoder.decode(buf, size, 0);
				if(ret){
					// Size is read after each successful decode so a change in resolution is
					// noticed below.
					width[0] = H264Decoder.getWidth();
		        	height[0] = H264Decoder.getHeight();
		        	// The index alternates between the two cached bitmaps. The one the monitor
		        	// shows is skipped, and one not yet shown is taken back while it is filled.
		        	synchronized (arrayOfBitmap) {
		        		bitmapIndex=(bitmapIndex+1)%arrayOfBitmap.length;
		        		if (arrayOfBitmap[bitmapIndex] != null && arrayOfBitmap[bitmapIndex] == shownBitmap) {
		        			bitmapIndex=(bitmapIndex+1)%arrayOfBitmap.length;
		        		}
		        		if (arrayOfBitmap[bitmapIndex] != null && arrayOfBitmap[bitmapIndex] == bitmap) {
		        			bitmap = null;
		        		}
		        	}
		        	// frame size changed: drop the cached bitmaps
		        	if(arrayOfBitmap[bitmapIndex]!=null 
		        			&&((arrayOfBitmap[bitmapIndex].getWidth()!=width[0])
		        			||(arrayOfBitmap[bitmapIndex].getHeight()!=height[0]))){
		        		arrayOfBitmap[0] = null;
		        		arrayOfBitmap[1] = null;
		        		Log.d("testTakeVideo", "H264Decoder.init();");
		        		// The frame is skipped and nothing is posted; the next decoded frame finds
		        		// both slots empty and allocates bitmaps at the new size.
		        		return;
		        	}
		        	// Slots are allocated lazily in RGB_565 at the decoded size.
		        	if(arrayOfBitmap[bitmapIndex]==null){
			        	arrayOfBitmap[bitmapIndex]= Bitmap.createBitmap(width[0], height[0], Bitmap.Config.RGB_565);
			        }
		        	H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
	        		bitmap = arrayOfBitmap[bitmapIndex];
	        		H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
	        		bitmap = arrayOfBitmap[bitmapIndex];
				}else{
					Log.d("test","H264Decoder.decode 失败" 
							+"    H264Decoder.init()"
							+"width[0] =" +width[0]+" height[0] =" +height[0]);
					// Later frames are dropped until a type 1 frame arrives.
					decodeLost = true;
				}
				timenow = System.currentTimeMillis();
				if(timenow - timelast >= 1000){
					
					timelast = timenow;
				}
				
				// Posted after a failed decode too; the handler then redraws whatever bitmap
				// currently holds.
				Message msg = new Message();
				msg.what = PLAYBACK_PLAYING;
				msg.setData(bd);
				handler.sendMessage(msg);
			}
		}
	}
	
	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
		Log.d("test", "type:"+msgType+" param:"+param);
		// Notices are ignored unless getRunningActivityName reports this class as running.
		boolean flag = MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName());
		if (!flag) {
			return;
		}
		
		// Only notices for the device being searched or played are forwarded; the notice type
		// becomes msg.what, and the param is stored under msgparam.
		if ((did != null) && (deviceInfo != null) && (did.equals(deviceInfo.UID))) { 
			Bundle bd = new Bundle();
			Message msg = new Message();
			msg.what = msgType;
			bd.putInt(STR_MSG_PARAM, param);
			bd.putString(STR_DID, did);
			msg.setData(bd);
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void callBackRecordFileSearchResult(String uid, byte[] result_buf, int result_buf_size, long index, int total, int end, int param3, int param4) {
		
		// Renames the raw arguments for MessageHandler: index is the record's start time in
		// seconds, total the event type, end the file size, param3 the length, result_buf_size the
		// count and param4 the end flag.
		Bundle bd = new Bundle();
		bd.putByteArray("data", result_buf);
		bd.putInt("datein_sec", (int) index);
		bd.putInt("event", total);
		bd.putInt("filesize", end);
		bd.putInt("length", param3);
		bd.putInt("count", result_buf_size);
		bd.putInt("end", param4);
		Message msg = new Message();
		msg.what = AVIOCTRL_SUCCESS_SEARCH_RECORD_FILES;
		msg.setData(bd);
		mHandler.sendMessage(msg);
		
		
	}
	
	@Override
	public void callBackSetSystemParamsResult(String did, int paramType, int result) {
		
	}

	@Override
	public void callBack_PlayBackControlResult(String did, int paramType, int result) {
		// Forwards the device's answer to a playback command to the playback handler, which
		// updates mMediaState from paramType and result.
		Bundle bd = new Bundle();
		bd.putInt("paramType", paramType);
		bd.putInt("result", result);
		Message msg = new Message();
		msg.what = AVIOCTRL_SUCCESS_PLAYBACK__CONTROL_RESULT;
		msg.setData(bd);
		handler.sendMessage(msg);
	}

	@Override
	public void callBack_PushEventData(String did, byte[] name, int timeLen,
			int recordType, int eventType, int channel, int status,
			int eventId, int scheduleID, int timeSec) {
    	
	}

	@Override
	public void callback_GetPresetGuradsInfo(String did, String guradInfo, int maxGuardCnt, int maxPresetCnt, int ptzType) {
		
	}

	@Override
	public void callback_presetAddSuccess(boolean isAdd) {
		
	}

	@Override
	public void callback_presetDelOneSuccess(boolean isDelOne) {
		
	}

	@Override
	public void callback_presetReSuccess(boolean isSuc) {
		
	}

	private long timenow;
	@Override
	public void countback(int time) {
		// pause when the count keeps rising above 300, resume when it keeps falling below 150
		if(time > 300){
			if(time > pauseCount){
				dirCount++;
				if(dirCount > 10){
					pauseCount = time;
					dirCount = 0;
					if (!isPlayEnd)
						setPausePlay();
				}
			}
		}else if(time < 150 && time < pauseCount){
			dirCount++;
			if(dirCount > 10){
				pauseCount = time;
				dirCount = 0;
				if (!isPlayEnd)
					setResumePlay();
			}
		}
	}
	/**
	 * Level at which the last pause or resume fired; starting at 0, the resume branch cannot fire
	 * before a pause has happened.
	 */
	int pauseCount = 0;
	int dirCount = 0;
	private static final int AVIOCTRL_SUCCESS_SEARCH_RECORD_FILES = 793;
	private static final int AVIOCTRL_SUCCESS_PLAYBACK__CONTROL_RESULT = 797;
	private static final int PLAYBACK_PLAYING = 99;

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static EventDeviceFragment getInstance() {
		Log.i("IOTCamera", "====into  eventDeviceFragment camera====");
		if (eventDeviceFragment == null) {
			eventDeviceFragment = new EventDeviceFragment();
		}
         
		return eventDeviceFragment;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
		Log.i("IOTCamera", "====into  eventDeviceFragment camera= onStart===");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Builds the list screen and the playback views. The filter popup opens at once, so a search
	 * can be chosen as soon as the view exists.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = View.inflate(getActivity(), R.layout.fragment_screening_event,
				null);
		// Must exist before showScreenEventWindow below, which passes it to the popup so the
		// popup's search request reaches MessageHandler.
		mHandler = new MessageHandler();
		back = (ImageView) view.findViewById(R.id.back);
		back.setImageResource(R.drawable.title_bar_guide_top_menu_press);
		back.setVisibility(View.VISIBLE);
		title = (TextView) view.findViewById(R.id.title);
		title.setText(getResources().getString(R.string.event));
		rightImg = (ImageView) view.findViewById(R.id.right_image2);
		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(R.drawable.selector_screening_event);
		rightImg.setOnClickListener(this);
		snapShotIcon=(ImageView)view.findViewById(R.id.right_image);
		snapShotIcon.setImageResource(R.drawable.selector_live_camera_img);
		snapShotIcon.setOnClickListener(this);
		snapShotIcon.setVisibility(View.GONE);
		event_no_tip_ll = (LinearLayout) view.findViewById(R.id.event_no_tip_ll);

		view.findViewById(R.id.left_ll).setOnClickListener(this);
		
		ll_event_count = (LinearLayout) view.findViewById(R.id.ll_event_count);
		tv_event_searchtime = (TextView) view.findViewById(R.id.tv_event_searchtime);
		tv_event_count = (TextView) view.findViewById(R.id.tv_event_count);
		lvEventList = (ListView) view.findViewById(R.id.lstEventList);
		mAdapter = new EventAdapter(getActivity(), list);
		lvEventList.setAdapter(mAdapter);
		if (rightImg != null) {
				showScreenEventWindow();
		}

		lvEventList.setOnItemClickListener(this);

		nowTime = (TextView) view.findViewById(R.id.nowTime);
		totalTime = (TextView) view.findViewById(R.id.totalTime);
		mSeekBar = (SeekBar) view.findViewById(R.id.seek_bar);
		progress = (ProgressBar) view.findViewById(R.id.progress);
		listprogress=(ProgressBar)view.findViewById(R.id.listprogress);
		monitor = (Monitor) view.findViewById(R.id.monitorLayout1);

		// event_timelength is still 0 here until an event is chosen; onItemClick sets the real
		// maximum.
		mSeekBar.setMax(event_timelength);
		pause =	(ImageView) view.findViewById(R.id.pause);
		close_palyback = (ImageView) view.findViewById(R.id.close_palyback);
		monitorLayout = (FrameLayout) view.findViewById(R.id.monitorLayout);
		iv_full_screen = (ImageButton) view.findViewById(R.id.iv_full_screen);
		iv_full_screen.setOnClickListener(this);
		isFirst = false;
		return view;
	}

	
	Boolean IsmVoiceComeFromDev;
		
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position,
			long arg3) {

		// Playback is refused with a toast unless the device's connectionStatus is 2.
		if(deviceInfo!=null && deviceInfo.connectionStatus!=2){
			
			ToastUtils.showShort(getActivity(), R.string.this_camera_offline);
			return;
		}

		if ((list.size() != 0) && (list.size() >= position) && !isPlayClick) {
			ThisClickTime = System.currentTimeMillis();

			// Throttle: taps at 0 ms and 700 ms start one playback, a tap at 1200 ms starts the
			// next.
			if ((ThisClickTime - LastClickTime) >= 1000) {
				LastClickTime = ThisClickTime;

				// The stored index is range-checked because a new search may have shortened the
				// list since.
				if (poslast >= 0 && poslast < list.size()) {
					((EventInfo) list.get(poslast)).isselect = false;
				}
				
				if (position >= 0) {	
					ll_event_count.setVisibility(View.GONE);
					monitorLayout.setVisibility(View.VISIBLE);
					snapShotIcon.setVisibility(View.VISIBLE);
					selectedEvent = (EventInfo)list.get(position);
					mEvtTime2 = selectedEvent.eventStartTime;
					event_timelength = selectedEvent.Mp4Time;
					poslast = position;
					selectedEvent.isselect = true;
					mSeekBar.setMax(event_timelength);
					monitor.setMaxZoom(3.0f);
					totalTime.setText(secToTime(event_timelength));
					setUpBottomView();	
					
					// Waits 100 ms on the calling thread before asking the device to play from the
					// event's start second.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					MainCameraFragment.channelManagement.StartPlayBack(mUid, mEvtTime2,0);
					StartAudio();
					monitor.mEnableDither = true;
					if (deviceInfo!=null){
					monitor.attachCamera(deviceInfo.snapshot);
					}else{
						monitor.attachCamera(null);
					}
						// Stays idle until a start result (paramType 16) removes runnableRef;
						// otherwise runnableRef reports a timeout after 5 seconds.
						mMediaState = PlayState.idle;
						handler.postDelayed(runnableRef, (5 * 1000));
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Hands the current device, event, UID and state to the landscape screen through its static
	 * fields, and sets the audio player's Stop flag so this screen stops playing sound, then opens
	 * it.
	 */
	private void setScreen(){
		PlayBackLandscapeActivity.deviceInfo=deviceInfo;
		PlayBackLandscapeActivity.mEventInfo=selectedEvent;
		PlayBackLandscapeActivity.mUid=mUid;
		PlayBackLandscapeActivity.mMediaState=mMediaState;
		Log.v("SAvEvent", " mMediaState = "+mMediaState);
		audioPlayer.Stop=true;
		startActivity(new Intent(getActivity(), PlayBackLandscapeActivity.class));
	}

	/**
	 * Each call installs fresh listeners that replace the ones set by earlier calls.
	 */
	private void setUpBottomView() {
		progress.setVisibility(View.VISIBLE);
		mSeekBar.setMax(event_timelength);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// Example: an event starting at second 1000 dragged to 30 seeks to 1030 with
				// offset 30. Decoding is held until the next type 1 frame, and buffered audio is
				// dropped so sound from before the jump is not played.
				int pos = arg0.getProgress();

				MainCameraFragment.channelManagement.SeekPlayBack(mUid, mEvtTime2+pos, pos, 0);
				
				decodeLost = true;
				
				AudioBuffer.ClearAll();
			}
		});

		pause.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles only between playing and paused; while idle the button does nothing. The
				// audio Stop flag and the device's playback stop flag change together.
				if (mMediaState == PlayState.playing) {
					mMediaState = PlayState.paused;
					audioPlayer.Stop=true;
					MainCameraFragment.channelManagement.setStopPlaybacking(mUid,true);
				} else if (mMediaState == PlayState.paused) {
					mMediaState = PlayState.playing;
					audioPlayer.Stop=false;
					MainCameraFragment.channelManagement.setStopPlaybacking(mUid,false);
				}
				refreshPauseBtn();
				
			}
		});
		
		close_palyback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				quit();
			}
		});


	}
	
	/**
	 * The pause icon shows only while playing; paused and idle both show the play icon.
	 */
	private void refreshPauseBtn() {
		if (mMediaState == PlayState.playing) {
			pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
		} else {
			pause.setBackgroundResource(R.drawable.timeline_video_btn_play);
		}
	}

	private long timelast = System.currentTimeMillis();
	private ProgressBar progress;

	/**
	 * Playback handler: draws frames, moves the time label and seek bar, and applies control
	 * results. Any exception is printed and swallowed, so one bad message does not stop later
	 * ones.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			
			try {
				Bundle bd;
				bd = msg.getData();
				bd.getByteArray("data");
				int timesec;
				
				// This what value shows the save-photo toast; SavePhoto is given this handler in
				// onClick.
				if(msg.what == 198){
					ToastUtils.showShort(getActivity(), getText(R.string.save_photo));
				}
				
				if (msg.what == PLAYBACK_PLAYING) {
				
					timesec = bd.getInt("timesec");
					
					Bitmap frame;
					// The frame taken here becomes shownBitmap under the same lock, so the decoder
					// will not write into the slot being displayed.
					synchronized (arrayOfBitmap) {
						frame = bitmap;
						if (frame != null) {
							shownBitmap = frame;
						}
					}
					if ((frame != null)) {
						monitor.receiveFrameData(frame);
						try {
							// Sleeps 5 ms on the handler's thread after each drawn frame.
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					
					String texttime = "";
					if (nowTime != null) {
						if (timeseclast != timesec) {
							// The label shows timesec + 1, so timesec 59 displays 00:01:00.
							texttime = secToTime(timesec+1);
							Log.d("ddd", "  timesec ="+timesec +"ss = texttime =" +texttime);
							timeseclast = timesec;
							nowTime.setText(""+texttime);
							mSeekBar.setProgress(timesec);
							progress.setVisibility(View.GONE);
							mSeekBar.setProgress(timesec);
							currentseek = timesec;

						}
					}
				} else if (msg.what == AVIOCTRL_SUCCESS_PLAYBACK__CONTROL_RESULT) {
					int paramType = bd.getInt("paramType");
					int result = bd.getInt("result");
					// A result of -1 returns to idle and resets time and seek bar to zero before
					// any paramType is looked at.
					if(result==-1){
						mMediaState = PlayState.idle;
						refreshPauseBtn();
						nowTime.setText(""+secToTime(0));
						mSeekBar.setProgress(0);
						return;
					}else{
						// Values not listed fall through unchanged; the log labels name what each
						// one reports.
						switch (paramType) {
						case 16:
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
							if (mMediaState != PlayState.playing) {
								handler.removeCallbacks(runnableRef);
								mMediaState = PlayState.playing;
								refreshPauseBtn();
							}
							break;
						case 7:
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
							isPlayEnd = true;
							break;
						case 0:
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_PAUSE");
							// A pause result toggles the state instead of setting paused, so it
							// also resumes from paused.
							if (mMediaState == PlayState.playing) {
								mMediaState = PlayState.paused;
							} else if (mMediaState == PlayState.paused) {
								mMediaState = PlayState.playing;
							}
							refreshPauseBtn();
							break;
						case 1:
							Log.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
							break;
						case 6:
							// device reports playback running again
							mMediaState = PlayState.playing;
							refreshPauseBtn();
							break;
						}
					}
				}
			    super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};
	/**
	 * Posted 5 seconds after a tap and removed when a start result arrives; while the state is
	 * still idle and no channel is known it shows the timeout toast, and it always refreshes the
	 * button.
	 */
	private Runnable runnableRef = new Runnable() {
		public void run() {
			if (mPlaybackChannel < 0 && mMediaState == PlayState.idle) {
				
				mMediaState = PlayState.idle;
				ToastUtils.showShort(
						getActivity(),
						R.string.tips_play_record_timeout);
			}
			refreshPauseBtn();
		}
	};

    

	/**
	 * Examples: 125 gives 00:02:05; 3725 gives 62 minutes, so hour 1, minute 2, second 3725 - 3600
	 * - 120 = 5, giving 01:02:05; more than 99 hours clamps to 99:59:59, and zero or less gives
	 * 00:00:00.
	 */
	public static String secToTime(int time)
	{
		String timeStr = null;
		if (time <= 0)
			timeStr = "00:00:00";
		else
		{
			int minute = time / 60;
			if (minute < 60)
			{
				int second = time % 60;
				timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
			}
			else
			{
				int hour = minute / 60;
				if (hour > 99)
					timeStr = "99:59:59";
				else
				{
					minute %= 60;
					int second = time - hour * 3600 - minute * 60;
					timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
				}
			}
		}
		return timeStr;
	}

	/**
	 * Pads 0 to 9 with one leading zero; negative values and values of 10 or more print as they
	 * are.
	 */
	public static String unitFormat(int i)
	{
		String retStr = null;
		if (i >= 0 && i < 10)
			retStr = "0" + Integer.toString(i);
		else
			retStr = "" + i;
		return retStr;
	}

	private float startX = 0;
	private float startY = 0;
	private float moveX = 0;
	private float moveY = 0;
	private boolean isRight = false;


	/**
	 * The spinner cannot be closed by touching outside; the search end branches dismiss it if it
	 * is showing.
	 */
	public void showDialog(){
		progressDialog = new ProgressDialog(getActivity());
		
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
        progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}
	/**
	 * Start second of the event being played; a nonzero value makes quit stop audio and playback,
	 * and seeks are offsets from it.
	 */
	private long mEvtTime2;
	private int mMediaState = PlayState.idle;

	private void setPausePlay() {
		// Pausing is only sent when the host is MainActivity.
		if (getActivity() instanceof MainActivity) {
			MainCameraFragment.channelManagement.PausePlayPlayBack(mUid, mEvtTime2,0);
			isRight = false;
		}
	}

	private void setResumePlay() {
		MainCameraFragment.channelManagement.PauseResumePlayBack(mUid, mEvtTime2,0);

	}

	/**
	 * Handles connection notices, summary refreshes, search records and search requests from the
	 * popup.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle bd2_0 = msg.getData();
				int msgparam = bd2_0.getInt("msgparam");
				// For a connection notice these status params show the failure toast and end any
				// playback.
				if(msgparam == 5 || msgparam == 3 || msgparam == 6 || 
					msgparam == 7 || msgparam == 8){
				 
					Toast.makeText(getActivity(), getActivity().getText(R.string.connstus_connection_failed), Toast.LENGTH_SHORT).show();
					 quit();
				}
				break;
			case 2:
				Bundle bd2_2 = msg.getData();
				bd2_2.getByteArray("data");

				// The summary refreshes only when sessionChannel in the bundle is 0.
				if (bd2_2.getInt("sessionChannel") == 0) {
					ll_event_count.setVisibility(View.VISIBLE);
					tv_event_searchtime.setText(DateUtils.getStringTime(
							mStartTime, "MM/dd/HH:mm")
							+ "~"
							+ DateUtils.getStringTime(mEndTime,
									"MM/dd/HH:mm"));
					tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
					setNoEventTip();
					mAdapter.notifyDataSetChanged();
				}
				break;
			case 3:
			case 4:
			case 5:
			case 6:
			case 8:
				ll_event_count.setVisibility(View.VISIBLE);
				tv_event_searchtime.setText(DateUtils.getStringTime(
						mStartTime, "MM/dd/HH:mm")
						+ "~"
						+ DateUtils.getStringTime(mEndTime,
								"MM/dd/HH:mm"));
				tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
				setNoEventTip();
				mAdapter.notifyDataSetChanged();
				break;
	
			case AVIOCTRL_SUCCESS_SEARCH_RECORD_FILES:
				Bundle bd2_793 = msg.getData();
				long datain_sec = bd2_793.getInt("datein_sec");// 录像开始时间
				int event = bd2_793.getInt("event");
				int status = bd2_793.getInt("status");
				int var3size1=bd2_793.getInt("filesize");
				int var3len1=bd2_793.getInt("length");
				bd2_793.getInt("count");
				
				int index=bd2_793.getInt("end");
				Log.v("SAvEvent", "index + var3size = " + datain_sec +"  ,status ="+status +" ,length = "+var3len1 +" ,end = "+index+"    ,list.size() ="+list.size());

				
				
				// A zero or negative start time marks the end of the search, or an empty result.
				// This branch and the end flag below clear mIsSearchingEvent, and show the
				// no-result toast when the list is empty.
				if (datain_sec > 0)
				{
					// An end flag of 0 means more records follow, so the record is appended with
					// its length cast to short. A nonzero flag finishes the search: sort newest
					// first, show range and count, dismiss the dialog and clear the searching
					// flag.
					if(index == 0) {
						//获取到的事件存入list
						list.add(new EventInfo(event, (int)datain_sec, status, (short) var3len1, var3size1));
					} else {
						//最后一个事件
						Collections.sort(list);
						ll_event_count.setVisibility(View.VISIBLE);
						setNoEventTip();

						tv_event_searchtime.setText(DateUtils.getStringTime(
								mStartTime, "MM/dd/HH/mm")
								+ "~"
								+ DateUtils.getStringTime(mEndTime,
										"MM/dd/HH/mm"));
						
						tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
						
						mAdapter.notifyDataSetChanged();
						if ((null!=progressDialog)&&(progressDialog.isShowing())){
						progressDialog.dismiss();}
						mIsSearchingEvent = false;
						if (list.size() == 0) {
							ToastUtils.showShort(getActivity(),R.string.tips_search_event_no_result);
						}
					}	
				}
				else
				{
					Collections.sort(list);
					ll_event_count.setVisibility(View.VISIBLE);
					setNoEventTip();

					tv_event_searchtime.setText(DateUtils.getStringTime(
							mStartTime, "MM/dd/HH/mm")
							+ "~"
							+ DateUtils.getStringTime(mEndTime,
									"MM/dd/HH/mm"));
					
					tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
					
					mAdapter.notifyDataSetChanged();
					mIsSearchingEvent = false;

					if (list.size() == 0) {
						ToastUtils.showShort(getActivity(),R.string.tips_search_event_no_result);
					}					
					if ((null!=progressDialog)&&(progressDialog.isShowing())){
					progressDialog.dismiss();}
				}
		
				break;
				
			// Sent by the filter popup with the time range in milliseconds, event type and origin.
			case MSG_SEARCH_EVENT: {
					Bundle data = msg.getData();
					
					mStartTime = data.getLong("startTime");
					mEndTime = data.getLong("endTime");
					if(isShowOne){
						mUid = data.getString("deviceUid");
					}else{
						mUid = uid;
					}
					mEventType = data.getInt("eventType");
					eventOrigin = data.getInt("eventOrigin");
					ll_event_count.setVisibility(View.GONE);
					event_no_tip_ll.setVisibility(View.GONE);
		
					//find device
					Iterator i = MainCameraFragment.DeviceList.iterator();
					while(i.hasNext()){
						deviceInfo = (DeviceInfo)i.next();
						if(mUid.equalsIgnoreCase(deviceInfo.UID))  {
							mCameraChannel = deviceInfo.channelIndex;
							break;
						}
					}
					
					// The popup is closed before the new search starts.
					dimssPopupWindow(mScreenEventWindow);
					searchEventList(mStartTime, mEndTime, mEventType);
				}
				break;
			}
		}
	}
    
	private void dimssPopupWindow(PopupWindow window){
		if(window != null && window.isShowing())
			window.dismiss();
	}
	
	// Event class 
	public static class EventInfo implements Serializable,Comparable<EventInfo> {
		
		public static final int EVENT_READED = 1;  //读的事件
		public static final int EVENT_NORECORD = 2; //没有录像的事件
		public String uid;
		public int eventType;
		public int eventStartTime;
		public int eventEndTime;
		public short Mp4Time;//视频时长
		public int EventStatus;  //状态
		public int eventSubordinateChannel = -1;
		public int Time;
		public int filesize;//文件大小
		public boolean isselect = false;
		/**
		 * Random per instance and returned as text by getUUID.
		 */
		private UUID m_uuid = UUID.randomUUID(); 
		
		
		public EventInfo (int subordinateChannel, int eventType, int time, int endTime,
				int filesize){
			this.eventSubordinateChannel = subordinateChannel;
			this.eventType = eventType;
			this.eventStartTime = time;
			this.eventEndTime = endTime;
			this.filesize = filesize;	
			// Length is end minus start cast to short: start 1000 and end 1060 give 60;
			// differences above 32767 wrap.
			this.Mp4Time = (short) (endTime - time);
		}
		
		public EventInfo (int eventType, int startTime, int status, short Mp4Time, int filesize){
			this.eventType = eventType;
			this.eventStartTime = startTime;
			this.EventStatus = status;
			this.Mp4Time = Mp4Time;
			this.filesize = filesize;
		}
		
		public EventInfo(int ievtType, int startTime, int isReaded) {
			eventType = ievtType;
			// This form stores the start in Time, not eventStartTime, so compareTo sees such
			// events as starting at 0.
			this.Time = startTime;
			this.EventStatus = isReaded;
		}
		
		
		/**
		 * 如果返回值比 0 大，就在时间顺序上 后面
		 */
		@Override
		public int compareTo(EventInfo another) {
			int ret = -2;
			// Ordering is newest first: a later start time gives -1, so Collections.sort puts it
			// ahead. Equal start times return 0.
			if ((this.eventStartTime - another.eventStartTime) > 0) {
				ret = -1;
			} else if ((this.eventStartTime - another.eventStartTime) < 0) {
				ret = 1;
			} else {
				ret = 0;
			}
			return ret;
		}

		/**
		 * <p>Description 获得设备 </p>
		 */
		public DeviceInfo getDevice(String uid) {
			// Searches the NVR list of the device with this uid for the entry whose channel equals
			// eventSubordinateChannel; returns null when none matches.
			DeviceInfo device = null;
			List<DeviceInfo> deviceList = MainCameraFragment.getexistDevice(uid).getNvrList();
			Iterator it = deviceList.iterator();
			while (it.hasNext()) {
				DeviceInfo deviceInfo = (DeviceInfo) it.next();
				if (deviceInfo.getiChannel() == eventSubordinateChannel) {
					device = deviceInfo;
					break;
				}
			}

			return device;
		}

		/**
		 * Formats the start time as yyyyMMddHHmmss in local time.
		 */
		public String getLocalTimeDownLoadShowFormat() {  
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("gmt"));//设置时区
			// Seconds are multiplied by 1000L so the millisecond value is computed in long and
			// cannot overflow int.
			c.setTimeInMillis(this.eventStartTime * 1000L);
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMddHHmmss");
			dateformat.setTimeZone(TimeZone.getDefault());
			return dateformat.format(c.getTime());
		}

		public String getUUID() {
			return m_uuid.toString();
		}
		

	}

	private void setNoEventTip() {
		// The no-event tip shows only when the list is empty.
		if (list != null && list.size() > 0) {
			event_no_tip_ll.setVisibility(View.GONE);
		}else {
			event_no_tip_ll.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// When hidden, playback ends and the callbacks are dropped; when shown again, this
		// fragment receives them once more.
		if (hidden) {
			quit();
			MainCameraFragment.channelManagement.setPlayInterface(null);
		} else {
			MainCameraFragment.channelManagement.setPlayInterface(this);
		}
	}
	
	private void quit(){
		// Locks on this like StartAudio and StopAudio. Audio and playback are stopped only once an
		// event has been started; the list summary then replaces the player. The views used here
		// exist only after onCreateView.
		synchronized (this) {
			Log.v("SAvEvent", "quit = true");
			if (monitor != null) {
				monitor.deattachCamera();
			}
			Log.v("deviceinfo", " PlaybackActivity.this.quit(2)");
			if (mEvtTime2 != 0) {
					StopAudio();
					MainCameraFragment.channelManagement.StopPlayBack(mUid, mEvtTime2, 0);
			}
			monitorLayout.setVisibility(View.GONE);
			ll_event_count.setVisibility(View.VISIBLE);
			snapShotIcon.setVisibility(View.GONE);
		}
	}
	
	
	private ListView lvEventList;
	private EventAdapter mAdapter;
	/**
	 * Created in onCreate; callBackAudioData fills the buffer, and the player reads from it.
	 */
	private CustomBuffer AudioBuffer = null;
	private AudioPlayer audioPlayer = null;

	private class EventAdapter extends BaseAdapter {
		private Context context;
		private List<EventInfo> events;

		public EventAdapter(Context context, List<EventInfo> events) {
			this.context = context;
			this.events = events;
		}

		@Override
		public int getCount() {
			return events.size();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public Object getItem(int arg0) {
			return events.get(arg0);
		}

		class ViewHolder {
			LinearLayout titleLayout;
			TextView dayText;
			TextView weekdayText;
			TextView nameText;
			TextView deviceNameText;
			TextView timeText;
			ImageView backgroundImage;
		}

		/**
		 * Reuses row views through the tag holder, so every field is set on each call rather than
		 * only when a row is inflated.
		 */
		@Override
		public View getView(final int position,
				View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_event_list, null);
				holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_event_title);
				holder.dayText = (TextView) convertView.findViewById(R.id.tv_event_day);
				holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_event_weekday);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_event_name);
				holder.deviceNameText = (TextView) convertView.findViewById(R.id.tv_device_name);
				holder.timeText = (TextView) convertView.findViewById(R.id.tv_event_time);
				holder.backgroundImage = (ImageView) convertView.findViewById(R.id.imgview_background);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			EventInfo mEvent = events.get(position);
			String sName = DateUtils.getStringTime(
					 mEvent.eventStartTime * 1000L,"yyyy-MM-dd HH:mm:ss");
			// The first ten characters are the date part of the yyyy-MM-dd HH:mm:ss text.
			String day = sName.substring(0, 10);
			// show the day header only on the first row of each day
			if (!dateMap.containsValue(day)) {
				holder.titleLayout.setVisibility(View.VISIBLE);
				holder.dayText.setText(day);
				dateMap.put(position, day);
			} else {
				// Example: rows 0 and 1 share a day. Row 0 stores {0: day} and shows the header;
				// row 1 hides it; when row 0 is drawn again its key is found and the header shows
				// again.
				if (dateMap.containsKey(position)) {
					holder.titleLayout.setVisibility(View.VISIBLE);
					holder.dayText.setText(day);
				} else {
					holder.titleLayout.setVisibility(View.GONE);
				}
			}

			if (mEvent.isselect) {
				holder.backgroundImage.setVisibility(View.VISIBLE);
			} else {
				holder.backgroundImage.setVisibility(View.GONE);
			}

			holder.nameText.setText(MainCameraFragment.getRecordEventType(
					context, mEvent.eventType, false));
			// Every row shows the nickname of the fragment's current deviceInfo.
			holder.deviceNameText.setText(deviceInfo.nickName);
			holder.timeText.setText(sName);
		
			

			return convertView;
		}
	}

	/**
	 * Does nothing while mUid is null. Clears the list and day headers, then asks for events
	 * between the two times converted from milliseconds to seconds, for example 90000 ms becomes
	 * 90.
	 */
	private void searchEventList(long startTime, long endTime, int eventType) {
		
		if(mUid != null) {
			list.clear();
			dateMap.clear();
			mAdapter.notifyDataSetChanged();
			
			Calendar minDate = Calendar.getInstance();
			Calendar maxDate = Calendar.getInstance();
			
			minDate.setTimeInMillis(startTime);
			maxDate.setTimeInMillis(endTime);
			
			long evtTime = minDate.getTimeInMillis();
			long evtEndTime = maxDate.getTimeInMillis();
			MainCameraFragment.channelManagement.GetEventList(mUid, evtTime / 1000, evtEndTime / 1000, eventType, 0, 0);
	 		mAdapter.notifyDataSetChanged();
			
			mIsSearchingEvent = true;
			// show the result summary if the search has not finished in time
			mHandler.removeCallbacks(mSearchTimeout);
			mSearchTimeout = new Runnable() {
				@Override
				public void run() {
					
					if(mIsSearchingEvent){
						ll_event_count.setVisibility(View.VISIBLE);
						setNoEventTip();
						
						tv_event_searchtime.setText(DateUtils.getStringTime(
								mStartTime, "MM/dd/HH:mm")
								+ "~"
								+ DateUtils.getStringTime(mEndTime,
										"MM/dd/HH:mm"));
						tv_event_count.setText(""+getText(R.string.select_filter)+list.size());
					}
				}
			};
			// Fills the summary after 15 seconds if no end record has arrived by then.
			mHandler.postDelayed(mSearchTimeout,15000);
		}
	}
	

	/**
	 * Device the search and playback target; empty until the first search request sets it.
	 */
	private String mUid="";
	private int mEventType = -1;
	private MessageHandler mHandler;

	@Override
	public void playStartError(int errorType) {
	}


	@Override
	public void onDestroyView() {
		dimssPopupWindow(mScreenEventWindow);
		super.onDestroyView();
	}


	public void showScreenEventWindow() {
		// A new popup is built on each call with the current range, type and origin, so it opens
		// with the last search's values.
		mScreenEventWindow = new PopEventScreening(getActivity(), rightImg, mHandler,mStartTime,mEndTime,mEventType,eventOrigin);
		mScreenEventWindow.showAsDropDown(rightImg);
		mScreenEventWindow.setIsShwoCameraList(isShowOne);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.right_image2:
			showScreenEventWindow();
			break;
		case R.id.right_image:
			// Saves the most recently decoded frame; handler receives SavePhoto's messages.
			SavePhoto photo = new SavePhoto(bitmap,deviceInfo, getActivity(), handler);
			photo.savePhotoToSystem();
			break;
		case R.id.left_ll:			
			if (getActivity() != null && getActivity() instanceof MainActivity) {
				// Playback and audio are stopped before the menu toggles, unless nothing was
				// confirmed playing.
				if(mMediaState != PlayState.idle) {
					MainCameraFragment.channelManagement.StopPlayBack(mUid, mEvtTime2, 0);
					StopAudio();
				}
				((MainActivity)getActivity()).toggle();
			}
			break;
		case R.id.iv_full_screen:
			setScreen();
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.menu_title);
		// Buffer and player are created here because callbacks, onResume and StartAudio all use
		// them.
		AudioBuffer = new CustomBuffer();
		audioPlayer = new AudioPlayer(AudioBuffer);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.v("SAvEvent", "onResume  mMediaState ="+mMediaState);
		// Needs the views from onCreateView. Reattaches the monitor with the device snapshot,
		// keeps audio stopped when paused, and registers for callbacks again.
		monitor.setMaxZoom(3.0f);
		totalTime.setText(secToTime(event_timelength));
		refreshPauseBtn();
		isHorizontal = true;
		monitor.setIsHorizontal(isHorizontal);
		monitor.setHandle(mHandler);
		monitor.setMaxZoom(3.0f);
		monitor.mEnableDither = true;
		if (deviceInfo!=null){
		monitor.attachCamera(deviceInfo.snapshot);}
		audioPlayer.Stop=(mMediaState == PlayState.paused);
		MainCameraFragment.channelManagement.setPlayInterface(this);
	}

	@Override
	public void onPause() {
		// Audio stops and callbacks are dropped before the base class pauses.
		audioPlayer.Stop=true;
		MainCameraFragment.channelManagement.setPlayInterface(null);
		super.onPause();
	}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back toggles the sliding menu and closes the popup; true is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.toggleSlidingMenu();
			if (mScreenEventWindow != null) {
				mScreenEventWindow.dismiss();
			}
		}
		return true;
	}

	public void setIsShowOne(boolean isShowOne) {
		this.isShowOne = isShowOne;
		// Once the views exist, the popup is reopened so it follows the new mode.
		if(!isFirst && rightImg != null){
			if(mHandler != null) {
				showScreenEventWindow();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
