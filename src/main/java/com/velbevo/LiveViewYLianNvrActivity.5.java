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
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.record.RecordHelper;
import com.elneren.echo.AudioEchoPlayer;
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
import com.sylato.util.StringUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import java.util.Comparator;
import java.util.List;

/**
 * Both orientation builders re-inflate the whole layout, so every view field is re-looked-up after
 * setContentView. Stream quality, IR settings and reconnects all go through channelManagement with
 * deviceUid and channelIndex. Callers of the setup methods rely on initViews having filled fields
 * such as speakerButton, soundButton, vgaText and regulateText before those fields are styled.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity implements GestureDetector.OnGestureListener,
        View.OnClickListener, ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener,
        AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack,
        BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer,
        CustomAudioRecorder.AudioRecordResult {
    /**
     * Static, so it is shared by every instance. exitLivePlay posts its exit message here whenever
     * it is non-null.
     */
    public static Handler liveHandler;
    Dialog loadingDialog;
    int p2pMode;
    boolean flagF;

    FrameLayout containerLayout;

    RelativeLayout contentLayout;

    private boolean landscape = false;

    boolean muted = false;

    int brightness = 0;

    int cameraIndex = 0;

    RelativeLayout controlBottomLayout;

    int brightnessLevel = 0;

    int itemCount = 0;
    boolean firstLoad = true;

    int[] frameHeights;
    private boolean isPresetLoaded;

    private LinearLayout emptyPresetLayout;
    private TextView emptyPresetText;

    /**
     * Selects the stream requested from the device and the highlighted quality button: 2 shows the
     * VGA label, 1 the HD label and 3 the 1080p label. The default of 2 means a fresh screen
     * starts on VGA.
     */
    private int streamType = 2;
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
    private PopupWindow popupWindow;

    private Button speakerButton;
    private int channelIndex = 0;

    private String devUuid;
    private String deviceUid;
    private String deviceName;

    private boolean livePlaying = false;
    private RelativeLayout bottomControlLayout;

    private FrameLayout vgaLayout;

    private FrameLayout hdLayout;
    private TextView vgaText;

    private TextView regulateText;
    private ImageView regulateIcon;
    private ImageView goImage;
    private ImageView soundButton;
    /**
     * Current bottom-panel mode as last passed to setLiveMode. The switch acts on 101 to 104.
     */
    private int bitmapMode;
    private ListView presetListView;
    private LinearLayout presetPanelLayout;
    private LinearLayout photoPanelLayout;
    private LinearLayout nvrListLayout;
    private LinearLayout presetInfoLayout;
    private LinearLayout playbackPanelLayout;
    private List<PresetInfo> presetList;
    private boolean isBackMode;

    private TextView statusView;
    private TextView fpsLabel;
    private TextView fpsValue;
    /**
     * Removed from deviceHandler in exitLivePlay so it cannot run after the activity has finished.
     */
    Runnable pendingTask;
    int counter;
    RecordHelper recorder;
    Bitmap snapshotBitmap;
    private FrameLayout leftToggleLayout;
    private FrameLayout rightToggleLayout;
    /**
     * Read by updatePresetToggle: 1 highlights the left toggle, 2 the right, and any other value
     * clears both.
     */
    private int currentPresetIndex;

    private boolean audioOn;
    private boolean frameNotifyEnabled;
    private Handler controlHandler;
    private View anchorView;

    private boolean talking;

    private Monitor monitor;
    TextView ssidText;

    private MyProgressBar progressBar;
    private TextView titleText;

    TextView statusText;

    TextView infoText2;

    TextView infoText3;

    TextView hintText;

    ImageView previewImage;
    private DeviceInfo currentDevice;

    EditTextDrawable.DrawableListener drawableListener;

    /**
     * Orders ImageInfo objects newest first by lastModifed. Raw Object arguments are cast, so any
     * non-ImageInfo element throws ClassCastException during sorting.
     */
    private class ImageInfoComparator implements Comparator {

        @Override
        public int compare(Object imgInfo1, Object imgInfo2) {
            return compareByModifiedTime((ImageInfo) imgInfo1, (ImageInfo) imgInfo2);
        }

        /**
         * With info1.lastModifed = 5 and info2.lastModifed = 8 the difference is 3, so the result
         * is 1 and info1 sorts after info2. If info2 is null the result is -1 whatever info1 is,
         * including when both are null. If only info1 is null the result is 1.
         */
        public int compareByModifiedTime(ImageInfo info1, ImageInfo info2) {
            int result = -1;
            if (info2 != null) {
                if (info1 == null)
                    return 1;
                // The two nested tests split the difference into three cases: negative gives -1,
                // zero gives 0, positive gives 1.
                if (info2.lastModifed - info1.lastModifed >= 0) {
                    if (info2.lastModifed - info1.lastModifed <= 0)
                        result = 0;
                    else
                        result = 1;
                } else {
                    result = -1;
                }
            }
            return result;
        }

    }

    /**
     * Pages are ready-made View objects. instantiateItem attaches the same instance that
     * destroyItem later detaches, and isViewFromObject matches by identity.
     */
    private class ViewPagerAdapter extends PagerAdapter {
        List<View> views;
        /**
         * Number of upcoming getItemPosition calls that must still answer POSITION_NONE after a
         * data change.
         */
        private int pendingNotifyCount = 0;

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

        /**
         * Answering POSITION_NONE tells ViewPager the page is gone, so it destroys and
         * re-instantiates it. The counter makes that happen once per page after each
         * notifyDataSetChanged; after that, the default answer applies.
         */
        @Override
        public int getItemPosition(Object object) {
            int stat = POSITION_NONE;
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                stat = POSITION_NONE;
            } else {
                stat = super.getItemPosition(object);
            }
            return stat;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * The counter is set before the superclass call, because that call is what triggers the
         * getItemPosition queries. With 3 views, the next 3 queries all return POSITION_NONE.
         */
        @Override
        public void notifyDataSetChanged() {
            pendingNotifyCount = getCount();
            super.notifyDataSetChanged();
        }
    }

    //module UI 切换
    private void updatePresetToggle(int paramInt) {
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
    private void applyIrParam(int paramInt) {
        MainCameraFragment.channelManagement.SetIRParam(deviceUid, paramInt, channelIndex);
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
        progressBar.show();
        // Detaches the monitor from the camera before the result is built and the stream is
        // stopped.
        if (monitor != null) {
            monitor.deattachCamera();
        }
        LogHelper.i("IOTCamera", "111111111111111111111111111");
        stopSpeaking();
        // The caller gets the device identifiers with a null snapshot. The camera_channel key
        // holds streamType, not channelIndex.
        Bundle localBundle = new Bundle();
        localBundle.putString("dev_uuid", devUuid);
        localBundle.putString("dev_uid", deviceUid);
        localBundle.putByteArray("snapshot", null);
        localBundle.putInt("camera_channel", this.streamType);

        Intent localIntent = new Intent();
        localIntent.putExtras(localBundle);
        setResult(-1, localIntent);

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
        getWindow().setFlags(128, 128);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);


        // setContentView replaces the whole view tree, so monitor and every other view must be
        // looked up again below. The old references would point at detached views.
        setContentView(R.layout.new_nvr_live_view_landscape);
        monitor = null;
        monitor = (Monitor) findViewById(R.id.monitorLayout);
        monitor.setIsHorizontal(true);
        anchorView = (View) findViewById(R.id.mview_rl);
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
        getWindow().setFlags(128, 128);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        setContentView(R.layout.new_nvr_live_view_portrait);
        // Hiding the action bar keeps the fullscreen layout from being pushed down.
        getSupportActionBar().hide();
        this.landscape = false;
        anchorView = (View) findViewById(R.id.mview_rl);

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

}
