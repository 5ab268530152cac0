/*
 * Runs the live-view screen for one camera identified by deviceUid, and handles device callbacks
 * for Wi-Fi, MAC, IP, arming, presets and parameter results. Most callbacks arrive off the main
 * thread, so they either post Messages to uiHandler, presetHandler or updateHandler, or wrap view
 * updates in runOnUiThread. setupDeviceAndViews picks the portrait or landscape layout, registers
 * the singleton callback managers and then queries the device, so the callbacks are in place
 * before any reply arrives. Audio listening (startAudio/stopAudio) and intercom
 * (startTalk/stopTalk) share the EchoFrameQueue and AudioEchoPlayer singletons. countback
 * throttles playback from a reported count.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;
import com.baidu.push.DevIpAddressCallback_Manager;
import com.baidu.push.DevIpAddressInterface;
import com.baidu.push.GetProtectStateCallback_Manager;
import com.baidu.push.ProtectStatebackInterface;
import com.baidu.push.PushWifiStateCallback_Manager;
import com.baidu.push.PushWifiStatebackInterface;
import com.device.callback.CameraEventCallback;
import com.device.callback.DeviceStateListener;
import com.pixpo.gaotong.R;
import com.wifi.manager.WifiListManager;
import com.wifi.callback.WifiListCallback;
import com.elneren.echo.AudioEchoPlayer;
import com.elneren.echo.EchoFrameQueue;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.Monitor;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.adapter.CameraGridViewAdapter;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DevIpInfo;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.bean.PresetInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.MacAddressGetback_Manager;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.manager.callbackif.MacAddressInterface;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.LogHelper;
import com.sylato.util.StringUtils;
import com.sylato.util.ToastUtils;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PresetControlPanelDialog;
import com.view.timeline.MyHorizontalScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity implements GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener, AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult
{

    /**
     * Static, so every instance of this activity shares one list; the Wi-Fi list callback replaces
     * its whole contents before it signals message 10240.
     */
    private static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();
    private FrameLayout previewFrame;
    Dialog dialog;
    PresetControlPanelDialog presetDialog;
    private CameraGridViewAdapter cameraAdapter;
    private TextView nameText;
    private ImageView presetButton;
    private ImageView soundButton;
    private ImageView fullscreenImage;
    private ImageView loudspeakerIcon;
    MyHorizontalScrollView timelineScrollView;
    private String deviceUid;
    private int cameraIndex;
    private TextView numberText;
    private TextView errorText;
    private MyProgressBar progressBar;
    private LinearLayout ipInfoLayout;
    private TextView ipAddressView;
    private TextView dayText;
    private TextView gatewayText;
    private TextView dnsText;
    private TextView macAddressText;
    private RelativeLayout hourLayout;
    /**
     * When true, countback neither pauses nor resumes playback.
     */
    private boolean isPaused2;
    TextView infoText;
    TextView hintText;
    TextView statusText;
    TextView detailText;
    RelativeLayout controlBottomLayout;
    RelativeLayout controlBar2;
    private boolean isLandscape;
    private boolean isPaused;
    private AudioEchoPlayer audioEchoHelper;
    int touchStartX;
    int touchStartY;
    int touchEndX;
    int touchEndY;
    int screenWidth;
    int screenHeight;
    int zoomStep;
    boolean isConnected;
    boolean isZoomed;
    /**
     * Taken from EchoFrameQueue.getInstance() each time audio or talk starts, so all users work on
     * the same queue.
     */
    private EchoFrameQueue audioBuffer;
    private CustomAudioRecorder audioRecorder;
    /**
     * Set true at the start of setupDeviceAndViews and cleared right after message 995 is
     * scheduled.
     */
    private boolean firstRun;
    private Handler mainHandler2;
    private Handler presetHandler;
    private Handler uiHandler;
    private DeviceInfo deviceInfo;
    /**
     * True while listening is on; it is set after the start commands are issued and cleared first
     * thing in stopAudio.
     */
    private boolean audioActive;
    private boolean duplexFlag;
    private Monitor monitor;
    boolean isCaptureOn;
    Bitmap bitmap;
    /**
     * Tracks whether the landscape control bars are shown; toggleControlBar flips it on each call.
     */
    boolean isGestureEnabled;
    private List<PresetInfo> presetList;
    /**
     * The count at which countback last paused or resumed; new counts must move beyond it in the
     * same direction to add to the streak.
     */
    int lastCount;
    /**
     * Shared by the high and low branches of countback and reset to 0 only when one of them acts,
     * so steps in either direction add to the same total.
     */
    int countStreak;
    @SuppressLint("HandlerLeak")
    private Handler updateHandler;
    long lastTouchTime;

    @Override
    public void callBackRecordFileSearchResult(String UID, byte[] strFileName, int nIsSucess, long fileSize, int nRecordType, int nRecordFileTime, int year, int mon) {

    }

    /**
     * Forwards a parameter-set result to uiHandler only while this activity is the running one and
     * the UID matches; the Message's what is the parameter type and the result is in the Bundle
     * under "Result".
     */
    @Override
    public void callBackSetSystemParamsResult(String UID, int paramType, int result) {
        if (MainCameraFragment.getRunningActivityName(getClass().getSimpleName()) && UID.equals(deviceUid)) {
            Bundle localbundle = new Bundle();
            localbundle.putInt("Result", result);
            Message localmessage = new Message();
            localmessage.what = paramType;
            localmessage.setData(localbundle);
            uiHandler.sendMessage(localmessage);
        }

    }

    @Override
    public void callBack_PlayBackControlResult(String UID, int paramType, int result) {

    }

    @Override
    public void callBack_PushEventData(String UID, byte[] imgBuf, int size, int evtType, int channel, int evtTime, int strMon, int strDay, int evtNum, int buffResultSize) {

    }

    /**
     * Updates only the first preset whose index is 31: it marks it as guarded, then copies the
     * name and the two numeric values over, and returns. If the list has no such entry, the call
     * has no effect.
     */
    @Override
    public void callback_GetPresetGuradsInfo(String did, final String pst_name, int nGuards, int wDelaySec, int bEnable) {
        for (PresetInfo presetinfo : presetList) {
            if (presetinfo.getPresetIndex() != 31) {
                continue;
            }
            presetinfo.setGurads(true);
            presetinfo.setPresetName(pst_name);
            presetinfo.setFgSwitch(wDelaySec);
            presetinfo.setwDelaySec(bEnable);
            return;
        }

    }

    /**
     * On success the dialog's add state is changed before it is dismissed, and message 999 reaches
     * presetHandler 300 ms later. On failure message 1000 is sent after 100 ms.
     */
    @Override
    public void callback_presetAddSuccess(boolean result) {
        if (result) {
            if (presetDialog != null) {
                presetDialog.changeAddStatus();
                presetDialog.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(999, 300);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    /**
     * The delete result follows the same pattern as add: 998 after 300 ms on success, or 1000
     * after 100 ms on failure.
     */
    @Override
    public void callback_presetDelOneSuccess(boolean result) {

        if (result) {
            if (presetDialog != null) {
                presetDialog.dismiss();
            }
            presetHandler.sendEmptyMessageDelayed(998, 300);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    /**
     * This result closes the generic dialog, not presetDialog, and sends 996 on success; both
     * outcomes are delayed by 100 ms.
     */
    @Override
    public void callback_presetReSuccess(boolean result) {

        if (result) {
            if (dialog != null) {
                dialog.dismiss();
            }

            presetHandler.sendEmptyMessageDelayed(996, 100);
        } else {
            presetHandler.sendEmptyMessageDelayed(1000, 100);
        }
    }

    // Pauses or resumes the stream once the reported count keeps rising above 300 or falling below 150
    @Override
    public void countback(int count) {

        // Counts between 150 and 300 change nothing. Example with lastCount 0 and count 310 on
        // every call: each call raises countStreak, and on the 11th call countStreak becomes 11,
        // so lastCount becomes 310, the streak resets and playback pauses. After that, later
        // counts must be above 310 to build a new streak.
        if (count > 300) {
            if (count > lastCount) {
                countStreak++;
                // The streak must go past 10, so eleven qualifying calls are needed, and the calls
                // need not come one after another.
                if (countStreak > 10) {
                    lastCount = count;
                    countStreak = 0;
                    if (!isPaused2) {
                        pausePlayback();
                    }
                }
            }
        } else if (count < 150) {
            if (count < lastCount) {
                countStreak++;
                if (countStreak > 10) {
                    lastCount = count;
                    countStreak = 0;
                    if (!isPaused2) {
                        resumePlayback();
                    }
                }
            }
        }
    }

    /**
     * Checks in a loop until activity.dirty is set. Once more than 60 seconds have passed since
     * activity.lastActivityTime2, it sends message 123 to uiHandler if idleNotified is false and
     * sets dirty, which ends the loop. The timestamp is reset each time the 60-second window
     * passes.
     */
    class IdleCheckThread extends Thread
    {
        LiveViewYLianIPCActivity activity;

        @Override
        public void run() {
            do {
                if (System.currentTimeMillis() - activity.lastActivityTime2 > 60 * 1000) {
                    if (!activity.idleNotified) {
                        Message localmessage = new Message();
                        localmessage.what = 123;
                        activity.uiHandler.sendMessage(localmessage);
                        activity.idleNotified = false;
                        activity.dirty = true;
                    }
                    activity.lastActivityTime2 = System.currentTimeMillis();
                }
            } while (!activity.dirty);

        }
    }

    /**
     * Orders ImageInfo objects by lastModifed, largest first, and places null entries after
     * non-null ones.
     */
    private class ImageInfoComparator implements Comparator {

        public int compareModified(ImageInfo left, ImageInfo right) {
            if (right == null)
                return -1;
            else if (left == null)
                return 1;

            // Example: left 2000 and right 1000 give -1000, so the result is -1 and left, the
            // newer entry, sorts first.
            if (right.lastModifed - left.lastModifed < 0)
                return -1;
            if (right.lastModifed - left.lastModifed > 0)
                return 1;
            else
                return 0;

        }

        /**
         * Casts both arguments to ImageInfo, so a list holding any other type throws
         * ClassCastException when sorted.
         */
        @Override
        public int compare(Object obj1, Object obj2) {

            ImageInfo left = (ImageInfo) obj1;
            ImageInfo right = (ImageInfo) obj2;
            return compareModified(left, right);

        }
    }

    /**
     * Listening begins with local playback from the shared queue, which is cleared first so old
     * frames are not played. On devices whose getFgSupportAudioIn() is 0, the audio thread start
     * is requested at once and the live audio command 300 ms later.
     */
    protected void startAudio() {
        LogHelper.i("onTouch", "button_say.StartAudio");
        audioBuffer = EchoFrameQueue.getInstance();
        audioEchoHelper = AudioEchoPlayer.getInstance(audioBuffer, this, this);

        // Called before the synchronized block, so it runs before the queue is cleared.
        resumePlayback2();
        synchronized (this) {
            isCaptureOn = true;
            audioBuffer.clear();
            audioEchoHelper.startPlaybackNormal();
            if (deviceInfo.getFgSupportAudioIn() == 0) {
                MainCameraFragment.channelIpcManagement.PPPPStartAudio_Thread(deviceUid);
            }
            // The delayed runnable checks the capability again when it runs on uiHandler's thread.
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    if (deviceInfo.getFgSupportAudioIn() == 0) {
                        MainCameraFragment.channelIpcManagement.PPPPStartAudio_CMD_Live(deviceUid);
                    }
                }
            }, 300);
        }
        audioActive = true;
        soundButton.setBackgroundResource(R.drawable.selector_live_sound_img);

    }

    /**
     * Undoes startAudio in reverse order: the live audio command stops first and the audio thread
     * 300 ms later, and then any intercom is ended as well.
     */
    protected void stopAudio() {
        audioActive = false;
        // The button change is posted with runOnUiThread because this method may be called from a
        // non-UI thread.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                soundButton.setBackgroundResource(R.drawable.selector_live_sound_mute_img);

            }
        });
        synchronized (this) {
            if (deviceInfo.getFgSupportAudioIn() == 0) {
                MainCameraFragment.channelIpcManagement.PPPPStopAudio_CMD_Live(deviceUid);
            }
            uiHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (deviceInfo.getFgSupportAudioIn() == 0) {
                        MainCameraFragment.channelIpcManagement.PPPPStopAudioThread_Audio(deviceUid);
                    }
                }
            }, 300);
        }
        // Stopping listening always ends talk too, so the loudspeaker icon and duplexFlag are
        // reset even if talk was never started.
        stopTalk();
    }

    /**
     * Gets the same queue and player singletons as startAudio, so talk works whether or not
     * listening is on.
     */
    protected void startTalk() {
        audioBuffer = EchoFrameQueue.getInstance();
        audioEchoHelper = AudioEchoPlayer.getInstance(audioBuffer, this, this);
        resumePlayback2();
        // duplexFlag and the loudspeaker icon change even when audioRecorder is null, although
        // recording and the talk command are skipped in that case.
        duplexFlag = true;
        if (fullscreenImage != null) {
            fullscreenImage.setVisibility(View.VISIBLE);
        }
        loudspeakerIcon.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker_press);

        LogHelper.i("onTouch", "button_say.StartTalk");
        // Recording starts before its buffer is cleared, and the device talk channel opens only
        // after both steps.
        if (audioRecorder != null) {
            audioRecorder.StartRecord();
            audioRecorder.clearAllBuffer();
            MainCameraFragment.channelIpcManagement.PPPPStartTalk(deviceUid);
        }
    }

    protected void stopTalk() {
        LogHelper.i("onTouch", "button_say.StopTalk");
        if (fullscreenImage != null) {
            fullscreenImage.setVisibility(View.GONE);
        }
        // stopPlayback and the device stop-talk command run only when a recorder exists; the flag
        // and icon reset below run in every case.
        if (audioRecorder != null) {
            audioRecorder.StopRecord();
            stopPlayback();
            MainCameraFragment.channelIpcManagement.PPPPStopTalk(deviceUid);
        }
        duplexFlag = false;
        loudspeakerIcon.setBackgroundResource(R.drawable.live_downbar_icon_loudspeaker);

    }

    @Override
    public void getNvrDeviceInfoCallback(String did, String deviceType, String sysVer, String sysNetConf, String channelNums, String authChannels, String activeStat, byte[] status) {

    }

    /**
     * Called off the UI thread; the Message carries uid in obj, state in arg1 and signal in arg2
     * for uiHandler's case 1112.
     */
    @Override
    public void getWifiState(String uid, int state, int signal) {
        Message msg = new Message();
        msg.what = 1112;
        msg.obj = uid;
        msg.arg1 = state;
        msg.arg2 = signal;
        uiHandler.sendMessage(msg);
    }


    /**
     * Writes the latest frame to <external storage>/LastSnapshot/<uid>/<uid>.jpg. The frame comes
     * from monitor if one exists, otherwise from the cached bitmap field. A recycled or null
     * bitmap is only logged, and a missing SD card shows a toast.
     */
    public void saveSnapshot() {

        if (isSdCardMounted()) {
            // mkdir is used for both levels instead of mkdirs, so the parent must be created
            // before the UID folder; a SecurityException is ignored.
            File localFile1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/LastSnapshot/");
            LogHelper.i("IOTCamera", "抓图：" + localFile1.getAbsolutePath());

            File localFile2 = new File(localFile1.getAbsolutePath() + "/" + deviceUid);
            if (!localFile1.exists()) {
                try {
                    localFile1.mkdir();

                } catch (SecurityException localSecurityException1) {
                }
            }

            if (!localFile2.exists()) {
                try {
                    localFile2.mkdir();

                } catch (SecurityException localSecurityException2) {
                }
            }
            // The file name is fixed per UID, so each save overwrites the device's previous
            // snapshot.
            String str = localFile2.getAbsoluteFile() + "/" + deviceUid + ".jpg";

            Bitmap bitmap;
            if (monitor != null) {
                LogHelper.v("IOTCamera", "monitor !  null------can get bitmap------------");
                bitmap = monitor.getLastPlayingView();
            } else {
                bitmap = this.bitmap;
                LogHelper.v("IOTCamera", "monitor is  null------can not get bitmap---------var23 = bitmap;--");
            }
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bitmap != null) {
                    saveBitmap(str, bitmap);
                }
            } else {
                LogHelper.v("IOTCamera", "this.bitmap is  null------------------");
            }
        } else {
            Toast.makeText(this, getText(R.string.tips_no_sdcard).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after the handlers and deviceUid are set, because callbacks and the scheduled
     * message 995 use them. deviceInfo comes from MainCameraFragment's device list and is then
     * read unchecked in several places.
     */
    protected void setupDeviceAndViews()
    {
        // firstRun is set true here, so the check below is true every time this method runs and
        // message 995 is always scheduled.
        cameraIndex = -1;
        firstRun = true;
        deviceInfo = MainCameraFragment.getexistDevice(deviceUid);
        WindowManager localWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display localDisplay = localWindowManager.getDefaultDisplay();
        int orientation = localDisplay.getOrientation();

        // Rotations 0 and 180 use the portrait layout, and 90 and 270 use landscape.
        if ((orientation == Surface.ROTATION_0) || (orientation == Surface.ROTATION_180)) {
            LogHelper.v("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current start time = " + System.currentTimeMillis());
            switchToPortrait();
            LogHelper.v("test", getClass().getSimpleName() + "   setupViewInPortraitLayout Current end time = " + System.currentTimeMillis());

        } else {
            switchToLandscape();
        }

        // States 0 to 4 each show their own toast and query the Wi-Fi state again, while any other
        // value only dismisses the progress bar.
        PushWifiStateCallback_Manager.getInstance().setmCallback(new PushWifiStatebackInterface() {

            @Override
            public void PushWifiStatecallback(final String uid, final int state) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.dismiss();
                        }
                        if (state == 1) {
                            ToastUtils.showShort(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.this.getText(R.string.set_wifi_fail));
                            MainCameraFragment.channelIpcManagement.getWifiState(deviceUid);
                        } else if (state == 0) {
                            ToastUtils.showShort(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.this.getText(R.string.set_wifi_success));
                            MainCameraFragment.channelIpcManagement.getWifiState(deviceUid);

                        } else if (state == 2) {
                            ToastUtils.showShort(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.this.getText(R.string.set_wifi_2));
                            MainCameraFragment.channelIpcManagement.getWifiState(deviceUid);

                        } else if (state == 3) {
                            ToastUtils.showShort(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.this.getText(R.string.set_wifi_3));
                            MainCameraFragment.channelIpcManagement.getWifiState(deviceUid);

                        } else if (state == 4) {
                            ToastUtils.showShort(LiveViewYLianIPCActivity.this, LiveViewYLianIPCActivity.this.getText(R.string.set_wifi_4));
                            MainCameraFragment.channelIpcManagement.getWifiState(deviceUid);

                        }

                    }
                });

            }
        });

        // The raw-byte MAC result is only logged; the string form is stored and shown.
        MacAddressGetback_Manager.getInstance().setmCallback(new MacAddressInterface() {

            @Override
            public void getMacAddressBack(String uid, byte[] mac) {
                LogHelper.d(" " + " uid = " + uid + "   mac:" + StringUtils.getHex(mac, mac.length));

            }

            @Override
            public void getMacAddressStringBack(String uid, String mac) {

                LogHelper.d(" " + " uid = " + uid + "   mac:" + mac);
                // Applied only while this activity is the running one and the UID matches
                // deviceInfo.UID without regard to case.
                if (MainCameraFragment.getRunningActivityName(LiveViewYLianIPCActivity.this.getClass().getSimpleName()) && deviceInfo != null && uid.equalsIgnoreCase(deviceInfo.UID)) {
                    deviceInfo.setMacAddress(mac);
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (macAddressText != null && hourLayout != null) {
                                hourLayout.setVisibility(View.VISIBLE);
                                macAddressText.setText(deviceInfo.getMacAddress());
                            }
                        }
                    });

                }
            }
        });

        // Requested after the MAC callback is registered, so the reply has a receiver.
        MainCameraFragment.channelIpcManagement.getDevNET_CARD_MAC_Address(deviceInfo.UID);

        // Replaces whatever DevIpAddressInterface the manager held before; the view updates are
        // posted to the UI thread.
        DevIpAddressCallback_Manager.getInstance().setmCallback(new DevIpAddressInterface() {

            @Override
            public void getDevIpAddress(final boolean success, final String address) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (success) {
                            ipInfoLayout.setVisibility(View.VISIBLE);
                            deviceInfo.setIpcIp(address);
                            ipAddressView.setText(address);

                        }
                    }
                });

            }

            // Fills in the address, mask, gateway and DNS fields, and uses the DHCP flag for both
            // isPaused and the notification switch.
            @Override
            public void getDevIpAndType(final DevIpInfo dii) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        ipInfoLayout.setVisibility(View.VISIBLE);
                        deviceInfo.setIpcIp(dii.ipAddressStr);
                        deviceInfo.setDii(dii);
                        ipAddressView.setText(dii.ipAddressStr);
                        dayText.setText(dii.subNetMaskStr);
                        gatewayText.setText(dii.gatewayStr);
                        dnsText.setText(dii.dnsStr);

                        isPaused = dii.fgDhcp;
                        setNotificationSwitchState(dii.fgDhcp);
                    }
                });
            }

            // Maps the result to updateHandler codes: 103 means an update exists, 102 means none,
            // and 101 means the query failed.
            @Override
            public void getNetGateLastUpdateState(boolean success, boolean hasUpdate) {

                if (success) {
                    if (hasUpdate) {
                        updateHandler.sendEmptyMessage(103);
                    } else {
                        updateHandler.sendEmptyMessage(102);
                    }
                } else {
                    updateHandler.sendEmptyMessage(101);
                }

            }

            // Results go to uiHandler as 1234 for success and 1235 for failure.
            @Override
            public void setNetWorkInfo(boolean success) {
                if (success) {
                    uiHandler.sendEmptyMessage(1234);
                } else {
                    uiHandler.sendEmptyMessage(1235);
                }
            }
        });

        // The progress bar is hidden for any UID, but the arming display changes only for this
        // device and only in portrait.
        GetProtectStateCallback_Manager.getInstance().setmCallback(new ProtectStatebackInterface() {

            @Override
            public void getAlarmProtectcallback(final String uid, final int sysEventId, final boolean status) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressBar != null) {
                            progressBar.hide();
                        }
                        if (uid.equals(deviceInfo.UID) && !isLandscape) {
                            if (status) {
                                setArmingState(1, true);
                            } else {
                                setArmingState(0, true);
                            }
                        }
                    }
                });

            }
        });
        // Runs on the caller's thread and changes the static list before signalling 10240, so the
        // handler reads the new contents.
        WifiListManager.getInstance().setCallback(new WifiListCallback() {

            @Override
            public void onWifiListReceived(List<AVIOCTRLDEFs.SWifiAp> mWifiAplist) {
                wifiApList.clear();
                wifiApList.addAll(mWifiAplist);
                uiHandler.sendEmptyMessage(10240);
            }
        });

        // Message 995 goes to presetHandler 100 ms later, after the callbacks above have been
        // registered.
        if (firstRun) {
            presetHandler.sendEmptyMessageDelayed(995, 100);
            firstRun = false;
        }

        // The adapter gets the full IPC list and the playing UID so that it can mark this device.
        if (cameraAdapter != null) {

            cameraAdapter.setData(MainCameraFragment.mAllIPCList);
            cameraAdapter.setPlayingUID(deviceUid);

        }
        if (deviceInfo != null) {
            nameText.setText(deviceInfo.nickName);
        }
        // The preset button appears only when getFgSupportPreset() is 1; any other value hides it.
        if (deviceInfo.getFgSupportPreset() == 1) {
            if (presetButton != null) {
                presetButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (presetButton != null) {
                presetButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Has an effect only in landscape, and it is ignored while the timeline is scrolling, being
     * dragged or flinging, so a tap during a scroll does not also toggle the bars.
     */
    public void toggleControlBar() {

        if (isLandscape) {
            if (timelineScrollView != null && (timelineScrollView.isScrolling || timelineScrollView.isDragging || timelineScrollView.isFlinging))
                return;
            // The hide branch fades the bars out over 200 ms, shows numberText in place of
            // errorText, sets isConnected and hides the timeline. The show branch reverses the
            // views and fades them in.
            if (isGestureEnabled) {
                isGestureEnabled = false;
                Animation localAnimation1 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                localAnimation1.setDuration(200);
                controlBottomLayout.startAnimation(localAnimation1);
                controlBottomLayout.setVisibility(View.GONE);

                // One Animation instance drives both bars, so they fade together.
                controlBar2.startAnimation(localAnimation1);
                controlBar2.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                numberText.setVisibility(View.VISIBLE);
                isConnected = true;
                findViewById(R.id.timelineView).setVisibility(View.GONE);
            } else {
                isGestureEnabled = true;
                errorText.setVisibility(View.VISIBLE);
                numberText.setVisibility(View.GONE);
                controlBottomLayout.setVisibility(View.VISIBLE);
                controlBar2.setVisibility(View.VISIBLE);

                Animation localAnimation2 = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                localAnimation2.setDuration(200);
                controlBottomLayout.startAnimation(localAnimation2);
                controlBar2.startAnimation(localAnimation2);

                // Each time the bars are shown, message 99 is scheduled on mainHandler2 for 14
                // seconds later.
                mainHandler2.sendEmptyMessageDelayed(99, 14000);
            }
        }
    }


}
