/*
 * Lists the recorded events of one NVR channel or of its SD card and plays a chosen event back on
 * the same screen. onCreate resolves the DeviceInfo from the intent extras and later opens a
 * filter window that receives mHandler; mHandler handles MSG_SEARCH_EVENT by calling
 * searchEventList. Search results come back through callbacks that post messages 793 or 794 to
 * SearchResultHandler, which fills the shared synchronized list behind the adapter. A list click
 * starts playback through MainCameraFragment.channelManagement. callBackH264Data then decodes
 * frames into two alternating bitmaps on the calling thread, and message 99 hands each one to the
 * Monitor on the UI thread. Rotation swaps layouts in onConfigurationChanged, and eventOrigin
 * picks the NVR or SD-card form of every playback command.
 */
package com.sylato;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import com.sylato.BridgeService.PlayInterface;
import com.sylato.EventDeviceFragment.EventInfo;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.NvrSetting_Manager;
import com.sylato.manager.Session_Manager;
import com.sylato.manager.callbackif.NvrSettingInterface;
import com.sylato.manager.callbackif.SessionManagerInterface;
import com.sylato.util.AudioPlayer;
import com.sylato.util.CustomBuffer;
import com.sylato.util.CustomBufferData;
import com.sylato.util.CustomBufferHead;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.util.SavePhoto;
import com.sylato.util.StringUtils;
import com.sylato.util.TimeLineUtil;
import com.sylato.util.ToastUtils;
import com.sylato.widget.PopEventScreening;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Registers itself with channelManagement both as the play interface, which delivers stream,
 * audio, record-search and playback-control callbacks, and as the count callback, whose buffer
 * level drives automatic pause and resume. The callbacks hand their work to handler or mHandler as
 * Messages. The one exception is H.264 decoding, which stays on the thread that calls
 * callBackH264Data.
 */
public class EventShowUpActivity extends BaseActivity implements OnClickListener, OnItemClickListener, getCountBack, PlayInterface{
    private SeekBar mSeekBar;
    /**
     * Start time of the selected event in seconds, copied from eventStartTime. Seeks send
     * mEvtTime2 plus the seek bar progress. quit sends a stop command only while this is non-zero,
     * that is, after some event has been started.
     */
    private long mEvtTime2 = 0;
    /**
     * Whether H264Decoder.init has run. A failed decode releases the decoder and clears this flag,
     * so the next accepted frame initialises the decoder again.
     */
    private boolean bInitH264 ;
    private TextView nowTime ;
    private TextView totalTime ;
    /**
     * Returned by getInstance, which constructs an instance with new when this is null; nothing
     * else in this class assigns it.
     */
    public static EventShowUpActivity eventDeviceFragment;
    
    /**
     * Channel from the nvrConversionChannel extra, or -1 when absent. onCreate uses it to pick the
     * child device when it differs from mNvrChannel. Every list row shows it as the channel label,
     * and snapshots are saved under it.
     */
    int nvrConversionChannel;
    private ImageButton iv_full_screen; 
    private RelativeLayout live_title;
    private ImageView back;
    private TextView title;
    private ImageView rightImg;
    private ImageView snapShotIcon;
    
    private ProgressDialog progressDialog;
    private PopEventScreening mScreenEventWindow;
    
    private LinearLayout ll_event_count;
    private TextView tv_event_searchtime;
    private TextView tv_event_count;
    private ListView lvEventList;
    private ProgressBar listprogress;
    private ProgressBar progress; 
    
    private FrameLayout monitorLayout;
    
    private ImageView pause;
    private ImageView close_palyback;
    
    /**
     * Search range in milliseconds, taken from the filter message. searchEventList divides it by
     * 1000 before sending, and the header shows it as MM/dd/HH:mm.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    private String mUid = "";
    /**
     * Event type filter, -1 until the first filter message arrives. It is passed back to each new
     * filter window so the window opens with the last choice.
     */
    private int mEventType = -1;
    
    /**
     * EventInfo rows shared by the adapter, the search branches of mHandler and getAllEventType.
     * Results are appended in arrival order and sorted with Collections.sort once the end flag
     * arrives, so EventInfo has to be Comparable; poslast indexes into this list.
     */
    public List list = Collections.synchronizedList(new ArrayList()); 
    
    /**
     * Length of the selected event in seconds, used as the seek bar maximum and as the total time
     * label.
     */
    private int event_timelength ;
    private EventListAdapter mAdapter;
    private DeviceInfo mDeviceInfo;
    int mNvrChannel;
    int position;
    /**
     * True from the start of a search until a result carrying the end flag is handled. The 15
     * second timeout only updates the screen while this is still true. The branches for what
     * values 2, 3, 4, 5, 6 and 8 refresh the list without clearing it.
     */
    private Boolean mIsSearchingEvent = false;
    private SearchResultHandler mHandler;
    private Runnable mSearchTimeout;
    
    @SuppressLint("UseSparseArrays")
    private Map<Integer, String> dateMap = new HashMap<Integer, String>();
    

    private LinearLayout event_no_tip_ll;
   
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    /**
     * Written into the head of every audio buffer entry built in callBackAudioData.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0x00ff00ff;
    int currentseek = 0;
    
    private boolean isPlayClick = false;
    private boolean isShowOne;
    /**
     * Cleared when the portrait views are first bound; setIsShowOne reopens the filter window only
     * after that.
     */
    private boolean isFirst = true;
    /**
     * Set while a reconnect is being handled. channelReCon ignores further reports until message
     * 409 clears this flag 3 seconds later.
     */
    private boolean reConing = false;
    private String uid;
    /**
     * Source of the current search as used throughout. Search, start, stop, pause, resume and seek
     * all branch on 1 or 2, and any other value sends none of these commands.
     */
    private int eventOrigin = -1;
    /**
     * Last playback second drawn by message 99, so the time label and seek bar change only when
     * the second changes.
     */
    private long timeseclast = 0;
    /**
     * Set by the playback-control result that the log names record play end, and cleared by
     * message 120 five seconds after each new start. While it is set, countback sends no pause or
     * resume.
     */
    private boolean isPlayend;
    private Bitmap bitMap;
    //媒体状态
    private static class MediaState {
        static int STATE_PLAYING 	 = 0x01; //播放
        static int STATE_PAUSED 	 = 0x02; //暂停
        static int STATE_IDLE        = 0x03; //空闲
    }
    /**
     * Current playback state. It starts idle and becomes playing when a list row starts playback
     * or when the device confirms; runnableRef sets it to 0 on timeout.
     */
    private int mMediaState = MediaState.STATE_IDLE;
    private Monitor monitor = null;
    private boolean replayseek = false;
    /**
     * Set after a seek or a failed decode. callBackH264Data then drops frames until one of type 1
     * arrives, so decoding restarts from that frame.
     */
    private boolean decodeLost = false;
    
