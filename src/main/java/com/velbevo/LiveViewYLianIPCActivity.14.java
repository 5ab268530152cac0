/*
 * Handles taps on the settings rows of a camera live-view screen and holds two helpers: an image
 * sorter and an idle watcher. The inner click listener turns each row id into one of three things:
 * a local dialog, a device command sent through MainCameraFragment.channelIpcManagement, or a new
 * activity started with the device's identifiers in a Bundle. Most rows first check
 * deviceInfo.online, and rows that depend on the device's settings also need advanceInfoReady;
 * otherwise a toast explains why nothing happened. The idle watcher runs on its own thread and
 * posts a message to the activity's uiHandler once no activity has been recorded for more than
 * idletime milliseconds.
 */
package com.velbevo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;
import com.callback.event.CameraEventCallback;
import com.callback.event.DeviceStateListener;
import com.media.RecordHelper;
import com.pixpo.gaotong.R;
import com.elneren.echo.AudioEchoPlayer;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.getCountBack;
import com.sylato.BridgeService;
import com.sylato.PresetListInIpcActivity;
import com.sylato.PushManagementInIpcActivity;
import com.sylato.RecodeTimeListInIpcActivity;
import com.sylato.SmartHomeListInIpcActivity;
import com.sylato.base.BaseActivity;
import com.sylato.bean.DeviceInfo;
import com.sylato.bean.ImageInfo;
import com.sylato.fragment.MainCameraFragment;
import com.sylato.manager.ShouldClearBuffer;
import com.sylato.util.CustomAudioRecorder;
import com.sylato.util.ToastUtils;
import com.sylato.widget.EditTextDrawable;
import com.sylato.widget.MyProgressBar;
import com.sylato.widget.PresetControlPanelDialog;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

