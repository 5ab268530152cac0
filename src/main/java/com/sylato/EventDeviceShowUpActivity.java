/*
 * Searches a device's recorded events over a time range, lists them grouped by day, and plays a
 * chosen event back with video, audio, a seek bar and a pause button. A search starts when the
 * popup windows, which receive mHandler, send MSG_SEARCH_EVENT. Results come back one record per
 * callback, either through callBackRecordFileSearchResult (message 793) or through the
 * NvrSettingInterface callback (message 794). Each record is appended to ipc_list, and an end
 * marker sorts and shows the list. Choosing a row starts playback through
 * MainCameraFragment.channelManagement. H.264 frames then arrive in callBackH264Data, are decoded
 * into two alternating bitmaps and are handed to `handler` as message 99 for drawing. Rotation
 * swaps in a different layout with setContentView and rebinds every view field through initView,
 * so the view fields always refer to the current layout.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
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
import com.sylato.widget.DeviceSelectPopupWindow;
import com.sylato.widget.PopEventScreening;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

// ============================================================================
// EventDeviceShowUpActivity - 事件设备显示 Activity
// 继承自 BaseActivity
// ============================================================================
public class EventDeviceShowUpActivity extends BaseActivity implements
        OnClickListener, OnItemClickListener, getCountBack,
        BridgeService.PlayInterface {

    /**
     * mHandler's message code that starts a new search. The range and filters travel in its Bundle
     * under startTime, endTime (both in milliseconds), eventType, searchEventList and eventOrigin.
     */
    public static final int MSG_SEARCH_EVENT = 1001;
    /**
     * getInstance fills this with a plain `new` instance when it is null; onCreate does not assign
     * it.
     */
    public static EventDeviceShowUpActivity eventDeviceFragment;
    public View view;
    /**
     * Handler for search, list and connection messages. initView's portrait branch creates a new
     * one each time, so popups built earlier keep the instance they were given.
     */
    private EventHandler mHandler;
    /**
     * Today's date as "yyyy-MM-dd", set by getTimeLine. The adapter compares each row's day
     * against it to label the header "today".
     */
    private String dateNowStr;
    public static EventDeviceShowUpActivity getInstance() {
        LogHelper.i("IOTCamera", "====into  eventDeviceFragment camera====");
        if (null == eventDeviceFragment)
            eventDeviceFragment = new EventDeviceShowUpActivity();
        return eventDeviceFragment;
    }

    /**
     * Formats a millisecond time with SimpleDateFormat's default pattern in the device's default
     * time zone. The calendar is only a carrier for the instant; with previousMonth it moves back
     * one calendar month before formatting.
     */
    private static String getLocalTime(long time, boolean previousMonth) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("gmt"));
        calendar.setTimeInMillis(time);
        SimpleDateFormat format = new SimpleDateFormat();
        format.setTimeZone(TimeZone.getDefault());
        if (previousMonth) {
            calendar.add(Calendar.MONTH, -1);
        }
        return format.format(calendar.getTime());
    }

    /**
     * Reads the target UID and NVR channels from the extras and resolves mDeviceInfo from
     * MainCameraFragment.DeviceList. It then registers for playback callbacks and schedules the
     * device-selection popup. Without extras, uid is empty, so no device is resolved and isShowOne
     * is set for the filter popup.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = LayoutInflater.from(this).inflate(R.layout.fragment_screening_event, null);
        setContentView(view);
        getHelper().initPower();
        isFirstEnter = true;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            uid = bundle.getString("dev_uid");
            mNvrChannel = bundle.getInt("nvrChannel",0);
            // -1 when the extra is missing; it is compared against mNvrChannel below to choose
            // which child channel to open.
            nvrConversionChannel = bundle.getInt("nvrConversionChannel",-1);

        } else {
            uid = "";
            isShowOne = true;
        }
        LogHelper.v("test", "dev_uid= "+uid);
        mUid = uid;

        // Chooses a child channel when the matching device has NVR children and mNvrChannel is
        // positive. Example: nvrChannel 2 and nvrConversionChannel 5 select the child whose
        // iChannel is 5. When both are 2, the child with iChannel 2 is chosen. If no child
        // matches, mDeviceInfo stays null.
        if (mDeviceInfo == null) {
            // 根据传过来UID 获取 指定DeviceInfo 为第一个监控对象
            if (mUid != null && !StringUtils.isEmpty(mUid)) {
                for (final DeviceInfo deviceInfo : MainCameraFragment.DeviceList) {

                    if (mUid.equalsIgnoreCase(deviceInfo.UID)) {
                        final List<DeviceInfo> nvr_list = deviceInfo.getNvrList();
                        if (nvr_list != null && nvr_list.size() > 0 && mNvrChannel > 0) {
                            int value = mNvrChannel;
                            if(nvrConversionChannel != mNvrChannel){
                                value = nvrConversionChannel;
                            }
                            for (int k = 0; k < nvr_list.size(); k++) {
                                if (nvr_list.get(k).getiChannel() == value) {
                                    mDeviceInfo = nvr_list.get(k);
                                    break;
                                }
                            }

                        } else {
                            mDeviceInfo = deviceInfo;
                        }
                        // Stops at the first UID match, so a later entry with the same UID is
                        // never considered.
                        break;
                    }
                }

            }


        }

        // Playback video, audio and control callbacks from the channel manager are delivered to
        // this activity from here on.
        MainCameraFragment.channelManagement.setPlayInterface(EventDeviceShowUpActivity.this);
        // The device-selection popup opens 500 ms later. onDestroy and EventHandler message 323
        // remove this pending runnable.
        handler.postDelayed(ShowPopuScreen,500);
        // The buffer must exist before the AudioPlayer that reads from it. StartAudio, StopAudio,
        // the seek handler and callBackAudioData all use this pair.
        AudioBuffer = new CustomBuffer();
        audioPlayer = new AudioPlayer(AudioBuffer);
        LogHelper.v("SAvEvent","oncreate  mMediaState ="+ mMediaState);

        // Sets dateNowStr once, so the "today" and "yesterday" labels are computed against the
        // date the screen was opened.
        getTimeLine();
        initView();
        // Starts locked to portrait; playback and popup dismissal switch to
        // SCREEN_ORIENTATION_SENSOR later.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    /**
     * Drops the pending popup runnable so it cannot run against a destroyed activity, and closes
     * the filter popup if it is showing.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacks(ShowPopuScreen);
        dimssPopupWindow(mScreenEventWindow);
        super.onDestroy();
    }

    View parent;
    /**
     * Passed to conditionControler when the portrait layout is rebuilt.
     */
    int position;
    /**
     * Binds the view fields for whichever layout is currently set. The portrait branch binds the
     * list, header and monitor (R.id.monitorLayout1) and creates mHandler. The landscape branch
     * binds only the title bar and playback controls, with the monitor at R.id.monitorLayout.
     * Fields bound only in portrait keep pointing at the old portrait views while landscape is
     * shown.
     */
    private void initView(){
        if(!isLandScape){
            listprogress = (ProgressBar) findViewById(R.id.listprogress);
            listprogress.setVisibility(View.GONE);
            mHandler=new EventHandler();
            back = (ImageView) findViewById(R.id.back);
            back.setImageResource(R.drawable.selector_back_img);
            back.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            event_no_tip_ll = (LinearLayout) findViewById(R.id.event_no_tip_ll);
            event_no_tip_ll.setVisibility(View.GONE);
            title = (TextView) findViewById(R.id.title);
            title.setText(getResources().getString(R.string.event));
            rightImg = (ImageView) findViewById(R.id.right_image2);
            rightImg.setVisibility(View.VISIBLE);
            rightImg.setImageResource(R.drawable.selector_screening_event);
            rightImg.setOnClickListener(this);
            snapShotIcon = (ImageView) findViewById(R.id.right_image);
            snapShotIcon.setImageResource(R.drawable.selector_live_camera_img);
            snapShotIcon.setVisibility(View.VISIBLE);
            snapShotIcon.setOnClickListener(this);
            // Made visible and then hidden again; onItemClick and fillData2 show it once an event
            // is playing.
            snapShotIcon.setVisibility(View.GONE);
            findViewById(R.id.left_ll).setOnClickListener(this);
            ll_event_count = (LinearLayout) findViewById(R.id.ll_event_count);
            tv_event_searchtime = (TextView) findViewById(R.id.tv_event_searchtime);
            tv_event_count = (TextView) findViewById(R.id.tv_event_count);
            lvEventList = (ListView) findViewById(R.id.lstEventList);
            // The adapter holds ipc_list itself rather than a copy, so every change to the list
            // must be followed by notifyDataSetChanged on the main thread.
            mAdapter = new EventListAdapter(this, ipc_list);
            lvEventList.setAdapter(mAdapter);
            title_rel = (RelativeLayout) findViewById(R.id.title_rel);
            lvEventList.setOnItemClickListener(this);

            nowTime = (TextView) findViewById(R.id.nowTime);
            totalTime = (TextView) findViewById(R.id.totalTime);
            mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
            progress = (ProgressBar) findViewById(R.id.progress);
            monitor= (Monitor) findViewById(R.id.monitorLayout1);
            // event_timelength is 0 until an event is selected, so the seek bar starts empty.
            mSeekBar.setMax(event_timelength);
            pause = (ImageView) findViewById(R.id.pause);
            close_palyback= (ImageView) findViewById(R.id.close_palyback);
            monitorLayout = (FrameLayout) findViewById(R.id.monitorLayout);
            iv_full_screen = (ImageButton) findViewById(R.id.iv_full_screen);
            iv_full_screen.setOnClickListener(this);

            event_list_rel = (RelativeLayout) findViewById(R.id.event_list_rel);
            // Once this is false, setIsShowOne may open the filter popup directly.
            isFirst = false;
        }
        if(isLandScape){
            isFirstEnter = false;
            back = (ImageView) findViewById(R.id.back);
            back.setImageResource(R.drawable.selector_back_img);
            back.setVisibility(View.VISIBLE);
            title = (TextView) findViewById(R.id.title);
            title.setText(getResources().getString(R.string.event));
            findViewById(R.id.left_ll).setOnClickListener(this);
            live_title = (RelativeLayout) findViewById(R.id.live_title);
            // Alpha 58 out of 255 makes the landscape title bar background about 23% opaque over
            // the video.
            live_title.getBackground().setAlpha(58);
            progress = (ProgressBar) findViewById(R.id.progress);
            nowTime = (TextView) findViewById(R.id.nowTime);
            totalTime = (TextView) findViewById(R.id.totalTime);
            mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
            monitor = (Monitor) findViewById(R.id.monitorLayout);
            mSeekBar.setMax(event_timelength);
            pause = (ImageView) findViewById(R.id.pause);
            iv_full_screen = (ImageButton) findViewById(R.id.iv_full_screen);
            iv_full_screen.setOnClickListener(this);
        }

    }

    //设置 播放的一些数据
    private void play() {
        if (eventInfo != null ) {

            mEvtTime2 = eventInfo.eventStartTime;
            // Mp4Time is passed through Packet's little-endian short conversion before it is used
            // as the event length in seconds.
            final byte[] shortToByteArray_Little = Packet.shortToByteArray_Little(eventInfo.Mp4Time);
            event_timelength = Packet.byteArrayToShort_Little(shortToByteArray_Little, 0);
            monitor.setMaxZoom(3);
            totalTime.setText(secToTime(event_timelength));


            setUpBottomView();
            monitor.setIsHorizontal(true);
            monitor.setHandle(handler);
            //监控设置屏幕最大放大倍数
            monitor.setMaxZoom(3);

            monitor.mEnableDither = true;
            // bitmap holds the latest decoded frame, so the rebuilt view resumes on that frame
            // instead of the device snapshot.
            if(bitmap!=null){
                monitor.attachCamera(bitmap);
            }else{
                monitor.attachCamera(mDeviceInfo.snapshot);
            }
            MainCameraFragment.channelManagement.setPlayInterface(this);
        }
    }

    /**
     * Portrait counterpart of play(), used after rotating back. It rebinds the selected row at
     * poslast and its playback controls without restarting the stream, then refreshes the summary
     * header. When the device is missing or offline it only locks portrait.
     */
    private void fillData2() {
        if(mDeviceInfo != null && mDeviceInfo.online==true){
            ll_event_count.setVisibility(View.GONE);
            monitorLayout.setVisibility(View.VISIBLE);
            snapShotIcon.setVisibility(View.VISIBLE);
            // poslast must be a valid index here; onConfigurationChanged calls this path only when
            // poslast >= 0.
            eventInfo = ipc_list.get(poslast);
            mEvtTime2 = eventInfo.eventStartTime;
            event_timelength = eventInfo.Mp4Time;
            eventInfo.isselect = true;
            mSeekBar.setMax(event_timelength);
            // quit() sets monitor to null, so it is looked up again from the current layout.
            if (monitor == null)
            {
                monitor = (Monitor) findViewById(R.id.monitorLayout1);
            }

            monitor.setMaxZoom(3);
            totalTime.setText(secToTime(event_timelength));

            if(eventInfo!=null){

                mEvtTime2 = eventInfo.eventStartTime;
                final byte[] shortToByteArray_Little1 = Packet.shortToByteArray_Little(eventInfo.Mp4Time);
                event_timelength = Packet.byteArrayToShort_Little(shortToByteArray_Little1, 0);
                monitor.setMaxZoom(3);
                totalTime.setText(secToTime(event_timelength));


                setUpBottomView();
                monitor.setIsHorizontal(false);
                //监控设置屏幕最大放大倍数
                monitor.setMaxZoom(3);

                monitor.mEnableDither = true;
                if(bitmap!=null){
                    monitor.attachCamera(bitmap);
                }else{
                    monitor.attachCamera(mDeviceInfo.snapshot);
                }
                MainCameraFragment.channelManagement.setPlayInterface(this);
            }



            // hasClick is true when the user asked for portrait through the back key or a button.
            // The screen then stays locked for 300 ms until message 222 clears hasClick and
            // returns control to the sensor. Otherwise the sensor is enabled at once.
            if(hasClick ==false){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

            }
            if(hasClick){
                handler.sendEmptyMessageDelayed(222,300);
            }
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }

        // Shows the searched range as "MM/dd/HH:mm~MM/dd/HH:mm" built from the millisecond start
        // and end.
        tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
        // Summary line is the type names from getAllEventType(origin), then the filter label, then
        // the event count. When no type names are produced, only the label and count appear.
        StringBuffer stringBuffer = getAllEventType(eventOrigin);
        if(StringUtils.isEmpty(stringBuffer.toString())){
            tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());

        }else{
            tv_event_count.setText(stringBuffer+""+getText(R.string.select_filter)+ipc_list.size());

        }
    }


    /**
     * Applies the same guard and one-second debounce as onItemClick and clears the selection flag
     * on the previously chosen row. It does not start playback; fillData2 does the rebuild
     * afterwards.
     */
    private void conditionControler(int args) {
        if (!(mDeviceInfo == null)) {
            if(ipc_list.size() == 0 || ipc_list.size() < args || isPlayClick){
            }else{
                ThisClickTime = System.currentTimeMillis();
                if(ThisClickTime - LastClickTime >= 1000){
                    LastClickTime = ThisClickTime;
                    if(poslast >= 0){
                        ipc_list.get(poslast).isselect = false;
                    }
                }
            }
        }

    }

    /**
     * Runs on the thread that created it and turns search, connection and popup messages into list
     * and header updates. Handling for codes 3, 4, 5, 6 and 8, and for code 2 with session channel
     * 0, is the same header refresh without a sort.
     */
    class EventHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                // Message 0 carries a status under STR_MSG_PARAM. Codes 3, 5, 6, 7 and 8 show a
                // connection-failure toast and stop playback through quit(); other codes are
                // ignored.
                case 0:
                    Bundle bundle2 = msg.getData();
                    int msg_param = bundle2.getInt(EventDeviceShowUpActivity.STR_MSG_PARAM);
                    switch (msg_param) {
                        case 3:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            Toast.makeText(EventDeviceShowUpActivity.this, getText(R.string.connstus_connection_failed), Toast.LENGTH_SHORT).show();
                            quit();
                            break;

                        default:
                    }
                    break;
                case 2:
                    Bundle bundle = msg.getData();
                    byte[] buf = bundle.getByteArray("data");
                    int sessionChannel = bundle.getInt("sessionChannel");

                    // Only session channel 0 refreshes the list; results for other channels leave
                    // the screen as it is.
                    if(sessionChannel == 0){
                        ll_event_count.setVisibility(View.VISIBLE);
                        setNoEventTip();
                        tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                        tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());

                        mAdapter.notifyDataSetChanged();
                    }

                    break;
                case 3:
                    ll_event_count.setVisibility(View.VISIBLE);
                    setNoEventTip();
                    tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                    tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 4:
                    ll_event_count.setVisibility(View.VISIBLE);
                    setNoEventTip();
                    tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                    tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 5:
                    ll_event_count.setVisibility(View.VISIBLE);
                    setNoEventTip();
                    tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                    tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 6:
                    ll_event_count.setVisibility(View.VISIBLE);
                    setNoEventTip();
                    tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                    tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                case 8:
                    ll_event_count.setVisibility(View.VISIBLE);
                    setNoEventTip();
                    tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                    tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());
                    mAdapter.notifyDataSetChanged();
                    break;
                // Cancels the delayed device-selection popup and shows the event filter popup
                // instead.
                case 323:
                    handler.removeCallbacks(ShowPopuScreen);
                    showScreenEventWindow();
                    break;
                // One search record per message from callBackRecordFileSearchResult, with
                // datein_sec holding the event start in seconds. A positive time with end == 0 is
                // appended. A positive time with end set, or any non-positive time, finishes the
                // search: sort, header, dismiss the dialog, clear mIsSearchingEvent and toast when
                // nothing was found.
                case 793: {
                    Bundle bundle_rs = msg.getData();
                    int index = bundle_rs.getInt("datein_sec");
                    int event = bundle_rs.getInt("event");
                    int status = bundle_rs.getInt("status");
                    int length = bundle_rs.getInt("length");
                    int filesize = bundle_rs.getInt("filesize");
                    int count = bundle_rs.getInt("count");
                    int end = bundle_rs.getInt("end");
                    LogHelper.v("SAvEvent", "index + var3size = " + index+ "  ,status =" + status + " ,length = " + length + " ,end = " + end + "    ,list.size() ="+ipc_list.size());
                    if (index > 0) {
                        if (end == 0) {
                            // 添加
                            ipc_list.add(new EventDeviceFragment.EventInfo(event, index,status, (short) length, filesize));
                        } else {
                            // Sorts by EventInfo's natural ordering, so rows are only reordered
                            // when the last record arrives.
                            Collections.sort(ipc_list);
                            ll_event_count.setVisibility(View.VISIBLE);
                            setNoEventTip();
                            StringBuffer stringBuffer = getAllEventType(eventOrigin);
                            tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                            if(StringUtils.isEmpty(stringBuffer.toString())){
                                tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());

                            }else{
                                tv_event_count.setText(stringBuffer+""+getText(R.string.select_filter)+ipc_list.size());

                            }
                            mAdapter.notifyDataSetChanged();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            mIsSearchingEvent = false;
                            if(ipc_list.size() == 0){
                                ToastUtils.showShort(EventDeviceShowUpActivity.this, R.string.tips_search_event_no_result);
                            }
                        }
                    }else {
                        Collections.sort(ipc_list);
                        ll_event_count.setVisibility(View.VISIBLE);
                        setNoEventTip();
                        StringBuffer stringBuffer = getAllEventType(eventOrigin);
                        tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                        if(StringUtils.isEmpty(stringBuffer.toString())){
                            tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());

                        }else{
                            tv_event_count.setText(stringBuffer+""+getText(R.string.select_filter)+ipc_list.size());

                        }

                        mAdapter.notifyDataSetChanged();
                        mIsSearchingEvent = false;
                        if(ipc_list.size() == 0){
                            ToastUtils.showShort(EventDeviceShowUpActivity.this, R.string.tips_search_event_no_result);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                }

                break;
                // Search results from the NvrSettingInterface callback registered in onResume.
                // Each record is tagged with the UID it came from before being appended. The final
                // message finishes the search like case 793, but names types through the NVR
                // naming in getAllEventType() whatever eventOrigin is, and it locks portrait.
                case 794: {
                    Bundle args = msg.getData();
                    EventDeviceFragment.EventInfo eventInfo = (EventDeviceFragment.EventInfo) args.getSerializable("EventInfo");
                    boolean end = args.getBoolean("end");
                    String uid = args.getString("uid");
                    if (!end) {
                        // 添加
                        eventInfo.uid = uid;
                        ipc_list.add(eventInfo);
                    } else {
                        Collections.sort(ipc_list);
                        ll_event_count.setVisibility(View.VISIBLE);
                        setNoEventTip();
                        tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                        StringBuffer stringBuffer = getAllEventType();
                        if(StringUtils.isEmpty(stringBuffer.toString())){
                            tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());

                        }else{
                            tv_event_count.setText(stringBuffer+""+getText(R.string.select_filter)+ipc_list.size());

                        }

                        mAdapter.notifyDataSetChanged();
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        mIsSearchingEvent = false;
                        if(ipc_list.size() == 0){
                            ToastUtils.showShort(EventDeviceShowUpActivity.this, R.string.tips_search_event_no_result);
                        }
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        EventDeviceShowUpActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                    }
                }

                break;
                // Starts a fresh search. The old list and selection are dropped (poslast -1), the
                // new range and filters are stored, both popups are closed, and the request goes
                // to searchEventList.
                case MSG_SEARCH_EVENT: {
                    event_list_rel.setVisibility(View.VISIBLE);
                    ipc_list.clear();
                    poslast = -1;
                    Bundle search = msg.getData();
                    mStartTime = search.getLong("startTime");
                    mEndTime = search.getLong("endTime");
                    mEventType = search.getInt("eventType");
                    searchEventList = search.getInt("searchEventList");
                    eventOrigin = search.getInt("eventOrigin");

                    ll_event_count.setVisibility(View.GONE);
                    event_no_tip_ll.setVisibility(View.GONE);
                    dimssPopupWindow(mScreenEventWindow);
                    dimssPopupWindow(mScreenEventWindow2);
                    searchEventList(mStartTime, mEndTime, mEventType,eventOrigin);
                }
                break;
                // Dismisses the spinner and shows either the count header or the "no event" tip,
                // depending on whether anything was collected.
                case SERACH_FINISH:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());
                    if(ipc_list.size()>0){
                        ll_event_count.setVisibility(View.VISIBLE);
                        event_no_tip_ll.setVisibility(View.GONE);
                    }else {
                        event_no_tip_ll.setVisibility(View.VISIBLE);

                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * quit() runs first, so any running playback is stopped and the list area is hidden while the
     * user picks devices. The popup is built once and reused. Its dismiss listener hands
     * orientation back to the sensor only when the playback area is visible.
     */
    private void showDeviceSelectWindow() {
        quit();
        if (null == mScreenEventWindow2) {
            mScreenEventWindow2 = new DeviceSelectPopupWindow(EventDeviceShowUpActivity.this, title_rel, mHandler, mStartTime, mEndTime);
            mScreenEventWindow2.setOnDismissListener(new PopupWindow.OnDismissListener(){
                @Override
                public void onDismiss(){
                    if (monitorLayout.isShown()){
                        EventDeviceShowUpActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                }
            });
        }
        snapShotIcon.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        mScreenEventWindow2.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Opens the filter popup right away only after initView has run (isFirst false) and rightImg
     * and mHandler exist; before that, only the flag is stored.
     */
    public void setIsShowOne(boolean isShowOne){
        this.isShowOne = isShowOne;
        if (!isFirst&&rightImg != null&&mHandler!=null) {
            showScreenEventWindow();
        }
    }

    public void setUID(String uid){
        this.uid = uid;
    }

    /**
     * The device whose UID, online state and snapshot drive playback. onItemClick replaces it with
     * the device for selectDevMainUid.
     */
    private DeviceInfo mDeviceInfo;
    /**
     * The event currently selected for playback; seeking, stopping, reconnecting and snapshots
     * read its start time and channel.
     */
    private EventDeviceFragment.EventInfo eventInfo;

    /**
     * Search range in milliseconds; searchEventList divides both values by 1000 before sending
     * them to the device.
     */
    private long mStartTime = 0;
    private long mEndTime = 0;
    private String mUid = "";
    private int mEventType = -1;
    private int searchEventList = -1;




    private ProgressDialog progressDialog;
    private ListView lvEventList;
    /**
     * Clock values callBackH264Data uses to mark one-second intervals.
     */
    private long timenow;
    private long timelast = System.currentTimeMillis();

    /**
     * NVR channel from the launching Intent. Record playback, pause, resume, seek and StopAudio
     * pass it to the channel manager.
     */
    int mNvrChannel;
    int nvrConversionChannel;

    /**
     * Shared between the adapter and the handlers. synchronizedList makes each single call atomic,
     * but iteration and check-then-act sequences still need the list's own lock.
     */
    public List<EventDeviceFragment.EventInfo> ipc_list = Collections.synchronizedList(new ArrayList<EventDeviceFragment.EventInfo>());

    /**
     * True from the moment a search is sent until its final record arrives; the 15-second timeout
     * only updates the screen while this is still true.
     */
    private Boolean mIsSearchingEvent = false;
    private Runnable mSearchTimeout;


    private int mCameraChannel = -1;

    private EventListAdapter mAdapter;
    /**
     * Maps a row position to the day of the date header it shows. It is cleared with each new
     * search so headers are reassigned.
     */
    private Map<Integer, String> dateMap = new HashMap<Integer, String>();

    /**
     * Written into every audio packet head that callBackAudioData adds to the buffer.
     */
    private static final int AUDIO_BUFFER_START_CODE = 0xff00ff;

    private RelativeLayout title_rel;

    /**
     * 1 selects NVR child event commands and naming, 2 selects record (SD) commands and naming. At
     * -1, before any search, seek, stop, pause and resume send nothing.
     */
    private int eventOrigin = -1;
    /**
     * searchEventList builds its channel bitmask and device UID from these entries.
     */
    public List<DeviceInfo> mSelected_ipc_list = new ArrayList<DeviceInfo>();
    /**
     * UID of the last selected entry with a channel in 0..31; searches, onItemClick and StopAudio
     * use it.
     */
    private String selectDevMainUid = "";

    /**
     * Renders each EventInfo as a row with an optional day header, event type name, device name
     * with channel, nickname and start time.
     */
    private class EventListAdapter extends BaseAdapter {
        private Context context = null;
        private List<EventDeviceFragment.EventInfo> events = null;

        public EventListAdapter(Context context, List<EventDeviceFragment.EventInfo> events ) {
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

        @Override
        public View getView( int position, View convertView, ViewGroup parent  ) {
            ViewHolder holder = null;
            if( convertView == null ) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from( context ).inflate( R.layout.item_event_list, null );
                holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_event_title);
                holder.dayText = (TextView) convertView.findViewById(R.id.tv_event_day);
                holder.weekdayText = (TextView) convertView.findViewById(R.id.tv_event_weekday);
                holder.eventNameText = (TextView) convertView.findViewById(R.id.tv_event_name);
                holder.deviceNameText = (TextView) convertView.findViewById(R.id.tv_device_name);
                holder.eventTimeText = (TextView) convertView.findViewById(R.id.tv_event_time);
                holder.nicknameText = (TextView) convertView.findViewById(R.id.tv_event_nickname);
                holder.selectedBackground = (ImageView) convertView.findViewById(R.id.imgview_background);
                holder.downloadImage = (ImageView) convertView.findViewById(R.id.downloadfile_img);


                convertView.setTag( holder );
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // eventStartTime is in seconds, so it is multiplied by 1000L (long arithmetic, no int
            // overflow) before formatting.
            final EventDeviceFragment.EventInfo event = events.get(position);
            DeviceInfo deviceInfo = event.getDevice(event.uid);
            String date = DateUtils.getStringTime(event.eventStartTime*1000L, "yyyy-MM-dd HH:mm:ss");
            String day = date.substring(0, 10);//年月日
            String min = date.substring(12, 19);
            int month = TimeLineUtil.getMonth(day);
            int date2 = TimeLineUtil.getDay(day);
            // the date header is shown only on the first row of each day
            if(!dateMap.containsValue(day)){
                holder.titleLayout.setVisibility(View.VISIBLE);
                if(day.equals(dateNowStr)){
                    holder.weekdayText.setText(getString(R.string.today));
                }else if(DateUtils.isYesterday(day)){
                    holder.weekdayText.setText(getString(R.string.yesterday));
                }else{
                    int week = TimeLineUtil.getWeek(day);
                    if(MainCameraFragment.isChinaSetting()){
                        // TimeLineUtil.getWeek must return 1..7 here; week - 1 indexes the seven
                        // entries of week or week2.
                        holder.weekdayText.setText(EventDeviceShowUpActivity.this.week[week - 1]);
                    }else{
                        holder.weekdayText.setText(week2[week - 1]);
                    }
                }
                if(MainCameraFragment.isChinaSetting()){
                    holder.dayText.setText(Month[month]+date2+getString(R.string.day_day));
                }else{
                    holder.dayText.setText(Month2[month]+date2);
                }
                dateMap.put(position, day);
            }else{
                if(dateMap.containsKey(position)){
                    holder.titleLayout.setVisibility(View.VISIBLE);
                    if(day.equals(dateNowStr)){
                        holder.weekdayText.setText(getString(R.string.today));
                    }else if(DateUtils.isYesterday(day)){
                        holder.weekdayText.setText(getString(R.string.yesterday));
                    }else{
                        int week = TimeLineUtil.getWeek(day);
                        if(MainCameraFragment.isChinaSetting()){
                            holder.weekdayText.setText(EventDeviceShowUpActivity.this.week[week - 1]);
                        }else{
                            holder.weekdayText.setText(week2[week - 1]);
                        }
                    }
                    if(MainCameraFragment.isChinaSetting()){
                        holder.dayText.setText(Month[month]+date2+getString(R.string.day_day));
                    }else{
                        holder.dayText.setText(Month2[month]+date2);
                    }

                }else{
                    holder.titleLayout.setVisibility(View.GONE);
                }

            }

            if (event.isselect){
                holder.selectedBackground.setVisibility(View.VISIBLE);
            }else{
                holder.selectedBackground.setVisibility(View.GONE);
            }

            // For any other eventOrigin the name view is not set and keeps the text of the
            // recycled row.
            if(eventOrigin == 1){
                holder.eventNameText.setText(MainCameraFragment.getNVREventType(context, event.eventType, false));

            }else if(eventOrigin == 2){
                holder.eventNameText.setText(MainCameraFragment.getRecordEventType(context, event.eventType, false));

            }
            if(deviceInfo != null){
                // Shows "nickname (channel label N)" with the event's subordinate channel; when no
                // device is found, the recycled row's text stays.
                holder.deviceNameText.setText(deviceInfo.nickName+" ("+getString(R.string.setting_channel_tx)+event.eventSubordinateChannel+")");

            }
            holder.nicknameText.setText(MainCameraFragment.getexistDevice(event.uid).nickName);
            holder.eventTimeText.setText(date);
            // The row position is stored on the image so the click listener can read it back from
            // the view.
            holder.downloadImage.setTag(position);
            holder.downloadImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer index = (Integer) ((ImageView) v).getTag();
                }
            });
            return convertView;
        }

        class ViewHolder {
            LinearLayout titleLayout;
            TextView dayText,weekdayText,eventNameText,deviceNameText,eventTimeText,nicknameText;
            ImageView downloadImage,selectedBackground;

        }

    }

    /**
     * Collects the distinct event types in list order and names them with the NVR naming. Trace:
     * types [A] gives "A"; [A,B] gives "A、B"; [A,B,C] gives "A、B......".
     */
    public StringBuffer getAllEventType() {
        StringBuffer stringBuffer = new StringBuffer();
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < ipc_list.size(); i++) {
            EventDeviceFragment.EventInfo info = ipc_list.get(i);
            if (!types.contains(info.eventType)) {
                types.add(info.eventType);
            }
        }
        // at most two event types are listed, "......" marks more
        for (int i = 0; i < types.size() && i != 2; i++) {
            if (i != 1 && types.size() > 1) {
                stringBuffer.append(MainCameraFragment.getNVREventType(this, types.get(i), false) + "、");
            } else if (i == 1) {
                stringBuffer.append(MainCameraFragment.getNVREventType(this, types.get(i), false));
                if (types.size() > 2) {
                    stringBuffer.append("......");
                }
            } else {
                stringBuffer.append(MainCameraFragment.getNVREventType(this, types.get(i), false));
            }
        }
        return stringBuffer;
    }

    /**
     * Same as getAllEventType() but names types by origin: 1 uses NVR names and 2 uses record
     * names. Any other origin returns an empty buffer, and callers then print only the label and
     * count.
     */
    public StringBuffer getAllEventType(int origin) {
        StringBuffer stringBuffer = new StringBuffer();
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < ipc_list.size(); i++) {
            EventDeviceFragment.EventInfo info = ipc_list.get(i);
            if (!types.contains(info.eventType)) {
                types.add(info.eventType);
            }
        }
        for (int i = 0; i < types.size() && i != 2; i++) {
            if (origin == 1) {
                if (i != 1 && types.size() > 1) {
                    stringBuffer.append(MainCameraFragment.getNVREventType(this, types.get(i), false) + "、");
                } else if (i == 1) {
                    stringBuffer.append(MainCameraFragment.getNVREventType(this, types.get(i), false));
                    if (types.size() > 2) {
                        stringBuffer.append("......");
                    }
                } else {
                    stringBuffer.append(MainCameraFragment.getNVREventType(this, types.get(i), false));
                }
            } else if (origin == 2) {
                if (i != 1 && types.size() > 1) {
                    stringBuffer.append(MainCameraFragment.getRecordEventType(this, types.get(i), false) + "、");
                } else if (i == 1) {
                    stringBuffer.append(MainCameraFragment.getRecordEventType(this, types.get(i), false));
                    if (types.size() > 2) {
                        stringBuffer.append("......");
                    }
                } else {
                    stringBuffer.append(MainCameraFragment.getRecordEventType(this, types.get(i), false));
                }
            }
        }
        return stringBuffer;
    }

    /**
     * Formats the current date as "yyyy-MM-dd" in the default time zone.
     */
    public void getTimeLine() {
        Date dt = new Date();
        Calendar ca = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateNowStr = sdf.format(dt);

    }

    private TextView title;
    private ImageView rightImg;
    private String uid;
    private ImageView snapShotIcon;
    /**
     * Only isFirst has an initializer; isShowOne starts false.
     */
    private boolean isShowOne,isFirst = true;
    private boolean isFirstEnter;

    /**
     * Rebuilt on every showScreenEventWindow call, so it reflects the range, type and origin at
     * that moment.
     */
    private PopEventScreening mScreenEventWindow;
    /**
     * Created once by showDeviceSelectWindow and reused afterwards.
     */
    private DeviceSelectPopupWindow mScreenEventWindow2;
    private LinearLayout ll_event_count;
    private TextView tv_event_searchtime;
    private TextView tv_event_count;
    private FrameLayout monitorLayout;
    private ImageButton iv_full_screen;



    /**
     * Creates a new filter popup seeded with the current range, type and origin, and locks
     * portrait while it is open. Its dismiss listener returns orientation to the sensor only when
     * the playback area is visible.
     */
    public void showScreenEventWindow() {
        mScreenEventWindow = new PopEventScreening(EventDeviceShowUpActivity.this, title_rel, mHandler,mStartTime,mEndTime,mEventType,eventOrigin);
        mScreenEventWindow.setOnDismissListener(new PopupWindow.OnDismissListener(){
            @Override
            public void onDismiss(){
                if (monitorLayout.isShown()){
                    EventDeviceShowUpActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        });
        mScreenEventWindow.disSdCardPlane();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        mScreenEventWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        mScreenEventWindow.setIsShwoCameraList(this.isShowOne);
    }

    /**
     * Dismisses only a popup that exists and is showing, so it can be called with null or closed
     * popups.
     */
    private void dimssPopupWindow(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    /**
     * Shows the "no event" tip when the list is empty and hides the list spinner in both cases.
     */
    private void setNoEventTip(){
        if(ipc_list != null&&ipc_list.size() > 0){
            event_no_tip_ll.setVisibility(View.GONE);
            listprogress.setVisibility(View.GONE);
        }else{
            event_no_tip_ll.setVisibility(View.VISIBLE);
            listprogress.setVisibility(View.GONE);
        }
    }
    private LinearLayout event_no_tip_ll;
    private RelativeLayout live_title;
    private ProgressBar listprogress;
    /**
     * Sends one search request and arms a timeout. It does nothing unless a device is set or
     * channels are selected. The list and header map are cleared and the adapter notified first,
     * so old rows disappear before any result arrives.
     */
    private void searchEventList(long startTime,long endTime,int eventType,int eventOrigin){
        this.eventOrigin = eventOrigin;
        if(mDeviceInfo != null || mSelected_ipc_list.size()>0){
            ipc_list.clear();
            dateMap.clear();
            mAdapter.notifyDataSetChanged();
            Calendar cTo =Calendar.getInstance();
            Calendar cFrom =Calendar.getInstance();
            cTo.setTimeInMillis(startTime);
            cFrom.setTimeInMillis(endTime);

            // Despite the calendar names, s is the range start and e is the end, both in
            // milliseconds.
            long s = cTo.getTimeInMillis();
            long e = cFrom.getTimeInMillis();

            int selectChannel =0;// bitmask of the selected channels
            for(int i=0;i<mSelected_ipc_list.size();i++){
                int ch = mSelected_ipc_list.get(i).getiChannel();
                // Channels outside 0..31 are skipped because 1 << ch would wrap within an int.
                // Since | binds weaker than &, the next line is selectChannel | current; for
                // channels 0 and 3 the mask becomes 1 | 8 = 9.
                if(ch>=0 && ch<32){
                    int current = 1<<ch;
                    selectChannel=selectChannel|current & (~0) ;
                    // The UID of the last valid entry is used for the request.
                    selectDevMainUid = mSelected_ipc_list.get(i).UID;
                    mUid = selectDevMainUid;
                }
            }

            // Origin 1 sends the channel bitmask, origin 2 sends mNvrChannel and ignores the
            // bitmask, and times go as seconds. For any other origin no request is sent, but the
            // dialog and timeout still run.
            if(eventOrigin == 1){
                MainCameraFragment.channelManagement.GetNvrChildEventList(selectDevMainUid,eventType,eventOrigin,selectChannel, s/1000, e/1000);

            }else if (eventOrigin == 2){
                MainCameraFragment.channelManagement.GetEventList(selectDevMainUid,s/1000,e/1000,eventType,0,mNvrChannel);
            }
            showDialog();
            mIsSearchingEvent = true;
            // show what has arrived if the search has not finished after 15 s
            mHandler.removeCallbacks(mSearchTimeout);
            mSearchTimeout = new Runnable() {

                @Override
                public void run() {
                    // The timeout does not clear mIsSearchingEvent, so records arriving later
                    // still go through the normal end handling.
                    if (mIsSearchingEvent) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        ll_event_count.setVisibility(View.VISIBLE);
                        setNoEventTip();
                        tv_event_searchtime.setText(DateUtils.getStringTime(mStartTime, "MM/dd/HH:mm")+"~"+DateUtils.getStringTime(mEndTime, "MM/dd/HH:mm"));
                        tv_event_count.setText(""+getText(R.string.select_filter)+ipc_list.size());

                    }
                }
            };
            mHandler.postDelayed(mSearchTimeout, 15000);
        }

    }

    private long mEvtTime2 = 0;//当前的事件对象的秒时间

    /**
     * Plain int constants compared with ==. mMediaState can also be 0 (set by runnableRef), which
     * matches none of them.
     */
    private static class MediaState {
        static int PLAYING = 1;
        static int PAUSED = 2;
        static int STOPPED = 3;

    }

    /**
     * Length of the selected event in seconds; it is the seek bar maximum, so progress equals
     * seconds from the event start.
     */
    private int event_timelength;


    /**
     * Wires the seek bar and the pause and close buttons for the selected event. A seek is sent
     * only when the finger lifts, not on every progress change.
     */
    private void setUpBottomView(  )
    {

        progress.setVisibility(View.VISIBLE);

        mSeekBar.setMax(event_timelength);

        mSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {

                int prg             = seekBar.getProgress();
                int iMaxProgress    = seekBar.getMax();

                progress.setVisibility(View.VISIBLE);
                if(eventOrigin==1){
                    // Origin 1 passes the event start, the offset and a percentage. Example: max
                    // 120 and progress 30 give (30/120)*100 = 25. Origin 2 passes the absolute
                    // time, start + 30.
                    MainCameraFragment.channelManagement.SeekPlayBackForNvr(mUid,mEvtTime2,prg,eventInfo.eventSubordinateChannel,(int) (((float) prg/iMaxProgress)*100));
                }else if(eventOrigin==2){
                    MainCameraFragment.channelManagement.SeekPlayBack(mUid,mEvtTime2+prg,prg,mNvrChannel);
                }
                // Buffered audio is dropped and decodeLost set so video frames are skipped until
                // the next key frame after the seek.
                audioPlayer.ClearAudioPlayer();
                AudioBuffer.ClearAll();
                decodeLost = true;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        pause.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles only between PLAYING and PAUSED; in STOPPED or state 0 a click changes
                // nothing apart from the icon refresh.
                if (mMediaState == MediaState.PLAYING)
                {
                    mMediaState =  MediaState.PAUSED;
                    audioPlayer.Stop=true;
                    MainCameraFragment.channelManagement.setStopPlaybacking(mUid, true);
                }
                else if (mMediaState == MediaState.PAUSED)
                {
                    mMediaState =  MediaState.PLAYING;
                    audioPlayer.Stop=false;
                    MainCameraFragment.channelManagement.setStopPlaybacking(mUid, false);
                }
                refreshPauseBtn();
            }
        });
        close_palyback.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v){
                // Closes playback and returns to the event list.
                quit2();

            }
        });
    }


    /**
     * Shows the pause icon while playing and the play icon in any other state.
     */
    private void refreshPauseBtn() {
        if (mMediaState == MediaState.PLAYING) {
            pause.setBackgroundResource(R.drawable.timeline_video_btn_pause);
        } else {
            pause.setBackgroundResource(R.drawable.timeline_video_btn_play);
        }
    }

    /**
     * Stops playback and hides both the playback area and the event list. The monitor is detached
     * and set to null, so later code must look it up again. The stop request and StopAudio are
     * sent only once an event has been selected (mEvtTime2 != 0) and a device is known.
     */
    private synchronized void quit() {
        LogHelper.v("SAvEvent","quit = true");
        if (monitor != null) {
            monitor.deattachCamera();
            monitor = null;
        }
        LogHelper.v("deviceinfo", " PlaybackActivity.this.quit(2)");
        if (mEvtTime2 != 0 && mDeviceInfo != null) {
            if (mUid != null && mUid.length() > 0) {
                if(eventOrigin == 1){
                    MainCameraFragment.channelManagement.StopPlayBackForNvr(mUid,eventInfo.eventSubordinateChannel);
                }else if(eventOrigin == 2){
                    MainCameraFragment.channelManagement.StopPlayBackForNvrChildSD(mUid,mNvrChannel);
                }

            }
            StopAudio();

        }
        monitorLayout.setVisibility(View.GONE);
        ll_event_count.setVisibility(View.GONE);
        snapShotIcon.setVisibility(View.GONE);
        event_no_tip_ll.setVisibility(View.GONE);
        event_list_rel.setVisibility(View.GONE);


    }

    /**
     * Like quit(), but shows the event count header again and locks portrait, so the user stays on
     * the list instead of losing it.
     */
    private synchronized void quit2() {
        LogHelper.v("SAvEvent","quit = true");
        if (monitor != null) {
            monitor.deattachCamera();
            monitor = null;
        }
        LogHelper.v("deviceinfo", " PlaybackActivity.this.quit(2)");
        if (mEvtTime2 != 0 && mDeviceInfo != null) {
            if (mUid != null && mUid.length() > 0) {
                if(eventOrigin == 1){
                    MainCameraFragment.channelManagement.StopPlayBackForNvr(mUid,eventInfo.eventSubordinateChannel);
                }else if(eventOrigin == 2){
                    MainCameraFragment.channelManagement.StopPlayBackForNvrChildSD(mUid,mNvrChannel);
                }

            }
            StopAudio();

        }
        monitorLayout.setVisibility(View.GONE);
        ll_event_count.setVisibility(View.VISIBLE);
        snapShotIcon.setVisibility(View.GONE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Passes the current device, event, state and UID to PlayBackLandscapeActivity through its
     * static fields rather than Intent extras, then starts it.
     */
    private void setScreen() {
        PlayBackLandscapeActivity.deviceInfo = mDeviceInfo;
        PlayBackLandscapeActivity.mEventInfo = eventInfo;
        PlayBackLandscapeActivity.mMediaState = mMediaState;
        PlayBackLandscapeActivity.mUid = mUid;
        LogHelper.v("SAvEvent", " mMediaState = " + mMediaState);
        startActivity(new Intent(this, PlayBackLandscapeActivity.class));
    }

    /**
     * Converts dp to pixels with rounding. Example: density 2.0 and 10.3 dp give 20.6 + 0.5 =
     * 21.1, truncated to 21.
     */
    public int Dp2Px(float dp) {
        return (int) (getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Clears stale audio, starts the player and asks the device to start its audio thread on
     * channel 0. It holds the same lock as StopAudio and quit, so start and stop do not
     * interleave.
     */
    protected void StartAudio(DeviceInfo deviceinfo) {
        LogHelper.i("onTouch", "button_say.StartAudio");
        synchronized (this) {
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
            audioPlayer.FileService(this);
            MainCameraFragment.channelManagement.PPPPStartAudio_Thread(deviceinfo.UID, 0);
        }
        IsmVoiceComeFromDev = true ;
    }

    /**
     * Stops the player and the device audio thread for selectDevMainUid on mNvrChannel, which can
     * differ from the UID StartAudio was given.
     */
    protected void StopAudio() {
        IsmVoiceComeFromDev = false;
        synchronized(this)
        {
            audioPlayer.AudioPlayStop();
            AudioBuffer.ClearAll();
            MainCameraFragment.channelManagement.PPPPStopAudioThread_Audio(selectDevMainUid,mNvrChannel);
        }
    }

    private final int SERACH_FINISH=1111;


    /**
     * Creates a new spinner dialog for each search and replaces the previous reference. Touching
     * outside does not dismiss it; the end of the search or the timeout does.
     */
    public void showDialog() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getText(R.string.refleshlisttxt).toString());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    /**
     * Weekday names starting Monday, indexed by week - 1; month names indexed 0..11 by the
     * adapter.
     */
    private  String[] week={"星期一","星期二","星期三","星期四","星期五","星期六","星期日",};
    private  String[] week2={"Mon.","Tue.","Wed.","Thur.","Fri.","Sat.","Sun."};
    private  String[] Month={"1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月" };
    private String[] Month2={"Jan. ","Feb.","Mar.","Apr.","May.","Jun.","Jul.","Aug.","Sep.","Oct.","Nov.","Dec."};


    private SeekBar mSeekBar;
    private RelativeLayout event_list_rel;
    private ImageView pause,close_palyback;
    private TextView nowTime,totalTime;
    private ProgressBar progress;
    private ImageView back;


    private Monitor monitor = null;

    private boolean replayseek=false;

    /**
     * Set after a seek or a decode error; callBackH264Data drops frames until a frame of type 1
     * clears it.
     */
    private boolean decodeLost = false;
    private static final String STR_MSG_PARAM = "msgparam";
    private static final String STR_DID = "did";

    /**
     * Playback handler bound to the thread that constructs the activity. It draws frames, updates
     * the clock and reacts to playback control and reconnect messages. Everything runs inside
     * try/catch, so an exception in one case is printed and the message is dropped.
     */
    private Handler handler=new Handler(){
        public void handleMessage(android.os.Message msg) {
            try {
                Bundle bundle = msg.getData();
                byte[] buf = bundle.getByteArray("data");
                switch (msg.what) {
                    // Sent 5 s after playback starts; clears the end flag so countback may pause
                    // and resume again.
                    case 120:
                        isPlayend = false;
                        break;
                    case 198:
                        ToastUtils.showShort(EventDeviceShowUpActivity.this, getText(R.string.save_photo));
                        break;
                    case 99:

                        // Playback position in seconds from the frame callback.
                        int playtime = bundle.getInt("timesec");
                        Bitmap frame;
                        // Reading the latest frame and marking it as shown under the decoder's
                        // lock stops the decoder from choosing this bitmap as its next target.
                        synchronized (arrayOfBitmap) {
                            frame = bitmap;
                            if (frame != null) {
                                shownBitmap = frame;
                            }
                        }
                        if (frame != null) {
                            monitor.receiveFrameData(frame);
                            try {
                                // Sleeps 5 ms on this handler's thread after each drawn frame.
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        if (nowTime != null){
                            // Updates only when the second changes and displays playtime + 1.
                            // Example: timesec 59 shows "00:01:00" and moves the seek bar to 59.
                            if (timeseclast != playtime) {
                                String playTime = secToTime(playtime+1);
                                LogHelper.d("ddd", "  timesec =" + playtime + "ss = texttime ="+playTime);
                                timeseclast = playtime;
                                nowTime.setText("" + playTime);
                                mSeekBar.setProgress(playtime);
                                progress.setVisibility(View.GONE);

                                currentseek = playtime;

                            }
                        }

                        break;
                    case 797:
                        Bundle bundle3 = msg.getData();
                        int paramType = bundle3.getInt("paramType");
                        switch (paramType) {
                            // PLAY_START cancels the 5-second timeout posted in onItemClick.
                            case 16:// AVIOCTRL_RECORD_PLAY_START
                                LogHelper.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_START");
                                removeCallbacks(runnableRef);
                                if (mMediaState != MediaState.PLAYING) {
                                    mMediaState = MediaState.PLAYING;
                                    refreshPauseBtn();
                                }
                                break;
                            case 7:
                                LogHelper.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_END");
                                // Once the end is reported, countback stops sending pause and
                                // resume requests.
                                isPlayend = true;
                                break;
                            case 1:// AVIOCTRL_RECORD_PLAY_STOP
                                LogHelper.v("deviceinfo", "AVIOCTRL_RECORD_PLAY_STOP");
                                break;
                            case 6:
                                mMediaState = MediaState.PLAYING;
                                refreshPauseBtn();
                                break;
                            default:
                                break;
                        }
                        break;
                    case 999:
                        break;

                    // Ends the short portrait lock set after a user-requested rotation and hands
                    // orientation back to the sensor.
                    case 222:{
                        hasClick = false;
                        EventDeviceShowUpActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    }
                    break;
                    case 406:
                        showToast(R.string.open_realystream_fail);
                        quit();
                        finish();
                        break;
                    // Reconnect: playback restarts at the event start plus the seek bar position.
                    // Example: start T and progress 40 restart at T + 40.
                    case 407:{
                        //重新开启
                        if (eventOrigin == 1) {

                            MainCameraFragment.channelManagement.StartPlayBackForNvr(mDeviceInfo.UID, eventInfo.eventStartTime+mSeekBar.getProgress(),eventInfo.eventSubordinateChannel);

                        } else if (eventOrigin == 2) {

                            MainCameraFragment.channelManagement.StartPlayBackForNvrChildSD(mUid, eventInfo.eventStartTime+mSeekBar.getProgress(),mNvrChannel,mDeviceInfo.getiChannel());
                        }
                    }

                    break;
                    // Sent 3 s after a reconnect starts; until then channelReCon ignores further
                    // reconnect signals.
                    case 409:{
                        reConing = false;
                    }

                    break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    private boolean isPlayClick = false;
    int currentseek=0;

    private int reseek=0;

    private boolean isPlayend;

    /**
     * Starts playback of the tapped event. The device is reloaded from selectDevMainUid, the guard
     * and one-second debounce are applied, and the previous row's selection flag is cleared.
     * Playback starts only when that device exists and is online; the previous selection is
     * cleared even when it does not start.
     */
    @Override
    public void onItemClick(AdapterView<?> parentView, View itemView, final int position,
                            long id) {

        mDeviceInfo = MainCameraFragment.getexistDevice(selectDevMainUid);

        isFirstEnter = false;
        if(ipc_list.size() == 0 || ipc_list.size() < position || isPlayClick){

        }else{
            ThisClickTime = System.currentTimeMillis();
            // Example: taps at 0 ms and 700 ms run only the first; a tap at 1000 ms or later runs
            // again.
            if(ThisClickTime - LastClickTime >= 1000){
                LastClickTime = ThisClickTime;
                if(poslast >= 0){
                    ipc_list.get(poslast).isselect = false;
                }
                if(position >= 0){
                    //设备状态还在线才显示

                    if(mDeviceInfo != null && mDeviceInfo.online==true){
                        ll_event_count.setVisibility(View.GONE);
                        monitorLayout.setVisibility(View.VISIBLE);
                        snapShotIcon.setVisibility(View.VISIBLE);

                        poslast = position;
                        eventInfo = ipc_list.get(position);
                        mEvtTime2 = eventInfo.eventStartTime;

                        event_timelength = eventInfo.Mp4Time;
                        eventInfo.isselect = true;
                        mSeekBar.setMax(event_timelength);
                        if (monitor == null)
                        {
                            monitor = (Monitor) findViewById(R.id.monitorLayout1);
                        }
                        monitor.setMaxZoom(3);
                        totalTime.setText(secToTime(event_timelength));
                        setUpBottomView();

                        // When another event is already playing, waits 100 ms on this thread
                        // before requesting the new one.
                        if (mMediaState == MediaState.PLAYING)
                        {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Origin 1 plays the NVR event on its subordinate channel, origin 2 plays
                        // from the SD record on mNvrChannel; other origins send no start.
                        if (eventOrigin == 1) {

                            MainCameraFragment.channelManagement.StartPlayBackForNvr(mDeviceInfo.UID, eventInfo.eventStartTime,eventInfo.eventSubordinateChannel);

                        } else if (eventOrigin == 2) {

                            MainCameraFragment.channelManagement.StartPlayBackForNvrChildSD(mUid, eventInfo.eventStartTime,mNvrChannel,mDeviceInfo.getiChannel());
                        }
                        // Registers countback so the buffer level can drive pause and resume.
                        MainCameraFragment.channelManagement.setgetCountBack(this);

                        StartAudio(mDeviceInfo);

                        monitor.mEnableDither = true;
                        if(mDeviceInfo != null){
                            monitor.attachCamera(mDeviceInfo.snapshot);
                        }else{
                            monitor.attachCamera(null);
                        }

                        mMediaState = MediaState.PLAYING;
                        audioPlayer.Stop = false;
                        MainCameraFragment.channelManagement.setStopPlaybacking(mUid,false);
                        // If PLAY_START has not arrived within 5 s, runnableRef may drop the state
                        // and show a timeout tip.
                        handler.postDelayed(runnableRef, 5000);
                        refreshPauseBtn();
                        mAdapter.notifyDataSetChanged();


                        // Playback is now on screen, so the sensor may rotate to landscape.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

                        handler.sendEmptyMessageDelayed(120, 5000);

                    }

                }
            }
        }


    }

    /**
     * In landscape, back only returns to portrait and the key is consumed. In portrait it closes
     * the filter popup, stops playback and finishes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * Handles the full-screen toggle, the two back controls, the device-selection button and the
     * snapshot button. The full-screen and left_ll controls first leave landscape if it is active.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_full_screen:
                System.gc();
                if (isLandScape) {
                    isLandScape = false;
                    hasClick = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
                if (!isLandScape) {
                    isLandScape = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.left_ll:
                if (isLandScape) {
                    isLandScape = false;
                    hasClick = true;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    break;
                }
                quit();
                finish();
                break;
            case R.id.back:
                dimssPopupWindow(mScreenEventWindow2);
                quit();
                finish();
                break;
            case R.id.right_image2:
                if (mScreenEventWindow != null) {
                    mScreenEventWindow.dismissPopupWindow(mScreenEventWindow);
                }
                showDeviceSelectWindow();
                break;
            case R.id.right_image: {
                // The snapshot is saved from the latest decoded bitmap under the event's UID and
                // subordinate channel; nothing is saved when the UID is empty.
                DeviceInfo info = new DeviceInfo();
                info.UID = eventInfo.uid;
                info.setiChannel(eventInfo.eventSubordinateChannel);
                if (!StringUtils.isEmpty(info.UID)) {
                    new SavePhoto(bitmap, info, this, handler).savePhotoToSystem();
                }
                break;
            }
            default:
                break;
        }
    }


    // gives up the playback state if no playback has started in time
    private Runnable runnableRef = new Runnable() {
        @Override
        public void run() {
            // Five seconds after playback starts, this falls back to state 0 and shows a timeout
            // tip unless the device has reported PLAY_START, which removes this runnable.
            // mPlaybackChannel is never changed in this class.
            if (mPlaybackChannel < 0) {
                // 0 matches neither PLAYING nor PAUSED, so the pause button does nothing until a
                // new event is started.
                mMediaState = 0;
                ToastUtils.showShort(EventDeviceShowUpActivity.this, R.string.tips_play_record_timeout);

            }
            refreshPauseBtn();
        }
    };
    /**
     * STOPPED until an event is started.
     */
    private int mMediaState = MediaState.STOPPED;

    /**
     * The decoder is initialised on the first frame and again after any decode error releases it.
     */
    private boolean bInitH264 = false;
    private int mPlaybackChannel = -1;
    int NextSeek = 0;
    boolean isIframe=false;
    /**
     * One-element arrays holding the size of the last decoded frame.
     */
    int width[] = new int[1];
    int height[] = new int[1];
    /**
     * Two frame buffers; the array also serves as the lock shared by the decoder and message 99.
     */
    Bitmap arrayOfBitmap[] = new Bitmap[2];
    /**
     * Latest completely decoded frame, or null while its buffer is being refilled. volatile lets
     * the handler, onClick and play() see each new reference.
     */
    volatile Bitmap bitmap=null;
    /**
     * Frame last handed to the monitor; the decoder avoids writing into it.
     */
    private Bitmap shownBitmap;
    int bitmapIndex=0;
    Boolean IsmVoiceComeFromDev;

    /**
     * Decodes one H.264 frame and posts message 99 with its time. After a seek or error, frames
     * are dropped before the post until a type 1 frame arrives. A size change discards both
     * buffers and returns without posting. A failed decode releases the decoder, sets decodeLost
     * and still posts 99 with the previous frame.
     */
    @Override
    public void callBackH264Data(String did, byte[] data, int type, int size,
                                 int param, int timesec, int flags, AVFrame frame){
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);
        bundle.putInt("size", size);
        bundle.putInt("timesec", timesec);
        bundle.putInt("type", type);

        if (audioPlayer!=null){
            // Audio timing follows every frame, including frames that are then dropped.
            audioPlayer.setSectongbu(timesec);
        }

        // decoding resumes at the next key frame
        if (type == 1) {
            decodeLost = false;
        }

        if (decodeLost) {
            return;
        }
        if (!bInitH264) {
            H264Decoder.init();
            bInitH264 = true;
        }

        if (decodeLost) {
            return;
        }
        if (H264Decoder.decode(data, size, 0)) {
            width[0] = H264Decoder.getWidth();
            height[0] = H264Decoder.getHeight();

            // Decoding alternates between two bitmaps. The one just filled stays in `bitmap` for
            // the UI thread while the next frame goes into the other one. With length 2, the index
            // runs 0,1,0,1…, skipping the bitmap the monitor shows; a bitmap not yet shown is
            // taken back from the UI thread while it is filled again.
            synchronized (arrayOfBitmap) {
                bitmapIndex = (bitmapIndex + 1) % arrayOfBitmap.length;
                // Trace: index 0 with arrayOfBitmap[1] shown moves to 1, matches the shown bitmap
                // and moves on to 0.
                if (arrayOfBitmap[bitmapIndex] != null && arrayOfBitmap[bitmapIndex] == shownBitmap) {
                    bitmapIndex = (bitmapIndex + 1) % arrayOfBitmap.length;
                }
                // Message 99 then finds bitmap null and skips drawing until this buffer is filled.
                if (arrayOfBitmap[bitmapIndex] != null && arrayOfBitmap[bitmapIndex] == bitmap) {
                    bitmap = null;
                }
            }

            // Example: frames switching from 1280x720 to 640x360 drop both buffers; the next frame
            // allocates a new one.
            if (arrayOfBitmap[bitmapIndex] != null) {
                if (arrayOfBitmap[bitmapIndex].getWidth() != width[0] || arrayOfBitmap[bitmapIndex].getHeight() != height[0]) {
                    arrayOfBitmap[0] = null;
                    arrayOfBitmap[1] = null;
                    LogHelper.d("testTakeVideo", "H264Decoder.init();");
                    return;
                }
            }

            if (arrayOfBitmap[bitmapIndex] == null) {
                // RGB_565 uses 2 bytes per pixel, so a 1280x720 buffer takes 1,843,200 bytes.
                arrayOfBitmap[bitmapIndex] = Bitmap.createBitmap(width[0], height[0], Bitmap.Config.RGB_565);
            }
            H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
            bitmap = arrayOfBitmap[bitmapIndex];

            H264Decoder.toBitmap(arrayOfBitmap[bitmapIndex]);
            bitmap=arrayOfBitmap[bitmapIndex];
            LogHelper.tipOutPut_FrameSuccess(getClass().getSimpleName(), " decode success type = "+type+"  , size = "+size+" , timeSec = "+timesec+" , time = "+secToTime(timesec));

        }else{
            LogHelper.tipOutPut_FrameChange(getClass().getSimpleName(), " decode error type = "+type+"  , size = "+size);
            H264Decoder.release();
            bInitH264 = false;
            decodeLost = true;
        }

        timenow = (new Date()).getTime();
        if(timenow-timelast>=1000){
            timelast = timenow;
        }


            // Message 99 carries timesec for the clock and seek bar; the frame itself is passed
            // through the bitmap field.
            Message msg = new Message();
            msg.what = 99;
            msg.setData(bundle);
            handler.sendMessage(msg);

    }

    // pauses playback while the buffer keeps growing and resumes it once it drains
    @Override
    public void countback(int count) {
        // Hysteresis between 300 and 150. Each call with the count beyond pauseCount in the
        // current direction increments dirCount, and the 11th such call acts and stores the count.
        // Example: from pauseCount 0, eleven calls above 300 pause playback. Counts between 150
        // and 300 change nothing, and dirCount is shared by both directions.
        if(count>300){
            if(count>pauseCount){
                dirCount++;
                if(dirCount>10) {
                    pauseCount = count;
                    dirCount=0;
                    if (!isPlayend){
                        setPausePlay();
                    }
                }
            }
        }else if(count<150){
            if(count<pauseCount){
                dirCount++;
                if(dirCount>10){
                    pauseCount = count;
                    dirCount=0;
                    if (!isPlayend){
                        setResumePlay();
                    }
                }
            }
        }
    }

    /**
     * Sends a pause for the selected event's start time on mNvrChannel, choosing the NVR or record
     * command by eventOrigin.
     */
    private void setPausePlay(){
        if (eventOrigin == 1) {

            MainCameraFragment.channelManagement.PausePlayBackForNvr(mUid, mEvtTime2, mNvrChannel);

        } else if (eventOrigin == 2) {

            MainCameraFragment.channelManagement.PausePlayPlayBack(mUid, mEvtTime2, mNvrChannel);
        }
    }
    /**
     * Resumes with the same arguments as setPausePlay; called from countback and from onResume
     * when playing.
     */
    private void setResumePlay(){
        if (eventOrigin == 1) {

            MainCameraFragment.channelManagement.ResumePlayBackForNvr(mUid, mEvtTime2, mNvrChannel);

        } else if (eventOrigin == 2) {

            MainCameraFragment.channelManagement.PauseResumePlayBack(mUid, mEvtTime2, mNvrChannel);
        }
    }
    int pauseCount=0;
    int dirCount=0;
    /**
     * Set when the user asks for portrait; fillData2 uses it to delay re-enabling the sensor.
     */
    private boolean hasClick;

    private AudioPlayer audioPlayer=null;
    private CustomBuffer AudioBuffer = null;

    /**
     * Queues device audio for AudioPlayer. Packets are dropped unless MainCameraFragment reports
     * this activity as running and the player is playing. Each packet is wrapped with its length,
     * time in seconds, start code and codec id.
     */
    @Override
    public void callBackAudioData(byte[] audioData, int length, int codecId, long sec)
    {
        if (!MainCameraFragment.getRunningActivityName(this.getClass().getSimpleName())){
            return;
        }
        {
            if(audioPlayer.isAudioPlaying())
            {
                CustomBufferHead head = new CustomBufferHead();
                CustomBufferData data = new CustomBufferData();


                head.length = length;
                head.sec = sec;
                head.startcode = AUDIO_BUFFER_START_CODE ;
                data.head = head;
                data.data = audioData;
                head.nCodecId=codecId;
                AudioBuffer.addData(data);
            }
        }
    }

    /**
     * Formats seconds as HH:MM:SS. Example: 3725 gives minute 62, so hour 1, minute 2 and second
     * 3725 - 3600 - 120 = 5, that is "01:02:05"; 125 gives "00:02:05". Zero, negative values and
     * more than 99 hours give "00:00:00".
     */
    public static String secToTime(int time) {
        String timeStr = null;
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0)
            return "00:00:00";
        else
        {
            minute = time / 60;
            if (minute < 60)
            {
                second = time % 60;
                timeStr = "00:" + unitFormat(minute) + ":" + unitFormat(second);
            }
            else
            {
                hour = minute / 60;
                if (hour > 99)
                    return "00:00:00";
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
                timeStr = unitFormat(hour) + ":" + unitFormat(minute) + ":" + unitFormat(second);
            }
        }
        return timeStr;
    }

    /**
     * Pads 0..9 to two digits; negative numbers and 10 or more are returned as they are.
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
     * Reattaches the monitor and callbacks after pause. A stream that was playing is resumed and
     * the audio stop flag is made to match the paused state. The NVR search callback forwards
     * records to mHandler as message 794, and the session callback drives the reconnect messages
     * 406, 407 and 409.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogHelper.v("SAvEvent","onResume  mMediaState ="+ mMediaState);
        if (monitor != null) {
            monitor.setMaxZoom(3);
        }
        // totalTime is bound by initView during onCreate, so it is already set here.
        totalTime.setText(secToTime(event_timelength));
        getHelper().openPower();
        if (mDeviceInfo != null&&monitor != null) {
            monitor.setIsHorizontal(true);
            monitor.setHandle(mHandler);
            monitor.setMaxZoom(3);
            monitor.mEnableDither = true;
            monitor.attachCamera(mDeviceInfo.snapshot);
        }
        refreshPauseBtn();
        MainCameraFragment.channelManagement.setPlayInterface(this);
        if(mMediaState == MediaState.PLAYING){
            setResumePlay();
        }

        audioPlayer.Stop = (mMediaState == MediaState.PAUSED);
        handler.sendEmptyMessage(121);


        NvrSetting_Manager.getInstance().setmCallback(new NvrSettingInterface() {
            @Override
            public void getNvrTimeZone(int mValueType, int mTypeArg1, int mTypeArg2) {
            }

            @Override
            public void getNvrChildRecordType(int result, int channelIndex, boolean bIsRecord) {

            }


            @Override
            public void setNvrTimeZone(boolean success) {

            }



            @Override
            public void setNvrChildRecordType(boolean bSuccess) {

            }

            // Runs the record through mHandler, so the list is only changed on that handler's
            // thread.
            @Override
            public void searchEventList(String uid, EventDeviceFragment.EventInfo eventInfo, boolean end) {
                Bundle args = new Bundle();
                args.putBoolean("end", end);
                args.putString("uid",uid);
                args.putSerializable("EventInfo", eventInfo);
                Message msg = new Message();
                msg.what = 794;
                msg.setData(args);
                mHandler.sendMessage(msg);


            }

            @Override
            public void setConversionNvrChannelResult(String uid, boolean success) {

            }

        });
        Session_Manager.getInstance().setmCallback(new SessionManagerInterface(){

            @Override
            public void channelReCon(String did, boolean start){

                // Only reconnects for the current device are handled, and reConing blocks repeats.
                // Example: start at time t sends 407 at once and 409 at t + 3 s; a failed
                // reconnect sends 406, which quits and finishes.
                if (mDeviceInfo != null){
                    if (mDeviceInfo.UID.equals(did)){
                        if (reConing == false){
                            if (start){
                                reConing = true;

                                handler.sendEmptyMessage(407);
                                handler.sendEmptyMessageDelayed(409, 3000);
                            }else{
                                //会话失败
                                handler.sendEmptyMessage(406);
                            }
                        }
                    }
                }
            }

            @Override
            public void exitSessionChannel(boolean exit){

            }

            @Override
            public void creatSessionChannel(boolean creat){

            }
        });
    }

    @Override
    public void onStop() {
        System.out.println("on stop");
        super.onStop();
    }

    private boolean reConing = false;
    private long timeseclast = 0;


    /**
     * Rotation swaps the whole layout and rebinds views; the playback stream is not restarted.
     * Landscape is rebuilt only while an event is selected.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && poslast >= 0) {
            LogHelper.i("x2", "横屏=================");
            isLandScape = true ;
            setupViewInLandscapeLayout();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Either layout is rebuilt only after an event has been selected, because
            // fillData2 reads ipc_list at poslast; without one, the list stays as it is.
            if(poslast >=0){
                LogHelper.i("x2", "竖屏xxxxxxxxxxxxxxxx");
                isLandScape = false ;
                setupViewInPortraitLayout();
            }
        }
    }

    /**
     * Index of the selected row in ipc_list, or -1 when none; reset by each new search.
     */
    int poslast = -1;
    private boolean isLandScape;


    /**
     * Switches to the landscape layout, rebinds views, reloads the selected event through play()
     * and re-sends the current play or pause state to audio and the channel manager.
     */
    private void setupViewInLandscapeLayout() {
        setContentView(R.layout.activity_play_back_landscape);
        initView();
        play();
        if (mMediaState == MediaState.PLAYING){
            audioPlayer.Stop=false;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid,false);

            refreshPauseBtn();
        }else if (mMediaState == MediaState.PAUSED){
            audioPlayer.Stop=true;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid,true);
            bitMap = mDeviceInfo.snapshot;
            refreshPauseBtn();
        }
    }

    /**
     * Switches to the portrait layout and restores the selected row and controls through
     * conditionControler and fillData2. It then reapplies the play or pause state. monitor must be
     * bound by initView before the calls that follow.
     */
    private void setupViewInPortraitLayout() {
        setContentView(R.layout.fragment_screening_event);
        initView();
        conditionControler(position);
        fillData2();
        monitor.setHandle(mHandler);
        monitor.mEnableDither = true;
        LogHelper.i("f6", "setupViewInPortraitLayout===" + mMediaState);
        if (mMediaState == MediaState.PLAYING){
            audioPlayer.Stop=false;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid,false);
            refreshPauseBtn();
        }else if (mMediaState == MediaState.PAUSED){
            audioPlayer.Stop=true;
            MainCameraFragment.channelManagement.setStopPlaybacking(mUid,true);
            bitMap = mDeviceInfo.snapshot;
            refreshPauseBtn();
        }
    }
    /**
     * Times of the last accepted and current row taps for the one-second debounce.
     */
    long LastClickTime = 0;
    long ThisClickTime = 0;
    /**
     * Silences audio and detaches the play and session callbacks while hidden. The NvrSetting
     * callback stays set, so search results can still reach mHandler.
     */
    @Override
    protected void onPause(){
        audioPlayer.Stop=true;
        MainCameraFragment.channelManagement.setPlayInterface(null);
        Session_Manager.getInstance().setmCallback(null);
        LogHelper.v("SAvEvent","onPause  mMediaState ="+ mMediaState);
        getHelper().closePower();
        super.onPause();
    }

    @Override
    public void TimeTickback(int position) {
    }

    @Override
    public void callBackGetWIFIList(String paramName, byte[] data, int paramSize) {

    }

    @Override
    public void CallBack_CameraCapabilityInfo(String deveceUID,
                                              String manufacturer, String model,
                                              int onVif_support,
                                              int event_support,
                                              int multi_stream_support,
                                              int auto_upgrade_support,
                                              int system_log_support,
                                              int wps_support,
                                              int user_daylightsaving,
                                              int utc_daylightsaving,
                                              int schedule_record_support,
                                              int alarm_record_support,
                                              int ad_psensor_support,
                                              int ad_ptz_support,
                                              int ad_ultrasonic_support,
                                              int ad_mirror_support,
                                              int transaction_flag,
                                              int exif_support_bit,
                                              int exif_default_enable_bit,
                                              int ad_elink_support,
                                              int ad_pir_support,
                                              int alarm_light_support,
                                              int led_auto_support,
                                              int zoom_adjust_support,
                                              int handle,
                                              int alarm_duration_support,
                                              int sound_volume_support,
                                              int reserve1,
                                              int reserve2) {

    }

    @Override
    public void callBackMessageNotify(String paramName, int paramInt1,
                                      int paramInt2) {

    }


    @Override
    public void callBack_PushEventData(String deveceUID,
                                       byte[] reversed,
                                       int channel,
                                       int event_type,
                                       int param,
                                       int reserve1,
                                       int trigger_by_uid,
                                       int csid,
                                       int lsid,
                                       int havemore) {
    }

    @Override
    public void callBackCameraParamInfo(String deveceUID,
                                        String ssid,
                                        String contry,
                                        int resolution,
                                        int antiFlicker,
                                        int ptz_mode,
                                        int signal_strength,
                                        int streamCodecType,
                                        int ptz_center_onstart,
                                        int speaker_volume,
                                        int network_signal_strength,
                                        int battery_power,
                                        int pt_run_times,
                                        int sensor_plug_bits,
                                        int reserve1) {

    }

    @Override
    public void callBackCameraParamNotify(String deveceUID, int channel, int type, int value1, int value2,
                                          int value3, int value4, int value5) {
    }


    @Override
    public void callBackGetSystemParamsResult(String deveceUID, int type,
                                              int result) {

    }

    @Override
    public void callBackSetSystemParamsResult(String deveceUID, int type, int result) {

    }

    @Override
    public void callBackCameraAdvanceInfo(String deveceUID, String ssid, String version,
                                          int num, int Recording,
                                          int alarm_macro, int divece_wakeup,
                                          int elinkmode, int videoMode,
                                          int realquality, int deviceBattery,
                                          int gps_switch, int wifi_state,
                                          int supportThumbnail, int wifiChannel,
                                          int antoShutdown, int dbmOpen,
                                          int anti_thief,
                                          int videoEncoderSwitch,
                                          int recordMode, int dualRecord,
                                          int dualRecordSd,
                                          int mirror, int flip,
                                          int mdDetectionSensivility,
                                          int devEventCheckInterval,
                                          int wanderSensitivity,
                                          int mdDetectionRegionCount,
                                          int privateSpaceCount,

                                          byte[] mdDetectionRegion, String logo_name1,
                                          String logo_name2, String vioceMode, String super_name, String osdTimeFormat,
                                          int osd_route_navi_dispaly){

    }

    /**
     * Repacks one search record into the Bundle keys read by case 793: time as datein_sec, result
     * as event, param1 as length and param2 as the end flag. The (int) cast keeps the low 32 bits,
     * and case 793 treats a non-positive time as the end of the list.
     */
    @Override
    public void callBackRecordFileSearchResult(String pid, byte[] recordFileName, int sessionChannel, long nserver1970TimeSec,
                                               int result, int fileSize ,int param1, int param2 ) {
        Bundle args = new Bundle();
        args.putByteArray("data", recordFileName);
        args.putInt("datein_sec", (int) nserver1970TimeSec);
        args.putInt("event", result);
        args.putInt("filesize", fileSize);
        args.putInt("length", param1);
        args.putInt("count", sessionChannel);
        args.putInt("end", param2);
        Message msg = new Message();
        msg.what = 793;
        msg.setData(args);
        mHandler.sendMessage(msg);

    }

    /**
     * Forwards playback control results to `handler` as message 797 so state changes happen on its
     * thread.
     */
    @Override
    public void callBack_PlayBackControlResult(String dID, int paramType, int result) {
        Bundle args = new Bundle();
        args.putInt("paramType", paramType);
        args.putInt("result", result);
        Message msg = new Message();
        msg.what = 797;
        msg.setData(args);
        handler.sendMessage(msg);
    }

    @Override
    public void callback_presetReSuccess(boolean ret) {

    }

    @Override
    public void callback_presetDelOneSuccess(boolean ret) {

    }

    @Override
    public void callback_presetAddSuccess(boolean ret) {

    }

    @Override
    public void playStartError(int errorCode){
    }


    @Override
    public void Callback_GetPresetList(String nDevID, int s32PresetPosIndex, boolean bExist) {
    }

    private Bitmap bitMap;

    @Override
    public void callBaceVideoData(String duid, byte[] vbuf, int w, int h, int flags, int Advanceflags, int aCodecId) {
    }

    @Override
    public void callBack433Data(String did, byte[] b433, int len, int channel,
                                int timerVlaue1, int timerVlaue2, int CountBack ,
                                int FancurrentGear,int FancurrentDrection) {

    }
    @Override
    public void callback_GetPresetGuradsInfo(String did, String str,
                                             int GuardEnable, int GuardSaveTime, int GuardTime) {

    }

    @Override
    public void CallBack_ProcessEventSensorReport(String did,
                                                  byte [] eventTime, int channel, int eventS,
                                                  int cmd, int status, int value1, int value2, int value3) {

    }

    /**
     * Run 500 ms after onCreate; opens the device-selection popup, which first calls quit().
     */
    private Runnable ShowPopuScreen = new Runnable(){
        public void run() {
            showDeviceSelectWindow();
        }
    };

}
