/*
 * Android screen for an NVR channel's live view. It fetches and lists PTZ presets, sends speaker
 * and mic volume, and relays two-way audio. It also seeks the recorded-video timeline and reports
 * SD-card format results. Device callbacks come in through the listener methods, and each result
 * reaches the UI through runOnUiThread, uiHandler, or numbered messages on presetHandler (2, 995,
 * 997). Shared flags decide which callbacks take effect: foreground decides whether preset-list
 * entries are accepted, talking decides whether audio is forwarded, and firstCapability makes sure
 * the preset-capability message is only posted once.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.pixpo.gaotong.R;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.MyCamera;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.bean.UpdateType;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.DateUtils;
import com.sylato.util.LogHelper;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.SteViewPage;
import com.view.timeline.MyHorizontalScrollView;
import com.media.callback.CameraEventCallback;
import com.media.callback.DeviceStateListener;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import java.util.Comparator;
import java.util.List;

/**
 * Implements many device callback interfaces, but most of them have empty bodies here. Only preset
 * listing, capability info, SD formatting, audio relay and timeline callbacks have any effect.
 */
@SuppressLint("NewApi")
public class LiveViewYLianNvrActivity extends BaseActivity implements View.OnClickListener, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult, IRegisterIOTCListener, CameraEventCallback, DeviceStateListener, BridgeService.CallBack_GSetSystemParmCallbackResult, getCountBack, BridgeService.PlayInterface, ViewSwitcher.ViewFactory, AudioEchoPlayer.AudioEchoListener, GestureDetector.OnGestureListener {
    Resources resources;
    ImageView previewImage;
    TextView hintText;
    RelativeLayout topBar;
    RelativeLayout bottomBar;
    RelativeLayout contentLayout;
    private LinearLayout layoupj;
    private LinearLayout presetInfoLayout;
    private LinearLayout volumeSettingLayout;
    private PopupWindow xtPopupWindow;
    private View popupj;
    private ListView presetListView;
    private LinearLayout noPresetTipsLayout;
    private TextView getPresetTipText;
    private ImageView goImage2;
    private ImageView iconImage;
    private LinearLayout addPresetLayout;
    private SteViewPage channelPager;
    private RadioGroup pageIndicatorGroup;
    private FrameLayout rootFrame;
    private LinearLayout nvrListLayout;
    private TextView timeText;
    private MyProgressBar progressBar;
    private SeekBar sbs;
    private SeekBar sbm;
    /**
     * While true, initViewsOnce binds nothing, so every view it looks up stays null.
     */
    private boolean landscape = false;
    boolean listFlag = false;
    int itemCount = 0;
    int currentPage = 0;
    int pageCount = 0;
    int audioCodec = 0;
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
    boolean controlsHidden = true;
    boolean firstLoad = true;
    AVIOCTRLDEFs.PtzInfoEventStruct ptzInfo = new AVIOCTRLDEFs.PtzInfoEventStruct();
    /**
     * When non-null, each timeline seek clears it together with the EchoFrameQueue singleton, so
     * audio from before the seek is not played.
     */
    private EchoFrameQueue audioBuffer = null;
    /**
     * Created lazily by the first AudioEchoData call; that call's data is dropped.
     */
    private CustomAudioRecorder audioRecorder = null;
    private boolean showPresetPopup = false;
    /**
     * Opens the gate for Callback_GetPresetList. showPresetPopup3 sets it to true just before
     * requesting the list, and it goes back to false when the finished flag arrives, so stray
     * entries after that are ignored.
     */
    private boolean foreground = false;
    /**
     * Updated from fgSupportPreset on every capability callback (1 means supported). It decides
     * whether the add-preset row and goImage2 are shown.
     */
    private boolean presetSupported = false;
    private boolean firstCapability = true;
    /**
     * Chooses the seek call in TimeLinePlayStatecallback: 1 uses the NVR bitmap seek and 2 uses
     * the SD bitmap seek. Any other value skips the device seek, but the rest of that method still
     * runs.
     */
    private int playbackMode;
    private Handler presetHandler;
    private Handler uiHandler;
    private byte playbackChannel;
    private String deviceUid;
    private int channelIndex;
    private DeviceInfo currentDevice;
    private DeviceInfo nvrDevice;
    /**
     * Both AudioEchoData and AudioRecordData drop their data unless this is true.
     */
    private boolean talking;
    /**
     * When it is 0, setupNvrListLayout falls back to the measured height of nvrListLayout.
     */
    private int gridHeight;
    PresetAdapter presetAdapter;
    PopupWindow presetPopup;
    MyHorizontalScrollView MyScrollView;
    boolean presetMode;
    private boolean isPresetLoaded;
    private List<PresetInfo> presetList;
    /**
     * Goes up by one on every accepted timeline seek and is sent with the seek request as its
     * group number.
     */
    private int groupCount;

