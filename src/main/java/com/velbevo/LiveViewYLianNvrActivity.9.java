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
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.camera.listener.CameraEventCallback;
import com.camera.listener.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.record.RecordHelper;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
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
import com.sylato.widget.MyProgressBar;
import com.view.timeline.MyHorizontalScrollView;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A single activity serves as click, gesture, view-factory, device-state, audio and stream
 * callback target, so the callbacks share its fields directly.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity
        extends BaseActivity
        implements
        GestureDetector.OnGestureListener,
        View.OnClickListener,
        ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener, AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult
{
    /**
     * Static, so it is shared by every instance; the landscape calendar button refuses to open the
     * source picker while it is null.
     */
    public static Handler liveHandler;
    FrameLayout containerLayout;
    private PopupWindow confirmPopup;
    private View anchorView;
    PopupWindow presetPopup;
    MyHorizontalScrollView timelineScrollView;
    View albumDialogView;
    private ImageView soundButton;
    RelativeLayout headerLayout;
    private ImageView saveImage;
    private Animation fadeAnimation;
    private String deviceUid;
    private String devUuid;
    private int channelIndex;
    private ListView presetListView;
    private LinearLayout emptyPresetLayout;
    private TextView emptyPresetText;
    private ImageView backImage2;
    private TextView playButtonText;
    private PopupWindow groupPopup;
    private PopupWindow popupWindow;
    private MyProgressBar progressBar;
    private LinearLayout addPresetLayout;
    private PopupWindow sdSelectPopup;
    private View sdSelectView;
    private FrameLayout leftToggleLayout;
    private FrameLayout rightToggleLayout;
    private PopupWindow albumPopup;
    private Button albumButton;
    private Button albumCancelButton;
    Resources resources;
    TextView statusText;
    TextView hintText;
    /**
     * True while the screen is forced to landscape; the back and enlarge buttons read it to decide
     * whether to rotate or leave.
     */
    private boolean landscape = false;
    /**
     * Created lazily, once, in startAudioTalk, together with audioBuffer.
     */
    private AudioEchoPlayer audioOutput = null;
    boolean muted = false;
    int touchDownX = 0;
    int touchDownY = 0;
    int touchMoveX = 0;
    int touchMoveY = 0;
    int touchCount = 0;
    int clickCount = 0;
    public int videoWidth = 0;
    public int videoHeight = 0;
    boolean controlsHidden = true;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
    private EchoFrameQueue audioBuffer = null;
    /**
     * Passed as the stream type to StartPPPPLivestreamFromNvr, and returned to the caller under
     * the "camera_channel" key when a child screen reports result 123.
     */
    private int streamType = 2;
    /**
     * Reset to false when the preset popup is dismissed.
     */
    private boolean presetPopupOpen = false;
    private boolean presetLoading = false;
    private boolean presetSupported = false;
    /**
     * Flipped by the play button: true means the NVR stream was just started, false means it was
     * stopped.
     */
    private boolean livePlaying = false;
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
    /**
     * Holds 1 or 2 after a source is picked in the SD-select popup, and is passed to
     * updateDualScreenBackground.
     */
    private int currentPresetIndex;
    Runnable pendingTask;
    private Handler deviceHandler;
    private DeviceInfo currentDevice;
    private boolean audioOn;
    private boolean talking;
    private Monitor monitor;
    boolean recordFlag;
    PresetAdapter presetAdapter;
    boolean audioEnabled;
    Bitmap[] snapshotBitmaps;
    Bitmap snapshotBitmap;
    boolean isPaused;
    boolean imagesLoading;
    RecordHelper recorder;
    boolean firstIFrameReceived;
    /**
     * Capped at 10 entries by the add-preset click check; cleared whenever a fresh list is
     * requested in mode 104.
     */
    private List<PresetInfo> presetList;
    private boolean otherChooseShown;
    /**
     * Toggled by right_image2: true selects live mode 104 and reloads presets, false selects 103.
     */
    private boolean isBackMode;
    /**
     * When true, the volume button uses the startSpeaking/stopAudio path; otherwise it uses
     * startAudioTalk and an explicit audio-thread stop.
     */
    private boolean audioDuplexMode;

// Orders images newest first; null entries go last
private class ImageTimeComparator
        implements Comparator
{
    /**
     * Reading the subtraction as p2 minus p1: p1 at 100 and p2 at 200 gives 100, so the result is
     * 1 and p1 sorts after p2. Equal times give 0. A negative difference keeps the initial -1.
     * When both are null, the p2 check fails first, so -1 is returned.
     */
    public int compareImages(ImageInfo paramImageInfo1, ImageInfo paramImageInfo2)
    {
        int i = -1;
        if (paramImageInfo2 != null) {
            if (paramImageInfo1 == null) {
                i = 1;
            } else if (paramImageInfo2.lastModifed - paramImageInfo1.lastModifed >= 0L) {
                if (paramImageInfo2.lastModifed - paramImageInfo1.lastModifed > 0L) {
                    i = 1;
                } else {
                    i = 0;
                }
            }
        }
        return i;
    }

    /**
     * Raw Comparator, so both arguments are cast to ImageInfo; any other element type throws
     * ClassCastException.
     */
    public int compare(Object paramObject1, Object paramObject2)
    {
        return compareImages((ImageInfo)paramObject1, (ImageInfo)paramObject2);
    }
}

/**
 * Serves a fixed list of page views. Each page object is the View itself, which is why
 * isViewFromObject compares by identity.
 */
private class ViewPagerAdapter
        extends PagerAdapter
{
    private int pendingNotifyCount = 0;
    List<View> views;

    public ViewPagerAdapter(List<View> paramList)
    {
        this.views = paramList;
    }

    public void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
    {
        // Removes by position from the backing list, so the list must not shrink while the pager
        // still shows the page.
        paramViewGroup.removeView((View)this.views.get(paramInt));
    }

    public int getCount()
    {
        return this.views.size();
    }

    // After notifyDataSetChanged, report every item as changed once so the pager recreates it
    public int getItemPosition(Object paramObject)
    {
        int i;
        if (this.pendingNotifyCount > 0)
        {
            this.pendingNotifyCount -= 1;
            // -2 is PagerAdapter.POSITION_NONE. With 3 views, the first 3 calls after
            // notifyDataSetChanged return it and later calls fall back to the default.
            i = -2;
        }
        else
        {
            i = super.getItemPosition(paramObject);
        }
        return i;
    }

    public Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
    {
        paramViewGroup.addView((View)this.views.get(paramInt));
        return this.views.get(paramInt);
    }

    public boolean isViewFromObject(View paramView, Object paramObject)
    {
        return paramView == paramObject;
    }

    public void notifyDataSetChanged()
    {
        // The countdown is set before the superclass notifies the pager, so the position queries
        // that follow see it.
        this.pendingNotifyCount = getCount();
        super.notifyDataSetChanged();
    }
}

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
        public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent)
        {
            // Action 4 is MotionEvent.ACTION_OUTSIDE. Returning false lets the touch continue to
            // normal handling.
            if (paramAnonymousMotionEvent.getAction() == 4) {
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

protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
{
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Request 99 is checked first, whatever the result code. It re-binds the monitor view and
    // attaches the device snapshot with zoom limited to 3x.
    if (paramInt1 == 99)
    {
        this.monitor = ((Monitor)findViewById(R.id.monitorLayout));
        if (this.landscape) {
            this.monitor.setOnClickListener(this);
        }
        this.monitor.setMaxZoom(3.0F);
        this.monitor.attachCamera(this.currentDevice.snapshot);
    } else if ((paramInt1 == 2) && (paramInt2 == 3)) {
        LogHelper.v("LiveViewActivity", "finish This Activity");
        finish();
    } else if (paramInt2 == 123) {

        Intent localIntent = new Intent(this, LiveViewYLianNvrActivity.class);
        Bundle localBundle = new Bundle();
        localBundle.putString("dev_uuid", this.devUuid);
        localBundle.putString("dev_uid", this.deviceUid);
        localBundle.putByteArray("snapshot", null);
        localBundle.putInt("camera_channel", this.streamType);
        localIntent.putExtras(localBundle);
        setResult(123, localIntent);
        finish();
    }
    else if (paramInt2 == 1112) {

        // The extracted uid is discarded. This branch assumes the returned intent and its extras
        // are non-null, or it throws NullPointerException.
        paramIntent.getExtras().getString("dev_uid");
        Intent localIntent2 = paramIntent;
        // Forwards the child's intent unchanged under result code 33333.
        setResult(33333, localIntent2);
        finish();
    }
    else {
        // Request 2 with result 100 also forwards under 33333. It is reached only when none of the
        // earlier result codes matched.
        if ((paramInt1 == 2) && (paramInt2 == 100)) {
            setResult(33333, paramIntent);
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
                // In landscape, back first returns to portrait instead of leaving. Orientation 1
                // (portrait) followed by 4 (sensor) forces portrait now and then lets the device
                // rotate freely again.
                System.gc();
                landscape = false;
                setRequestedOrientation(1);
                setRequestedOrientation(4);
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
            // Portrait only; the landscape variant is the live_calendar_vertical_fl case below. 17
            // is Gravity.CENTER.
            if (!landscape) {
                this.sdSelectPopup.showAtLocation(this.anchorView, 17, 0, 0);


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
                this.sdSelectPopup.showAtLocation(this.anchorView, 17, 0, 0);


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
            // falls through: also closes the confirm popup
        case R.id.button_in_1:
            // The 200 ms sleep runs on the thread that delivered the click, pausing it after the
            // popup closes.
            this.confirmPopup.dismiss();
            try
            {
                Thread.sleep(200L);
            }
            catch (InterruptedException localInterruptedException1)
            {
                localInterruptedException1.printStackTrace();
            }
            break;
        case R.id.button_in_2:
            this.confirmPopup.dismiss();
            try
            {
                Thread.sleep(200L);
            }
            catch (InterruptedException localInterruptedException2)
            {
                localInterruptedException2.printStackTrace();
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
                this.popupWindow.showAtLocation(this.anchorView, 17, 0, 0);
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
            // landscape with orientation 0.
            if (this.landscape)
            {
                this.landscape = false;
                setRequestedOrientation(1);

                setRequestedOrientation(4);
                break;
            }
           if (!this.landscape)
            {
                this.landscape = true;
                setRequestedOrientation(0);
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
                    public void onAnimationEnd(Animation paramAnonymousAnimation)
                    {
                        LiveViewYLianNvrActivity.this.saveImage.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation paramAnonymousAnimation) {}

                    public void onAnimationStart(Animation paramAnonymousAnimation) {}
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
            setOverlayVisible(this.otherChooseShown ? false : ptzFlagTemp);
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
            catch (InterruptedException localInterruptedException3)
            {
                localInterruptedException3.printStackTrace();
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

}