    /**
     * The weekday arrays are indexed by TimeLineUtil.getWeek(date) - 1, so a result outside 1 to 7
     * throws; the month arrays are indexed by getMonth with no offset.
     * MainCameraFragment.isChinaSetting chooses between the Chinese and English arrays.
     */
    private String[] week = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
	private String[] week2 = {"Mon.", "Tue.", "Wed.", "Thur.", "Fri.", "Sat.", "Sun."};
	private String[] Month = {"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月"};
	private String[] Month2 = {"Jan. ", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec."};
    /**
     * Time of the last accepted list click. onItemClick and conditionControler ignore a click that
     * comes less than 1000 ms later.
     */
    long LastClickTime = 0;
    long ThisClickTime = 0;
    /**
     * Index of the selected row, or -1 when none. A new selection clears the old row's isselect
     * flag through it. Rotating back to portrait rebuilds the playback view only when this is 0 or
     * more, and every new search resets it.
     */
    int poslast = -1;
    private boolean isLandScape;
    private boolean isFirstEnter;
    /**
     * Event being played, set in onItemClick and fillData2. It is read by stop, pause, resume,
     * seek and the reconnect restart, and origin 1 takes its subordinate channel from it.
     */
    private EventInfo selectedEvent;
    Boolean IsmVoiceComeFromDev ;
	private long timenow;
	private long timelast = System.currentTimeMillis();
	private int mPlaybackChannel = -1;
	public View view;
    /**
     * Set when the user returns to portrait by hand: back key, back button, close button or
     * full-screen toggle. fillData2 then delays the switch to sensor orientation, and message 222
     * clears the flag.
     */
    private boolean hasClick;
    /**
     * Today's date as yyyy-MM-dd from getTimeLine, compared with each row's date to label that row
     * as today.
     */
    private String dateNowStr;
    private Runnable runnableRef = new Runnable() {
		@Override
		public void run() {
			// mPlaybackChannel is never set in this class. The device's start confirmation cancels
			// this runnable, so reaching it means the start was not confirmed. Setting the state to
			// 0 matches none of the MediaState values, so the button shows "play".
			if(mPlaybackChannel < 0) {
				mMediaState = 0;
                /** 连接设备超时提示 */
                ToastUtils.showShort(EventShowUpActivity.this, R.string.tips_play_record_timeout);
			}
			
			refreshPauseBtn();
		}
	};
	
	int NextSeek = 0;
    /**
     * Posted 500 ms after onCreate to open the filter window. A click on the filter icon removes
     * it first, so the window is not opened twice.
     */
    private Runnable ShowPopuScreen = new Runnable() {
		
		@Override
		public void run() {
			if(rightImg != null ) {
				showScreenEventWindow();
			}
		}
	};
	
	/**
	 * Used only when the portrait layout is rebuilt. After the same list and debounce checks as
	 * onItemClick, it clears the old row's isselect flag and picks no new row; fillData2 does
	 * that. Because it updates LastClickTime, a list tap within one second of rotating back is
	 * ignored.
	 */
	private void conditionControler(int position) {
		if(mDeviceInfo == null) {
			return ;
		}
		if(list.size() == 0) {
		    return;
		}
		if(list.size() < position) {
		    return;
		}
		if((!isPlayClick)) {
			ThisClickTime = System.currentTimeMillis(); //这次时间
			if(ThisClickTime - LastClickTime >= 1000) {   //如果间隔不小于1000
				LastClickTime = ThisClickTime; //置为 第一次	
				if(poslast >= 0) {
				    ((EventInfo)list.get(poslast)).isselect = false;
				}
			}
		}
	}
    
	private void dimssPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
        	popupWindow.dismiss();
        }
    }
	 
	/**
	 * Rebuilds the portrait playback area for the row at poslast after rotation, so poslast must
	 * be a valid index; onConfigurationChanged checks this before calling. No start command is
	 * sent: the running stream keeps feeding frames. The monitor first shows the last decoded
	 * bitmap, or the device snapshot when none exists. For an offline device only the header text
	 * is refreshed.
	 */
	private void fillData2() {
		if(mDeviceInfo != null && mDeviceInfo.online) {
			//在线,初始化播放按钮
			ll_event_count.setVisibility(View.GONE);
			monitorLayout.setVisibility(View.VISIBLE);
			snapShotIcon.setVisibility(View.VISIBLE);
			
			selectedEvent = (EventInfo)list.get(poslast); 
            mEvtTime2 = selectedEvent.eventStartTime;
            event_timelength = selectedEvent.Mp4Time;
            selectedEvent.isselect = true;                              					 
        	mSeekBar.setMax(event_timelength);
        	
        	if(monitor ==null) {
    		    monitor = (Monitor)findViewById(R.id.monitorLayout1);
    	    }
        	monitor.setMaxZoom(3.0f);
        	totalTime.setText(secToTime(event_timelength));

            if(selectedEvent!= null){    	
            	 mEvtTime2 = selectedEvent.eventStartTime;
	            // Mp4Time is passed through the short byte helpers before use, as play() also
	            // does. secToTime shows 00:00:00 for any result that is zero or negative.
	            event_timelength = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.Mp4Time), 0);                                 					 
            	 monitor.setMaxZoom(3.0f);
               totalTime.setText(secToTime(event_timelength));
               setUpBottomView();
               monitor.setIsHorizontal(false);
               monitor.setMaxZoom(3.0f);
               monitor.mEnableDither =true;
               // The last decoded frame, if any, is shown at once so the rebuilt monitor is not
               // blank until the next frame arrives.
               if(bitmap!=null){
	              	 monitor.attachCamera(bitmap);
	               	}else{
	            	 monitor.attachCamera(mDeviceInfo.snapshot);
	                }
                // Registers this activity as the play interface again so callbacks keep arriving
                // after the layout change.
                MainCameraFragment.channelManagement.setPlayInterface(this);
            }
            // On first entry, sensor orientation is requested at once. After a manual rotate
            // back, sensor mode is restored after 300 ms through message 222, so the phone's
            // current position does not undo the click straight away.
            if(!hasClick){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
			if(hasClick){
				handler.sendEmptyMessageDelayed(222,300);
			}
		}
	
		// The header shows the search range and a summary of the types found. For example, two
		// types A and B with 5 rows give "A、B" followed by the select_filter text and 5, while an
		// empty list gives only the select_filter text and 0.
		tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
		StringBuffer sb=getAllEventType(eventOrigin);
		if(StringUtils.isEmpty(sb.toString())) {
			tv_event_count.setText(getText(R.string.select_filter)+""+list.size());
		}else {
			tv_event_count.setText(""+sb+getText(R.string.select_filter)+list.size());
		}
  }
	
	/**
	 * Returns eventDeviceFragment, creating one with the constructor when none exists; an instance
	 * made this way has not gone through onCreate.
	 */
	public static EventShowUpActivity getInstance() {
		LogHelper.i("IOTCamera","====into  eventDeviceFragment camera====");
		if (eventDeviceFragment == null) {
			eventDeviceFragment = new EventShowUpActivity();
		}
		return eventDeviceFragment;
	}
	
	/**
	 * Formats a second count as HH:mm:ss. For example, 125 gives minute 2 and second 5, so
	 * "00:02:05". 3725 gives minute 62, so hour 1, minute 2 and second 3725 - 3600 - 120 = 5, that
	 * is "01:02:05". Zero, negative values and anything of 360000 s (100 hours) or more give
	 * "00:00:00".
	 */
	public static String secToTime(int times) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (times <= 0)
            return "00:00:00";
        else {
            minute = times / 60;
            if (minute < 60) {
                second = times % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            } else {
                hour = minute / 60;
                if (hour > 99)
                    return "00:00:00";
                minute = minute % 60;
                second = times - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }    
   
	/**
	 * Pads 0 to 9 to two digits and prints other values, negative ones included, as they are. For
	 * example, 7 gives "07", 42 gives "42" and -3 gives "-3".
	 */
	public static String unitFormat(int i) {
          String retStr = null;
           if (i >= 0 && i < 10)
                 retStr = "0" + Integer.toString(i);
           else
                retStr = "" + i;
        return retStr;
    }
    
	/**
	 * Builds a GMT Calendar from the millisecond time and moves it back one month when asked. It
	 * then formats the result with SimpleDateFormat's default pattern in the device time zone.
	 */
	private static String getLocalTime(long time,boolean isShowMonth) {
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
		calendar.setTimeInMillis(time);
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.setTimeZone( TimeZone.getDefault());
		if(isShowMonth) {
			calendar.add(Calendar.MONTH, -1);
		}
        return sdf.format(calendar.getTime());
	}
	
	/**
	 * Binds the fields to the views of whatever layout setContentView set last, so it must run
	 * after each layout change. The portrait branch also creates a new SearchResultHandler and a
	 * new adapter over the same list. The landscape branch binds only the title, playback bar and
	 * monitor, so the portrait-only fields keep their earlier views.
	 */
	private void initView() {
		
		if(!isLandScape) {
			listprogress = (ProgressBar) findViewById(R.id.listprogress);
			listprogress.setVisibility(View.GONE);
			mHandler = new SearchResultHandler();

	        back = (ImageView) findViewById(R.id.back);
			back.setImageResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			
			event_no_tip_ll = (LinearLayout) findViewById(R.id.event_no_tip_ll) ;
			event_no_tip_ll.setVisibility(View.GONE);
			
			title = (TextView)findViewById(R.id.title);
			title.setText(getResources().getString(R.string.event));
			
			rightImg = (ImageView)findViewById(R.id.right_image2);
			rightImg.setVisibility(View.VISIBLE);
			rightImg.setImageResource(R.drawable.selector_screening_event);
			rightImg.setOnClickListener(this);
			
			snapShotIcon = (ImageView) findViewById(R.id.right_image);
	        snapShotIcon.setImageResource(R.drawable.selector_live_camera_img);
	        snapShotIcon.setVisibility(View.VISIBLE);
	        snapShotIcon.setOnClickListener(this);
	        // Hidden right after being set up. onItemClick and fillData2 show it only once an
	        // event is playing, and quit hides it again.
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
		    totalTime  = (TextView) findViewById(R.id.totalTime);
		    mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
		    progress = (ProgressBar) findViewById(R.id.progress);
		    // The portrait layout holds the monitor under monitorLayout1 and the landscape layout
		    // under monitorLayout, so each branch finds it again here.
		    monitor = (Monitor) findViewById(R.id.monitorLayout1);
		    mSeekBar.setMax(event_timelength);
		    pause = (ImageView) findViewById(R.id.pause);
		    close_palyback = (ImageView) findViewById(R.id.close_palyback);
		    monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);
		    
		    iv_full_screen = (ImageButton)findViewById(R.id.iv_full_screen);
		    iv_full_screen.setOnClickListener(this);

			isFirst= false;
		}
	
	    if(isLandScape) {
	    	isFirstEnter = false;
	    	
		    back = (ImageView) findViewById(R.id.back);
			back.setImageResource(R.drawable.selector_back_img);
			back.setVisibility(View.VISIBLE);
			
			title = (TextView)findViewById(R.id.title);
			title.setText(getResources().getString(R.string.event));
			
			findViewById(R.id.left_ll).setOnClickListener(this);
		    
		    live_title = (RelativeLayout) findViewById(R.id.live_title);
		    // Alpha 58 out of 255 leaves the title bar background about 23 percent opaque over the
		    // video.
		    live_title.getBackground().setAlpha(58);
		    
		    progress = (ProgressBar) findViewById(R.id.progress);
		    nowTime = (TextView) findViewById(R.id.nowTime);
		    totalTime  = (TextView) findViewById(R.id.totalTime);
		    mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
		    monitor = (Monitor)findViewById(R.id.monitorLayout);
		    mSeekBar.setMax(event_timelength);
		    pause = (ImageView) findViewById(R.id.pause);
		    iv_full_screen = (ImageButton) findViewById(R.id.iv_full_screen);
		    iv_full_screen.setOnClickListener(this);

	    }
	}

	/**
	 * Landscape counterpart of fillData2. It points the newly inflated monitor at the current
	 * stream without sending a new start command and routes the monitor's messages to handler. It
	 * shows the last decoded frame, or the snapshot, until the next frame arrives, and does
	 * nothing when no event has been selected.
	 */
	private void play() {
	        if(selectedEvent != null){    	
	        	mEvtTime2 = selectedEvent.eventStartTime;
	            event_timelength = Packet.byteArrayToShort_Little(Packet.shortToByteArray_Little(selectedEvent.Mp4Time), 0);
                                    					 
            	monitor.setMaxZoom(3.0f);
	            totalTime.setText(secToTime(event_timelength));
                setUpBottomView();
                monitor.setIsHorizontal(true);
                monitor.setHandle(handler);
                monitor.setMaxZoom(3.0f);
                monitor.mEnableDither =true;
                if(bitmap!=null){
                	monitor.attachCamera(bitmap);
                }else{
                	monitor.attachCamera(mDeviceInfo.snapshot);
                }
                MainCameraFragment.channelManagement.setPlayInterface(this);
	        
          }
    }
	
	/**
	 * Ends playback of the selected event and returns to the portrait list. A stop command and
	 * StopAudio are sent only when an event was started and the device is known. The monitor is
	 * then detached, the playback area and snapshot button are hidden, and the header is rebuilt
	 * from the current list using the portrait views bound by initView.
	 */
	private synchronized void quit(){
	    	
        LogHelper.v("SAvEvent", "quit = true");
         if(mEvtTime2 != 0 && mDeviceInfo != null) {
        	// 1: event from the NVR, 2: event from the child's SD card
        	if(eventOrigin == 1) {
        		 MainCameraFragment.channelManagement.StopPlayBackForNvr(mDeviceInfo.UID, selectedEvent.eventSubordinateChannel);
        	} else if(eventOrigin == 2) {
        		MainCameraFragment.channelManagement.StopPlayBackForNvrChildSD(mDeviceInfo.UID, mNvrChannel);
        	}
             StopAudio();
         }
         
         // monitor is cleared so later setup paths find the monitor of the current layout again;
         // onDestroy relies on this to skip a second quit.
         if(monitor != null){
         	monitor.deattachCamera();
         	monitor = null;
         }
		LogHelper.v("deviceinfo", " PlaybackActivity.this.quit(2)");
		
		monitorLayout.setVisibility(View.GONE);
		ll_event_count.setVisibility(View.VISIBLE);
		snapShotIcon.setVisibility(View.GONE);
		// Playback is over, so rotation is locked to portrait until another event starts.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
		StringBuffer sb=getAllEventType(eventOrigin);
		if(StringUtils.isEmpty(sb.toString())) {
			tv_event_count.setText(getText(R.string.select_filter)+""+list.size());
		}else {
			tv_event_count.setText(""+sb+getText(R.string.select_filter)+list.size());
		}
	}
	
	//刷新播放或暂停状态
	private void refreshPauseBtn() {
		if(mMediaState == MediaState.STATE_PLAYING) {
			pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);	
		} else {
			pause.setBackgroundResource(R.drawable.timeline_video_btn_play);	
		}
	}
	
	/**
	 * Starts a new search. It clears the rows, selection and date titles, converts the millisecond
	 * range to seconds and sends the request for the given origin. eventOrigin is stored first,
	 * even when mDeviceInfo is null and nothing else happens. Results come back to mHandler as
	 * messages 793 or 794.
	 */
	private void searchEventList(long startTime,long endTime,int eventType,int eventOrigin) {
		this.eventOrigin = eventOrigin;
		if(mDeviceInfo != null) {
		    list.clear();
		    poslast = -1;
		    dateMap.clear();
	        mAdapter.notifyDataSetChanged();
        
		    Calendar startTimeCal = Calendar.getInstance();
		    Calendar endTimeCal = Calendar.getInstance();
		    startTimeCal.setTimeInMillis(startTime);
		    endTimeCal.setTimeInMillis(endTime);
		
		    long startTimeTemp = startTimeCal.getTimeInMillis();
		    long endTimeTemp = endTimeCal.getTimeInMillis();
		    // Channel bitmask for the NVR request, one bit per channel; for example, iChannel 3
		    // gives 0x01 << 3 = 0x08.
		    int rightChannel = (0x01 << mDeviceInfo.getiChannel());
		    // Origin 1 queries the NVR with the device UID and the channel bitmask; origin 2
		    // queries with mUid for mNvrChannel. Any other origin sends no request, though the
		    // dialog and timeout still start.
		    if(eventOrigin == 1) {
		    	MainCameraFragment.channelManagement.GetNvrChildEventList(mDeviceInfo.UID, eventType,eventOrigin,rightChannel, startTimeTemp/1000, endTimeTemp/1000);
		    } else if(eventOrigin == 2) {
		    	MainCameraFragment.channelManagement.GetEventList(mUid, startTimeTemp/1000, endTimeTemp/1000, eventType,0,mNvrChannel);
		    }
		    
		    // A new progress dialog is created for each search. It is dismissed when the end flag
		    // arrives or when the timeout fires.
		    showDialog();
		    
		    mIsSearchingEvent = true;
		    
		    // show the current state if the search has not finished in time
		    mHandler.removeCallbacks(mSearchTimeout);
		    mSearchTimeout = new Runnable() {
		        @Override
		        public void run() {
		        	if(mIsSearchingEvent) {
		        		if(progressDialog != null && progressDialog.isShowing()) {
		        			progressDialog.dismiss();
		        		}
		        		ll_event_count.setVisibility(View.VISIBLE);
		        		setNoEventTip();
		        		tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
		                tv_event_count.setText(getText(R.string.select_filter)+""+list.size());
		            	
		        	}
		        }
		    };
		    // The delay is 15 seconds. Once a result carrying the end flag has cleared
		    // mIsSearchingEvent, a later run changes nothing.
		    mHandler.postDelayed(mSearchTimeout, 15000);
		}
		
	}
    
    /**
     * With no rows it shows the empty tip and calls quit, which also stops any running playback
     * and returns to the portrait list view. listprogress is hidden either way.
     */
    private void setNoEventTip() {
    	if(list!=null && list.size()>0){
    		event_no_tip_ll.setVisibility(View.GONE);
    		listprogress.setVisibility(View.GONE);
        }else{
        	event_no_tip_ll.setVisibility(View.VISIBLE);
        	listprogress.setVisibility(View.GONE);
        	quit();
        }
    }
    
    /**
     * countback and onResume send pause and resume; the pause button does not. Both commands carry
     * mEvtTime2, the event start, not the current position. Origin 1 addresses the selected
     * event's subordinate channel, origin 2 the NVR channel.
     */
    private void setPausePlay() {
    	if(eventOrigin == 1) {
    		MainCameraFragment.channelManagement.PausePlayBackForNvr(mUid, mEvtTime2, selectedEvent.eventSubordinateChannel);
    	} else if(eventOrigin == 2) {
    		MainCameraFragment.channelManagement.PausePlayBackForNvrChildSD(mUid, mEvtTime2,mNvrChannel);
    	}
	}
	
	private void setResumePlay() {
    	if(eventOrigin == 1) {
    		MainCameraFragment.channelManagement.ResumePlayBackForNvr(mUid, mEvtTime2, selectedEvent.eventSubordinateChannel);
    	} else if(eventOrigin == 2) {
    		MainCameraFragment.channelManagement.ResumePlayBackForNvrChildSD(mUid, mEvtTime2, mNvrChannel);
    	}
	}

	/**
	 * Passes the playback state to PlayBackLandscapeActivity through its static fields. They are
	 * set before startActivity, so they are in place when that activity is created.
	 */
	private void setScreen() {
		PlayBackLandscapeActivity.deviceInfo = mDeviceInfo;
		PlayBackLandscapeActivity.mEventInfo = selectedEvent;
		PlayBackLandscapeActivity.mMediaState = mMediaState;
		PlayBackLandscapeActivity.mUid = mUid;
		PlayBackLandscapeActivity.mNvrChannel = mNvrChannel;
		PlayBackLandscapeActivity.nvrConversionChannel = nvrConversionChannel;
		LogHelper.v("SAvEvent", " mMediaState = " + mMediaState);
		startActivity(new Intent(this, PlayBackLandscapeActivity.class));
	}

    /**
     * Rounds to the nearest pixel. For example, 3 dp at density 1.5 is 4.5, and adding 0.5 gives
     * 5.0, so the result is 5 px.
     */
    public int Dp2Px(float dp) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
    }
    
    /**
     * Installs new seek, pause and close listeners on the current views and shows the loading
     * spinner until message 99 hides it at the next new second. Called each time a playback area
     * is set up.
     */
    private void setUpBottomView() {
    	progress.setVisibility(View.VISIBLE);
    	mSeekBar.setMax(event_timelength);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar arg0, int progress,
                    boolean arg2) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek target is the event start plus the bar position in seconds, sent along
                // with a percentage. For example, progress 30 of max 120 sends mEvtTime2 + 30 and
                // (30 / 120) * 100 = 25. With max 0 the division is 0/0, which is NaN, and the int
                // cast turns it into 0.
                int nowProgress = seekBar.getProgress();
                int max = seekBar.getMax();
                progress.setVisibility(View.VISIBLE);
                if(eventOrigin == 1) {
                	MainCameraFragment.channelManagement.SeekPlayBackForNvr(mUid, mEvtTime2 + nowProgress,nowProgress, selectedEvent.eventSubordinateChannel,(int)(((float)nowProgress/max)*100.0f));
                } else if(eventOrigin == 2) {
                	MainCameraFragment.channelManagement.SeekPlayBackForNvrChildSD(mUid, mEvtTime2 + nowProgress,nowProgress, mNvrChannel,(int)(((float)nowProgress/max)*100.0f));
                }	
				// Buffered audio from the old position is dropped, and decodeLost makes the
				// decoder wait for a type 1 frame, so nothing from before the seek is shown or
				// heard.
				audioPlayer.ClearAudioPlayer();
		        AudioBuffer.ClearAll();
				
				decodeLost = true;
            }
         });
       pause.setOnClickListener(new OnClickListener(){
		 public void onClick(View v) {
	          // Toggles only between playing and paused; a click in the idle or timed-out state
	          // just redraws the button. Pausing mutes the player and flags the stream through
	          // setStopPlaybacking rather than sending a pause command.
	          if(mMediaState == MediaState.STATE_PLAYING) {
	        	 mMediaState = MediaState.STATE_PAUSED;
	        	 audioPlayer.Stop = true;
	        	 MainCameraFragment.channelManagement.setStopPlaybacking(mUid, true);
	          } else if(mMediaState == MediaState.STATE_PAUSED){
	        	  mMediaState = MediaState.STATE_PLAYING;
	        	  audioPlayer.Stop = false;
	        	  MainCameraFragment.channelManagement.setStopPlaybacking(mUid, false);
	          }
             refreshPauseBtn();
		 }
    	});
    	
       // Leaves playback. It forces portrait, records a manual return in hasClick and lets quit
       // stop the stream and restore the list.
       close_palyback.setOnClickListener(new OnClickListener(){
  		 public void onClick(View v) {
  			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  			hasClick = true;
  			isLandScape =false;
  			quit();
  		 }
      	});
    	
    }
  //查询事件返回数据后
    class SearchResultHandler  extends Handler {

        public void handleMessage(Message msg) {
        	switch(msg.what) {
            case 0:
				Bundle bundle = msg.getData();
				int msgparam =bundle.getInt(STR_MSG_PARAM);
			    // Only these msgparam values show the connection-failed toast; all others are
			    // ignored.
			    if (msgparam == 3 || msgparam == 6 || msgparam == 5 || msgparam == 7 || msgparam == 8) {
			        Toast.makeText(EventShowUpActivity.this, getText(R.string.connstus_connection_failed), Toast.LENGTH_SHORT).show();
				}
				break;
 
            case 794:
            	bundle = msg.getData();
            	EventInfo event = (EventInfo)bundle.getSerializable("EventInfo");
            	boolean end = bundle.getBoolean("end");
            	String uid = bundle.getString("uid");
            	// Each report without the end flag is tagged with its uid and appended. The report
            	// with the end flag is not added. Instead it sorts the list, refreshes the header,
            	// tip and adapter, closes the dialog, clears mIsSearchingEvent and shows a toast
            	// when nothing was found.
            	if(!end){
            		event.uid = uid;
            		list.add(event);
            	}else{
            		Collections.sort(list);
            		ll_event_count.setVisibility(View.VISIBLE);
            		setNoEventTip();
		    		tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
		    		StringBuffer sb=getAllEventType(eventOrigin);
		    		if(StringUtils.isEmpty(sb.toString())) {
		    			tv_event_count.setText(getText(R.string.select_filter)+""+list.size());
		    		}else {
		    			tv_event_count.setText(""+sb+getText(R.string.select_filter)+list.size());
		    		}
					mAdapter.notifyDataSetChanged();
		            if(progressDialog != null && progressDialog.isShowing()) {
		            	progressDialog.dismiss();
		            }
		            mIsSearchingEvent = false;
		            if (list.size() == 0) {//NVR下没有历史事件
	            	ToastUtils.showShort(EventShowUpActivity.this, R.string.tips_search_event_no_result);
	            	}
		            if(progressDialog != null && progressDialog.isShowing()) {
		            	progressDialog.dismiss();
		            }
				}

            	break;
            case 2:
            	Bundle sessionBundle = msg.getData();
            	sessionBundle.getByteArray("data");
            	// Only sessionChannel 0 refreshes the list state. mIsSearchingEvent stays set, so
            	// the timeout still runs later.
            	if(sessionBundle.getInt("sessionChannel") == 0) {
            		ll_event_count.setVisibility(View.VISIBLE);
            		setNoEventTip();
            		tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
            		tv_event_count.setText(getText(R.string.select_filter)+""+list.size());
            		mAdapter.notifyDataSetChanged();
            	}
            	break;
            case 3:
            case 8:
        	case 6:
        	case 5:
        	case 4:
        		// These what values refresh the header, tip and adapter with the rows collected so
        		// far without ending the search.
        		ll_event_count.setVisibility(View.VISIBLE);
            	setNoEventTip();
        		tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                tv_event_count.setText(getText(R.string.select_filter)+""+list.size());
        		mAdapter.notifyDataSetChanged();
            	break;
                
            case 793:
            	Bundle bundle1 = msg.getData();
            	// Fields as packed by callBackRecordFileSearchResult: datein_sec holds
            	// resultIndex, event holds channel_status, filesize carries start_time and length
            	// carries end_time. That sender puts no status key, so Bundle.getInt returns 0 for
            	// it.
            	int index = bundle1.getInt("datein_sec");
            	int var3size = bundle1.getInt("event");
            	int  imgByteArray = bundle1.getInt("status");
				int length = bundle1.getInt("length");
				int filesize  = bundle1.getInt("filesize");
				bundle1.getInt("count");
				int resultEnd = bundle1.getInt("end");
				LogHelper.v("SAvEvent", "index + var3size = "+ index +"  ,status ="+ imgByteArray +" ,length = "+length+" ,end = "+resultEnd +"    ,list.size() ="+list.size());
				
				// A result with index 0 or below ends the search just like the end flag. Both
				// paths clear mIsSearchingEvent and show the "no result" toast.
				if(index > 0){
					// With resultEnd 0 the report becomes a row: EventInfo(channel_status,
					// resultIndex, 0, end_time as short, start_time). Any other value finishes the
					// search without adding that report.
					if(resultEnd == 0){
						// The (short) cast keeps only the low 16 bits, so a value above 32767,
						// such as 40000, is stored as -25536.
						list.add(new EventInfo(var3size, index, imgByteArray, (short)length,filesize));
					}else{
						Collections.sort(list);
						ll_event_count.setVisibility(View.VISIBLE);
			            setNoEventTip();
			            StringBuffer sb=getAllEventType(eventOrigin);
	    				tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
			    		if(StringUtils.isEmpty(sb.toString())) {
			    			tv_event_count.setText(getText(R.string.select_filter)+""+list.size());
			    		}else {
			    			tv_event_count.setText(""+sb+getText(R.string.select_filter)+list.size());
			    		}
			    		mAdapter.notifyDataSetChanged();
			            if(progressDialog != null && progressDialog.isShowing()) {
			            	progressDialog.dismiss();
			            }
			            mIsSearchingEvent = false;
			            if (list.size() == 0) {//NVR下没有历史事件
			            	ToastUtils.showShort(EventShowUpActivity.this, R.string.tips_search_event_no_result);
			            }
					}
				}else{
					Collections.sort(list);
		    		ll_event_count.setVisibility(View.VISIBLE);
		            setNoEventTip();
		            StringBuffer sb=getAllEventType(eventOrigin);
    				tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
		    		if(StringUtils.isEmpty(sb.toString())) {
		    			tv_event_count.setText(getText(R.string.select_filter)+""+list.size());
		    		}else {
		    			tv_event_count.setText(""+sb+getText(R.string.select_filter)+list.size());
		    		}
		    		mAdapter.notifyDataSetChanged();
		            mIsSearchingEvent = false;
		
		            if (list.size() == 0) {//NVR下没有历史事件
		            	ToastUtils.showShort(EventShowUpActivity.this, R.string.tips_search_event_no_result);
					}
		            if(progressDialog != null && progressDialog.isShowing()) {
		            	progressDialog.dismiss();
		            }
				}
            	break;
            // Applies a filter choice. It stores the new range, type and origin so the next filter
            // window opens with them, hides the header and empty tip, closes the window and starts
            // the search.
            case EventShowUpActivity.MSG_SEARCH_EVENT:
            	Bundle bundle2 = msg.getData();
            	mStartTime = bundle2.getLong("startTime");
            	mEndTime = bundle2.getLong("endTime");
            	mEventType = bundle2.getInt("eventType");
            	eventOrigin = bundle2.getInt("eventOrigin");
            	ll_event_count.setVisibility(View.GONE);
            	event_no_tip_ll.setVisibility(View.GONE);
                dimssPopupWindow(mScreenEventWindow);//关闭popupWindow
	            searchEventList(mStartTime, mEndTime, mEventType, eventOrigin);
	            break;
            default:
            	break;
            }
        }
    }
    
    /**
     * Stores the flag; once the portrait views exist, it also opens a new filter window that uses
     * it.
     */
    public void setIsShowOne(boolean isShowOne) {
		this.isShowOne = isShowOne;
		if (!isFirst && rightImg != null && mHandler!= null) {
			showScreenEventWindow();
		}
	}

    public void setUID(String uid) {
    	this.uid = uid;
    }
    
    /**
     * Opens a new filter window under the filter icon and gives it mHandler, so the choice comes
     * back as a message. Rotation is locked to portrait while the window is open. On dismiss it
     * returns to sensor mode only when the playback area is visible.
     */
    public void showScreenEventWindow() {
    	mScreenEventWindow = new PopEventScreening(this, rightImg, mHandler, mStartTime, mEndTime, mEventType, eventOrigin);
    	mScreenEventWindow.showAsDropDown(rightImg, 0, 0);
		mScreenEventWindow.setIsShwoCameraList(isShowOne);
		mScreenEventWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(monitorLayout.isShown()) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			}
		});
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
    
    /**
     * Public what value, handled by mHandler as a filter choice and reachable from outside the
     * class.
     */
    public static final int MSG_SEARCH_EVENT = 1001;

    public void showDialog() {
    	progressDialog=new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
       }

    
	/**
	 * Binds rows of the shared list. The activity's dateMap, dateNowStr and eventOrigin decide
	 * each row's date title and label text.
	 */
	private class EventListAdapter extends BaseAdapter {  
       private Context context;
       private List<EventInfo> events; 
       public EventListAdapter(Context context, List<EventInfo> events) {  
              this.context = context;
              this.events = events;
       }  
       
       @Override  
       public int getCount() {  
    	   return events.size();
       }  
       
       @Override  
       public Object getItem(int position) {  
    	   return events.get(position);
       }  
       
       @Override  
       public long getItemId(int position) {  
              return position;  
       }  
       
       @SuppressWarnings("deprecation")
	@Override  
       public View getView(final int position,View convertView,ViewGroup parent) {  
              ViewHolder holder = null;
              if (convertView == null) {  		  
            	  holder = new ViewHolder();   
            	  convertView = LayoutInflater.from(context).inflate(R.layout.item_event_list, null);
            	  holder.layoutTitle = (LinearLayout) convertView.findViewById(R.id.ll_event_title);
            	  holder.dayText = (TextView) convertView.findViewById(R.id.tv_event_day);
            	  holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_event_weekday);
            	  holder.nameText = (TextView) convertView.findViewById(R.id.tv_event_name);
            	  holder.deviceNameText = (TextView) convertView.findViewById(R.id.tv_device_name);
            	  holder.timeText = (TextView) convertView.findViewById(R.id.tv_event_time);
            	  holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_event_nickname);
 
            	  holder.backgroundImg = (ImageView) convertView.findViewById(R.id.imgview_background);
            	  holder.downloadImg  = (ImageView)convertView.findViewById(R.id.downloadfile_img);
            	  
            	  convertView.setTag(holder);
              } else {  
                     holder = (ViewHolder) convertView.getTag();  
              }
              // Title rule: the first row drawn for a date records its position in dateMap and
              // shows the title. Later rows of that date show the title only if they are that
              // recorded position. For example, with rows 0 and 1 on one day and row 2 on the
              // next, rows 0 and 2 get titles and row 1 does not, even when scrolled back. The
              // title follows draw order, not list order.
              EventInfo event = events.get(position);
              // eventStartTime is in seconds. Multiplying by 1000L keeps the product a long, and
              // substring(0, 10) takes the yyyy-MM-dd part.
              String timeStr = DateUtils.getStringTime(event.eventStartTime * 1000L, "yyyy-MM-dd HH:mm:ss");
              String date= timeStr.substring(0, 10);
			  int month = TimeLineUtil.getMonth(date);
			  int day = TimeLineUtil.getDay(date);
			  
             // the first row of each date shows the date title
             if(!dateMap.containsValue(date)){
            	 holder.layoutTitle.setVisibility(View.VISIBLE);
            	
            	 // Today's date is labelled today, a date that DateUtils.isYesterday accepts is
            	 // labelled yesterday, and any other date gets its weekday name.
            	 if(date.equals(dateNowStr)) {
					 holder.weekdayText.setText(getString(R.string.today));
				 }else if(DateUtils.isYesterday(date)) {
					 holder.weekdayText.setText(getString(R.string.yesterday));
				 } else {
					 int num = TimeLineUtil.getWeek(date);
					 if(MainCameraFragment.isChinaSetting()) {
						 holder.weekdayText.setText(week[num - 1]);
					 } else {
						 holder.weekdayText.setText(week2[num - 1]);					 
					 }
				 }
            	 
            	 if(MainCameraFragment.isChinaSetting()) {
					holder.dayText.setText(Month[month] + day + getString(R.string.day_day));
				 }else {
					holder.dayText.setText(Month2[month] + day);
				 }
            	
            	 dateMap.put(position,date);
             }else{
            	 if(dateMap.containsKey(position)){
					holder.layoutTitle.setVisibility(View.VISIBLE);
            		 if(date.equals(dateNowStr)) {
						 holder.weekdayText.setText(getString(R.string.today));
					 }else if(DateUtils.isYesterday(date)) {
						 holder.weekdayText.setText(getString(R.string.yesterday));
					 } else {
						 int nu = TimeLineUtil.getWeek(date);
						 if(MainCameraFragment.isChinaSetting()) {
							 holder.weekdayText.setText(week[nu - 1]);
						 } else {
							 holder.weekdayText.setText(week2[nu - 1]);					 
						 }
					 }
					 if(MainCameraFragment.isChinaSetting()) {
						 holder.dayText.setText(Month[month] +day + getString(R.string.day_day));
					 }else {
						 holder.dayText.setText(Month2[month] +day);
					 }
            	 }else{
            		 holder.layoutTitle.setVisibility(View.GONE);
            	 }
             }
             
             
             
             if(event.isselect) {
            	 holder.backgroundImg.setVisibility(View.VISIBLE);
             } else {
            	 holder.backgroundImg.setVisibility(View.GONE);
             }
             
             
            // Event type labels come from the NVR table for origin 1 and from the recording table
            // for origin 2. Other origins leave the recycled text in place.
            if(eventOrigin == 1) {
            	holder.nameText.setText( MainCameraFragment.getNVREventType(context, event.eventType, false));
            } else if(eventOrigin == 2) {
            	holder.nameText.setText( MainCameraFragment.getRecordEventType(context, event.eventType, false));
		    }
            // Every row shows the channel from the intent, not a per-event channel.
            holder.deviceNameText.setText("("+getString(R.string.setting_channel_tx)+nvrConversionChannel+")");
            holder.nicknameText.setText("");
            holder.timeText.setText(timeStr);
            
            holder.downloadImg.setTag(Integer.valueOf(position));
		   holder.downloadImg.setOnClickListener(new OnClickListener() {
			     public void onClick(View v)
			      {
			         Integer wrapper = (Integer)((ImageView)v).getTag(); 
			      }
			    });
            
              return convertView;  
       }  
       
       class ViewHolder {  
              LinearLayout layoutTitle;
              TextView dayText;
              TextView weekdayText;
            
              TextView nameText;
              TextView deviceNameText;
              TextView timeText;
              TextView nicknameText;
   
              ImageView backgroundImg;
              ImageView downloadImg;
       }  
	}   
	
	/**
	 * Gathers the distinct types in list order and joins them with 、. For example, types A, B and
	 * C give "A、B......", A and B give "A、B", and A alone gives "A". An empty list, or an origin
	 * other than 1 or 2, gives an empty buffer.
	 */
	public StringBuffer getAllEventType(int eventOrigin){
		StringBuffer sb=new StringBuffer();
		List<Integer> event_types=new ArrayList<Integer>();
		for(int i=0;i<list.size();i++){
			EventInfo ev=(EventInfo)list.get(i);
			if(!event_types.contains(ev.eventType)){
				event_types.add(ev.eventType); 
			}
		}
		// at most two types are named, more are shown as "......"
		for(int k=0;k<event_types.size();k++){
			if(k==2){
				break;
			}
			if(eventOrigin == 1) {
				if(k!=1&&event_types.size()>1){
					sb.append(MainCameraFragment.getNVREventType(this, event_types.get(k), false)+"、");
				}else if(k==1){
					sb.append(MainCameraFragment.getNVREventType(this, event_types.get(k), false));
					if(event_types.size()>2){
						sb.append("......");
					}
				}else {
					sb.append(MainCameraFragment.getNVREventType(this, event_types.get(k), false));
				}
			} else if(eventOrigin == 2) {
				if(k!=1&&event_types.size()>1){
					sb.append(MainCameraFragment.getRecordEventType(this, event_types.get(k), false)+"、");
				}else if(k==1){
					sb.append(MainCameraFragment.getRecordEventType(this, event_types.get(k), false));
					if(event_types.size()>2){
						sb.append("......");
					}
				}else {
					sb.append(MainCameraFragment.getRecordEventType(this, event_types.get(k), false));
				}
			}
		}
		return sb;
	}  
	
	/**
	 * Stores today's date in the device time zone as yyyy-MM-dd, the same form getView cuts from
	 * each row's time, so a plain equals test marks today's rows.
	 */
	public void getTimeLine() {
		Date curDate = new Date();
		Calendar.getInstance();
		Format formatter = new SimpleDateFormat("yyyy-MM-dd");
		String date = formatter.format(curDate);
		dateNowStr = date;
	}


	@Override
	public void onClick(View v) {
		// The back button leaves landscape if it is shown; otherwise it stops playback and closes
		// the screen. The filter icon cancels the pending automatic opening and opens the window
		// at once.
		switch (v.getId()) {
	   	    case R.id.left_ll:
	   	    	if(isLandScape){
					isLandScape =false;
					hasClick = true;
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}else{
					quit();
					finish();
				}
	    	    
	    		break;
	   	    case R.id.right_image2:
	   	    	handler.removeCallbacks(ShowPopuScreen);
	   	    	showScreenEventWindow();
	    		break;
            case R.id.right_image: 		
    		    // Saves the latest decoded bitmap under a DeviceInfo built from mUid and the
    		    // conversion channel and marked as NVR. Nothing is saved when mUid is empty, and
    		    // handler is passed so the saver can post back to this screen.
    		    DeviceInfo apDevice = new DeviceInfo();
    		    apDevice.UID = mUid;
    		    apDevice.isNvr = true;
    		    apDevice.setiChannel(nvrConversionChannel);
    		    if(!StringUtils.isEmpty(apDevice.UID)) {
    		    	SavePhoto savePhoto = new SavePhoto(bitmap, apDevice, this, handler); 
    		    	savePhoto.savePhotoToSystem();
    		    }
            	break;
             case R.id.iv_full_screen:
            	System.gc();
            	// Toggles the orientation. isLandScape is set before the request, and
            	// onConfigurationChanged rebuilds the layout once the rotation happens. Going back
            	// to portrait counts as a manual return through hasClick.
            	if(isLandScape){
    				isLandScape =false;
    				hasClick = true;
    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    			}else{
    				if(!isLandScape){
    				isLandScape =true;
    				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    				}
    			}
            	
            	break;
			default:
				break;
		}
		
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
       
        // Landscape always rebuilds the landscape playback layout. Portrait rebuilds only when an
        // event has been selected (poslast 0 or more); otherwise isLandScape and the current
        // content view are left as they are. The activity keeps running across the rotation, so
        // all fields survive.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        	LogHelper.i("x2","横屏=================");
        	isLandScape = true;
        	setupViewInLandscapeLayout();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        	if(poslast >= 0) {
		        LogHelper.i("x2","竖屏xxxxxxxxxxxxxxxx");
		        isLandScape = false;
				setupViewInPortraitLayout();
        }
    }
	
	/**
	 * setContentView, initView and play must run in that order, because play uses the views that
	 * initView binds. The stored media state is then reapplied. Playing unmutes and unflags the
	 * stream; paused mutes it, flags it and keeps the device snapshot in bitMap.
	 */
	private void setupViewInLandscapeLayout() {
		setContentView(R.layout.activity_play_back_landscape);
		initView();
		play();
		if(mMediaState == MediaState.STATE_PLAYING) {
	      	audioPlayer.Stop = false;
	      	MainCameraFragment.channelManagement.setStopPlaybacking(mUid, false);
            refreshPauseBtn();
        } else if(mMediaState == MediaState.STATE_PAUSED){
      	  	audioPlayer.Stop = true;
      	  	MainCameraFragment.channelManagement.setStopPlaybacking(mUid, true);
      	  	bitMap = mDeviceInfo.snapshot;
      	  	refreshPauseBtn();
        }
	}
	
	/**
	 * Inflates the portrait layout and rebinds the views, then restores the selected row and
	 * playback area through conditionControler and fillData2. Here the monitor's messages go to
	 * mHandler, unlike play(), which uses handler. The media state is reapplied as in landscape.
	 */
	private void setupViewInPortraitLayout() {
		setContentView(R.layout.fragment_screening_event);
		initView();
		conditionControler(position);
		fillData2();
		monitor.setHandle(mHandler);
        monitor.mEnableDither =true;
        LogHelper.i("f6", "setupViewInPortraitLayout==="+mMediaState);
        
        if(mMediaState == MediaState.STATE_PLAYING) {
          	audioPlayer.Stop = false;
          	MainCameraFragment.channelManagement.setStopPlaybacking(mUid, false);
            refreshPauseBtn();
        } else if(mMediaState == MediaState.STATE_PAUSED){
      	  audioPlayer.Stop = true;
      	  MainCameraFragment.channelManagement.setStopPlaybacking(mUid, true);
      	  bitMap = mDeviceInfo.snapshot;
      	  refreshPauseBtn();
        }
	}


	/**
	 * Resolves the device from the extras, then builds the audio pipeline and portrait views and
	 * schedules the filter window. Without extras the uid is empty, isShowOne is set and both
	 * channels are -1.
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		view = LayoutInflater.from(this).inflate(R.layout.fragment_screening_event, null);
		getActionBar().hide();
		setContentView(view);
		isFirstEnter = true;
		getHelper().initPower();
		Bundle extras=getIntent().getExtras();

        if (extras != null) {
        	uid=extras.getString("dev_uid");
        } else {
        	uid = "";
        	isShowOne = true;
        }
        LogHelper.v("test", "dev_uid= "+uid);
        mUid=uid;
        mNvrChannel = extras != null ? extras.getInt("nvrChannel",-1) : -1;
        nvrConversionChannel = extras != null ? extras.getInt("nvrConversionChannel",-1) : -1;
		DeviceInfo existDevice = MainCameraFragment.getexistDevice(mUid);
		List<DeviceInfo> children = existDevice != null ? existDevice.getNvrList() : null;

		
        // With children present and mNvrChannel 2, an nvrConversionChannel of -1 or 2 looks for
        // the child on channel 2, while 5 looks for channel 5. When no child matches, mDeviceInfo
        // stays null. Without children, or with a negative mNvrChannel, the device itself is used.
        if(children!=null&&children.size()>0&&mNvrChannel >=0){
			for (int i=0;i<children.size();i++){
				int nchannel;
				if(nvrConversionChannel==-1||nvrConversionChannel==mNvrChannel){
					 nchannel = mNvrChannel;
				}else{
					 nchannel = nvrConversionChannel;
				}
				if(children.get(i).getiChannel() == nchannel){
					mDeviceInfo = children.get(i);
					break;
				}
			}
		}else{
			mDeviceInfo= MainCameraFragment.getexistDevice(mUid);
		}
        
        // Without a device there is nothing to search or play, so the screen shows a toast and
        // closes before any views are bound.
        if(mDeviceInfo == null) {
        	ToastUtils.showShort(this, getString(R.string.no_get_device_info));
        	finish();
        } else {
        	 MainCameraFragment.channelManagement.setPlayInterface(this);
        	 // The audio buffer and player are created before initView and the filter window;
        	 // StartAudio, seeks and the pause button all use them.
        	 AudioBuffer = new CustomBuffer();
        	 audioPlayer = new AudioPlayer(AudioBuffer);
        	 LogHelper.v("SAvEvent", "oncreate  mMediaState ="+mMediaState);
     		 getTimeLine();
     		 initView();
     		 handler.postDelayed(ShowPopuScreen, 500);
     		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
 	}
    

    /**
     * Removes every pending message and runnable from both handlers, so the search timeout,
     * runnableRef, the delayed filter window and messages 120, 222 and 409 cannot reach a
     * destroyed activity. quit runs only while a monitor is attached, because quit itself clears
     * monitor.
     */
    @Override
    protected void onDestroy() {
        dimssPopupWindow(mScreenEventWindow);
        handler.removeCallbacksAndMessages(null);
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(monitor != null) {
            quit();
        }
        super.onDestroy();
    }
    /**
     * Starts playback of the tapped event. Taps within 1000 ms of the last accepted one are
     * ignored. An accepted tap clears the old row's highlight even when the device then turns out
     * to be offline and nothing starts. Otherwise the row is highlighted, the bottom bar prepared
     * and the start command and audio thread requested. The state is set to playing before the
     * device confirms.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	isFirstEnter = false;
    	if(list.size() == 0) {
		    return;
		}
		if(list.size() < position) {
		    return;
		}
		if((!isPlayClick)) {
			ThisClickTime = System.currentTimeMillis(); //这次时间
			if(ThisClickTime - LastClickTime >= 1000) {   //如果间隔不小于1000
				LastClickTime = ThisClickTime; //置为 第一次
				if(poslast >= 0) {
		       	 EventInfo eventInfo  =(EventInfo)list.get(poslast);
		       	 eventInfo.isselect=false;
		       }
				if((position) >= 0){
					if(mDeviceInfo == null) {
						return ;
					}
					// Offline devices get no playback; poslast keeps its old value, though that
					// row has lost its highlight.
					if(mDeviceInfo.online) {
						//在线,初始化播放按钮
						ll_event_count.setVisibility(View.GONE);
						monitorLayout.setVisibility(View.VISIBLE);
						snapShotIcon.setVisibility(View.VISIBLE);
	                    
	                    poslast = position;
						selectedEvent = (EventInfo)list.get(position); 
		            	mEvtTime2 = selectedEvent.eventStartTime;
		            	event_timelength = selectedEvent.Mp4Time;
		            	selectedEvent.isselect = true;
			        	
			        	mSeekBar.setMax(event_timelength);

			        	if(monitor ==null) {
			    		    monitor = (Monitor)findViewById(R.id.monitorLayout1);
			    	    }
			        	monitor.setMaxZoom(3.0f);
			        	totalTime.setText(secToTime(event_timelength));

		                setUpBottomView();
		                // When another event was playing, the UI thread waits 100 ms before the
		                // new start command is sent.
		                if(mMediaState == MediaState.STATE_PLAYING){
		                	try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
		                }
		                // Origin 1 starts from the event start time on its subordinate channel
		                // with the device UID. Origin 2 uses mUid, mEvtTime2, mNvrChannel and the
		                // device's own channel.
		                if(eventOrigin == 1) {
		                	MainCameraFragment.channelManagement.StartPlayBackForNvr(mDeviceInfo.UID, selectedEvent.eventStartTime, selectedEvent.eventSubordinateChannel);
		                } else if(eventOrigin == 2) {
		                	MainCameraFragment.channelManagement.StartPlayBackForNvrChildSD(mUid, mEvtTime2, mNvrChannel,mDeviceInfo.getiChannel());
		                }
		                // Buffer-level reports now arrive in countback, which pauses and resumes
		                // this playback.
		                MainCameraFragment.channelManagement.setgetCountBack(this);
		                StartAudio();
	                     monitor.mEnableDither =true;
	       			     if(mDeviceInfo !=null){
	       			    	 monitor.attachCamera(mDeviceInfo.snapshot);
	       			     } else{
	       			    	 monitor.attachCamera(null);
	       			     }
	       				mMediaState = MediaState.STATE_PLAYING;
	       				audioPlayer.Stop = false;
	       				MainCameraFragment.channelManagement.setStopPlaybacking(mUid, false);
	       				
	                    // After 5 seconds runnableRef shows a timeout toast unless the device has
	                    // confirmed the start.
	                    handler.postDelayed(runnableRef, 5000);
	                    refreshPauseBtn();
	                    mAdapter .notifyDataSetChanged();
	                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	                    // Clears isPlayend after 5 seconds, so an end report from the previous
	                    // event stops blocking countback.
	                    handler.sendEmptyMessageDelayed(120, 5000);
					}
				}
			}
		}
    }
    /**
     * In landscape the back key only rotates back to portrait and is consumed. In portrait it
     * closes the filter window, stops playback through quit, finishes the activity and then lets
     * the superclass handle the key as well.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
           boolean bHandled =true;
           switch (keyCode) {
                 case KeyEvent.KEYCODE_BACK:
                 {
                	
                     LogHelper.d("", " *****************     onKeyDown =" + keyCode);
                     if (isLandScape) {
                    	 isLandScape =false;
                    	 hasClick = true;
                    	 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    	 return true;
                     }else{
                   	  hasClick = true;
                   	  if (mScreenEventWindow != null) {
                   		  mScreenEventWindow.dismiss();
                   	  }
                   	  quit();
                   	  finish();
                   	  bHandled =super.onKeyDown(keyCode, event); 
                   	  break;
                     }             
                }
                default:
                		bHandled = super.onKeyDown(keyCode, event);
                		break;
           }
          return bHandled; 
     }
    
	@Override
	protected void onPause() {
		// Audio output is muted while in the background, and the play interface is detached so
		// frames stop arriving. onResume undoes both, leaving the audio muted while paused.
		audioPlayer.Stop = true;
		MainCameraFragment.channelManagement.setPlayInterface(null);
		Session_Manager.getInstance().setmCallback(null);
		LogHelper.v("SAvEvent", "onPause  mMediaState ="+mMediaState);
		getHelper().closePower();
		super.onPause();
	}
	
	/**
	 * Undoes onPause. It reattaches the monitor with the device snapshot until frames arrive,
	 * registers the play interface again, resumes a stream that was playing and unmutes audio
	 * unless paused. onPause clears the session callback, so new NVR-setting and session callbacks
	 * are installed on every resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		LogHelper.v("SAvEvent", "onResume  mMediaState ="+mMediaState);
	  	totalTime.setText(secToTime(event_timelength));
    	getHelper().openPower();
		if(monitor ==null) {
  		  monitor = (Monitor)findViewById(R.id.monitorLayout1);
  	    }
		if(mDeviceInfo != null){
			monitor.setIsHorizontal(true);
	  		monitor.setHandle(mHandler);
	  	    monitor.setMaxZoom(3.0f);
            monitor.mEnableDither =true;
			monitor.attachCamera(mDeviceInfo.snapshot);
		}
		refreshPauseBtn();
		
		
		MainCameraFragment.channelManagement.setPlayInterface(this);
	    // Only a stream that was playing is resumed; a paused one stays paused.
	    if(mMediaState == MediaState.STATE_PLAYING) {
        	setResumePlay();//刷新界面继续播放
        }
		
		// Audio plays unless the state is paused, so the idle state also unmutes.
		audioPlayer.Stop=(mMediaState == MediaState.STATE_PAUSED);
		handler.sendEmptyMessage(121);
		
		NvrSetting_Manager.getInstance().setmCallback(new NvrSettingInterface() {
			
			@Override
			public void setNvrTimeZone(boolean isSuccess) {
				
			}
			
			@Override
			public void setNvrChildRecordType(boolean isSuccess) {
				
			}
			
			@Override
			public void setConversionNvrChannelResult(String uid, boolean isSuccess) {
				
			}
			
			@Override
			public void searchEventList(String uid,EventInfo event, boolean end) {
				// Packs each NVR search report into message 794 for mHandler, so list changes
				// happen on the UI thread.
				Bundle bundle = new Bundle();
				bundle.putBoolean("end", end);
				bundle.putString("uid", uid);
				bundle.putSerializable("EventInfo", event);
				Message message = new Message();
				message.what = 794;
				message.setData(bundle);
				mHandler.sendMessage(message);
			}
			
			@Override
			public void getNvrTimeZone(int channel, int status, int dev_tz_val) {
				
			}
			
			@Override
			public void getNvrChildRecordType(int channel, int recordType, boolean hasRecordType) {
				
			}
		});
		Session_Manager.getInstance().setmCallback(new SessionManagerInterface() {
			
			@Override
			public void exitSessionChannel(boolean isSuccess) {
				
			}
			
			@Override
			public void creatSessionChannel(boolean isSuccess) {
				// A new session channel restarts playback at the current position through 408; a
				// failure closes the screen through 406.
				if(isSuccess) {
		    		handler.sendEmptyMessage(408);
		    	} else {
		    		handler.sendEmptyMessage(406);
		    	}
			}
			
			@Override
			public void channelReCon(String Uid_psk, boolean isSuccess) {
				// Only reports for this device's UID count, and reConing blocks repeats for 3
				// seconds. On success the device is marked online and mNvrChannel is reset to its
				// iChannel. Channel 0 restarts playback at once through 408. Any other channel
				// first creates a session channel through 407, whose result comes back in
				// creatSessionChannel and leads to 408 or 406.
				if(mDeviceInfo.UID.equals(Uid_psk)) {
					if(reConing) {
						return;
					}
					if(isSuccess) {
						reConing = true;
						mDeviceInfo.online = true;
						mDeviceInfo.offline = false;
		    			mNvrChannel = mDeviceInfo.getiChannel();
		    			if(mNvrChannel == 0) {   			
		    				handler.sendEmptyMessage(408);
	                    } else {
	                    	handler.sendEmptyMessage(407);
	                    }
						handler.sendEmptyMessageDelayed(409, 3000);
		    		} else {
		    			handler.sendEmptyMessage(406);
		    		}
				}
			}
		});
	}
    
    @Override
  	public void onStop() {
           super.onStop();
     }
	
	/**
	 * Of the callbacks overridden here, only audio data, H.264 frames, record search results,
	 * playback control results and countback do any work; the others, like this one, are empty.
	 */
	@Override
	public void callBackGetSystemParamsResult(String did, int type,
			int result) {
		
	}

	@Override
	public void callBackSetSystemParamsResult(String did, int type,
			int result) {
		
	}

	@Override
	public void callBackCameraParamNotify(String did, int sdstat, int sdtotal,
			int sdfree, int sdrecstat, int arm, int ftpstat, int iomode) {
		
	}
    
	@Override
	public void callBackMessageNotify(String did, int msgType, int param) {
		
	}
	
	@Override
	public void Callback_GetPresetList(String did, int nResult, boolean isSupportPreset){
		
	}
	
	@Override
	public void callback_GetPresetGuradsInfo(String did, String szPresetGuardsData, int nResult, int nCruiseStatus, int nAutoTrackingStatus) {
		
	}
	
	@Override
	public void callBackCameraParamInfo(String did, String camera_name,
			String camera_version, int camera_recordMode, int camera_sensitivity, int camera_recordPlanMode, int camera_enableRecordDelay, int camera_recordDelayTime, int timeZone, int daylightSavings, int wifi_isEnable, int reclen, int rec_eventTag, int sdstat, int sdtotal) {
		
	}

	@Override
	public void callback_presetAddSuccess(boolean isSuccess) {
		
	}

	@Override
	public void callback_presetReSuccess(boolean isSuccess) {
		
	}

	@Override
	public void callback_presetDelOneSuccess(boolean isSuccess) {
		
	}

	@Override
	public void callBaceVideoData(String did, byte[] data, int h264Data,
			int length, int width, int height, int timestamp) {
		
	}

	@Override
	public void callBackAudioData(byte[] pcm,int length,int format,long timeStamp) {
		 // Queues PCM only while this activity is the running one and the player is playing. Each
		 // entry carries the length, the timestamp as sec, the codec id as nCodecId and the fixed
		 // start code, and goes into AudioBuffer, the buffer the AudioPlayer was built with.
		 if(MainCameraFragment.getRunningActivityName(getClass().getSimpleName()) && audioPlayer.isAudioPlaying()) {
			CustomBufferHead head = new CustomBufferHead();
		 	CustomBufferData data = new CustomBufferData();
		 	head.length = length;
		 	head.sec = timeStamp;
		 	head.startcode = AUDIO_BUFFER_START_CODE;
		 	data.head = head;
			data.data = pcm;
		 	head.nCodecId = format;
		 	AudioBuffer.addData(data);
		 }
	}
	
	@Override
	public void TimeTickback(int time){
		
	}

	/**
	 * Runs on the thread that delivers frames and decodes there, handing only the finished bitmap
	 * to the UI thread through message 99. The seconds value goes to audioPlayer.setSectongbu
	 * before the drop check, so audio keeps receiving the stream position even while frames are
	 * dropped.
	 */
	@Override
	public void callBackH264Data(String did, byte[] h264, int frameType, int frameLength, int frameSeq, int sec, int timestamp, AVFrame avFrame) {
		// 传到解码器
		
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", h264);
		bundle.putInt("size", frameLength);
		bundle.putInt("timesec", sec);
		bundle.putInt("type", frameType);
		
		if(audioPlayer != null) {
			audioPlayer.setSectongbu(sec);
		}
	
		// A frame of type 1 ends the drop phase started by a seek or a decode error. Until then,
		// frames are skipped without decoding and no message 99 is sent.
		if(frameType == 1){
			decodeLost= false;
		}
		if(!decodeLost){
			if (!bInitH264) {
				H264Decoder.init();
				bInitH264 = true;
			}
			if(!decodeLost){
				if(H264Decoder.decode(h264, frameLength, 0)){
					width[0] = H264Decoder.getWidth();
					height[0] = H264Decoder.getHeight();
					// alternate between the two bitmap buffers, skipping the one the monitor shows;
					// one not yet shown is taken back from the UI thread while it is filled again
					synchronized (arrayOfBitmap) {
						// For example, with frameIndex 0 the next index is 1. If buffer 1 is the
						// one the monitor shows, the index moves on to 0 instead.
						frameIndex = (frameIndex+1)%arrayOfBitmap.length;
						if (arrayOfBitmap[frameIndex] != null && arrayOfBitmap[frameIndex] == shownBitmap) {
							frameIndex = (frameIndex+1)%arrayOfBitmap.length;
						}
						if (arrayOfBitmap[frameIndex] != null && arrayOfBitmap[frameIndex] == bitmap) {
							bitmap = null;
						}
					}
					// A resolution change drops both buffers and skips this frame, and the next
					// decoded frame allocates buffers of the new size. For example, after 640x360
					// frames, a 1280x720 frame is discarded and the following one gets a new
					// 1280x720 bitmap.
					if(arrayOfBitmap[frameIndex] != null && (arrayOfBitmap[frameIndex].getWidth()!= width[0] || arrayOfBitmap[frameIndex].getHeight()!=height[0])){
						arrayOfBitmap[0] = null;
						arrayOfBitmap[1] = null;
						LogHelper.d("testTakeVideo", "H264Decoder.init();");
						return;
					}
					// RGB_565 uses 2 bytes per pixel, so a 1280x720 buffer takes 1,843,200 bytes.
					if(arrayOfBitmap[frameIndex] == null ){
						arrayOfBitmap[frameIndex] = Bitmap.createBitmap(width[0], height[0], Bitmap.Config.RGB_565);
					}
					H264Decoder.toBitmap(arrayOfBitmap[frameIndex]);
					bitmap = arrayOfBitmap[frameIndex];
					H264Decoder.toBitmap(arrayOfBitmap[frameIndex]);
					bitmap = arrayOfBitmap[frameIndex];
					LogHelper.tipOutPut_FrameSuccess(this.getClass().getSimpleName(), " decode success type = "+frameType + "  , size = "+frameLength + " , timeSec = "+sec+" , time = " + secToTime(sec));
				} else {
					LogHelper.tipOutPut_FrameChange(this.getClass().getSimpleName(), " decode error type = "+frameType + "  , size = "+frameLength + " , timeSec = "+sec+" , time = " + secToTime(sec));
					// Releasing the decoder and clearing bInitH264 forces a new init, and
					// decodeLost holds off decoding until a type 1 frame arrives.
					H264Decoder.release();
					bInitH264 = false;
					decodeLost = true;
				}
				timenow = System.currentTimeMillis();
				if(timenow - timelast >= 1000) {
					timelast = timenow;
				}
				// Message 99 is posted after every decode attempt, whether or not it failed, so
				// the time label and seek bar follow the stream seconds even when there is no new
				// picture.
				Message message = new Message();
				message.what = 99;
				message.setData(bundle);
				handler.sendMessage(message);
			} 
			
			
		}
	}
	
	


	@Override
	public void callBackRecordFileSearchResult(String did, byte[] result, int addr, long resultIndex, int channel_status, int start_time, int end_time, int resultFlag) {
        // The search result fields are packed under the keys that message 793 reads. resultIndex
        // is cast to int, start_time goes under filesize, end_time under length, addr under count
        // and resultFlag under end.
        LogHelper.tipOutPut(getClass().getSimpleName(), "Event type = "+channel_status);
		Bundle bundle = new Bundle();
		bundle.putByteArray("data", result);
		bundle.putInt("datein_sec", (int) resultIndex);
		bundle.putInt("event", channel_status);
		bundle.putInt("filesize", start_time);
		bundle.putInt("length", end_time);
		bundle.putInt("count", addr);
		bundle.putInt("end", resultFlag);
		Message message = new Message();
		message.what = 793;
		message.setData(bundle);
		mHandler.sendMessage(message);
		
	}

	@Override
	public void callBackCameraAdvanceInfo(String did, String camera_name,
			String camera_version, int camera_recordMode, int camera_sensitivity, int camera_recordPlanMode, int camera_enableRecordDelay, int camera_recordDelayTime, int timeZone, int daylightSavings, int wifi_isEnable, int reclen, int rec_eventTag, int sdstat, int sdtotal, int sdfree,
			int extra1, int extra2, int extra3, int extra4, int extra5, int extra6, int extra7, int extra8, int extra9, int extra10, int extra11, int extra12, int extra13,
			byte[] byte_recordMask, String ddns_host, String ddns_user, String ddns_pwd, String mac_addr, String wifi_ipaddr, int iscustom) {
		
	}

	@Override
	public void callBack_PushEventData(String did, byte[] imgByteArray,
			int var3size, int channelflag, int eventType, int timesec, int timezone,int eventMask,int nvrchannel,int recType) {
		
	}

	@Override
	public void callBack_PlayBackControlResult(String did, int result, int index) {
			/* 发送录像数据控制结果*/
		    Bundle bundle = new Bundle();
	        // The device's result code goes under paramType and the index under result; message
	        // 797 switches on paramType.
	        bundle.putInt("paramType", result);
	        bundle.putInt("result", index);
	        Message message=new Message();
	        message.what = 797;
	        message.setData(bundle);
	        handler.sendMessage(message);
	}
	
	/**
	 * Main-thread handler for decoded frames (99), playback-control results (797), reconnect steps
	 * (406 to 409), timed flags (120, 222) and the save-photo toast (198). Any exception inside a
	 * branch is printed and swallowed, so a bad message does not end the activity.
	 */
	private Handler handler = new Handler(){
    	@Override
		public void handleMessage(Message msg) {
    		try {
    			Bundle bundle = msg.getData();
				byte[] data = bundle.getByteArray("data");
				
				if(msg.what == 120) {
					isPlayend = false;
				} else if(msg.what == 198) {
					ToastUtils.showShort(EventShowUpActivity.this, getText(R.string.save_photo));
				} else if(msg.what == 99) {
					// For message 99 the timesec value, the stream position in seconds, is read
					// into type.
					int type = bundle.getInt("timesec");
					Bitmap frame;
					// Takes the newest bitmap under the buffer lock and records it as shownBitmap,
					// so the decoder skips that buffer while the monitor may still draw it.
					synchronized (arrayOfBitmap) {
						frame = bitmap;
						if (frame != null && monitor != null) {
							shownBitmap = frame;
						}
					}
					if(frame != null && monitor != null) {
							monitor.receiveFrameData(frame);
						try {
							// Sleeps 5 ms on the UI thread after handing over each frame.
							Thread.sleep(5);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					 if(nowTime!= null) {

						 // The label shows the next second unless the current one already equals
						 // the total. For example, with total "00:01:00", second 59 formats as
						 // "00:00:59", which differs from the total, so "00:01:00" is shown.
						 // Second 60 formats as "00:01:00" and is shown unchanged.
						 if(timeseclast != type) {
							 String text = totalTime.getText().toString();
							 String ss = secToTime(type);
							 if(!ss.equals(text)) {
								 ss = secToTime(type + 1);					 
							 }
							 LogHelper.d("ddd","  timesec =" + type + "ss = texttime ="+ss);
							 timeseclast = type;
							 nowTime.setText(""+ss);
							 mSeekBar.setProgress(type);
							 progress.setVisibility(View.GONE); 
							 currentseek = type;
						 }

						 
					}	 

				} else if(msg.what == 797) {
					// playback control result
		            int type = bundle.getInt("paramType");
		            bundle.getInt("result");
		            // Switches on the result code: 16 cancels the start timeout and marks playing,
		            // 7 sets isPlayend, 6 marks playing, and 1 is only logged.
		            switch (type) {
		            case 16:
		            	LogHelper.v("deviceinfo",  "AVIOCTRL_RECORD_PLAY_START");
		            	handler.removeCallbacks(runnableRef);//这样可以防止在录像播放正常的情况下进入Runnable中的error播放不了提示。
		            	if(mMediaState != MediaState.STATE_PLAYING) {
			            	mMediaState = MediaState.STATE_PLAYING;
			            	refreshPauseBtn();
		            	}

			            break;
		            case 7:
		            	LogHelper.v("deviceinfo",  "AVIOCTRL_RECORD_PLAY_END");
			            if(!isPlayend) {
			            	isPlayend = true;
			            }
			            break;
	    		    	
	    		    case 1:
	    		    	LogHelper.v("deviceinfo",  "AVIOCTRL_RECORD_PLAY_STOP");
			            break;
	    		    	
	    		    case 6:
	    		    	mMediaState = MediaState.STATE_PLAYING;
	    		    	refreshPauseBtn();
	    			        break;
	    		    default:
	    		    	break;
		    		    }
		        } else if(msg.what == 222) {
		        	// Clears hasClick, so the next fillData2 requests sensor mode at once.
		        	hasClick = false;
		        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		        } else if(msg.what == 406) {
		        	// Opening the stream failed, so the toast is shown and the screen closes.
		        	showToast(R.string.open_realystream_fail);
		        	finish();
		        } else if(msg.what == 407) {
		        	// Creates a session channel on the device's own channel; its result arrives in
		        	// creatSessionChannel.
		        	mNvrChannel = mDeviceInfo.getiChannel();
		        	MainCameraFragment.channelManagement.creatSessionChannel(mDeviceInfo.UID, mNvrChannel, mNvrChannel);
		        } else if(msg.what == 408) {
		        	// restart playback at the current position after reconnecting
		        	if(eventOrigin == 1) {
		        		// The restart time is the event start plus the seek bar progress in
		        		// seconds; for example, a bar at 42 restarts 42 seconds into the event.
		        		MainCameraFragment.channelManagement.StartPlayBackForNvr(mDeviceInfo.UID, selectedEvent.eventStartTime + mSeekBar.getProgress(), selectedEvent.eventSubordinateChannel);
		        	} else if(eventOrigin == 2) {
		        		MainCameraFragment.channelManagement.StartPlayBackForNvrChildSD(mUid, selectedEvent.eventStartTime + mSeekBar.getProgress(), mNvrChannel, mDeviceInfo.getiChannel());
		        	}
		        } else if(msg.what == 409) {
		        	// Ends the 3 second window in which channelReCon ignores reports.
		        	reConing = false;
		        }
	            
	            // Passed on to Handler's default handling after the branches above.
	            super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    };
    
    /**
     * Clears stale audio, starts the player and its file service, then asks channelManagement for
     * the audio thread of mUid and mNvrChannel. It synchronises on the activity, as StopAudio
     * does, so a start and a stop do not interleave.
     */
    protected void StartAudio() {
        LogHelper.i("onTouch", "button_say.StartAudio");
    	synchronized (this) {
    		AudioBuffer.ClearAll();
			audioPlayer.AudioPlayStart();
			audioPlayer.FileService(this);
			MainCameraFragment.channelManagement.PPPPStartAudio_Thread(mUid,  mNvrChannel);
		}
    	
    	IsmVoiceComeFromDev = true;
    }
    
    /**
     * Mirror of StartAudio: it stops the player, clears the buffer and stops the device audio
     * thread for the same uid and channel.
     */
    protected void StopAudio() {
    	IsmVoiceComeFromDev = false;
    	
    	synchronized (this) {
    		audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            MainCameraFragment.channelManagement.PPPPStopAudioThread_Audio(mUid, mNvrChannel);
    	}
    
    }
    
    @Override
	public void playStartError(int errCode) {
    }
    
    /**
     * Two decode buffers used in turn. The array also serves as the lock between the decoder
     * thread and the UI thread for frameIndex, bitmap and shownBitmap.
     */
    Bitmap[] arrayOfBitmap = new Bitmap[2];
	 boolean isIframe = false;
	 /**
	  * One-element arrays holding the last decoded width and height from H264Decoder.
	  */
	 int[] width = new int[1];
	 int[] height = new int[1];
	 
	 /**
	  * Newest decoded frame, written by the decoder thread and read under the lock by message 99.
	  * It is also the first picture shown when a layout is rebuilt and the image saved for
	  * snapshots. It is cleared when its buffer is about to be filled again.
	  */
	 volatile Bitmap bitmap = null;
	 /**
	  * Frame last handed to the monitor; the decoder does not refill that buffer next.
	  */
	 private Bitmap shownBitmap;
	 int frameIndex = 0;
	 private AudioPlayer audioPlayer = null;
	 private CustomBuffer AudioBuffer = null;
	 
	    /**
	     * pauseCount is the buffer level at the last pause or resume. dirCount counts qualifying
	     * reports toward the next one and is shared by both directions.
	     */
	    int pauseCount = 0;
	    int dirCount = 0;
	    @Override
	    public void countback(int nowCount){
	    	// pause the playback when the buffer grows, resume when it drains
	    	if(nowCount > 300) {
		    	// For example, starting from pauseCount 0, eleven reports above 300 each exceed
		    	// pauseCount; on the eleventh, say 320, pauseCount becomes 320 and a pause is
		    	// sent. Eleven later reports below 150, say ending at 140, each fall under 320, so
		    	// pauseCount becomes 140 and a resume is sent. Levels from 150 to 300 change
		    	// nothing.
		    	if(nowCount > pauseCount) {
		    		dirCount++;
		    		if(dirCount > 10) {
		    			pauseCount = nowCount;
		    			dirCount = 0;
		    			if(!isPlayend) {
			    			setPausePlay();
		    			}
		    		}
		    	}
	    	}else if(nowCount < 150) {
	    		
	    		if(nowCount < pauseCount) {
		    		dirCount++;
	    			if(dirCount > 10) {
	    				pauseCount = nowCount;
	    				dirCount = 0;
		    			if(!isPlayend) {
			    			setResumePlay();
		    			}
	    			}
		    	}
	    		
	    	}
	    }

		@Override
		public void callBack433Data(String did, byte[] data, int i, int j,
				int k, int m, int n, int p, int q) {
			
		}

		@Override
		public void CallBack_ProcessEventSensorReport(String did,
				byte[] szSensorEventReportParam, int cnt, int y1, int y3, int p,
				int b, int l, int l1) {
			
		}

		@Override
		public void CallBack_CameraCapabilityInfo(String did, String camera_name, String Camera_Version, int Camera_LoginMode, int Camera_ContiniEnable, int Camera_TwoWayAudioEnable, int Camera_FencePointEnable, int Camera_EnableGetSurplusEvent, int Camera_EnableGetEventRecordMask, int Camera_EnableEventRecordPlan, int Camera_EnabelRecordResolution, int Camera_EnableAlarmSmart, int Camera_EnablePersonDetect, int Camera_EnableAlarmArea, int Camera_EnablePersonDetect1, int Camera_EnableChangeSSID, int Camera_param7, int Camera_EnableAlarmAreaClear, int Camera_EnableBarrierDetect, int Camera_param10, int Camera_param11, int Camera_param12, int Camera_param13, int Camera_EnableGetPresetPoint, int Camera_EnableSetAlarmPolicy, int Camera_EnableGetAlarmPolicy, int Camera_param18, int Camera_param19, int Camera_param20, int Camera_param21) {

		}
    
}