@SuppressLint("NewApi")
public class LiveViewYLianIPCActivity extends BaseActivity
		implements GestureDetector.OnGestureListener, View.OnClickListener, AdapterView.OnItemClickListener, ViewSwitcher.ViewFactory, CameraEventCallback, DeviceStateListener, AudioEchoPlayer.AudioEchoListener, IRegisterIOTCListener, getCountBack, BridgeService.CallBack_GSetSystemParmCallbackResult, BridgeService.PlayInterface, ShouldClearBuffer, CustomAudioRecorder.AudioRecordResult {
    /**
     * Idle threshold in milliseconds (60 s); the idle check fires only when the elapsed time is
     * strictly greater than this.
     */
    private static final int idletime = 60000;
    public static Handler mainHandler;
    /**
     * Static, so the list is shared by every instance of this activity; the Wi-Fi row treats null
     * and empty alike as "Wi-Fi change not supported".
     */
    private static List<AVIOCTRLDEFs.SWifiAp> wifiApList = new ArrayList<>();

    /**
     * The what code of the message the idle thread sends to uiHandler.
     */
    private static final int idle = 123;
    int currentChannel;
    FrameLayout frameLayout;
    /**
     * Doubles as the time-zone name table for the auto time-zone row. Entries 0–31 are searched
     * for negative GMT offsets and entries from 32 up for the rest, so the array needs at least 32
     * entries.
     */
    private String[] channelNames;
    private String deviceUid;
    private MyProgressBar progressBar;
    /**
     * Indexed by 12 plus the local GMT offset in whole hours, so index 12 is GMT+0.
     */
    private String[] gmtOffsetNames;
    /**
     * Chooses the arm/disarm command: 3 is sent while false, 4 while true. This listener only
     * reads it.
     */
    private boolean armed;
    private AlertDialog qrCodeDialog;
    private boolean isPaused;
    int currentScreenRotation;
    PresetControlPanelDialog presetDialog;
    MediaPlayer mediaPlayer;
    AVIOCTRLDEFs.SWifiAp selectedWifiAp;
    int currentMode;
    TextView statusText;
    int selectedYear;
    int retryCount;
    Runnable hideRunnable;
    private DeviceInfo deviceInfo;
    boolean noVideo;
    Bitmap[] frameBitmaps;
    int frameCounter;
    boolean isGestureEnabled;
    boolean audioEnabled;
    RecordHelper loadingHelper;
    boolean isIFrameStarted;
    PresetControlPanelDialog.PresetControl presetControl;
    /**
     * Gate for every row that needs settings already read from the device; until it is true those
     * rows only show the "getting list" toast.
     */
    private boolean advanceInfoReady;
    EditTextDrawable.DrawableListener drawableListener;
    /**
     * Once true, further taps on the update-check row do nothing; this listener only ever sets it
     * to true.
     */
    private boolean dialogShowing;
    
    
	/**
	 * Routes each settings row id to its action. Cases that share a body are grouped, so an icon
	 * and its row behave the same.
	 */
	private class SettingsClickListener implements View.OnClickListener {

		@Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                	
            	case R.id.camera_check_qrcode_im:
                case R.id.camera_check_qrcode_rl: {
                    // The QR dialog is built once and kept; later taps only show it again if it
                    // has been dismissed.
                    if (qrCodeDialog == null) {
                        showQrCodeDialog();
                    } else if (qrCodeDialog != null && !qrCodeDialog.isShowing()) {
                        qrCodeDialog.show();
                    }
                    break;
                }
            	// Sends the update-file query with the device UID and shows the progress bar, at
            	// most once, because dialogShowing blocks repeats.
            	case R.id.camera_checkupdate_change_rl: {
            		if(!dialogShowing){
            			if (deviceInfo.online) {
            				dialogShowing = true;
            				MainCameraFragment.channelIpcManagement.GetUpdatefileinfo(deviceInfo.UID);
            				progressBar.show();
            			} else {
            				showToast(R.string.this_camera_offline);
            			}
            			
            			
            		}
            		break;
            	}
            	case R.id.camera_pwd_change_rl: {
                    // 摄像头密码设置
                    if (deviceInfo.online) {
                        showPwdChangeDialog();

                    } else {
                        showToast(R.string.this_camera_offline);
                    }

                    break;
                }
            	case R.id.wifi_change_rl: {
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            // Three gates in order: the device must be online, the settings must
                            // be loaded, and at least one access point must be known.
                            if (wifiApList == null || (wifiApList != null && wifiApList.size() == 0)) {
                                showToast(R.string.this_wifi_no_support);
                            } else {
                                showWifiDialog();
                            }
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                }

                case R.id.filp_change_rl: {
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            showVideoFlipDialog();
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                }
                case R.id.home_btn_edit_press_im:
                    showRenameDialog(deviceInfo);
                    break;
                case R.id.sensor_setting_rl:
                    // Passes the device identity and view credentials as Bundle extras; isPublic
                    // goes as an int, 1 or 0, under "camera_public".
                    Bundle bundle_sen = new Bundle();
                    Intent intent_sen = new Intent();
                    bundle_sen.putString("Activity", "SmartHomeListActivity");
                    bundle_sen.putLong("db_id", deviceInfo.DBID);
                    bundle_sen.putString("dev_uuid", deviceInfo.UUID);
                    bundle_sen.putString("dev_uid", deviceInfo.UID);
                    bundle_sen.putString("view_acc", deviceInfo.viewAccount);
                    bundle_sen.putString("view_pwd", deviceInfo.viewPassword);
                    bundle_sen.putString("dev_nickName", deviceInfo.nickName);
                    bundle_sen.putInt("camera_channel",deviceInfo.channelIndex);
                    bundle_sen.putInt("camera_public", deviceInfo.isPublic?1:0);
                    intent_sen.putExtras(bundle_sen);
                    intent_sen.setClass(LiveViewYLianIPCActivity.this, SmartHomeListInIpcActivity.class);
                    startActivity(intent_sen);
                    break;
                case R.id.environment_change_rl:
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            showEnvironmentDialog();
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                // While isPaused is set, all four IP rows show the tip toast and return before
                // opening a dialog. The dialog argument follows the row: 0 IP, 1 subnet mask, 2
                // gateway, 3 DNS.
                case R.id.subnetmask_rl: {
                    if (isPaused) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, R.string.txtset_ip_tip);
                        return;
                    }
                    showIpInputDialog(1);
                    break;
                }
                case R.id.gateway_rl: {
                    if (isPaused) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, R.string.txtset_ip_tip);
                        return;
                    }
                    showIpInputDialog(2);
                    break;
                }
                case R.id.dns_rl: {
                    if (isPaused) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, R.string.txtset_ip_tip);
                        return;
                    }
                    showIpInputDialog(3);
                    break;
                }
                case R.id.ip_rl: {
                    if (isPaused) {
                        ToastUtils.showShort(LiveViewYLianIPCActivity.this, R.string.txtset_ip_tip);
                        return;
                    }
                    showIpInputDialog(0);
                    break;
                }
                // Runs with no online or loaded-settings check, unlike the neighbouring network
                // rows.
                case R.id.auto_get_net_iv: {
                    applyNetworkSettings();
                    break;
                }
                case R.id.photo_album_ll:
                    showPanelMode(101);
                    break;
                case R.id.preset_change_ll:
                    Bundle bundle_preset = new Bundle();
                    Intent intent_preset = new Intent();
                    // Clears the device's n_gcm_count before opening the preset list; this row
                    // starts the activity even when the device is offline.
                    deviceInfo.n_gcm_count = 0;
                    bundle_preset.putLong("db_id", deviceInfo.DBID);
                    bundle_preset.putString("dev_uuid", deviceInfo.UUID);
                    bundle_preset.putString("dev_uid", deviceInfo.UID);
                    bundle_preset.putString("dev_nickName", deviceInfo.nickName);
                    bundle_preset.putString("view_acc", deviceInfo.viewAccount);
                    bundle_preset.putString("view_pwd", deviceInfo.viewPassword);
                    bundle_preset.putInt("camera_channel", deviceInfo.channelIndex);
                    intent_preset.putExtras(bundle_preset);
                    intent_preset.setClass(LiveViewYLianIPCActivity.this, PresetListInIpcActivity.class);
                    startActivity(intent_preset);
                    break;
               
                case R.id.time_zone_change_rl:
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            openTimezoneSelect();
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                case R.id.ir_change_rl:
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            showInfraredModeDialog();
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                case R.id.irled_change_rl:
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            showIrLedModeDialog();
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                case R.id.clock_watermark_change_rl:
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            toggleOsd();
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                case R.id.global_protection_rl: {
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            // Sends 3 when not armed and 4 when armed; the new state is not set
                            // here, so armed changes only when something else updates it.
                            if (!armed) {
                                sendSensorAlarmCommand(3);
                            } else {
                                sendSensorAlarmCommand(4);
                            }
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                }
                case R.id.viedo_playback_ll:
                    openVideoPlayback();
                    break;

                case R.id.record_model_change_rl:
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            showRecordModeDialog();
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;
                case R.id.recodetime_settings_change_rl: {
                    // Opens the record schedule with the device's current recordmode passed as
                    // mRecordType; there is no online check.
                    Intent jumpintent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("dev_uuid", deviceInfo.UUID);
                    bundle.putString("dev_uid", deviceInfo.UID);
                    bundle.putInt("mRecordType", deviceInfo.recordmode);
                    jumpintent.putExtras(bundle);
                    jumpintent.setClass(LiveViewYLianIPCActivity.this, RecodeTimeListInIpcActivity.class);
                    startActivity(jumpintent);
                    break;
                }
                case R.id.push_management_rl: {
                    Intent pushIntent = new Intent(LiveViewYLianIPCActivity.this, PushManagementInIpcActivity.class);
                    pushIntent.putExtra("uid", deviceInfo.UID);
                    startActivity(pushIntent);
                    break;
                }
                case R.id.motion_enable_iv:
                case R.id.motiondetect_enable_change_rl: {
                    // Motion detection toggling needs only the device to be online; it does not
                    // wait for advanceInfoReady.
                    if (!deviceInfo.online) {
                        showToast(R.string.this_camera_offline);
                    } else {
                        toggleMotionDetect();
                    }
                    break;
                }
                case R.id.format_sdcard_rl: {
                    if (deviceInfo.online) {
                        if (advanceInfoReady) {
                            // MainCameraFragment.FormattingSD is a static flag shared across
                            // screens; while it is set, a second format is refused with the
                            // in-progress toast.
                            if (!MainCameraFragment.FormattingSD) {
                                showFormatSdDialog();
                            } else {
                                showToast(R.string.tips_format_sdcard_successing);
                            }
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                    break;

                }
                case R.id.motion_detection_change_rl: {
                    // Needs only the device to be online.
                    if (!deviceInfo.online) {
                        showToast(R.string.this_camera_offline);
                    }else {
                        showMotionSensitivityDialog();
                    }
                    break;
                }
                case R.id.auto_time_zone_change_rl:
                	if (deviceInfo.online) {
                        if (advanceInfoReady) {
                        	int channelIndex = 0;
                        	int index1;
                        	int index2 = 0;
                        	TimeZone timezone = TimeZone.getTimeZone("GMT");
                        	// The GMT zone is replaced at once by the phone's default zone, so the
                        	// phone's zone is what gets sent.
                        	timezone = TimeZone.getDefault();
                        	// getOffset at the current instant includes daylight saving. Integer
                        	// division truncates toward zero, so UTC+5:30 gives 19800000 / 3600000
                        	// = 5.
                        	int i = timezone.getOffset(System.currentTimeMillis()) / (1000 * 60 * 60);
                        	
                        	// Both branches compute 12 + offset. UTC+8 gives index1 = 20, UTC−5
                        	// gives 7, and UTC−12 gives 0. The index must stay within
                        	// gmtOffsetNames.
                        	if (i<0) {
                        		index1 = 12 + i;
                        		index1 = Math.abs(index1);
                        	}else {
                        		index1 = 12 + i;
                        		index1 = Math.abs(index1);
                        	}
                        	
                        	
                        	// index1 below 12 means a negative offset, so only entries 0–31 of
                        	// channelNames are searched. Characters 6–7 of each name are parsed as
                        	// an integer. A name shorter than 8 characters, or non-digits there,
                        	// makes subSequence or parseInt throw.
                        	if (index1 < 12) {
                        		// For example, if gmtOffsetNames[20] has "08" at characters 6–7,
                        		// then j = 8, and the first channelNames entry from 32 up with 8
                        		// in the same place becomes channelIndex.
                        		int j = Integer.parseInt(gmtOffsetNames[index1].subSequence(6,8)+"");
                        		for (int k = 0; k < 32; k++) {
									if (j == Integer.parseInt(channelNames[k].subSequence(6,8)+"")) {
										channelIndex = k;
										break;
									}
								}
                            } else {
                            	// Non-negative offsets search from entry 32 to the end. If nothing
                            	// matches, channelIndex stays 0.
                            	int j = Integer.parseInt(gmtOffsetNames[index1].subSequence(6,8)+"");
                            	for (int k = 32; k < channelNames.length; k++) {
									if (j == Integer.parseInt(channelNames[k].subSequence(6,8)+"")) {
										channelIndex = k;
										break;
									}
								}
                            }
                        	
                        	
                        	
                        	// Sends the matched table index, the offset index and an index2 that
                        	// is always 0. The device is addressed by deviceUid, not
                        	// deviceInfo.UID.
                        	MainCameraFragment.channelIpcManagement.SetTimeZoneParam(deviceUid, channelIndex, index1,index2);
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    } else {
                        showToast(R.string.this_camera_offline);
                    }
                	
                   
                    break;
                case R.id.event_notification_change_rl:
                    if (!deviceInfo.online) {
                        showToast(R.string.this_camera_offline);
                    } else {
                        // Checks online first, then advanceInfoReady; the nesting is reversed from
                        // the other rows, but the outcome is the same.
                        if (advanceInfoReady) {
                            showEventNotificationDialog();
                        } else {
                            showToast(R.string.device_get_list);
                        }
                    }
                    break;

            }
        }
    }
	
    
    
    // Orders images newest first; null entries sort after non-null ones.
    private class ImageInfoComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            // A raw Comparator, so any element that is not an ImageInfo throws ClassCastException
            // here.
            return compareModified((ImageInfo) obj1, (ImageInfo) obj2);
        }

        /**
         * Returns 1 when f2 is newer. For example, f1.lastModifed = 100 and f2.lastModifed = 200
         * gives 200 − 100 > 0, so 1, and f1 sorts after f2. Two nulls compare as −1 because f2 is
         * checked first.
         */
        public int compareModified(ImageInfo f1, ImageInfo f2) {
            if (f2 != null) {
                if (f1 == null) {
                    return 1;
                }
                if (f2.lastModifed - f1.lastModifed > 0) {
                    return 1;
                } else if (f2.lastModifed - f1.lastModifed < 0) {
                    return -1;
                }
                return 0;
            } else {
                return -1;
            }
        }
    }
    

  
    /**
     * Must have activity set before start(), since every pass reads that activity's fields. The
     * loop polls with no sleep until the activity's dirty flag becomes true.
     */
    class IdleCheckThread extends Thread {
        LiveViewYLianIPCActivity activity;

        public void run() {
            do {
                final long now = System.currentTimeMillis();
                // For example, lastActivityTime2 = 1,000,000 and now = 1,060,001 gives 60,001 >
                // 60,000, so the branch runs; a gap of exactly 60,000 does not.
                if (now - activity.lastActivityTime2 > idletime) {
                    // A new Message is used for each send. Setting dirty right after sending ends
                    // the loop once this pass finishes, so at most one idle message is sent per
                    // run.
                    if (!activity.idleNotified) {
                        Message msg = new Message();
                        msg.what = idle;
                        activity.uiHandler.sendMessage(msg);
                        activity.idleNotified = false;
                        activity.dirty = true;
                    }
                    // Restarts the idle window from the current time whenever the threshold was
                    // passed, whether or not a message was sent.
                    activity.lastActivityTime2 = System.currentTimeMillis();
                }
            } while (!activity.dirty);
        }
    }
}