    private Drawable drawableBackground;
    private EditTextDrawable connectPwdEdit;
    private Drawable hidePasswordIcon;
    private boolean passwordShown;

    /**
     * Sorts ImageInfo entries newest first by lastModifed. For example, lfs=100 and rls=200 gives
     * 200-100>0, so it returns 1 and lfs goes after rls. A null on the left returns 1 and a null
     * on the right returns -1, so a null is placed after a non-null entry.
     */
    private class ImageInfoComparator implements Comparator {

        public int compareByModifiedTime(ImageInfo lfs, ImageInfo rls) {
            if (rls != null) {
                if (lfs == null) {
                    return 1;
                } else if (rls.lastModifed - lfs.lastModifed < 0) {
                    return -1;
                } else if (rls.lastModifed - lfs.lastModifed > 0) {
                    return 1;
                }
            } else {
                return -1;
            }
            return 0;
        }

        @Override
        public int compare(Object lhs, Object rhs) {
            // This is a raw Comparator, so the casts throw ClassCastException if anything other
            // than an ImageInfo is compared.
            return compareByModifiedTime((ImageInfo) lhs, (ImageInfo) rhs);
        }
    }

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
     * A result of 0 counts as success. On success it marks the SD card as formatting and, if a
     * device is bound, asks for fresh advance info. Every other value shows the failure toast.
     */
    @Override
    public void CallBack_SetFormatSDParamCallback(String did, final int result, int mcu) {
        final int finalresult = result;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (finalresult == 0) {
                    showToast(R.string.tips_format_sdcard_successing);
                    MainCameraFragment.setFormattingSD(true);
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
     * bitmap seek chosen by playbackMode with a new groupCount, restarts talk, clears the audio
     * buffers, moves the timeline after 100 ms and shows the time text and progress bar.
     */
    @Override
    public void TimeLinePlayStatecallback(final int position) {
        if (position >= 0) {
            groupCount++;
            // Live streams on this channel are stopped before the seek, so live and playback data
            // do not mix.
            MainCameraFragment.channelManagement.StopAllPPPPLivestream(deviceUid, channelIndex);
            if (1 == playbackMode) {
                if (currentDevice != null)
                    MainCameraFragment.channelManagement.SeekNVRBitMapPlayBack(deviceUid, channelIndex, currentDevice.getiChannel(), position, 0L, groupCount);
            } else if (playbackMode == 2) {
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
                if (!MyScrollView.isOperating) {
                    // Offset from the start of today's timeline. For example, a start of 1000 and
                    // a position of 4600 give a seek of 3600.
                    int seekQuickTime = position - MyScrollView.getToadyStartTime();//定位快速回放文件的偏移量
                    // Registers this activity as the count callback before seekToTime runs.
                    MainCameraFragment.channelManagement.setgetCountBack(LiveViewYLianNvrActivity.this);

                    MyScrollView.seekToTime(seekQuickTime);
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
}
