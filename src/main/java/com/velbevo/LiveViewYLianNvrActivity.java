/*
 * An Android activity that declares itself the target for gesture, click, camera-event,
 * device-state, audio-echo, IOTC, system-parameter, playback, buffer-clearing and audio-record
 * callbacks, and keeps in its fields the widgets, handlers, device records, preset and image lists
 * those callbacks share. The only logic here is the nested pager adapter, which pages a
 * caller-supplied list of views and forces every page to be rebuilt after each data change.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.camera.callback.CameraEventCallback;
import com.camera.callback.DeviceStateListener;
import com.record.RecordHelper;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.base.BaseActivity;
import com.sylato.bean.BitMapTimeData;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PresetControlPanelDialog;
import com.sylato.widget.SteViewPage;
import com.video.player.VideoPlayerHelper;
import com.view.timeline.MyHorizontalScrollView;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import kankan.wheel.widget.a.l;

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
                // -2 is PagerAdapter.POSITION_NONE, which makes the ViewPager destroy the item and
                // instantiate it again. With three pages, notifyDataSetChanged sets the count to
                // 3, the pager asks about each of its three items and gets -2 while the count
                // drops 3, 2, 1, 0; later calls fall through to the default POSITION_UNCHANGED.
                i = -2;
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
    /**
     * Static, so a single handler slot is shared by every instance of this activity and can be
     * reached without a reference to one.
     */
    public static Handler liveHandler;
    int displayMode;
    FrameLayout containerLayout;
    Dialog loadingDialog;
    PresetControlPanelDialog presetPanel;
    RelativeLayout contentLayout;
    private TextView titleText;
    private FrameLayout playbackPanelLayout;
    private FrameLayout photoPanelLayout;
    private FrameLayout otherPanelLayout;
    private FrameLayout hdLayout;
    private FrameLayout vgaLayout;
    private FrameLayout loudspeakerLayout;
    private FrameLayout leftToggleLayout;
    private FrameLayout rightToggleLayout;
    private LinearLayout presetPanelLayout;
    private LinearLayout nvrListLayout;
    private LinearLayout volumeSettingLayout;
    private FrameLayout duoTabFrame0;
    private FrameLayout duoTabFrame1;
    private FrameLayout duoTabFrame2;
    private String deviceName;
    private TextView vgaText;
    private TextView regulateText;
    private PopupWindow popupWindow;
    private View popupView;
    private View sdSelectView;
    PopupWindow presetPopup;
    Animation fadeAnimation;
    protected BitMapTimeData bitmapTimeData;
    MyHorizontalScrollView timelineScrollView;
    long lastTouchTime;
    int scrollStartX;
    int scrollStartY;
    int scrollEndX;
    int scrollEndY;
    int scrollDistance;
    View timelineView;
    private LinearLayout bottomNavLayout;
    private ImageView backImage;
    private TextView timeText;
    private ImageView soundButton;
    private ImageView amplifyButton;
    private ImageView goImage;
    private ImageView talkIndicator;
    private ImageView videoImage;
    private ImageView regulateIcon;
    private Button speakerButton;
    private FrameLayout rootFrame;
    private FrameLayout triTabFrame0;
    RelativeLayout bottomBar;
    private TextView liveTimeText;
    private TextView playButtonText;
    private TextView channelText;
    private TextView statusText;
    private ImageView loadingImage;
    private Animation loadingAnimation;
    private ImageView clarityImage;
    private ImageView deviceIcon;
    private ImageView backImage2;
    private byte ptzCommand;
    private String deviceUid;
    private String deviceAccount;
    private int channelIndex;
    private boolean isTalking;
    private ListView presetListView;
    private LinearLayout emptyPresetLayout;
    private TextView presetTitleText;
    private TextView speedText;
    private ImageView zoomInImage;
    private ImageView zoomOutImage;
    private TextView pageText;
    private SteViewPage channelViewPager;
    private RadioGroup pageIndicatorGroup;
    private FrameLayout triTabFrame1;
    private View groupPopupView;
    private PopupWindow groupPopup;
    private Button createButton;
    private Button cancelButton;
    private PopupWindow settingPopup;
    private View settingPopupView;
    private GestureDetector gestureDetector;
    private LinearLayout presetInfoLayout;
    private LinearLayout basicInfoLayout;
    private LinearLayout addPresetLayout;
    private LinearLayout emptyView;
    private RelativeLayout bottomMenuLayout;
    private ListView channelListView;
    private l wheelAdapter;
    private RelativeLayout bottomControlLayout;
    private ActionClickListener actionListener;
    private int videoQuality;
    private TextView brightnessText;
    private TextView contrastText;
    private MyProgressBar progressBar;
    private ChannelListAdapter channelListAdapter;
    private ArrayList<String> channelNames;
    private ViewPagerAdapter viewPagerAdapter;
    private Drawable rightDrawable;
    private EditTextDrawable connectPwdEdit;
    private Drawable leftDrawable;
    private boolean passwordVisible;
    private SeekBar contrastSeekBar;
    private SeekBar brightnessSeekBar;
    private LinearLayout seekBarLayout;
    private String connectPassword;
    private boolean isFullScreen;
    private int screenWidth;
    private LinearLayout timelineLayout;
    private ArrayList<ImageInfo> imageInfoList;
    private boolean isPlayback;
    private int selectedStart;
    private int selectedEnd;
    private PopupWindow datePopup;
    private View datePopupView;
    private FrameLayout triTabFrame2;
    private FrameLayout quadTabFrame0;
    private kankan.wheel.widget.timewheeltools.f timeWheel;
    private PopupWindow timePopup;
    private Button timeConfirmButton;
    private Button timeCancelButton;
    Resources resources;
    String uid;
    ImageView previewImage;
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
    public int videoWidth = 0;
    public int videoHeight = 0;
    /**
     * Starts true and is never reset in this class, so it reads true until another part of the
     * class clears it.
     */
    boolean isFirstFrame = true;
    boolean isControllerVisible = true;
    /**
     * Built once per activity instance and reused rather than allocated per event.
     */
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
    private EchoFrameQueue talkFrameQueue = null;
    private CustomAudioRecorder audioRecorder = null;
    /**
     * Starts at 2 rather than the int default of 0.
     */
    private int streamType = 2;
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
    private boolean isPaused = false;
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
    private Handler controlHandler;
    int retryCount;
    Runnable hideRunnable;
    boolean isHiding;
    private Handler uiHandler;
    private String currentTime;
    private DeviceInfo deviceInfo;
    private DeviceInfo nvrDeviceInfo;
    private DeviceInfo channelDeviceInfo;
    private boolean isNvr;
    private boolean isChannelChanged;
    private Monitor monitor;
    boolean hasVideo;
    private long startTime;
    private long endTime;
    private int currentPage;
    EditTextDrawable.DrawableListener drawableListener;
    ImageListAdapter imageListAdapter;
    VideoPlayerHelper videoPlayer;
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
    private boolean isPresetLoaded;
    RecordHelper recordHelper;
    boolean isRecordingVideo;
    private boolean isPresetChanged;
    private List<PresetInfo> presetList;
    PresetControlPanelDialog.PresetControl presetControl;
    private int presetCount;
    private boolean isLoadingImages;
    private boolean hasMoreImages;
    private List<ImageInfo> imageList;
    /**
     * A TreeMap keeps its String keys in ascending lexicographic order, so iteration always visits
     * the date groups in sorted key order.
     */
    private TreeMap<String, ArrayList<ImageInfo>> imagesByDate;
    private Handler imageHandler;
    private int imagePage;
    int timelineStart;
    int timelineEnd;
    int timelineOffset;
    /**
     * Starts false, the Java default, until set elsewhere in the class.
     */
    private boolean isDestroyed;
}
